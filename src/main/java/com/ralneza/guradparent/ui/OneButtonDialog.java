/*
 * Single-button message dialog configured through chained setters. The setters only store strings
 * and flags. onCreate inflates the layout and looks up the views, and then bindData copies the
 * stored values in, falling back to default strings for empty ones. A button tap dismisses the
 * dialog and then calls the optional listener.
 */
package com.ralneza.guradparent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralneza.guradparent.R;
import com.ralneza.library.util.ClickUtil;
import com.ralneza.library.util.DensityUtil;

public class OneButtonDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;

    /**
     * Applied to the views only by bindData in onCreate, so changes made after the dialog is first
     * created are not shown.
     */
    private String titleText;
    private String contentText;
    private String buttonText;
    private boolean centered;

    private ClickListener clickListener;

    public OneButtonDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    public OneButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OneButtonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static OneButtonDialog newInstance(Context context) {
        return new OneButtonDialog(context);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores null views and clicks that ClickUtil.isClickAllowed rejects.
                if (v == null || !ClickUtil.isClickAllowed()) {
                    return;
                }
                // The dialog is dismissed before the listener runs, and without a listener the tap
                // only closes it.
                dismiss();
                if (clickListener != null) {
                    clickListener.onButtonClicked(OneButtonDialog.this);
                }
            }
        });
    }

    /**
     * An empty or null title shows R.string.hint and an empty button text shows R.string.confirm;
     * empty content leaves the text the layout defines.
     */
    private void bindData() {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(R.string.hint);
        } else {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        // An unset centered is false, which gives left alignment.
        contentView.setGravity(this.centered ? Gravity.CENTER : Gravity.LEFT);
        if (TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(R.string.confirm);
        } else {
            confirmButton.setText(buttonText);
        }
    }

    /**
     * Returns this, as do all the setters, so calls can be chained before show.
     */
    public OneButtonDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Resolves the resource at once through the dialog's context and stores the resulting string.
     */
    public OneButtonDialog setButtonText(int textId) {
        this.buttonText = getContext().getString(textId);
        return this;
    }

    public OneButtonDialog setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public OneButtonDialog setContentText(int textId) {
        this.contentText = getContext().getString(textId);
        return this;
    }

    public OneButtonDialog setContentText(String text) {
        this.contentText = text;
        return this;
    }

    public OneButtonDialog setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public OneButtonDialog setTitleText(int textId) {
        this.titleText = getContext().getString(textId);
        return this;
    }

    public OneButtonDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_one_button, null);
        // Width is fixed at 300dp in pixels; height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        // Views must be looked up before bindData writes to them.
        initViews();
        bindData();
    }

    /**
     * Receives the dialog after it has been dismissed.
     */
    public interface ClickListener {
        void onButtonClicked(OneButtonDialog dialog);
    }
}
