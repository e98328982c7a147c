/*
 * Static builders for the app's modal dialogs, each made from OneButtonDialog, TwoButtonDialog,
 * TwoButtonWithEditDialog or StatusDesDialog and shown at once. Most return early when
 * ActivityUtils reports the activity as finishing. Button actions open pages through WebLinks,
 * start BindChildActivity, finish the calling activity, or chain into another dialog.
 * showUnbindPasswordDialog's negative button opens showChangeUnbindPasswordDialog, which submits
 * the new password through BindRequests and stores the result in AccountStore.
 */
package com.ralneza.guradparent.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.BindChildActivity;
import com.ralneza.guradparent.bindchild.api.BindRequests;
import com.ralneza.guradparent.bindchild.entity.UnBindPwdEntity;
import com.ralneza.guradparent.home.protect.StatusDesDialog;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.OneButtonDialog;
import com.ralneza.guradparent.ui.TwoButtonDialog;
import com.ralneza.guradparent.ui.TwoButtonWithEditDialog;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.ActivityUtils;

import rx.Subscriber;

public class DialogUtils {

    public static void showBindFirstDialog(Activity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        // Tapping the only button starts the bind-child screen through BindChildActivity.start(),
        // which takes no activity argument.
        OneButtonDialog.newInstance(activity)
                .setContentText(R.string.please_bind_first)
                .setCentered(true)
                .setClickListener(dialog -> BindChildActivity.start()).show();
    }

    /**
     * needExit decides whether either button also finishes the calling activity, and the positive
     * button first opens the service page.
     */
    public static void showBindSuccessDialog(Activity activity, boolean needExit) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        //绑定成功
        TwoButtonDialog.newInstance(activity)
                .setTitleText(R.string.good_tip)
                .setContentText(R.string.bind_success_hint)
                .setCentered(true)
                .setPositiveText(R.string.enter)
                .setNegativeText(R.string.skip)
                .setPositiveListener(dialog -> {
                    //进入服务页面
                    WebLinks.openServicePage();

                    // The finishing check is repeated inside the listener because the activity's
                    // state can change between showing the dialog and the tap.
                    if (needExit && !ActivityUtils.isFinishing(activity)) {
                        activity.finish();
                    }
                }).setNegativeListener(dialog -> {
                    if (needExit && !ActivityUtils.isFinishing(activity)) {
                        activity.finish();
                    }
        }).show();
    }

    public static void showChangeUnbindPasswordDialog(Activity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        // The positive listener receives the typed text, and it dismisses the dialog itself only
        // when that text passes the check below.
        TwoButtonWithEditDialog.newInstance(activity)
                .setCentered(true)
                .setTitleText(R.string.please_input_new_password)
                .setPositiveText(R.string.to_change)
                .setNegativeText(R.string.cancel)
                .setPositiveListener((dialog, content) -> {
                    // The new password must be exactly 6 characters. An empty value or any other
                    // length only shows a toast, and the characters themselves are not checked.
                    if (TextUtils.isEmpty(content) || content.length() != 6) {
                        ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.password_check_out));
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //修改解绑密码
                        UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();
                        // The uuid falls back to "" when no first child is stored; the request and
                        // the storage key below then use that value.
                        final String uuid = childInfoEntity == null ? "" : childInfoEntity.uuid;
                        BindRequests.updateUnBindPassword(uuid, content, AccountStore.getPassId(), new Subscriber<UnBindPwdEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request only shows a toast, and nothing is stored.
                                ToastUtil.showShort(R.string.unbind_pwd_sumbit_error);
                            }

                            @Override
                            public void onNext(UnBindPwdEntity result) {
                                // Stores the password the response carries and falls back to the
                                // typed one when the response is null or its password is empty.
                                // The storage key is the fixed prefix followed by the child's
                                // uuid.
                                if (result != null && !TextUtils.isEmpty(result.unbindPassword)) {
                                    AccountStore.putString("userchildunbind2345" + uuid, result.unbindPassword);
                                } else {
                                    AccountStore.putString("userchildunbind2345" + uuid, content);
                                }
                                ToastUtil.showShort(R.string.unbind_pwd_sumbit_success);
                            }
                        });
                    }
                }).show();
    }

    /**
     * Title and content arrive here as plain strings, while the other helpers pass resource IDs.
     */
    public static void showOneButtonDialog(final Activity activity, final String title, final String content) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        OneButtonDialog.newInstance(activity)
                .setTitleText(title)
                .setContentText(content)
                .setCentered(true)
                .setButtonText(R.string.i_kown)
                .show();
    }

    //显示守护提示弹窗
    public static void showProtectDialog(Activity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        StatusDesDialog dialog = new StatusDesDialog(activity);
        dialog.show();
    }

    //显示解绑确认弹窗
    public static void showUnbindConfirmDialog(final Activity activity, TwoButtonDialog.PositiveClickListener listener) {
        // The caller's listener is the only action attached; no negative listener is set.
        TwoButtonDialog.newInstance(activity)
                .setContentText(R.string.unbind_confirm)
                .setCentered(true)
                .setPositiveListener(listener).show();
    }

    //显示解绑密码弹窗
    public static void showUnbindPasswordDialog(final Activity activity, final String password) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        // The given password is formatted into the unbind_dialog_show string, and the negative
        // button opens the change-password dialog on the same activity.
        TwoButtonDialog.newInstance(activity)
                .setContentText(AppRuntime.getContext().getString(R.string.unbind_dialog_show, password))
                .setCentered(true)
                .setTitleText(AppRuntime.getContext().getString(R.string.good_tip))
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.change_password)
                .setNegativeListener(dialog -> showChangeUnbindPasswordDialog(activity)).show();
    }

    public static void showUnbindTipDialog(final Activity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        OneButtonDialog.newInstance(activity)
                .setContentText(R.string.unbind_dialog_tip)
                .setCentered(true)
                .setButtonText(R.string.i_kown)
                .show();
    }

    public static void showUnlockTipDialog(final Activity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        OneButtonDialog.newInstance(activity)
                .setContentText(R.string.unlock_dialog_tip)
                .setCentered(true)
                .setButtonText(R.string.i_kown)
                .show();
    }

    //显示vip支持信息弹窗
    public static void showVipSupportDialog(final Activity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        // The positive button opens the VIP joining page through WebLinks.
        TwoButtonDialog.newInstance(activity)
                .setContentText(R.string.vip_support_prompt)
                .setCentered(true)
                .setPositiveListener(dialog -> WebLinks.openJoinVipPage()).show();
    }
}
