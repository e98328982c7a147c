/*
 * Runs a three-step flow for binding a child device: an input-info fragment, an install fragment,
 * then a bind-device fragment that shows the match code, each swapped into R.id.fl_container. Each
 * fragment reports next and previous through an IBindListener that holds this activity weakly and
 * calls the matching show method. A BindChildManager created in onCreate supplies the download URL
 * and match code, and in the last step checks whether the child is bound. Leaving through the
 * title bar after the last step was shown starts polling, and onDestroy clears BindChildManager's
 * temporary data.
 */
package com.ralneza.guradparent.bindchild;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.OneButtonDialog;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.ui.widget.TitleBar;
import com.ralneza.guradparent.ui.widget.TitleBarWithClose;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.StatusBarUtil;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.NetworkUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定孩子设备
 */
public class BindChildActivity extends ImmersiveActivity {

    /**
     * Created in onCreate before the first step is shown, so the install and bind steps can use it
     * without a null check.
     */
    private BindChildManager deviceHelper;
    private InputInfoFragment inputInfoFragment;
    private InstallChildFragment installChildFragment;
    private BindDeviceFragment bindDeviceFragment;

    /**
     * Set only when the bind-device step is shown and never reset, so going back to the install
     * step still starts polling on exit.
     */
    private boolean deviceFragmentShown;

    private void createDeviceHelper() {
        deviceHelper = new BindChildManager();
    }

    /**
     * The view is cast to TitleBarWithClose, so R.id.title_bar in activity_bind_child must be that
     * widget or a ClassCastException follows.
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBarWithClose) getView(R.id.title_bar);
        titleBar.setTitle(R.string.bind_child_device);
        titleBar.setOnTitleClickListener(view -> {
            onTitleBarClicked(view);
        });
        StatusBarUtil.setStatusBarTranslucent(this, false);
    }

    /**
     * Starts BindPollHandler polling before finish() when the bind step was reached; otherwise the
     * screen just closes.
     */
    private void onTitleBarClicked(View view) {
        if (deviceFragmentShown) {
            BindPollHandler.getInstance().startPolling();
        }
        finish();
    }

    /**
     * Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is added; without login
     * data it calls login() instead and this screen does not open.
     */
    public static void start() {
        if (AccountStore.hasLoginData()) {
            Intent intent = new Intent(AppRuntime.getContext(), BindChildActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppRuntime.getContext().startActivity(intent);
        } else {
            AccountManager.getInstance().login();
        }
    }

    /**
     * Each call creates a fresh fragment and listener, so going back rebuilds the step rather than
     * reusing the earlier instance.
     */
    private void showInputInfoStep() {
        inputInfoFragment = InputInfoFragment.newInstance();
        inputInfoFragment.setBindListener(new InputStepListener(this));
        replaceFragment(R.id.fl_container, inputInfoFragment);
    }

    private void showInstallChildStep() {
        // Blocks only when both are missing: with no network but a download URL already held, the
        // step still opens.
        if (!NetworkUtil.isNetworkAvailable(this) && TextUtils.isEmpty(deviceHelper.getDownloadUrl())) {
            ToastUtil.showShortText("请检查网络连接");
            return;
        }
        // The match code is refreshed before the install fragment is built; the fragment gets the
        // temporary nickname and the current download URL as arguments.
        deviceHelper.refreshMatchCode(false);
        installChildFragment = InstallChildFragment.newInstance(BindChildManager.getTempNick(), deviceHelper.getDownloadUrl());
        installChildFragment.setBindListener(new InstallStepListener(this));
        replaceFragment(R.id.fl_container, installChildFragment);
    }

    private void showBindDeviceStep() {
        // Passes the match code held at this moment; later codes reach the fragment only through
        // its FetchMatchCodeEvent subscription.
        bindDeviceFragment = BindDeviceFragment.newInstance(deviceHelper.getMatchCode());
        bindDeviceFragment.setBindListener(new FinalStepListener(this));
        replaceFragment(R.id.fl_container, bindDeviceFragment);
        deviceFragmentShown = true;
    }

    /**
     * Fetches a new match code (and its download URL), showing a toast on failure. Before onCreate
     * has created the helper, this does nothing.
     */
    public void refreshMatchCode() {
        if (deviceHelper != null) {
            deviceHelper.refreshMatchCode(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_child);
        initTitleBar();
        createDeviceHelper();
        showInputInfoStep();
    }

    @Override
    protected void onDestroy() {
        // Temporary bind data is held through static BindChildManager methods, so it must be
        // cleared here or it would outlive this screen.
        BindChildManager.clearTemp();
        super.onDestroy();
    }

    /**
     * Listener for the bind-device step: next checks the binding, previous returns to the install
     * step.
     */
    private static class FinalStepListener implements IBindListener {

        /**
         * A weak reference lets the fragment keep this listener without keeping a finished
         * activity alive; once the activity is collected, every callback does nothing.
         */
        private WeakReference<BindChildActivity> activityRef;

        public FinalStepListener(BindChildActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNextStep() {
            BindChildActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return;
            }
            // activity is assigned twice and so is not effectively final; this copy lets the
            // anonymous callback capture it, holding the activity strongly until the check
            // answers.
            BindChildActivity bindActivity = activity;
            if (activity.deviceHelper != null) {
                activity.deviceHelper.checkChildBound(new ICallback<UserInfoEntity>() {
                    // On success posts BindResultEvent(true), shows the success dialog and logs
                    // the bind success statistic.
                    @Override
                    public void onSuccess(UserInfoEntity data) {
                        EventBus.getDefault().post(new BindResultEvent(true));
                        DialogUtils.showBindSuccessDialog(bindActivity, true);

                        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                                .setAction("show")
                                .setModule("bind")
                                .setStep("success")
                                .build());
                    }

                    // A failed check shows a single-button hint dialog and leaves the user on this
                    // step to try again.
                    @Override
                    public void onFailed() {
                        OneButtonDialog.newInstance(bindActivity)
                                .setTitleText(R.string.hint)
                                .setContentText(R.string.please_input_match_code_on_child_device)
                                .setCentered(true)
                                .setButtonText(R.string.confirm)
                                .show();
                    }
                });
            }
        }

        @Override
        public void onPreStep() {
            BindChildActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null) {
                activity.showInstallChildStep();
            }
        }
    }

    /**
     * Listener for the install step: next opens the bind-device step, previous reopens the input
     * step.
     */
    private static class InstallStepListener implements IBindListener {

        private WeakReference<BindChildActivity> activityRef;

        public InstallStepListener(BindChildActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNextStep() {
            BindChildActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null) {
                activity.showBindDeviceStep();
            }
        }

        @Override
        public void onPreStep() {
            BindChildActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null) {
                activity.showInputInfoStep();
            }
        }
    }

    /**
     * Listener for the first step; onPreStep is empty because no earlier step exists.
     */
    private static class InputStepListener implements IBindListener {

        private WeakReference<BindChildActivity> activityRef;

        public InputStepListener(BindChildActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNextStep() {
            BindChildActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            if (activity != null) {
                activity.showInstallChildStep();
            }
        }

        @Override
        public void onPreStep() {

        }
    }
}
