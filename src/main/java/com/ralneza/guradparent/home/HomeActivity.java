/*
 * Hosts the home screen and drives its startup sequence through a HomeHandler task queue. onCreate
 * queues either the privacy task or the main-screen task, depending on whether privacy was already
 * agreed. Agreeing in the privacy dialog informs the AMap SDKs, records the agreement, and queues
 * the principle screen and SDK tasks. The principle fragment's Next button later queues the main
 * screen. showMain builds the tabs, bottom bar and pager, then posts showGuide so the home guide
 * appears over them.
 */
package com.ralneza.guradparent.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.guide.GuideManager;
import com.ralneza.guradparent.home.handler.HomeHandler;
import com.ralneza.guradparent.home.handler.Other;
import com.ralneza.guradparent.home.handler.UI;
import com.ralneza.guradparent.home.privacy.PrivacyDialog;
import com.ralneza.guradparent.home.tab.BottomTabItem;
import com.ralneza.guradparent.home.tab.BottomTabs;
import com.ralneza.guradparent.home.tab.base.TabContainer;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.os.SdkInitializer;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.ui.widget.HomeBottomView;
import com.ralneza.guradparent.ui.widget.HomeContentView;
import com.ralneza.guradparent.util.StatusBarUtil;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Activity
 */
public class HomeActivity extends ImmersiveActivity implements HomeView {

    /**
     * 首页任务池
     */
    private final HomeHandler taskHandler = new HomeHandler(this);

    /**
     * Tabs in display order; loadTabs fills it, and the pager adapter, the bottom bar and
     * findTabByCmd read it, so pager positions match tab indexes.
     */
    private TabContainer<BottomTabItem> tabList = new TabContainer<>();

    private HomeBottomView bottomView;
    private HomeContentView contentView;
    private FrameLayout container;
    /**
     * Lets enqueueDeferredTasks run on the first resume only. If privacy is not yet agreed at that
     * point it queues nothing, and onAgree calls it again, so on either path the background tasks
     * are queued after agreement.
     */
    private boolean firstResume = true;

    /**
     * 选择指定位置的Tab
     */
    private boolean selectTab(BottomTabItem tab) {
        // Returns false without switching when the pager is not built yet or no tab is given;
        // callers update the bottom bar only on true. The page switch is not animated.
        if (contentView == null || tab == null) {
            return false;
        }
        contentView.setCurrentItem(tab.getPosition(), false);
        return true;
    }

    private void enqueueDeferredTasks() {
        // Queues nothing until privacy is agreed; the five tasks enter the queue in the order
        // written.
        if (SdkInitializer.isPrivacyAgreed()) {
            taskHandler.enqueueTask(Other.INIT_LOW_SDK);
            taskHandler.enqueueTask(Other.INIT_SDK_BACKGROUND);
            taskHandler.enqueueTask(Other.AUTO_LOGIN);
            taskHandler.enqueueTask(Other.AUTO_CHECK_UPDATE);
            taskHandler.enqueueTask(Other.FETCH_COMMON_CONFIG);
        }
    }

