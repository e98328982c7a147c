/*
 * Gives an activity a solid status bar in the colour from getDefaultStatusBarColor() once
 * BaseActivity's onCreate has run, and switches to dark icons when that colour is light. The
 * colour is applied only if immersiveEnabled is still true at that point. Screens that opt out use
 * setTransparentStatusBar() to hand the bar to StatusBarUtil instead.
 */
package com.ralneza.guradparent.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.util.StatusBarUtil;

/**
 * With immersiveEnabled (the default) the status bar takes getDefaultStatusBarColor(), with dark
 * icons on a light colour. Subclasses that draw under the status bar set immersiveEnabled to false
 * before super.onCreate and call setTransparentStatusBar().
 */
public class ImmersiveActivity extends BaseActivity {

    protected boolean immersiveEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (immersiveEnabled) {
            int color = getDefaultStatusBarColor();
            Window window = getWindow();
            // setStatusBarColor only takes effect when the translucent flag is cleared and the
            // window draws the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // White has luminance 1.0, which is above 0.5, so the icons turn dark. This call
            // replaces every decor UI flag, and below Android 6.0 the flag is never set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > 0.5) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    /**
     * Lays the content under a transparent status bar with light icons;
     * StatusBarUtil.setStatusBarTranslucent picks the icon colour afterwards.
     */
    protected void setTransparentStatusBar() {
        StatusBarUtil.setStatusBarTranslucent(this, true);
    }
}
