/*
 * Debug screen that passes the typed text to SecJob encryptData or decryptData, depending on which
 * button was clicked, and shows the returned string in tv_info. onCreate binds both buttons to the
 * activity itself, and onClick reads the input field again on every click.
 */
package com.ralneza.guradparent.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.library.security.SecJob;

public class DebugEncryptActivity extends ImmersiveActivity implements View.OnClickListener {

    private EditText inputText;
    private TextView infoText;

    /**
     * Started from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added before startActivity.
     */
    public static void launch() {
        Intent intent = new Intent(AppRuntime.getContext(), DebugEncryptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        String input = inputText.getText().toString();
        // Blank input does nothing, so tv_info keeps showing the previous result.
        if (TextUtils.isEmpty(input)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_encrypt:
                // Both buttons use the same key 1; keep the two in step.
                String encrypted = SecJob.encryptData(AppRuntime.getContext(), input, 1);
                infoText.setText(encrypted);
                break;

            case R.id.btn_decrypt:
                String decrypted = SecJob.decryptData(AppRuntime.getContext(), input, 1);
                infoText.setText(decrypted);
                break;

            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_encrypt);
        // Both fields must be bound before the buttons are wired, because onClick dereferences
        // inputText and infoText directly.
        inputText = getView(R.id.et_input);
        infoText = getView(R.id.tv_info);
        findViewAndBindClick(R.id.btn_encrypt, this);
        findViewAndBindClick(R.id.btn_decrypt, this);
    }
}
