/*
 * Debug screen for opening a typed address. Addresses starting with "http" go to BridgeWebActivity
 * with a WebConfig built from the form, and anything else is handed to the system as an
 * ACTION_VIEW intent. Each text field has a clear button. Every form choice is read at the moment
 * Go is clicked, not when it changes.
 */
package com.ralneza.guradparent.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.jsbridge.BridgeWebActivity;
import com.ralneza.guradparent.jsbridge.WebConfig;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.BaseActivity;

public class DebugWebActivity extends BaseActivity {

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is required for startActivity.
     */
    public static void launch() {
        Intent intent = new Intent(AppRuntime.getContext(), DebugWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_web);

        EditText input = getView(R.id.et_input);
        EditText title = getView(R.id.et_title);
        EditText statusBarColor = getView(R.id.et_status_bar_color);
        RadioGroup immersiveMode = getView(R.id.rg_immersive_mode);
        RadioGroup statusBarFont = getView(R.id.rg_status_bar_font);
        RadioGroup titleBar = getView(R.id.rg_title_bar);

        // The clear buttons only empty the text, and the hints stay, so a cleared URL field falls
        // back to its hint when Go is pressed.
        findViewAndBindClick(R.id.iv_input_clear, v -> input.setText(""));
        findViewAndBindClick(R.id.iv_title_clear, v -> title.setText(""));
        findViewAndBindClick(R.id.iv_status_bar_color_clear, v -> statusBarColor.setText(""));

        findViewAndBindClick(R.id.btn_go, v -> {
            String inputUrl = input.getText().toString();
            // A blank field falls back to its hint text, and if both are blank the click is
            // ignored.
            if (TextUtils.isEmpty(inputUrl)) {
                inputUrl = input.getHint().toString();
            }
            if (TextUtils.isEmpty(inputUrl)) {
                return;
            }
            if (inputUrl.startsWith("http")) {
                WebConfig config = new WebConfig();
                // Each flag is true only when its one specific radio button is checked, so a group
                // with nothing selected yields false.
                config.immersiveStatusBar = immersiveMode.getCheckedRadioButtonId() == R.id.rb_immersive;
                // The colour and title are passed exactly as typed, possibly empty, with no
                // validation here.
                config.statusBarColor = statusBarColor.getText().toString();
                config.statusBarFontDark = statusBarFont.getCheckedRadioButtonId() == R.id.rb_font_dark;
                config.showTitleBar = titleBar.getCheckedRadioButtonId() == R.id.rb_has_title_bar;
                config.title = title.getText().toString();
                BridgeWebActivity.start(inputUrl, config);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inputUrl));
                // NEW_TASK is needed because the intent is started from the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRuntime.getContext().startActivity(intent);
            }
        });
    }
}
