/*
 * Full-screen Android host for a bridge web page. start and startWithAnim pack the URL, an
 * optional WebConfig and animation ids into an Intent; onCreate reads them back, sets up the
 * status bar, then installs a BridgeWebFragment into fl_web_container. The same enter/exit
 * animation pair is applied when the page opens and again in finish. The system back key is routed
 * to the fragment, so H5 or the WebView history gets a chance to handle it before the Activity
 * closes.
 */
package com.ralneza.guradparent.jsbridge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.util.StatusBarUtil;
import com.ralneza.library.log.LogUtil;
import com.umeng.socialize.UMShareAPI;

/**
 * HTML页面容器Activity
 */

public class BridgeWebActivity extends ImmersiveActivity {

    private static final String TAG = "BridgeWebActivity";

    public static final String EXTRA_URL = "param_url";
    public static final String EXTRA_WEB_CONFIG = "param_web_config";
    public static final String EXTRA_ENTER_ANIM_ID = "param_enter_anim_id";
    public static final String EXTRA_EXIT_ANIM_ID = "param_exit_anim_id";

    private BridgeWebFragment webFragment;

    private WebConfig webConfig;
    private int enterAnimId;
    private int exitAnimId;


    public static void start(String url) {
        start(url, null);
    }

    public static void start(String url, WebConfig webConfig) {
        // Passing -1 for both ids means no custom animation, so applyTransitionAnim keeps the fade
        // defaults.
        startWithAnim(url, webConfig, -1, -1);
    }

    public static void startWithAnim(String url, WebConfig webConfig, int enterAnimId, int exitAnimId) {
        Intent intent = new Intent();
        intent.setClass(AppRuntime.getContext(), BridgeWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (webConfig != null) {
            intent.putExtra(EXTRA_WEB_CONFIG, webConfig);
        }
        intent.putExtra(EXTRA_ENTER_ANIM_ID, enterAnimId);
        intent.putExtra(EXTRA_EXIT_ANIM_ID, exitAnimId);

        // The start goes through AppRuntime's context, which may not be an Activity, and Android
        // requires the new-task flag for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    private void applyTransitionAnim(Intent intent) {
        enterAnimId = R.anim.fade_in;
        exitAnimId = R.anim.fade_out;

        if (intent != null) {
            int enterAnimIdParam = intent.getIntExtra(EXTRA_ENTER_ANIM_ID, -1);
            // Any id of 0 or more replaces the default, so the -1 passed by start() leaves fade_in
            // and fade_out in place.
            if (enterAnimIdParam >= 0) {
                enterAnimId = enterAnimIdParam;
            }
            int exitAnimIdParam = intent.getIntExtra(EXTRA_EXIT_ANIM_ID, -1);
            if (exitAnimIdParam >= 0) {
                exitAnimId = exitAnimIdParam;
            }
        }

        overridePendingTransition(enterAnimId, exitAnimId);
    }

    @Override
    protected int getDefaultStatusBarColor() {
        try {
            // If webConfig is null or statusBarColor cannot be parsed as a color, the exception is
            // caught and the base class color is returned.
            return Color.parseColor(webConfig.statusBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getDefaultStatusBarColor();
    }

    @Override
    public void finish() {
        super.finish();
        // Reuses the pair chosen in applyTransitionAnim for the closing transition.
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, so share flows started from the page receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            // The fragment decides what back means: H5 interception, a step back in WebView
            // history, or finishing this Activity.
            webFragment.goBack(BridgeConstant.BACK_FROM_SYSTEM);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = "";

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            webConfig = intent.getParcelableExtra(EXTRA_WEB_CONFIG);
        }

        // Assigned before super.onCreate, so the value is already in place while the base onCreate
        // runs. An immersive config turns the base immersion off, and this Activity then handles
        // the status bar itself in the block below.
        immersiveEnabled = !WebConfig.isImmersiveStatusBar(webConfig);

        LogUtil.debug(TAG, "onCreate: " + url + ", " + webConfig);

        super.onCreate(savedInstanceState);

        if (WebConfig.isImmersiveStatusBar(webConfig)) {
            setTransparentStatusBar();

            StatusBarUtil.setStatusBarTranslucent(this, !WebConfig.isStatusBarFontDark(webConfig));
        }

        setContentView(R.layout.activity_common_web);

        // NOTE: Activity转场动画
        applyTransitionAnim(intent);

        webFragment = BridgeWebFragment.newInstance(url, webConfig);
        // commitNow adds the fragment synchronously, and state loss is tolerated if the Activity
        // state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_web_container, webFragment).commitNowAllowingStateLoss();
    }

}
