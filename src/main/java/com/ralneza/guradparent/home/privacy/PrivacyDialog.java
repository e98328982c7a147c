/*
 * Shows a consent dialog whose text links to the user agreement and privacy policy, and reports
 * the user's choice through OnAgreeStatusCallBack. onCreateView inflates the layout and
 * onViewCreated wires the two buttons and the clickable spans. onActivityCreated then sizes the
 * window and makes the dialog non-cancelable, so only the buttons close it. Both buttons dismiss
 * first and then notify the callback given to setCallBack. A copy recreated from saved state
 * dismisses itself, using a flag written in onSaveInstanceState.
 */
package com.ralneza.guradparent.home.privacy;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.jsbridge.BridgeWebActivity;
import com.ralneza.guradparent.jsbridge.WebConfig;
import com.ralneza.guradparent.os.AppRuntime;
import com.mobile2345.epermission.log.PermissionLog;

public class PrivacyDialog extends DialogFragment {
    public static final String TAG_PRIVACY = "privacy";
    /**
     * Set through setCallBack and not saved in state, so a recreated instance has none until it is
     * set again. With no callback, both buttons only close the dialog.
     */
    private OnAgreeStatusCallBack callback;

    /**
     * Both button handlers dismiss before calling back, so the callback runs with the dialog
     * already closing.
     */
    private void onRefuseClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onRefuse();
        }
    }

    private void onAgreeClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onAgree();
        }
    }

    /**
     * Static so the policy page can be opened without a dialog instance. It starts
     * BridgeWebActivity with a title bar, dark status bar text and the policy string as title.
     */
    public static void openPrivacyPolicy() {
        WebConfig webConfig = new WebConfig();
        webConfig.showTitleBar = true;
        webConfig.title = AppRuntime.getContext().getString(R.string.str_user_secret);
        webConfig.statusBarFontDark = true;
        BridgeWebActivity.start(PrivacyApi.POLICY, webConfig);
    }

    private void openUserAgreement() {
        WebConfig webConfig = new WebConfig();
        webConfig.showTitleBar = true;
        webConfig.title = AppRuntime.getContext().getString(R.string.str_youth_user_secret);
        webConfig.statusBarFontDark = true;
        BridgeWebActivity.start(PrivacyApi.USER_AGREEMENT, webConfig);
    }

    private void configureDialogCancel(Dialog dialog) {
        if (dialog != null) {
            // Neither back nor a tap outside closes the dialog, which leaves the two buttons as
            // the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private void removeTitleDivider(Dialog dialog) {
        try {
            if (dialog != null && dialog.getContext() != null) {
                // Looks up the framework title divider by name. When the id or view is not found
                // nothing changes, and any exception is printed and ignored.
                int dividerId = dialog.getContext().getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public void bindContentView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            return;
        }
        View refuseBtn = view.findViewById(R.id.btn_negative);
        View agreeBtn = view.findViewById(R.id.btn_positive);

        refuseBtn.setOnClickListener(v -> onRefuseClick(v));
        agreeBtn.setOnClickListener(v -> onAgreeClick(v));

        TextView contentText = view.findViewById(R.id.tv_content);

        String fullText = AppRuntime.getContext().getString(R.string.privacy_content);
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);

        int blueColor = Color.parseColor("#FF0090FF");

        ForegroundColorSpan agreementColor = new ForegroundColorSpan(blueColor);
        ForegroundColorSpan policyColor = new ForegroundColorSpan(blueColor);
        StyleSpan agreementBold = new StyleSpan(Typeface.BOLD);
        StyleSpan policyBold = new StyleSpan(Typeface.BOLD);
        // The agreement and policy links are fixed character ranges, 22 to 26 and 27 to 31 with
        // the end exclusive, so each covers four characters. The color, bold and click spans share
        // these ranges and must move together if the privacy_content text changes.
        builder.setSpan(agreementColor, 22, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(agreementBold, 22, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(policyColor, 27, 31, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(policyBold, 27, 31, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Tapping a linked range opens the matching page in BridgeWebActivity; the dialog is not
        // dismissed and stays underneath.
        ClickableSpan agreementClickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }
        };
        ClickableSpan policyClickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
        };
        builder.setSpan(agreementClickable, 22, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(policyClickable, 27, 31, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        contentText.setText(builder);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan objects; without it
        // the links would be styled but not clickable.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    final void setupWindow(Dialog dialog) {
        if (dialog != null) {
            removeTitleDivider(dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                // Half dim behind the dialog and a transparent window background, so only the
                // inflated layout's drawing shows. The width comes from dialog_width and the
                // height wraps the content.
                window.setDimAmount(0.5f);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int dialogWidth = (int) getResources().getDimension(R.dimen.dialog_width);
                window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void setCallBack(OnAgreeStatusCallBack callback) {
        this.callback = callback;
    }


    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is not shown as a dialog; then no window setup or
        // cancel rules apply.
        Dialog dialog = getDialog();
        if (dialog != null) {
            setupWindow(dialog);
            configureDialogCancel(dialog);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_privacy, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // onViewStateRestored reads this flag to dismiss the recreated copy.
        outState.putBoolean("isRestored", true);
        super.onSaveInstanceState(outState);
        PermissionLog.log("onSaveInstanceState " + this.getClass().getSimpleName());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindContentView(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only a restored instance carries the flag, so a first showing is never dismissed here.
        // dismissAllowingStateLoss is used because this can run after state is saved, and any
        // exception is printed.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isRestored", false)) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 协议弹窗状态 callback
     */
    public interface OnAgreeStatusCallBack {
        /**
         * 同意回调
         */
        void onAgree();

        /**
         * 拒绝
         */
        void onRefuse();
    }
}
