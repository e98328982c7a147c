/*
 * Shows the signed-in account's avatar and masked phone, and hands each account action to
 * AccountManager. refreshAccount fills both views from AccountStore on every resume and whenever a
 * GetAvatarEvent arrives, so changes made on other screens show when the user comes back. The page
 * listens on the default EventBus from onCreate to onDestroy. It closes itself after a successful
 * sign-out event or a successful account cancellation.
 */
package com.ralneza.guradparent.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.event.GetAvatarEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.BaseActivity;
import com.ralneza.guradparent.ui.widget.TitleBar;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in account: avatar and masked phone, and the sign-in SDK's account actions. Closes
 * once the account is signed out or cancelled.
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private TextView phoneText;

    public static void start() {
        Intent intent = new Intent(AppRuntime.getContext(), AccountManagerActivity.class);
        // Starting an activity from the application context needs a new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        TitleBar titleBar = getView(R.id.title_bar);
        titleBar.setTitle(getString(R.string.account_manage));
        titleBar.setOnTitleClickListener(view -> finish());
        avatarView = getView(R.id.iv_avatar);
        phoneText = getView(R.id.tv_phone);
        findViewAndBindClick(R.id.tv_change_avatar, this);
        findViewAndBindClick(R.id.tv_change_password, this);
        findViewAndBindClick(R.id.tv_bind_phone, this);
        findViewAndBindClick(R.id.tv_cancel_account, this);
        findViewAndBindClick(R.id.tv_logout, this);
        // Registered here and unregistered in onDestroy, so avatar and sign-out events reach this
        // page for its whole life, even while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshAccount() {
        // Reads the stored avatar address and masked phone on each call, so the views always match
        // what AccountStore holds at that moment.
        GlideImageLoader.loadUrlWithIcon(this, avatarView, AccountStore.getString("useravatarurl2345"),
                R.drawable.icon_phone_logo, false);
        phoneText.setText(AccountStore.getMaskedPhone());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_change_avatar) {
            AccountManager.getInstance().openChangeAvatar(this);
        } else if (id == R.id.tv_change_password) {
            AccountManager.getInstance().openChangePassword();
        } else if (id == R.id.tv_bind_phone) {
            AccountManager.getInstance().openBindPhone(this);
            refreshAccount();
        } else if (id == R.id.tv_cancel_account) {
            // Only a successful cancellation closes the page; on failure it stays open as it is.
            AccountManager.getInstance().cancelAccountWithCallback(new ICallback<String>() {
                @Override
                public void onSuccess(String s) {
                    finish();
                }

                @Override
                public void onFailed() {
                }
            });
        } else if (id == R.id.tv_logout) {
            // The page is not closed here; it closes when a SignOutResultEvent with success
            // arrives.
            AccountManager.getInstance().logout();
        }
    }

    /**
     * Delivered on the main thread, so the views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedAvatarEvent(GetAvatarEvent event) {
        refreshAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignOutEvent(SignOutResultEvent event) {
        // A failed sign-out leaves the page open.
        if (event != null && event.success) {
            finish();
        }
    }
}
