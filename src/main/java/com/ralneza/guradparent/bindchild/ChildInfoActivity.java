/*
 * Shows the bound child's name, age and phone status, with actions to edit the child's info or
 * unbind. A ChildInfoPresenter loads the data and calls back refreshChildInfo and
 * refreshChildPhoneInfo through the ChildInfoView interface. Bind, sign-in and sign-out events
 * from EventBus each trigger a fresh load of both parts, and every resume after the first re-reads
 * the name and age. Actions that need a child first check AccountStore.getFirstChild and ask the
 * user to bind when it is null.
 */
package com.ralneza.guradparent.bindchild;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.bindchild.childinfo.ChildInfoPresenter;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.bindchild.v.ChildInfoView;
import com.ralneza.guradparent.guide.GuideManager;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.util.ActivityUtils;
import com.ralneza.library.util.ClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildInfoActivity extends ImmersiveActivity implements View.OnClickListener, ChildInfoView {
    private TextView nickText;
    private TextView ageText;
    private TextView modelText;
    private TextView appNumText;
    private TextView batteryText;
    private TextView statusText;
    private TextView lastTimeText;
    private ChildInfoPresenter presenter;
    private View llInfoView;

    private void initViews() {
        findViewById(R.id.tv_unbind).setOnClickListener(this);
        findViewById(R.id.fl_phone).setOnClickListener(this);
        nickText = findViewById(R.id.tv_bind_nick);
        ageText = findViewById(R.id.tv_bind_age);
        modelText = findViewById(R.id.tv_model);
        appNumText = findViewById(R.id.tv_app_num);
        batteryText = findViewById(R.id.tv_battery);
        statusText = findViewById(R.id.tv_status);
        lastTimeText = findViewById(R.id.tv_last_time);
        // The customer-service row opens the chat page directly, with no bound-child check.
        findViewAndBindClick(R.id.vg_customer_service, view -> WebLinks.openWeChatCustomerService());
        llInfoView =  getView(R.id.ll_info);
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("show")
                .setPage("message")
                .setPosition("page")
                .build());
        // The guide is posted rather than shown at once, so it runs after onCreate finishes and
        // the anchor view is attached to the window.
        llInfoView.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
    }

    /**
     * Does nothing when the calling activity is already finishing, so no page opens over a closing
     * one.
     */
    public static void start(FragmentActivity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ChildInfoActivity.class));
    }

    private void showGuide() {
        GuideManager.showGuide("ChildInfo", true, this, llInfoView);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // ClickUtil.isClickAllowed() drops rapid repeat taps, so one press cannot open two dialogs or
        // pages.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        // fl_phone opens the edit page and tv_unbind opens the unbind dialog. With no bound child,
        // either tap shows the bind-first dialog instead. The unbind click is logged whichever
        // dialog appears, and other ids do nothing.
        if (id != R.id.fl_phone) {
            if (id == R.id.tv_unbind) {
                if (AccountStore.getFirstChild() == null) {
                    DialogUtils.showBindFirstDialog(this);
                } else {
                    if (presenter != null) {
                        presenter.showUnbindDialog(this);
                    }
                }
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                        .setAction("click")
                        .setPage("message")
                        .setPosition("unbind")
                        .build());
            }
        } else {
            if (AccountStore.getFirstChild() == null) {
                DialogUtils.showBindFirstDialog(this);
            } else {
                if (presenter != null) {
                    presenter.openEditPage(this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_info);
        // Registered before the presenter loads and unregistered only in onDestroy, so events that
        // arrive while the activity is in the background still reload its data.
        EventBus.getDefault().register(this);
        initViews();
        // onCreate triggers the first load of both info parts, which is why onResume skips its
        // refresh on the first call.
        presenter = new ChildInfoPresenter(this);
        presenter.loadChildInfo();
        presenter.loadChildPhoneInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is detached and nulled, so event handlers that still run skip loading
            // through their null check.
            presenter.detachView();
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedBindResultEvent(BindResultEvent event) {
        if (event == null) {
            return;
        }
        if (ActivityUtils.isFinishing(ChildInfoActivity.this)) {
            return;
        }
        if (presenter != null) {
            presenter.loadChildInfo();
            presenter.loadChildPhoneInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignInEvent(SignInResultEvent event) {
        if (event == null) {
            return;
        }
        if (ActivityUtils.isFinishing(ChildInfoActivity.this)) {
            return;
        }
        if (presenter != null) {
            presenter.loadChildInfo();
            presenter.loadChildPhoneInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignOutEvent(SignOutResultEvent event) {
        if (event == null) {
            return;
        }
        if (ActivityUtils.isFinishing(ChildInfoActivity.this)) {
            return;
        }
        if (presenter != null) {
            presenter.loadChildInfo();
            presenter.loadChildPhoneInfo();
        }
    }

    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as after another page on top closes, re-read the name and age from
        // the presenter. The phone info is not reloaded here.
        if (!firstResume) {
            refreshChildInfo();
        }
        firstResume = false;
    }

    @Override
    public void refreshChildInfo() {
        // Returns early until the views and presenter exist. The age gets a fixed suffix, so an
        // age of 8 shows as "8岁".
        if (ageText == null || nickText == null || presenter == null) {
            return;
        }
        nickText.setText(presenter.getChildName());
        ageText.setText(presenter.getChildAge() + "岁");
    }

    @Override
    public void refreshChildPhoneInfo(ChildPhoneInfoEntity childPhoneInfoEntity) {
        // A non-null entity fills each view from its fields. applicationNum shows as plain digits
        // and battery gets a percent sign, e.g. 85 becomes "85%". status picks between two fixed
        // labels, and lastUsed is formatted as month/day and time.
        if (childPhoneInfoEntity != null) {
            if (modelText != null) {
                modelText.setText(childPhoneInfoEntity.model);
            }
            if (appNumText != null) {
                appNumText.setText(childPhoneInfoEntity.applicationNum + "");
            }
            if (batteryText != null) {
                batteryText.setText(childPhoneInfoEntity.battery + "%");
            }
            if (statusText != null) {
                statusText.setText(childPhoneInfoEntity.status ? "守护中" : "已断连");
            }
            if (lastTimeText != null) {
                lastTimeText.setText(DateUtils.formatTime(childPhoneInfoEntity.lastUsed, "MM/dd HH:mm:ss"));
            }
        } else {
            if (modelText != null) {
                modelText.setText("AL999");
            }
            if (appNumText != null) {
                appNumText.setText("99");
            }
            if (batteryText != null) {
                batteryText.setText("70%");
            }
            if (statusText != null) {
                statusText.setText("管控中");
            }
            if (lastTimeText != null) {
                lastTimeText.setText("05/20 18:32:00");
            }
        }
    }
}
