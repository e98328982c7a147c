/*
 * Supplies the child information screen with the first bound child's profile and phone state, and
 * unbinds that child. Profile data is fetched, saved into AccountStore, then read back by the view
 * through getChildName and getChildAge; phone state goes straight to the view. Without a bound
 * child every path shows the demo device instead of calling the server. Unbinding removes the
 * child from the stored list and posts BindResultEvent so other screens reload.
 */
package com.ralneza.guradparent.bindchild.childinfo;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.ChildInfoEditActivity;
import com.ralneza.guradparent.bindchild.api.BindRequests;
import com.ralneza.guradparent.bindchild.entity.ChildInfoEntity;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.bindchild.entity.UnBindEntity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.bindchild.v.ChildInfoView;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.library.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Loads the first child's profile and phone state for the child information screen, and unbinds
 * the child. The view is held weakly so a pending request does not keep the activity alive.
 */
public class ChildInfoPresenter {
    private static final String DEMO_NAME = "演示设备";
    private static final int DEMO_AGE = 15;

    /**
     * Cleared by detachView; every callback goes through getView, so a late reply with no view
     * does nothing visible.
     */
    private WeakReference<ChildInfoView> viewRef;

    public ChildInfoPresenter(ChildInfoView view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        viewRef = null;
    }

    private ChildInfoView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Without a child the demo name is returned.
     */
    public String getChildName() {
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        // The nickname comes from the per-uuid key, which may be null before any save.
        return child == null ? DEMO_NAME : AccountStore.getChildNickname(child.uuid);
    }

    public int getChildAge() {
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        // Reads the age saved by loadChildInfo, or 0 if none has been saved yet.
        return child == null ? DEMO_AGE : AccountStore.getInt("userchildage2345" + child.uuid, 0);
    }

    /**
     * With a child, the data is saved and the view refreshed once the request completes; without
     * one, the view refreshes at once and shows the demo values.
     */
    public void loadChildInfo() {
        final UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        if (child == null) {
            if (getView() != null) {
                // Redraws at once from the demo values, since there is nothing to fetch.
                getView().refreshChildInfo();
            }
            return;
        }
        // The view is refreshed in onCompleted, after onNext has saved the data, so it reads the
        // new values. After an error onCompleted is not called and the view is not refreshed.
        BindRequests.fetchChildInfo(child.uuid, AccountStore.getPassId(), new Subscriber<ChildInfoEntity>() {
            @Override
            public void onCompleted() {
                if (getView() != null) {
                    getView().refreshChildInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ChildInfoEntity entity) {
                // A null entity saves nothing, but the view still refreshes with the stored
                // values.
                if (entity != null) {
                    AccountStore.saveChildInfo(child.uuid, entity.nickname, entity.age, entity.unlockPwd, entity.unbindPwd);
                }
            }
        });
    }

    /**
     * Without a child the view gets null and shows the demo values. After an error the view keeps
     * what it shows.
     */
    public void loadChildPhoneInfo() {
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        if (child == null) {
            if (getView() != null) {
                getView().refreshChildPhoneInfo(null);
            }
            return;
        }
        BindRequests.fetchChildPhoneInfo(child.uuid, new Subscriber<ChildPhoneInfoEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ChildPhoneInfoEntity entity) {
                // Passed on as received; a null entity here would also show the demo values.
                if (getView() != null) {
                    getView().refreshChildPhoneInfo(entity);
                }
            }
        });
    }

    public void openEditPage(FragmentActivity activity) {
        ChildInfoEditActivity.start(activity);
    }

    /**
     * Asks for confirmation, then unbinds the first child.
     */
    public void showUnbindDialog(Activity activity) {
        // The request is sent only from the dialog's confirm callback.
        DialogUtils.showUnbindConfirmDialog(activity, dialog -> unbind());
    }

    private void unbind() {
        final UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        // Nothing is sent when no child is bound, for example after an earlier unbind.
        if (child == null) {
            return;
        }
        BindRequests.unBind(AccountStore.getPassId(), child.uuid, new Subscriber<UnBindEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortText("解绑失败，请检查网络");
            }

            @Override
            public void onNext(UnBindEntity entity) {
                // The local list is updated before the event is posted, so screens that reload on
                // the event already see no child.
                forgetChild(child.uuid);
                EventBus.getDefault().post(new BindResultEvent(true));
            }
        });
    }

    /**
     * Drops the child from the stored child list, so the screens fall back to the demo device.
     */
    private static void forgetChild(String uuid) {
        List<UserInfoEntity.ChildInfoEntity> children = JsonUtil.fromJsonToList(
                AccountStore.getString("userchildren2345"), UserInfoEntity.ChildInfoEntity.class);
        if (children != null) {
            // Removes every entry with this uuid and rewrites the list; if the list comes back
            // null, nothing changes.
            children.removeIf(c -> uuid.equals(c.uuid));
            AccountStore.putString("userchildren2345", JsonUtil.toJson(children));
        }
    }
}
