/*
 * Message dialog with cancel and confirm buttons, configured through chained setters that only
 * store values. onCreate inflates the layout at 300dp wide, finds the four views, wires both
 * buttons to onClick and runs bindData. bindData fills each view from the stored value or a
 * default string. A tap on either button dismisses the dialog and then calls that button's
 * listener if one is set.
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

public class TwoButtonDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Held until bindData runs in onCreate; set them before the first show, as later changes never
     * reach the views.
     */
    private String titleText;
    private String contentText;
    private String negativeText;
    private String positiveText;
    private boolean centered;

    /**
     * Read at click time; null means the button only dismisses.
     */
    private NegativeClickListener negativeListener;
    private PositiveClickListener positiveListener;

    public TwoButtonDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    public TwoButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Takes the cancel settings directly and does not apply the Dialog_Common theme.
     */
    protected TwoButtonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static TwoButtonDialog newInstance(Context context) {
        return new TwoButtonDialog(context);
    }

    /**
     * Requires the content view to be set first; the dialog itself is the click listener for both
     * buttons.
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        negativeButton = findViewById(R.id.tv_negative_button);
        positiveButton = findViewById(R.id.tv_positive_button);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    private void bindData() {
        // Null and empty strings count alike here, so setTitleText("") still shows R.string.hint.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(R.string.hint);
        } else {
            titleView.setText(titleText);
        }
        // With no content text, the layout's own text stays in place.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        contentView.setGravity(this.centered ? Gravity.CENTER : Gravity.LEFT);
        // Empty negative text falls back to R.string.cancel, and empty positive text to
        // R.string.confirm.
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(R.string.cancel);
        } else {
            negativeButton.setText(negativeText);
        }
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(R.string.confirm);
        } else {
            positiveButton.setText(positiveText);
        }
    }

    /**
     * Resource variants resolve the string immediately via getContext, not at bind time.
     */
    public TwoButtonDialog setContentText(int textId) {
        this.contentText = getContext().getString(textId);
        return this;
    }

    public TwoButtonDialog setContentText(String text) {
        this.contentText = text;
        return this;
    }

    /**
     * false, the default, aligns the content left; true centres it.
     */
    public TwoButtonDialog setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public TwoButtonDialog setNegativeText(int textId) {
        this.negativeText = getContext().getString(textId);
        return this;
    }

    public TwoButtonDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public TwoButtonDialog setPositiveText(int textId) {
        this.positiveText = getContext().getString(textId);
        return this;
    }

    public TwoButtonDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public TwoButtonDialog setTitleText(int textId) {
        this.titleText = getContext().getString(textId);
        return this;
    }

    public TwoButtonDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public TwoButtonDialog setNegativeListener(NegativeClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public TwoButtonDialog setPositiveListener(PositiveClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ignores null views and clicks that ClickUtil.isClickAllowed rejects.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        // Buttons are told apart by view id; a click from any other view does nothing.
        int id = v.getId();
        if (id == R.id.tv_negative_button) {
            // Dismissed before the callback, so the dialog is already dismissed when the listener
            // runs.
            dismiss();
            if (negativeListener != null) {
                negativeListener.onButtonClicked(this);
            }
        } else if (id == R.id.tv_positive_button) {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onButtonClicked(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_two_button, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        initViews();
        // Runs after initViews, since it writes to the views that initViews looks up.
        bindData();
    }

    public interface PositiveClickListener {
        void onButtonClicked(TwoButtonDialog dialog);
    }

    public interface NegativeClickListener {
        void onButtonClicked(TwoButtonDialog dialog);
    }
}
