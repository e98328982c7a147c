/*
 * Home guard page showing the bound child's nickname and VIP banner, lock tiles, the phone status
 * grid, and a usage histogram for today, the week or the month. It acts as the ProtectView of a
 * ProtectPresenter it creates in onCreateView. Tab clicks, tile clicks and page visibility call
 * the presenter, and its results arrive through the refresh methods here. onResume and the
 * sign-in, sign-out and bind events all go through refreshAll, which needs network access and an
 * attached fragment. The EventBus registration made in onCreateView is undone in onDestroyView.
 */
package com.ralneza.guradparent.home.protect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.bindchild.BindChildActivity;
import com.ralneza.guradparent.bindchild.ChildInfoActivity;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.config.ConfigManager;
import com.ralneza.guradparent.config.event.ConfigRefreshResultEvent;
import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.home.record.model.HistogramDataBuilder;
import com.ralneza.guradparent.home.record.widget.Histogram;
import com.ralneza.guradparent.location.LocationActivity;
import com.ralneza.guradparent.lock.law.LockWithLawActivity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.screenshot.ScreenshotActivity;
import com.ralneza.guradparent.ui.BindGuideDialog;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.guradparent.whitelist.WhitelistActivity;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.ui.fragment.BaseFragment;
import com.ralneza.library.util.ClickUtil;
import com.ralneza.library.util.DensityUtil;
import com.ralneza.library.util.NetworkUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页- 守护
 */
public class ProtectFragment extends BaseFragment implements View.OnClickListener, ProtectView, HomeGuardView.OnActionListener
{

    /**
     * 首页守护的功能
     */
    private HomeGuardView homeGuardView;

    /**
     * Bind and VIP banner; refreshBindInfo changes its background, click listener and child views
     * for each account state.
     */
    private View guideBindView;

    private TextView defaultChildText;
    private TextView todayText;
    private TextView weekText;
    private TextView monthText;
    private TextView nickText;
    private TextView bindStatusHint;
    private TextView vipDateText;
    private ImageView protectIcon;
    private ImageView lyIcon;
    /**
     * Banner button, showing 立即绑定 (bind now) or 开通VIP (activate VIP) depending on state, or
     * hidden.
     */
    private TextView bindNowText;

    /**
     * 手机使用时长
     */
    private TextView totalTimeText;

    /**
     * Usage chart; each refreshPhoneUse method sets its own bar width, label count and scale
     * before loading data.
     */
    private Histogram histogram;
    /**
     * Created in onCreateView right after bindViews. The null checks in refreshAll and
     * onVisibleToUser cover the time before that.
     */
    private ProtectPresenter presenter;

    /**
     * 状态区域视图
     */
    private View statusView;

    /**
     * 守护区域视图
     */
    private View guardView;

    /**
     * 界面切换后显示绑定提示
     */
    private boolean showBindHint;

    /**
     * 功能宫格适配器
     */
    private GridFunAdapter funcAdapter;

