/*
 * Fixed-content dialog with two buttons that points the user to binding a child. onCreate inflates
 * the 300dp-wide layout and wires both buttons to onClick. A tap dismisses the dialog; the
 * positive button also opens BindChildActivity, and each button then calls its optional listener.
 */
package com.ralneza.guradparent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.bindchild.BindChildActivity;
import com.ralneza.library.util.ClickUtil;
import com.ralneza.library.util.DensityUtil;

/**
 * 绑定引导
 */
public class BindGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Read only at click time, so they may be set before or after show; null means no callback.
     */
    private NegativeClickListener negativeListener;
    private PositiveClickListener positiveListener;

    public BindGuideDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    public BindGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Passes the cancel settings straight to Dialog and skips the default Dialog_Common theme.
     */
    protected BindGuideDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static BindGuideDialog newInstance(Context context) {
        return new BindGuideDialog(context);
    }

    /**
     * Must run after setContentView, since the button lookups search the inflated layout.
     */
    private void initViews() {
        TextView negativeButton = findViewById(R.id.tv_negative_button);
        TextView positiveButton = findViewById(R.id.tv_positive_button);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public BindGuideDialog setNegativeListener(NegativeClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public BindGuideDialog setPositiveListener(PositiveClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ignores null views and any click that ClickUtil.isClickAllowed rejects.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        // Dismisses before calling back, so the dialog is already dismissed when the listener
        // runs.
        if (id == R.id.tv_negative_button) {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onButtonClicked(this);
            }
        } else if (id == R.id.tv_positive_button) {
            dismiss();
            // The activity starts even when no positive listener is set.
            BindChildActivity.start();
            if (positiveListener != null) {
                positiveListener.onButtonClicked(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent; the size comes from the params passed to setContentView below.
        View view = inflater.inflate(R.layout.dialog_guide_bind, null);
        // 300dp is converted to pixels for the current density, and the height follows the
        // content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        initViews();
    }

    public interface PositiveClickListener {
        void onButtonClicked(BindGuideDialog dialog);
    }

    public interface NegativeClickListener {
        void onButtonClicked(BindGuideDialog dialog);
    }
}
