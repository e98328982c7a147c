/*
 * Shows the apps currently on the whitelist and lets the user remove them or open
 * AddWhitelistFragment to add more. While AccountStore.needsLogin is true, demo apps and a demo
 * title are shown. Otherwise the list comes from WhitelistManager, which is polled after a failed
 * load and paused after a successful one. Adding and removing are gated first on login and then on
 * VIP status, and a dialog is shown instead when either check fails. Sign-in and bind results
 * arriving over EventBus refresh both the title and the list.
 */
package com.ralneza.guradparent.whitelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.guide.GuideManager;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.ui.widget.TitleBar;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.guradparent.whitelist.entity.AppInfoEntity;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhitelistActivity
        extends ImmersiveActivity
        implements WhitelistAdapter.Listener,
        View.OnClickListener {

    private static final String ADD_WHITELIST_TAG = "fragment_tag_add_whitelist";

    private TitleBar titleBar;

    private View addWhitelistButton;

    private View emptyView;
    private RecyclerView recyclerView;
    private WhitelistAdapter adapter;

    /**
     * Set in initPresenter and cleared in onDestroy. refreshWhitelist does nothing while this is
     * null.
     */
    private WhitelistManager presenter;

    private AddWhitelistFragment addWhitelistFragment;

    /**
     * The fragment is created once and reused on later openings. Its listener is set again on each
     * opening, with the same behaviour every time.
     */
    private void initAddWhitelistFragment() {
        if (this.addWhitelistFragment == null) {
            this.addWhitelistFragment = AddWhitelistFragment.newInstance();
        }
        this.addWhitelistFragment.setListener(new AddWhitelistFragment.Listener() {
            @Override
            public void onDoSubmit() {
                // The sheet closes as soon as a submit starts. The list is refreshed later, by
                // onSubmitSuccess.
                removeFragmentByTagWithAnimation(ADD_WHITELIST_TAG,
                        R.anim.push_bottom_in, R.anim.push_bottom_out);
            }

            @Override
            public void onOutsideClicked() {
                removeFragmentByTagWithAnimation(ADD_WHITELIST_TAG,
                        R.anim.push_bottom_in, R.anim.push_bottom_out);
            }

            @Override
            public void onSubmitSuccess() {
                refreshWhitelist();
            }
        });
    }

    private void initPresenter() {
        this.presenter = new WhitelistManager();
        refreshWhitelist();
    }

    private void initViews() {
        this.titleBar = getView(R.id.title_bar);
        updateTitle();
        this.titleBar.setOnTitleClickListener(view -> this.onTitleBarClick(view));

        this.addWhitelistButton = this.findViewAndBindClick(R.id.ll_add_whitelist, this);

        this.emptyView = this.getView(R.id.vg_no_whitelist);
        this.recyclerView = this.getView(R.id.rv_whitelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        this.recyclerView.setLayoutManager(layoutManager);

        this.adapter = new WhitelistAdapter(this.getBaseContext());
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setRemoveListener(this);

        this.findViewAndBindClick(R.id.vg_customer_service, view -> WebLinks.openWeChatCustomerService());
        this.findViewAndBindClick(R.id.vg_usage_intro, view -> this.onUsageIntroClick(view));

        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("show")
                .setModule("whitelist")
                .setTarget("page")
                .build());

        // Deferred to a later pass of the main thread, so the guide starts only after the views it
        // points at have been laid out. This first-launch call passes true, and the usage-intro
        // click passes false; GuideManager decides what the flag changes.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                showGuide(true);
            }
        });
    }

    private void onTitleBarClick(View view) {
        this.finish();
    }

    private void onUsageIntroClick(View view) {
        this.showGuide(false);
    }

    private void showGuide(boolean checkTag) {
        GuideManager.showGuide("Whitelist", checkTag, this, this.addWhitelistButton, this.getView(R.id.fl_guide_target));
    }

    public static void start() {
        Intent intent = new Intent(AppRuntime.getContext(), WhitelistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        AppRuntime.getContext().startActivity(intent);
    }

    private void showEmptyState(boolean showEmpty) {
        if (showEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshWhitelist() {
        if (this.presenter == null) return;
        // Signed-out users get the fixed demo list without any request, and the empty view is
        // never shown for them.
        if (AccountStore.needsLogin()) {
            this.showEmptyState(false);
            if (this.adapter != null) {
                this.adapter.setItems(WhitelistManager.getDemoApps());
            }
        } else {
            this.presenter.loadAllowedApps(new ICallback<List<AppInfoEntity>>() {
                @Override
                public void onSuccess(List<AppInfoEntity> apps) {
                    // A null answer and an empty one both show the empty view. The adapter keeps
                    // its old items in that case; they are only hidden.
                    if (apps == null || apps.size() == 0) {
                        showEmptyState(true);
                    } else {
                        showEmptyState(false);
                        if (adapter != null) {
                            adapter.setItems(apps);
                        }
                    }
                    // The answer may come after onDestroy has cleared presenter.
                    if (presenter != null) {
                        // A successful load pauses polling and a failed one starts it. The polling
                        // itself is handled inside WhitelistManager.
                        presenter.pausePolling();
                    }
                }

                @Override
                public void onFailed() {
                    if (presenter != null) {
                        presenter.startPolling();
                    }
                }
            });
        }
    }

    private void updateTitle() {
        if (titleBar == null) return;
        // While signed out, the demo-device string is put in front of the whitelist title;
        // otherwise the prefix is empty.
        String demoTitle = AccountStore.needsLogin() ? this.getString(R.string.demo_device) : "";
        titleBar.setTitle(demoTitle + this.getString(R.string.whitelist));
    }

    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(AppRuntime.getContext(), R.color.color_f2f2f2);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_add_whitelist:
                if (AccountStore.needsLogin()) {
                    DialogUtils.showBindFirstDialog(this);
                } else if (!AccountStore.isVipValid()) {
                    DialogUtils.showVipSupportDialog(this);
                } else {
                    initAddWhitelistFragment();
                    this.replaceFragmentWithAnimation(R.id.fl_container, this.addWhitelistFragment,
                            ADD_WHITELIST_TAG, R.anim.push_bottom_in, R.anim.push_bottom_out);

                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                            .setAction("click")
                            .setModule("whitelist")
                            .setTarget("add")
                            .build());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView. ADJUST_PAN makes the window pan instead of
        // resizing when the keyboard opens.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whitelist);

        // initViews must run before initPresenter, because refreshWhitelist writes to emptyView
        // and recyclerView without checking them for null.
        initViews();
        initPresenter();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Polling is stopped before the field is cleared. Callbacks that arrive later see null and
        // skip their polling calls.
        this.presenter.stopPolling();
        this.presenter = null;
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedBindResultEvent(BindResultEvent bindResultEvent) {
        if (bindResultEvent == null) return;
        this.updateTitle();
        this.refreshWhitelist();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignInEvent(SignInResultEvent signInResultEvent) {
        if (signInResultEvent == null) return;
        this.updateTitle();
        this.refreshWhitelist();
    }

    @Override
    public void onRemoveClicked(final AppInfoEntity appInfo, final int position) {
        if (AccountStore.needsLogin()) {
            DialogUtils.showBindFirstDialog(this);
            return;
        }
        if (!AccountStore.isVipValid()) {
            DialogUtils.showVipSupportDialog(this);
            return;
        }
        this.presenter.disallowApp(appInfo, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean retransmission) {
                // A true value leaves the row in place. Only false removes it locally, at the
                // position captured when the row was bound.
                if (retransmission) return;
                if (adapter != null) {
                    adapter.removeItem(position);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
