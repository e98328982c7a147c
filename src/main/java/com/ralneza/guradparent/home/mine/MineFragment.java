/*
 * Shows the parent's "mine" tab: an account header with avatar, masked phone and VIP status, a
 * card for the first bound child, and menu rows for invite, feedback, update check, about,
 * customer service and VIP purchase. Header and card text are read from AccountStore.
 * LoginRequests and MinePresenter refresh that store from the network and then call back into
 * refreshUserInfo or refreshChildInfo. The fragment re-fetches when it resumes, becomes visible or
 * is unhidden. From onCreate to onDestroy it listens on EventBus for sign-in and sign-out results,
 * so the header follows account changes.
 */
package com.ralneza.guradparent.home.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.about.AboutActivity;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.account.AccountManagerActivity;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.api.LoginRequests;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.bindchild.ChildInfoActivity;
import com.ralneza.guradparent.feedback.FeedbackLauncher;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.BindGuideDialog;
import com.ralneza.guradparent.ui.update.UpdateChecker;
import com.ralneza.guradparent.ui.update.UpdateListener;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.ui.fragment.BaseFragment;
import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.ClickUtil;
import com.ralneza.library.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class MineFragment extends BaseFragment implements View.OnClickListener, UpdateListener, MineView {
    private MinePresenter presenter;
    private ConstraintLayout headLayout;
    private TextView nameText;
    private ImageView vipBadge;
    private TextView vipDateText;
    private TextView latestTipText;
    private ImageView newMarkView;
    private TextView childNickText;
    private TextView childAgeText;
    private TextView bindNewText;
    private ImageView avatarView;
    /**
     * Set when a header tap starts login. The next onResume that finds the user logged in with an
     * active VIP shows BindGuideDialog once and clears the flag. Otherwise the flag stays set for
     * later resumes.
     */
    private boolean pendingBindGuide;
    /**
     * True between onCheckStart and onCheckFinish, so further taps on the update row do not start
     * another check while one is running.
     */
    private boolean checkingUpdate = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MinePresenter(this);
        // Registered here and unregistered in onDestroy, so sign-in and sign-out events reach the
        // fragment for its whole life, including while its view is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Fills the view fields that the refresh methods later write to; every row sends its taps
        // to onClick.
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        initHeadViews(rootView);
        initMenuViews(rootView);
        initChildCard(rootView);
    }

    private void initHeadViews(View rootView) {
        if (rootView == null) {
            return;
        }
        headLayout = rootView.findViewById(R.id.layout_head);
        nameText = rootView.findViewById(R.id.tv_name);
        vipBadge = rootView.findViewById(R.id.iv_vip_s);
        vipDateText = rootView.findViewById(R.id.tv_vip_date);
        avatarView = rootView.findViewById(R.id.iv_head);
        headLayout.setOnClickListener(this);
    }

    private void initChildCard(View rootView) {
        if (rootView == null) {
            return;
        }
        childNickText  = rootView.findViewById(R.id.tv_child_nick_name);
        childAgeText   = rootView.findViewById(R.id.tv_child_phone);
        bindNewText    = rootView.findViewById(R.id.tv_bind_new);
        // The whole phone row and the bind text share one branch in onClick.
        rootView.findViewById(R.id.fl_phone).setOnClickListener(this);
        bindNewText.setOnClickListener(this);
    }

    private void initMenuViews(View rootView) {
        if (rootView == null) return;

        rootView.findViewById(R.id.fl_invitation).setOnClickListener(this);
        rootView.findViewById(R.id.fl_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.fl_check).setOnClickListener(this);
        rootView.findViewById(R.id.fl_about).setOnClickListener(this);
        rootView.findViewById(R.id.fl_customer_service).setOnClickListener(this);
        rootView.findViewById(R.id.fl_join_vip).setOnClickListener(this);

        latestTipText = rootView.findViewById(R.id.tv_latest_tip);
        newMarkView = rootView.findViewById(R.id.iv_new_mark);
    }

    @Override
    public void onClick(View v) {
        // A tap rejected by ClickUtil.isClickAllowed does nothing and reports no statistic.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        final int id = v.getId();
        switch (id) {
            case R.id.layout_head:
                // A logged-in user opens account management; otherwise login starts and
                // pendingBindGuide tells the next onResume to offer the bind guide.
                if (AccountStore.hasLoginData()) {
                    AccountManagerActivity.start();
                } else {
                    AccountManager.getInstance().login();
                    pendingBindGuide = true;
                }
                // Logged for both branches. Each row logs page "me" with its own position, except
                // customer service and the child card, which log nothing.
                StatisticLogger.log(
                        new StatisticEvent.StatisticEventBuilder()
                                .setAction("click").setPage("me").setPosition("account").build());
                break;

            case R.id.fl_invitation: // 邀请好友
                WebLinks.openInvitePage();
                StatisticLogger.log(
                        new StatisticEvent.StatisticEventBuilder()
                                .setAction("click").setPage("me").setPosition("invite").build());
                break;

            case R.id.fl_feedback: // 意见反馈
                FeedbackLauncher.requestPermissionAndOpen(getActivity());
                StatisticLogger.log(
                        new StatisticEvent.StatisticEventBuilder()
                                .setAction("click").setPage("me").setPosition("appeal").build());
                break;

            case R.id.fl_check: // 检查更新
                // A check starts only when none is running, but the statistic below is still
                // logged on every allowed tap.
                if (!checkingUpdate) {
                    UpdateChecker.getInstance().checkUpdateActive(true, this);
                }
                StatisticLogger.log(
                        new StatisticEvent.StatisticEventBuilder()
                                .setAction("click").setPage("me").setPosition("new").build());
                break;

            case R.id.fl_about:
                AboutActivity.start();
                StatisticLogger.log(
                        new StatisticEvent.StatisticEventBuilder()
                                .setAction("click").setPage("me").setPosition("about").build());
                break;

            case R.id.fl_customer_service:
                WebLinks.openWeChatCustomerService();
                break;

            case R.id.fl_join_vip:
                if (AccountStore.hasLoginData()) {
                    WebLinks.openJoinVipPage();
                } else {
                    DialogUtils.showBindFirstDialog(getActivity());
                }
                StatisticLogger.log(
                        new StatisticEvent.StatisticEventBuilder()
                                .setAction("click").setPage("me").setPosition("vip").build());
                break;

            case R.id.fl_phone:
            case R.id.tv_bind_new:
                // With no bound child the card shows demo values, so a tap asks the user to bind
                // first instead of opening child details.
                if (AccountStore.getFirstChild() == null) {
                    DialogUtils.showBindFirstDialog(getActivity());
                } else {
                    ChildInfoActivity.start(getActivity());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header, from the network when logged in. Then it asks the presenter to
        // refresh the child card; each path updates the UI once its data arrives.
        fetchUserInfo();
        if (presenter != null) {
            presenter.loadChildInfo();
        }
        // The activity must exist to host the dialog. If VIP is not active, the flag stays set and
        // the check repeats on later resumes.
        if (pendingBindGuide && AccountStore.isVipActive() && AccountStore.hasLoginData()
                && getActivity() != null) {
            BindGuideDialog.newInstance(getActivity()).show();
            pendingBindGuide = false;
        }
    }

    @Override
    public void refreshChildInfo() {
        // The presenter may call back after the fragment is detached, so the card is only touched
        // while the fragment is added.
        if (!isAdded()) return;
        refreshChildCard();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchUserInfo();
        }
        // Runs on every visibility change, not only when shown. It relies on refreshUserInfo
        // skipping work while the fragment is not added, because this hint can arrive before
        // attach.
        refreshUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only re-fetches when the fragment becomes shown; hiding leaves the current values in
        // place.
        if (!hidden) {
            fetchUserInfo();
        }
    }

    private void refreshUserInfo() {
        // Guards the whole header and card redraw, which reads AccountStore fresh each time:
        // avatar, name, VIP line, then child card.
        if (!isAdded()) {
            return;
        }
        loadAvatar();
        if (AccountStore.hasLoginData()) {
            // A logged-in user sees the masked phone from AccountStore; otherwise a fixed login
            // prompt is shown.
            nameText.setText(AccountStore.getMaskedPhone());
        } else {
            nameText.setText("登录/注册");
        }
        refreshVipStatus();
        refreshChildCard();
    }

    private void loadAvatar() {
        if (!isAdded() || avatarView == null) return;
        if (AccountStore.hasLoginData()) {
            // The avatar URL is read from the store under this key. A null URL or a logged-out
            // user falls through to the default phone icon, which also serves as Glide's
            // placeholder.
            String url = AccountStore.getString("useravatarurl2345");
            if (url != null) {
                GlideImageLoader.loadUrlWithIcon(AppRuntime.getContext(), avatarView, url, R.drawable.icon_phone_logo, false);
                return;
            }
        }
        avatarView.setImageResource(R.drawable.icon_phone_logo);
    }

    private void refreshVipStatus() {
        // The badge shows only for a logged-in user with VIP. Expired VIP keeps the badge but
        // shows the expired text instead of the end date.
        if (AccountStore.hasLoginData() && AccountStore.hasVip()) {
            vipBadge.setVisibility(View.VISIBLE);
            if (AccountStore.isVipExpired()) {
                vipDateText.setText(R.string.vip_expired);
            } else {
                vipDateText.setText(String.format(getString(R.string.vip_end_date), AccountStore.getVipEndDate()));
            }
        } else {
            vipBadge.setVisibility(View.GONE);
            // Otherwise the tip is formatted with "7", and everything from index 4 to the end is
            // colored and bolded. The offset is fixed, so the formatted text must have at least
            // four characters. For example, a 12-character result gets both spans over indexes 4
            // to 11.
            String fullText = getString(R.string.un_login_tip, "7");
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            int spanColor = Color.parseColor("#FF6900");
            ForegroundColorSpan span = new ForegroundColorSpan(spanColor);
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            builder.setSpan(span, 4, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(styleSpan, 4, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            vipDateText.setText(builder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInResult(SignInResultEvent event) {
        // A failed sign-in changes nothing; refreshUserInfo itself skips work when the fragment is
        // not added.
        if (event.success) {
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignOutResult(SignOutResultEvent event) {
        if (!isAdded()) {
            return;
        }
        // Only a successful sign-out redraws the header, which then shows the logged-out state
        // read from AccountStore.
        if (event != null && event.success) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus callbacks. Detaching the presenter makes its pending network
        // callbacks skip refreshChildInfo.
        EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.detach();
    }

    private void fetchUserInfo() {
        // For a logged-in user the header is redrawn only after the fetched info is saved. Errors
        // are ignored, which leaves the header as last drawn. A logged-out user is redrawn at once
        // from local state.
        if (AccountStore.hasLoginData()) {
            LoginRequests.fetchUserInfo(AccountStore.getPassId(), new Subscriber<UserInfoEntity>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onNext(UserInfoEntity entity) {
                    // The entity is stored first so that refreshUserInfo reads the new values back
                    // from AccountStore.
                    AccountStore.saveUserInfo(null, entity);
                    refreshUserInfo();
                }
            });
        } else {
            refreshUserInfo();
        }
    }

    private void refreshChildCard() {
        // Only the first bound child is shown, whatever the number bound.
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        if (child != null) {
            // A child without a uuid keeps the nickname and age text the views already held. The
            // age key is the prefix plus the uuid, so uuid "a1" reads "userchildage2345a1". A
            // missing value shows 0.
            if (child.uuid != null) {
                childNickText.setText(AccountStore.getChildNickname(child.uuid));
                int ageStored = AccountStore.getInt(
                        "userchildage2345" + child.uuid, 0);
                childAgeText.setText(ageStored + "岁");
            }
            bindNewText.setText("设备信息");
            return;
        }

        // No bound child: fixed demo nickname and age, and the bind text invites binding a real
        // device.
        childNickText.setText("演示设备");
        childAgeText.setText("15岁");
        bindNewText.setText("绑定真实设备");

    }

    @Override
    public void onCheckStart() {
        checkingUpdate = true;
    }

    @Override
    public void onCheckFinish() {
        checkingUpdate = false;
        // checkingUpdate is cleared before this guard, so a finish after detach still lets later
        // checks start.
        if (!isAdded()) {
            return;
        }
        final int versionCode = AppConfig.getVersionCode();
        // The stored version defaults to the installed one, so with nothing saved the latest tip
        // shows. With installed 10, a stored 12 shows the new mark, while a stored 10 or 9 shows
        // the latest tip.
        final int lastCheckVersion = PrefsUtil.getInt("upgrade", "key_last_version", versionCode);

        if (lastCheckVersion <= versionCode) {
            latestTipText.setVisibility(View.VISIBLE);
            newMarkView.setVisibility(View.GONE);
        } else {
            latestTipText.setVisibility(View.GONE);
            newMarkView.setVisibility(View.VISIBLE);
        }
    }
}
