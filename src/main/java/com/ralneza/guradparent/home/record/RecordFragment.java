/*
 * Shows the first child's phone usage. It has a today, week and month switch that drives one
 * histogram, a list of the apps used, and a header with the bound child's nickname.
 * RecordPresenter loads the data and calls back through the RecordView methods, each of which does
 * nothing once the fragment is no longer added. Which range is chosen is kept only in the three
 * tab views' selected flags. onVisibleToUser reads those flags to reload the app list and the
 * matching chart. Sign-in, sign-out and bind events from EventBus refresh the nickname. The bind
 * area sends the user to binding, to the child's info, or to login, and after a login a bind guide
 * is shown on the next resume.
 */
package com.ralneza.guradparent.home.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.bindchild.BindChildActivity;
import com.ralneza.guradparent.bindchild.ChildInfoActivity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.home.record.entity.AppUseEntity;
import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.home.record.model.HistogramDataBuilder;
import com.ralneza.guradparent.home.record.widget.Histogram;
import com.ralneza.guradparent.ui.BindGuideDialog;
import com.ralneza.library.ui.fragment.BaseFragment;
import com.ralneza.library.util.DensityUtil;

import java.util.ArrayList;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordFragment extends BaseFragment implements RecordView {
    private TextView todayView;
    private TextView weekView;
    private TextView monthView;
    private TextView totalTimeView;
    private RecyclerView appUseList;
    private LinearLayout appUseLayout;
    private TextView bindNickView;
    private TextView appUseView;
    private TextView emptyView;

    private RecordPresenter presenter;

    private Histogram histogram;

    /**
     * Set when the bind area starts a login. onResume reads it and clears it once the guide has
     * been shown.
     */
    private boolean pendingBindGuide;
    private AppUseAdapter appUseAdapter;

    /**
     * Every time the fragment becomes visible, app usage and the selected tab's chart are reloaded.
     * presenter stays null until onCreate has run.
     */
    @Override
    protected void onVisibleToUser(LayoutInflater inflater, View v, Bundle savedInstanceState, boolean fromUserVisible) {
        super.onVisibleToUser(inflater, v, savedInstanceState, fromUserVisible);
        if (presenter != null) {
            presenter.loadAppUse();
            // The tab flags pick the range: week first, then month, and today when neither of
            // those is selected.
            if (weekView.isSelected()) {
                presenter.loadPhoneUseWeek();
            } else if (monthView.isSelected()) {
                presenter.loadPhoneUseMonth();
            } else {
                presenter.loadPhoneUseToday();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistration in onDestroy. The subscription
        // therefore lasts as long as the fragment instance, across view recreation.
        EventBus.getDefault().register(this);
        presenter = new RecordPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_record, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
    }

    private void initViews(View v) {
        if (v == null) {
            return;
        }
        todayView = v.findViewById(R.id.tv_today);
        weekView = v.findViewById(R.id.tv_week);
        monthView = v.findViewById(R.id.tv_month);
        totalTimeView = v.findViewById(R.id.tv_time_total);
        appUseView = v.findViewById(R.id.tv_app_use);
        appUseLayout = v.findViewById(R.id.fl_app_use);
        appUseList = v.findViewById(R.id.rv_app_use);
        histogram = v.findViewById(R.id.histogram_use_record);
        bindNickView = v.findViewById(R.id.tv_bind_nick);
        emptyView = v.findViewById(R.id.tv_empty);

        // The adapter is created here, and refreshAppUse checks for it, so data that arrives
        // before this point skips the list update.
        appUseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        appUseAdapter = new AppUseAdapter(getActivity());
        appUseList.setAdapter(appUseAdapter);

        // Today starts selected, so the first chart loaded on visibility is today's.
        todayView.setSelected(true);
        todayView.setOnClickListener(this::onTodayClick);
        weekView.setOnClickListener(this::onWeekClick);
        monthView.setOnClickListener(this::onMonthClick);
        v.findViewById(R.id.vBindBg).setOnClickListener(this::onBindBgClick);
        refreshBindNick();
    }

    private void onTodayClick(View v) {
        // Tapping the tab that is already selected does nothing, so it sends no repeat request.
        // Otherwise exactly one of the three flags is set and that range is loaded. The week and
        // month handlers below follow the same pattern.
        if (!todayView.isSelected()) {
            todayView.setSelected(true);
            monthView.setSelected(false);
            weekView.setSelected(false);
            presenter.loadPhoneUseToday();
        }
    }

    private void onWeekClick(View v) {
        if (!weekView.isSelected()) {
            todayView.setSelected(false);
            monthView.setSelected(false);
            weekView.setSelected(true);
            presenter.loadPhoneUseWeek();
        }
    }

    private void onMonthClick(View v) {
        if (!monthView.isSelected()) {
            todayView.setSelected(false);
            monthView.setSelected(true);
            weekView.setSelected(false);
            presenter.loadPhoneUseMonth();
        }
    }

    /**
     * A logged-in user with no child goes to binding. A logged-in user with a child goes to the
     * child's info page. A user who is not logged in is sent to login.
     */
    private void onBindBgClick(View v) {
        if (AccountStore.hasLoginData()) {
            UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
            if (child == null) {
                BindChildActivity.start();
            } else {
                ChildInfoActivity.start(getActivity());
            }
        } else {
            AccountManager.getInstance().login();
            // Show the bind guide once the user is back after logging in
            pendingBindGuide = true;
        }
    }

    /**
     * With no child, the header shows no_phone_bind. A child whose uuid is null leaves the text as
     * it was.
     */
    private void refreshBindNick() {
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        if (child == null) {
            bindNickView.setText(R.string.no_phone_bind);
        } else {
            if (child.uuid != null) {
                bindNickView.setText(AccountStore.getChildNickname(child.uuid));
            }
        }
    }

    @Override
    public void refreshAppUse(AppUseEntity data) {
        if (!isAdded()) {
            return;
        }
        // Null data, a missing app array, an empty one or one with no listable record shows the
        // empty view in place of the list.
        if (data == null || data.apps == null || data.apps.length <= 0) {
            appUseLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<AppUseEntity.AppUseRecord> dataList = new ArrayList<>();
        for (AppUseEntity.AppUseRecord record : data.apps) {
            if (record != null) {
                // A record is kept only if it has a name and an icon source: a non-empty URL or a
                // positive iconId, the two paths AppUseAdapter can draw. For example, a named
                // record with an empty URL and iconId 0 is dropped.
                if (!TextUtils.isEmpty(record.appName) && (!TextUtils.isEmpty(record.iconUrl) || record.iconId > 0)) {
                    dataList.add(record);
                }
            }
        }
        // Visibility follows the filtered list, so input in which every record is dropped shows
        // the empty view. setRecords keeps the previous rows when dataList is empty, but the list
        // layout is hidden in that case.
        appUseLayout.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        if (appUseAdapter != null) {
            appUseAdapter.setRecords(dataList);
            appUseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshPhoneUseMonth(RecordEntity data) {
        if (!isAdded()) {
            return;
        }
        // The month chart uses 4dp bars, two axis labels and a maxHeight of 180. The total is the
        // sum of the built items, shown in minutes after "总时长".
        ArrayList<Histogram.DataPoint> items = HistogramDataBuilder.buildItems(data, HistogramDataBuilder.TYPE_MONTH);
        histogram.setHistogramWidth(DensityUtil.dp2px(4.0F));
        histogram.setTextCount(2);
        int maxHeight = 180;
        histogram.setData(items, maxHeight);
        totalTimeView.setText("总时长: " + HistogramDataBuilder.sumValues(items) + "分钟");
    }

    @Override
    public void refreshPhoneUseToday(RecordEntity data) {
        if (!isAdded()) {
            return;
        }
        // The today chart uses 5dp bars, five axis labels and a maxHeight of 60. This differs from
        // the week and month charts, which use 180.
        ArrayList<Histogram.DataPoint> items = HistogramDataBuilder.buildItems(data, HistogramDataBuilder.TYPE_DAY);
        histogram.setHistogramWidth(DensityUtil.dp2px(5.0F));
        histogram.setTextCount(5);
        int maxHeight = 60;
        histogram.setData(items, maxHeight);
        totalTimeView.setText("总时长: " + HistogramDataBuilder.sumValues(items) + "分钟");
    }

    @Override
    public void refreshPhoneUseWeek(RecordEntity data) {
        if (!isAdded()) {
            return;
        }
        // The week chart uses 18dp bars, two axis labels and a maxHeight of 180. Only the bar
        // width sets it apart from the month chart.
        ArrayList<Histogram.DataPoint> items = HistogramDataBuilder.buildItems(data, HistogramDataBuilder.TYPE_WEEK);
        histogram.setHistogramWidth(DensityUtil.dp2px(18.0F));
        histogram.setTextCount(2);
        int maxHeight = 180;
        histogram.setData(items, maxHeight);
        totalTimeView.setText("总时长: " + HistogramDataBuilder.sumValues(items) + "分钟");
    }

    /**
     * Sign-in, sign-out and bind results all trigger the same nickname refresh. They are delivered
     * on the main thread because the handler updates a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignInEvent(SignInResultEvent event) {
        if (event == null) {
            return;
        }
        refreshBindNick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignOutEvent(SignOutResultEvent event) {
        if (event == null) {
            return;
        }
        refreshBindNick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedBindResultEvent(BindResultEvent event) {
        if (event == null) {
            return;
        }
        refreshBindNick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide needs four things: the pending flag, an active VIP, login data and an attached
        // activity. The flag is cleared only after the guide is shown, so a resume that still
        // lacks login data keeps it waiting for a later resume.
        if (pendingBindGuide && AccountStore.isVipActive()
                && AccountStore.hasLoginData() && getActivity() != null) {
            BindGuideDialog dialog = BindGuideDialog.newInstance(getActivity());
            dialog.show();

            pendingBindGuide = false;
        }
    }
}
