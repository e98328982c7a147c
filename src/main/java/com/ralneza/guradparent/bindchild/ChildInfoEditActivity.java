/*
 * Lets the user edit the bound child's nickname and age and view the unbind and unlock passwords.
 * A ChildInfoEditPresenter supplies the current values and receives the submitted ones. Through
 * ChildInfoEditView it can ask the page to refill its fields or to close. The help and password
 * rows open dialogs from DialogUtils.
 */
package com.ralneza.guradparent.bindchild;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.bindchild.childinfo.ChildInfoEditPresenter;
import com.ralneza.guradparent.bindchild.v.ChildInfoEditView;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.library.util.ActivityUtils;
import com.ralneza.library.util.ClickUtil;

public class ChildInfoEditActivity extends ImmersiveActivity implements View.OnClickListener, ChildInfoEditView {
    private EditText nickInput;
    private EditText ageInput;
    private TextView unlockText;
    public ChildInfoEditPresenter presenter;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.vg_child_un_bind_p).setOnClickListener(this);
        findViewById(R.id.vg_un_lock_p).setOnClickListener(this);
        TextView bindHelpView = findViewById(R.id.tv_bind_help);
        TextView lockHelpView = findViewById(R.id.tv_lock_help);
        bindHelpView.setText("?");
        bindHelpView.setOnClickListener(this);
        lockHelpView.setText("?");
        nickInput = findViewById(R.id.et_input_child_nick);
        ageInput = findViewById(R.id.et_input_child_age);
        unlockText = findViewById(R.id.tv_un_lock_p);
        // Fills the inputs right away, which relies on onCreate building the presenter before it
        // calls initViews.
        refreshChildInfo();
    }

    public static void start(FragmentActivity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ChildInfoEditActivity.class));
    }

    private void submit() {
        Editable ageEditable = ageInput.getText();
        // Age text that does not parse falls back to 0, so an empty field or "9a" submits age 0. A
        // null name becomes an empty string.
        int age = 0;
        try {
            String ageText = ageEditable == null ? "0" : ageEditable.toString();
            age = Integer.parseInt(ageText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Editable nameEditable = nickInput.getText();
        String name = nameEditable == null ? "" : nameEditable.toString();
        if (presenter != null) {
            presenter.submitChildInfo(age, name);
        }
    }

    /**
     * Lets the presenter close the page through the view interface.
     */
    @Override
    public void goBack() {
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_bind_help:
                DialogUtils.showUnbindTipDialog(this);
                break;
            case R.id.vg_child_un_bind_p:
                DialogUtils.showUnbindPasswordDialog(this, presenter.getUnbindPwd());
                break;
            case R.id.vg_un_lock_p:
                DialogUtils.showUnlockTipDialog(this);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_info_edit);
        // Must come before initViews, whose refreshChildInfo call would return without filling
        // anything while the presenter is null.
        presenter = new ChildInfoEditPresenter(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is cleared and then nulled. submit and refreshChildInfo check for null
            // afterwards.
            presenter.clear();
            presenter = null;
        }
    }

    @Override
    public void refreshChildInfo() {
        // Skips everything until the presenter and all three views exist.
        if (presenter != null && nickInput != null && ageInput != null && unlockText != null) {
            String name;
            // The int age always yields at least one digit, so the age field is always written,
            // e.g. 0 becomes "0", and the cursor is placed at its end.
            String age = presenter.getAge() + "";
            if (!TextUtils.isEmpty(age)) {
                ageInput.setText(age);
                ageInput.setSelection(age.length());
            }
            String nickname = presenter.getNickname();
            // An empty or null nickname leaves the name field as it is rather than clearing it.
            if (TextUtils.isEmpty(nickname)) {
                name = "";
            } else {
                name = nickname;
            }
            if (!TextUtils.isEmpty(name)) {
                nickInput.setText(name);
                nickInput.setSelection(name.length());
            }
            // The unlock password from the presenter is shown as plain text.
            unlockText.setText(presenter.getUnlockPwd());
        }
    }
}
