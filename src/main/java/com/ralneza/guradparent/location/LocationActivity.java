/*
 * Shows the child's latest location on a map screen, with avatar, name, date, time and address
 * beneath it. On creation the views are filled from the account and from the last saved fix, then
 * a LocationMapController is built over the MapView and a LocationPoller is given a callback that
 * moves the marker, asks for the address and, once an address arrives, saves the fix and updates
 * the text. Real data and polling are used only when the account is logged in and the VIP check
 * passes; otherwise fixed sample text stays on screen. The MapView receives each lifecycle
 * callback of the activity, and the poller is stopped on destroy.
 */
package com.ralneza.guradparent.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.location.entity.LocationEntity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.ui.widget.TitleBar;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.StatusBarUtil;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.NetworkUtil;

public class LocationActivity extends ImmersiveActivity {
    private ImageView avatarView;
    private TextView dateView;
    private TextView locationView;
    private TextView nameView;
    private TextView timeView;
    private MapView mapView;
    /**
     * Created in initLocation, so it is null until onCreate has passed initViews and
     * mapView.onCreate.
     */
    private LocationMapController mapController;
    /**
     * Null until initLocation runs; onDestroy checks it before stopping.
     */
    private LocationPoller poller;
    private TitleBar titleBar;

    /**
     * Must run after initViews and mapView.onCreate, because the controller's init reads
     * mapView.getMap(). The marker moves as soon as a fix arrives, but the fix is saved and the
     * text updated only inside the address callback, so a fix whose reverse geocoding fails leaves
     * the cache and the labels as they were.
     */
    private void initLocation() {
        this.mapController = new LocationMapController(getBaseContext(), this.mapView);
        this.mapController.init();
        this.poller = new LocationPoller();
        this.poller.setCallback(new ICallback<LocationEntity>() {
                @Override
                public void onSuccess(final LocationEntity location) {
                    // The map controller is checked as well, since the callback is only used while
                    // the activity holds one.
                    if (location != null && LocationActivity.this.mapController != null) {
                        LocationActivity.this.mapController.setLocation(location.latitude, location.longitude);
                        LocationActivity.this.mapController.requestAddress(location.latitude, location.longitude, new ICallback<String>() {
                            @Override
                            public void onSuccess(String address) {
                                // Saving here is what lets initViews and the controller's init
                                // show this fix on the next launch.
                                LocationPoller.saveLocation(location.updateTime, address, location.latitude, location.longitude);
                                LocationActivity.this.updateLocationTime(location.updateTime, address);
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        // Does nothing unless logged in with a valid VIP, in which case the map keeps the saved or
        // default point.
        startPolling();
    }

    /**
     * The title is set only after titleBar is found, because updateTitle returns early while it is
     * null.
     */
    private void initViews() {
        this.mapView = getView(R.id.map_view);
        this.titleBar = getView(R.id.title_bar);
        StatusBarUtil.setViewPaddingForStatusBar(this.titleBar);
        updateTitle();
        this.titleBar.setOnTitleClickListener(view -> onBackClick(view));
        this.avatarView = getView(R.id.iv_avatar);
        this.nameView = getView(R.id.tv_name);
        this.dateView = getView(R.id.tv_date);
        this.timeView = getView(R.id.tv_time);
        this.locationView = getView(R.id.tv_location);
        refreshChildInfo();
        // A cached fix needs both a saved time and a saved address; updateLocationTime still
        // ignores it for non-VIP or logged-out users, so the sample text stays.
        if (LocationPoller.hasCachedLocation()) {
            updateLocationTime(LocationPoller.getLocateTimeMs(), LocationPoller.getAddress());
        }
        // Non-VIP users see this toast on each opening of the screen.
        if (!AccountStore.isVipValid()) {
            ToastUtil.showShort(R.string.not_support_for_normal_user);
        }
        findViewAndBindClick(R.id.vg_customer_service, view -> WebLinks.openWeChatCustomerService());
        // One page-show event is logged per creation of the activity.
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show").setPosition("position").setType("page").build());
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Same gate as refreshChildInfo and updateLocationTime, so sample data and polling never mix.
     */
    private void startPolling() {
        if (!AccountStore.needsLogin() && AccountStore.isVipValid()) {
            this.poller.start();
        }
    }

    /**
     * Non-VIP users get no toast, because they see sample data that needs no network.
     */
    private void showNetworkError() {
        if (AccountStore.isVipValid()) {
            ToastUtil.showShort(R.string.network_not_available_to_get_info);
        }
    }

    /**
     * Static entry that needs no caller activity; it starts the screen with no extras.
     */
    public static void launch() {
        Intent intent = new Intent(AppRuntime.getContext(), LocationActivity.class);
        // It is needed because the activity is started from
        // the application context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    /**
     * For a logged-in VIP it loads the avatar, with the default icon as placeholder and fallback,
     * and the first child's nickname; date, time and address are left to updateLocationTime. With
     * no child the name keeps its layout text. Any other account gets fixed sample values in all
     * four fields.
     */
    private void refreshChildInfo() {
        if (!AccountStore.needsLogin() && AccountStore.isVipValid()) {
            String avatarUrl = AccountStore.getString("useravatarurl2345");
            GlideImageLoader.loadUrlWithIcon(AppRuntime.getContext(), this.avatarView, avatarUrl, R.drawable.ic_child_device_avatar, false);
            UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();
            if (childInfoEntity != null) {
                this.nameView.setText(AccountStore.getChildNickname(childInfoEntity.uuid));
                return;
            }
            return;
        }
        // Sample data shown when no real child location is available
        this.nameView.setText("小宝");
        this.locationView.setText("上海市浦东新区川沙镇黄赵路310号迪士尼乐园");
        this.dateView.setText("07/22");
        this.timeView.setText("14:00");
    }

    /**
     * The same timestamp is formatted twice; for example a time of 14:00 on 22 July gives "07/22"
     * and "14:00". A null or empty address keeps the previous address text, since
     * TextUtils.isEmpty is true for both.
     */
    private void updateLocationTime(long timeMillis, String currentAddress) {
        if (!AccountStore.needsLogin() && AccountStore.isVipValid()) {
            this.dateView.setText(DateUtils.formatTime(timeMillis, "MM/dd"));
            this.timeView.setText(DateUtils.formatTime(timeMillis, "HH:mm"));
            if (!TextUtils.isEmpty(currentAddress)) {
                this.locationView.setText(currentAddress);
            }
        }
    }

    private void updateTitle() {
        if (this.titleBar == null) {
            return;
        }
        String titlePrefix = "";
        // Only a logged-out user gets the demo prefix; otherwise the prefix stays empty and the
        // title is the plain locate string.
        if (AccountStore.needsLogin()) {
            titlePrefix = getString(R.string.demo_device);
        }
        this.titleBar.setTitle(titlePrefix + getString(R.string.mobile_locate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so it is already set while the base class is
        // created.
        this.immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setTransparentStatusBar();
        StatusBarUtil.setStatusBarTranslucent(this, false);
        initViews();
        // The MapView must get onCreate before initLocation calls getMap on it.
        this.mapView.onCreate(savedInstanceState);
        initLocation();
        // The network is checked once, at creation; losing it later is reported only through the
        // poller's first-poll error.
        if (!NetworkUtil.isNetworkAvailable(AppRuntime.getContext())) {
            showNetworkError();
        }
    }

    @Override
    protected void onDestroy() {
        // The poller is stopped first so no further fetch is scheduled while the map is torn down.
        if (this.poller != null) {
            this.poller.stop();
        }
        super.onDestroy();
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }

    /**
     * Pause, resume and state saving are forwarded to the MapView, which needs each of them from
     * its host activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mapView != null) {
            this.mapView.onSaveInstanceState(outState);
        }
    }
}