    /**
     * 加载首页tab
     */
    private void loadTabs() {
        // Appends every tab from BottomTabs into tabList without clearing it first, then logs one
        // show event for the tab bar.
        List<BottomTabItem> tabs = BottomTabs.getInstance().getTabs();
        for (BottomTabItem tab : tabs) {
            tabList.add(tab);
        }
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show")
                .setTarget("home")
                .setCategory("tab")
                .build());
    }

    /**
     * 设置HomeContentView适配器
     */
    private void setupPager() {
        // The adapter reads tabList on every call, so its count reflects the tabs loaded before
        // setupPager.
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabList.getFragment(position);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
            }

            // Left empty, so any saved pager state is ignored and pages are rebuilt through
            // getItem.
            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }
        });
    }

    private void bindViews() {
        bottomView = findViewById(R.id.bottom_view);
        contentView = findViewById(R.id.content_main);
        container = findViewById(R.id.fl_container);
    }

    private void onTabClicked(String cmd, View view, int position) {
        // The tab is carried in the clicked view's tag; a click on a view without one does
        // nothing.
        BottomTabItem tab = (BottomTabItem) view.getTag();
        Window window = null;
        if (tab != null) {
            if (selectTab(tab)) {
                bottomView.setSelectedItemView(tab.getKey());
            }
            window = getWindow();
            // The mine and record tabs get a light grey window background and all other tabs get
            // white; each branch logs its own click event.
            switch (tab.getTabType()) {
                case BottomTabItem.TAB_MINE:
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F2F2F2")));
                    }
                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click")
                            .setTarget("me")
                            .setCategory("tab")
                            .build());
                    break;
                case BottomTabItem.TAB_RECORD:
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F2F2F2")));
                    }
                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click")
                            .setTarget("record")
                            .setCategory("tab")
                            .build());
                    break;
                default:
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                    }
                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click")
                            .setTarget("protect")
                            .setCategory("page")
                            .build());
                    break;
            }
        }
    }

    /**
     * 通过cmd查找tab
     */
    public BottomTabItem findTabByCmd(String cmd) {
        // Compares cmd with each tab's key in tabList order and returns the first match. It
        // returns null for a null or empty cmd, or when no tab matches, including before loadTabs
        // has run.
        if (TextUtils.isEmpty(cmd)) {
            return null;
        }
        for (int i = 0; i < tabList.size(); i++) {
            BottomTabItem tabItem = tabList.getItem(i);
            if (cmd.equals(tabItem.getKey())) {
                return tabItem;
            }
        }
        return null;
    }

    /**
     * 返回任务处理对象
     */
    public HomeHandler getTaskHandler() {
        return taskHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already false while the base class's
        // onCreate runs.
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show")
                .setTarget("start")
                .setCategory("page")
                .build());
        setTransparentStatusBar();
        StatusBarUtil.setStatusBarTranslucent(HomeActivity.this, false);
        bindViews();
        // Without privacy agreement, SHOW_PRIVACY is queued. With it, SHOW_MAIN is queued, the
        // same task the principle screen's Next button queues.
        if (!SdkInitializer.isPrivacyAgreed()) {
            taskHandler.enqueueTask(UI.SHOW_PRIVACY);
        } else {
            taskHandler.enqueueTask(UI.SHOW_MAIN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskHandler != null) {
            taskHandler.cancelTasks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            enqueueDeferredTasks();
        }
    }

    @Override
    public void showGuide() {
        // Assumes the protect tab exists and that getProtectViews returns at least two views,
        // since adding at index 2 needs a list of size two or more. Example: protect views [a, b,
        // c] become [a, b, bottom image, c], with the image taken from the bar's second child.
        BottomTabItem protectTab = findTabByCmd(BottomTabItem.TAB_PROTECT);
        List<View> guideViewList = new ArrayList<View>(4);
        guideViewList.addAll(protectTab.getProtectViews());
        guideViewList.add(2, bottomView.getChildAt(1).findViewById(R.id.bottom_img));
        GuideManager.showHomeGuides(HomeActivity.this, guideViewList);
    }

    @Override
    public void showMain() {
        // Hides the container that held the principle fragment, and removes that fragment and the
        // privacy dialog by their tags, before building the main UI.
        container.setVisibility(View.GONE);
        removeFragmentByTag(PrincipleFragment.TAG);
        removeFragmentByTag(PrivacyDialog.TAG_PRIVACY);
        bottomView.setVisibility(View.VISIBLE);
        loadTabs();
        bottomView.setItems(tabList);
        bottomView.setOnItemClickListener((cmd, view, position) -> onTabClicked(cmd, view, position));
        contentView.setVisibility(View.VISIBLE);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        contentView.setOffscreenPageLimit(3);
        setupPager();
        // Starts on the first tab; here the bar is highlighted by position, while tab clicks
        // highlight it by key.
        if (selectTab(tabList.getItem(0))) {
            bottomView.setSelectedItemView(0);
        }
        // Posted so showGuide runs on a later pass of the UI message queue, after this setup has
        // returned, rather than while the views are still being configured.
        bottomView.post(new Runnable() {//向消息队列发送显示UI引用组件消息
            @Override
            public void run() {
                showGuide();
            }
        });
    }

    @Override
    public void showPrinciple() {
        addFragmentWithTag(R.id.fl_container, new PrincipleFragment(), PrincipleFragment.TAG);
    }

    @Override
    public void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog();
        privacyDialog.setCallBack(new PrivacyDialog.OnAgreeStatusCallBack() {
            @Override
            public void onAgree() {
                // Both AMap SDKs learn of the agreement before markPrivacyAgreed.
                // enqueueDeferredTasks then sees the flag set and queues the Other tasks, after
                // SHOW_PRINCIPLE and then INIT_SDK.
                MapsInitializer.updatePrivacyAgree(AppRuntime.getContext(), true);
                ServiceSettings.updatePrivacyAgree(AppRuntime.getContext(), true);
                SdkInitializer.markPrivacyAgreed();
                taskHandler.enqueueTask(UI.SHOW_PRINCIPLE);
                taskHandler.enqueueTask(Other.INIT_SDK);
                enqueueDeferredTasks();
            }

            @Override
            public void onRefuse() {
                // Refusing closes the home screen.
                finish();
            }
        });
        privacyDialog.show(getSupportFragmentManager(), PrivacyDialog.TAG_PRIVACY);// 收集信息前，需要弹出弹框获取用户授权
        // Called after show to tell both AMap SDKs that the privacy notice has been displayed.
        MapsInitializer.updatePrivacyShow(AppRuntime.getContext(), true, true);
        ServiceSettings.updatePrivacyShow(AppRuntime.getContext(), true, true);
    }
}