    /**
     * 切换定位展示或隐藏
     */
    private void updateLocationVisibility() {

        // homeGuardView is assigned in bindViews; before that there is nothing to update.
        if (this.homeGuardView == null) {
            return;
        }

        // With the switch off, INVISIBLE keeps the location tile's space in the layout instead of
        // collapsing it.
        if (ConfigManager.isLocationSwitchOn()) {
            homeGuardView.setLocationVisibility(View.VISIBLE);
        } else {
            homeGuardView.setLocationVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新孩子基础信息
     */
    private void refreshBindInfo() {

        // Three banner states. With no bound child it prompts binding. With a bound child and
        // expired VIP it prompts buying VIP. With a bound child and unexpired VIP, isVip splits it
        // into a days-left line with a buy button, or a guard-days line with no button and a
        // banner that cannot be clicked.
        UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();

        if (childInfoEntity != null) {
            String uuid = childInfoEntity.uuid;
            // The nickname is looked up by uuid; without a uuid the previous nickname text stays.
            if (uuid != null) {
                nickText.setText(AccountStore.getChildNickname(uuid));
            }

            if (AccountStore.isVipExpired()) {

                bindStatusHint.setVisibility(View.VISIBLE);
                bindStatusHint.setText(R.string.vip_out_of_dateline);

                vipDateText.setVisibility(View.GONE);

                guideBindView.setBackgroundResource(R.drawable.bg_rect_green_with_stork);
                bindNowText.setBackgroundResource(R.drawable.bg_btn_selector_14);

                bindNowText.setVisibility(View.VISIBLE);
                bindNowText.setText("开通VIP");
                bindNowText.setTextColor(ContextCompat.getColor(AppRuntime.getContext(),R.color.white));

                lyIcon.setVisibility(View.GONE);
                protectIcon.setVisibility(View.GONE);

                // A banner click then reaches onClick's guideBindBg case, which opens the service
                // page because a child is bound.
                guideBindView.setOnClickListener(this);


            } else {

                guideBindView.setBackgroundResource(R.drawable.bg_rect_green_10);
                protectIcon.setVisibility(View.VISIBLE);
                bindStatusHint.setVisibility(View.GONE);

                if (AccountStore.isVip()) {

                    lyIcon.setVisibility(View.GONE);
                    vipDateText.setVisibility(View.VISIBLE);

                    // The string resource is parsed as HTML so its markup renders; the remaining
                    // day count is passed in as text.
                    vipDateText.setText(Html.fromHtml(AppRuntime.getContext().getString(R.string.free_vip_limit, "" + AccountStore.getVipDaysLeft())));
                    guideBindView.setOnClickListener(this);

                    bindNowText.setText("开通VIP");
                    bindNowText.setVisibility(View.VISIBLE);
                    bindNowText.setBackgroundResource(R.drawable.bg_rect_white_14);
                    bindNowText.setTextColor(ContextCompat.getColor(AppRuntime.getContext(),R.color.text_green));

                } else {

                    lyIcon.setVisibility(View.VISIBLE);
                    vipDateText.setVisibility(View.VISIBLE);
                    vipDateText.setText(Html.fromHtml(AppRuntime.getContext().getString(R.string.vip_gurad_days, childInfoEntity.guardDays + "")));
                    bindNowText.setVisibility(View.GONE);

                    // Removes the listener that bindViews set, so in this state the banner does
                    // nothing when tapped.
                    guideBindView.setOnClickListener(null);

                }
            }

        } else {

            nickText.setText(R.string.no_phone_bind);
            bindStatusHint.setText(R.string.guard_now_hint);

            bindStatusHint.setVisibility(View.VISIBLE);

            vipDateText.setVisibility(View.GONE);
            guideBindView.setBackgroundResource(R.drawable.bg_rect_green_with_stork);
            bindNowText.setBackgroundResource(R.drawable.bg_btn_selector_14);

            bindNowText.setVisibility(View.VISIBLE);
            bindNowText.setText("立即绑定");
            bindNowText.setTextColor(ContextCompat.getColor(AppRuntime.getContext(),R.color.white));

            lyIcon.setVisibility(View.GONE);
            protectIcon.setVisibility(View.GONE);

            // A click then reaches onClick's guideBindBg case, which starts binding because
            // getFirstChild is null.
            guideBindView.setOnClickListener(this);
        }
    }


    /**
     * 界面对用户可见时刷新锁定状态和所选时段的使用记录
     */
    @Override
    protected void onVisibleToUser(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstVisibleToUser) {
        // Refreshes lock state and requests the selected tab's usage each time the page becomes
        // visible.
        super.onVisibleToUser(inflater, rootView, savedInstanceState, firstVisibleToUser);
        refreshLockView();
        if (this.presenter != null) {
            // The tab views' selected state is the only record of the chosen range; with week and
            // month both unselected, today is loaded.
            if (weekText.isSelected()) {
                this.presenter.loadPhoneUseWeek();
            } else if (monthText.isSelected()) {
                this.presenter.loadPhoneUseMonth();
            } else {
                this.presenter.loadPhoneUseToday();
            }
        }
    }

    private void bindViews(View rootView) {

        // Without a root or host activity nothing is bound, and every view field stays null.
        if (rootView == null || getActivity() == null) {
            return;
        }

        homeGuardView = rootView.findViewById(R.id.homeGuardView);
        homeGuardView.setOnActionListener(this);

        TextView desText = rootView.findViewById(R.id.tvHomeGuardDes);
        desText.setOnClickListener(this);

        statusView = rootView.findViewById(R.id.vg_status);
        guardView = rootView.findViewById(R.id.vg_guard);

        RecyclerView funcContainer = rootView.findViewById(R.id.gri_function_container);
        // Four columns, so the four GridFunAdapter tiles sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        funcContainer.setLayoutManager(layoutManager);
        funcAdapter = new GridFunAdapter(getActivity());
        funcContainer.setAdapter(funcAdapter);

        defaultChildText = rootView.findViewById(R.id.tv_default_child);
        defaultChildText.setOnClickListener(this);

        guideBindView = rootView.findViewById(R.id.guideBindBg);
        guideBindView.setOnClickListener(this);

        nickText = rootView.findViewById(R.id.tv_bind_nick);
        bindStatusHint = rootView.findViewById(R.id.tv_bind_status_hint);

        vipDateText = rootView.findViewById(R.id.tv_vip_date);

        protectIcon = rootView.findViewById(R.id.iv_protect);
        lyIcon = rootView.findViewById(R.id.iv_ly);
        bindNowText = rootView.findViewById(R.id.tv_bind_now);

        // Tapping the nickname background opens login, binding or child info; see the ivNickNameBg
        // case in onClick.
        rootView.findViewById(R.id.ivNickNameBg).setOnClickListener(this);

        // Location visibility is applied once here from the stored config, and again on each
        // config refresh event.
        applyLocationVisibility(rootView);

        bindTimeTabs(rootView);

        rootView.findViewById(R.id.vg_customer_service).setOnClickListener(this);
    }

    private void applyLocationVisibility(View rootView) {
        if (rootView != null) {
            updateLocationVisibility();
        }
    }

    private void bindTimeTabs(View rootView) {
        todayText = rootView.findViewById(R.id.tv_today);
        weekText = rootView.findViewById(R.id.tv_week);
        monthText = rootView.findViewById(R.id.tv_month);
        totalTimeText = rootView.findViewById(R.id.tv_time_total);
        histogram = rootView.findViewById(R.id.histogram_use_record);
        // Today is the default tab, so onVisibleToUser first loads today.
        todayText.setSelected(true);

        todayText.setOnClickListener(view -> onTodayClick(view));
        weekText.setOnClickListener(view -> onWeekClick(view));
        monthText.setOnClickListener(view -> onMonthClick(view));
    }

    /**
     * The tabs behave like radio buttons. Tapping the selected tab does nothing. Tapping another
     * tab selects it, clears the other two and asks the presenter for that range.
     */
    private void onTodayClick(View v) {

        if (!todayText.isSelected()) {

            todayText.setSelected(true);
            monthText.setSelected(false);
            weekText.setSelected(false);

            presenter.loadPhoneUseToday();
        }
    }

    private void onWeekClick(View v) {
        if (!weekText.isSelected()) {

            todayText.setSelected(false);
            monthText.setSelected(false);
            weekText.setSelected(true);
            presenter.loadPhoneUseWeek();
        }
    }

    private void onMonthClick(View v) {

        if (!monthText.isSelected()) {

            todayText.setSelected(false);
            monthText.setSelected(true);
            weekText.setSelected(false);
            presenter.loadPhoneUseMonth();
        }
    }

    public View getGuideBindView() {
        return guideBindView;
    }

    public View getGuardView() {
        return guardView;
    }

    public View getStatusView() {
        return statusView;
    }

    /**
     * Handles the fragment's own views; guard tile clicks arrive through onItemClick instead.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }

        // Clicks are handled only when ClickUtil.isClickAllowed() returns true. Other taps are
        // dropped.
        if (!ClickUtil.isClickAllowed()) {
            return;
        }

        switch (v.getId()) {

            case R.id.guideBindBg:

                // With no bound child the banner starts binding. Otherwise it opens the service
                // page, which covers both bound-child banner states that leave it clickable.
                if (AccountStore.getFirstChild() == null) {

                    BindChildActivity.start();

                } else {

                    WebLinks.openServicePage();
                }

                // Logged on every banner click that gets past the checks above, whichever branch
                // ran.
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click").setPage("home").setPosition("bind").build());
                break;

            case R.id.ivNickNameBg:

                if (AccountStore.hasLoginData()) {

                    if (AccountStore.getFirstChild() == null) {
                        BindChildActivity.start();
                    } else {
                        ChildInfoActivity.start(getActivity());
                    }

                } else {

                    // When not logged in, login starts and showBindHint is set, so a later
                    // onResume can show the bind guide once the account is logged in with active
                    // VIP.
                    AccountManager.getInstance().login();
                    showBindHint = true;
                }

                break;

            case R.id.tv_default_child:

                DialogUtils.showProtectDialog(getActivity());

                break;

            case R.id.tvHomeGuardDes:
                WebLinks.openInvitePage();
                break;

            case R.id.vg_customer_service:
                WebLinks.openWeChatCustomerService();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_protect_new, container, false);
        bindViews(rootView);
        // Registered once per view lifetime and unregistered in onDestroyView, so subscriber
        // methods only run while the views exist.
        EventBus.getDefault().register(this);
        // The presenter gets this fragment as its view only after bindViews, so the views it
        // updates are already bound.
        presenter = new ProtectPresenter(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View v) {

        if (v == null) {
            return;
        }

        // The ids come from HomeGuardView's layout. Each branch opens its screen and logs a click
        // event tagged with a position name.
        int id = v.getId();

        if (id == R.id.tempLockBg) {

            // The temporary lock goes through the presenter with the activity; the other tiles
            // start their screens directly.
            presenter.showTempLock(getActivity());
            StatisticLogger.log(new StatisticEvent
                    .StatisticEventBuilder()
                    .setAction("click")
                    .setPage("home")
                    .setPosition("temporary")
                    .build());

        } else if (id == R.id.timeLockBg) {

            LockWithLawActivity.start(getActivity());
            StatisticLogger
                    .log(new StatisticEvent
                            .StatisticEventBuilder()
                            .setAction("click")
                            .setPage("home")
                            .setPosition("timing")
                            .build());

        } else if (id == R.id.blackListBg) {

            WhitelistActivity.start();
            StatisticLogger.log(new StatisticEvent
                    .StatisticEventBuilder()
                    .setAction("click")
                    .setPage("home")
                    .setPosition("whitelist")
                    .build());

        } else if (id == R.id.screenShotBg) {

            ScreenshotActivity.start();
            StatisticLogger.log(new StatisticEvent
                    .StatisticEventBuilder()
                    .setAction("click")
                    .setPage("home")
                    .setPosition("shot")
                    .build());

        } else if (id == R.id.locationBg) {

            LocationActivity.launch();
            StatisticLogger.log(new StatisticEvent
                    .StatisticEventBuilder()
                    .setAction("click")
                    .setPage("home")
                    .setPosition("position")
                    .build());

        } else if (id == R.id.deviceBg) {

            ChildInfoActivity.start(getActivity());
            StatisticLogger.log(new StatisticEvent
                    .StatisticEventBuilder()
                    .setAction("click")
                    .setPage("home")
                    .setPosition("message")
                    .build());

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedBindResultEvent(BindResultEvent event) {
        if (event == null) {
            return;
        }

        // Binding changes the child and account state, so the lock state, status grid and banner
        // are all reloaded.
        refreshAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedConfigRefreshResultEvent(ConfigRefreshResultEvent event) {

        if (event == null) {
            return;
        }
        // A config refresh only reapplies location visibility, and only while online and attached.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        updateLocationVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignInEvent(SignInResultEvent event) {

        if (event == null) {
            return;
        }

        refreshAll();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignOutEvent(SignOutResultEvent event) {
        if (event == null) {
            return;
        }

        refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the lock and child status and rebuilds the banner, subject to the
        // network and attach checks in refreshAll.
        refreshAll();

        // The bind guide shows at most once per flag setting, and only when the account has login
        // data and active VIP. If those are not met, the flag stays set and the check repeats on
        // the next resume.
        if (showBindHint && AccountStore.isVipActive() && AccountStore.hasLoginData()) {

            if (getActivity() != null) {

                BindGuideDialog dialog = BindGuideDialog.newInstance(getActivity());
                dialog.show();
                showBindHint = false;
            }

        }
    }

    @Override
    public void refreshChildStatus(ChildPhoneInfoEntity childPhoneInfoEntity) {

        if (!isAdded()) {
            return;
        }

        // Status is dropped when no child is bound, so the grid keeps its current titles.
        if (childPhoneInfoEntity == null || AccountStore.getFirstChild() == null) {
            return;
        }

        funcAdapter.refreshStatus(childPhoneInfoEntity);

    }

    @Override
    public void refreshLockView() {

        if (!isAdded()) {
            return;
        }

        if (homeGuardView != null) {
            homeGuardView.refreshLockStatus();
        }
    }

    @Override
    public void refreshPhoneUseMonth(RecordEntity entity) {

        if (!isAdded()) {
            return;
        }

        // The month view uses 4dp bars, two labels and 180 as the second setData argument. The
        // week view uses 18dp, two labels and 180. The today view uses 5dp, five labels and 60.
        ArrayList<Histogram.DataPoint> itemList = HistogramDataBuilder.buildItems(entity, HistogramDataBuilder.TYPE_MONTH);
        histogram.setHistogramWidth(DensityUtil.dp2px(4.0F));
        histogram.setTextCount(2);
        histogram.setData(itemList, 180);
        // The total is the sum of the data point values, shown with 分钟 (minutes).
        totalTimeText.setText("总时长: " + HistogramDataBuilder.sumValues(itemList) + "分钟");

    }

    @Override
    public void refreshPhoneUseToday(RecordEntity entity) {

        if (!isAdded()) {
            return;
        }

        ArrayList<Histogram.DataPoint> itemList = HistogramDataBuilder.buildItems(entity, HistogramDataBuilder.TYPE_DAY);
        histogram.setHistogramWidth(DensityUtil.dp2px(5.0F));
        histogram.setTextCount(5);
        histogram.setData(itemList, 60);
        totalTimeText.setText("总时长: " + HistogramDataBuilder.sumValues(itemList) + "分钟");
    }

    @Override
    public void refreshPhoneUseWeek(RecordEntity entity) {

        if (!isAdded()) {
            return;
        }

        ArrayList<Histogram.DataPoint> itemList = HistogramDataBuilder.buildItems(entity, HistogramDataBuilder.TYPE_WEEK);
        histogram.setHistogramWidth(DensityUtil.dp2px(18.0F));
        histogram.setTextCount(2);
        histogram.setData(itemList, 180);
        totalTimeText.setText("总时长: " + HistogramDataBuilder.sumValues(itemList) + "分钟");

    }

    @Override
    public void showToast(String hint) {

        if (!isAdded()) {
            return;
        }

        // A null or empty hint shows no toast.
        if (!TextUtils.isEmpty(hint)) {
            ToastUtil.showShortText(hint);
        }
    }

    /**
     * 界面操作后的 刷新
     */
    public void refreshAll() {

        // When offline, nothing is refreshed at all, so the banner also keeps its previous state.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (this.presenter != null) {
            // The presenter holds this fragment as its ProtectView, which is what refreshLockView
            // and refreshChildStatus implement.
            this.presenter.fetchLockState();
            this.presenter.loadChildStatus();
        }
        // The banner is rebuilt from AccountStore directly and does not wait for the presenter
        // requests above.
        this.refreshBindInfo();

    }
}
