/*
 * Two-button dialog with a text entry whose current text is handed to both button callbacks.
 * onCreate inflates the 300dp-wide layout, finds the views, wires the buttons to onClick and fills
 * the title and button labels from stored values or defaults. The cancel button dismisses and then
 * reports the text; the confirm button reports the text but leaves the dialog showing.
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

public class TwoButtonWithEditDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    /**
     * Looked up from et_content but held as a TextView; nothing here sets its initial text, so it
     * starts as the layout defines.
     */
    private TextView contentEdit;
    private TextView negativeButton;
    private TextView positiveButton;

    private String titleText;
    private String negativeText;
    private String positiveText;
    /**
     * Only sets the entry's gravity: left when false and centred when true.
     */
    private boolean centered;

    /**
     * Null listeners are skipped at click time.
     */
    private NegativeClickListener negativeListener;
    private PositiveClickListener positiveListener;

    public TwoButtonWithEditDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    public TwoButtonWithEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the given cancel settings and no Dialog_Common theme.
     */
    protected TwoButtonWithEditDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static TwoButtonWithEditDialog newInstance(Context context) {
        return new TwoButtonWithEditDialog(context);
    }

    /**
     * Returns "" rather than null when the entry is not yet looked up or holds no text, so
     * callbacks always get a string.
     */
    private String getContentText() {
        if (contentEdit != null && contentEdit.getText() != null) {
            return contentEdit.getText().toString();
        }
        return "";
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.et_content);
        negativeButton = findViewById(R.id.tv_negative_button);
        positiveButton = findViewById(R.id.tv_positive_button);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    /**
     * An empty title falls back to R.string.hint, and empty labels to R.string.cancel and
     * R.string.confirm; values set after onCreate are not shown.
     */
    private void bindData() {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(R.string.hint);
        } else {
            titleView.setText(titleText);
        }
        contentEdit.setGravity(this.centered ? Gravity.CENTER : Gravity.LEFT);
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

    public TwoButtonWithEditDialog setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    /**
     * Resource setters read the string through getContext right away.
     */
    public TwoButtonWithEditDialog setNegativeText(int textId) {
        this.negativeText = getContext().getString(textId);
        return this;
    }

    public TwoButtonWithEditDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public TwoButtonWithEditDialog setPositiveText(int textId) {
        this.positiveText = getContext().getString(textId);
        return this;
    }

    public TwoButtonWithEditDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public TwoButtonWithEditDialog setTitleText(int textId) {
        this.titleText = getContext().getString(textId);
        return this;
    }

    public TwoButtonWithEditDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    /**
     * Setters return this for chaining.
     */
    public TwoButtonWithEditDialog setNegativeListener(NegativeClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public TwoButtonWithEditDialog setPositiveListener(PositiveClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ignores null views and clicks that ClickUtil.isClickAllowed rejects.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        // Any view other than the two buttons is ignored.
        int id = v.getId();
        if (id == R.id.tv_negative_button) {
            // The text is read after dismiss; dismissing leaves the entry's contents in place.
            dismiss();
            if (negativeListener != null) {
                negativeListener.onButtonClicked(this, getContentText());
            }
        } else if (id == R.id.tv_positive_button) {
            // 确认时不关闭对话框，由回调决定
            if (positiveListener != null) {
                // Without a positive listener the tap has no visible effect, since nothing here
                // dismisses the dialog.
                positiveListener.onButtonClicked(this, getContentText());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_two_button_with_edit, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        initViews();
        // Must follow initViews, which supplies the views it writes to.
        bindData();
    }

    public interface PositiveClickListener {
        void onButtonClicked(TwoButtonWithEditDialog dialog, String content);
    }

    public interface NegativeClickListener {
        void onButtonClicked(TwoButtonWithEditDialog dialog, String content);
    }
}
