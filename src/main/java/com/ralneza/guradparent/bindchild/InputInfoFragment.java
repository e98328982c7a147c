/*
 * First step of binding a child: it collects a nickname and age, validates them, and hands off to
 * the host through IBindListener.onNextStep. The typed values are kept in BindChildManager's
 * temporary storage. They are saved on pause and on a valid next tap, and put back into the fields
 * on view creation and on resume, so they survive leaving the step and returning.
 */
package com.ralneza.guradparent.bindchild;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.ui.OneButtonDialog;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.ui.fragment.BaseFragment;
import com.ralneza.library.util.ClickUtil;

public class InputInfoFragment extends BaseFragment implements View.OnClickListener {
    private EditText nickInput;
    private EditText ageInput;
    private IBindListener bindListener;

    private void restoreInput() {
        // Only a non-empty stored nickname and a non-negative stored age are written back, each
        // with the cursor moved to the end.
        String nick = BindChildManager.getTempNick();
        if (!TextUtils.isEmpty(nick)) {
            nickInput.setText(nick);
            nickInput.setSelection(nick.length());
        }
        int age = BindChildManager.getTempAge();
        if (age >= 0) {
            ageInput.setText(String.valueOf(age));
            ageInput.setSelection(String.valueOf(age).length());
        }
    }

    private void initViews(View root) {
        nickInput = root.findViewById(R.id.et_input_child_nick);
        ageInput = root.findViewById(R.id.et_input_child_age);
        TextView next = root.findViewById(R.id.tv_next_step);
        next.setOnClickListener(this);
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("show")
                .setPage("bind")
                .setPosition("bind1")
                .build());
    }

    public static InputInfoFragment newInstance() {
        return new InputInfoFragment();
    }

    /**
     * Any age text that does not parse, including an empty field, is saved as 0, so a later
     * restore shows "0" in the age field.
     */
    private void saveInput() {
        int age;
        try {
            age = Integer.parseInt(ageInput.getText().toString());
        } catch (NumberFormatException e) {
            age = 0;
            e.printStackTrace();
        }
        BindChildManager.saveTemp(nickInput.getText().toString(), age);
    }

    @Override
    public void onClick(View v) {
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.tv_next_step) {
            // The click is logged before validation, so rejected taps are counted too.
            StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                    .setAction("click")
                    .setPage("bind")
                    .setPosition("bind1")
                    .build());
            // Checks run in order and stop at the first failure: both fields filled, nickname at
            // most 10 characters, age at most 2 characters. For example, age "100" is rejected
            // while "7" passes.
            if (nickInput.getText().length() == 0 || ageInput.getText().length() == 0) {
                OneButtonDialog.newInstance(getActivity())
                        .setTitleText(R.string.hint)
                        .setContentText(R.string.please_input_child_info)
                        .setCentered(true)
                        .setButtonText(R.string.confirm)
                        .show();
                return;
            }
            if (nickInput.getText().length() > 10) {
                ToastUtil.showLongText("昵称最多输入10个字符");
                return;
            }

            if (ageInput.getText().length() > 2) {
                ToastUtil.showLongText("年龄请输入0-99数字");
                return;
            }

            // Saved before moving on, so the stored values match what was just validated.
            saveInput();

            if (bindListener != null) {
                bindListener.onNextStep();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_info, container, false);
        initViews(view);
        restoreInput();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreInput();
    }

    /**
     * Without a listener, a valid next tap only saves the input.
     */
    public void setBindListener(IBindListener bindListener) {
        this.bindListener = bindListener;
    }
}
