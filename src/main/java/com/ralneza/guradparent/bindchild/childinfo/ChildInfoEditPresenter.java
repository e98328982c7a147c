/*
 * Backs the child edit page: it reads the first bound child's nickname, age and passwords from
 * AccountStore and sends a changed nickname and age to the server. Values are read fresh on every
 * call. A successful update writes the new values back locally before asking the view to close.
 * The view is held weakly and clear drops it, so a reply that arrives after the page is gone only
 * saves the data.
 */
package com.ralneza.guradparent.bindchild.childinfo;

import android.text.TextUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.api.BindRequests;
import com.ralneza.guradparent.bindchild.v.ChildInfoEditView;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.library.toast.ToastUtil;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * Reads the first child's stored nickname, age and passwords for the edit page, and saves a new
 * nickname and age, checked as in the first bind step.
 */
public class ChildInfoEditPresenter {
    private WeakReference<ChildInfoEditView> viewRef;

    public ChildInfoEditPresenter(ChildInfoEditView view) {
        viewRef = new WeakReference<>(view);
    }

    public void clear() {
        viewRef = null;
    }

    private static String getUuid() {
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        // Without a bound child the uuid is empty, so reads fall on keys with no uuid appended.
        return child == null ? "" : child.uuid;
    }

    public String getNickname() {
        return AccountStore.getChildNickname(getUuid());
    }

    public int getAge() {
        return AccountStore.getInt("userchildage2345" + getUuid(), 0);
    }

    public String getUnbindPwd() {
        return AccountStore.getString("userchildunbind2345" + getUuid());
    }

    public String getUnlockPwd() {
        return AccountStore.getString("userunlockpassword2345");
    }

    /**
     * The nickname is required and at most 10 characters, the age 0-99. Once the server has the
     * new values they are stored and the page closes.
     */
    public void submitChildInfo(final int age, final String name) {
        // Checks run in order and stop at the first failure with a toast, so nothing is sent for
        // invalid input.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(R.string.please_input_child_info);
            return;
        }
        if (name.length() > 10) {
            ToastUtil.showLongText("昵称最多输入10个字符");
            return;
        }
        if (age < 0 || age > 99) {
            ToastUtil.showLongText("年龄请输入0-99数字");
            return;
        }
        final String uuid = getUuid();
        BindRequests.updateChildInfo(uuid, name, age, new Subscriber<NormalResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure only shows a toast; nothing is stored and the page stays open.
                ToastUtil.showShortText("修改失败，请检查网络");
            }

            @Override
            public void onNext(NormalResponse response) {
                // The passwords are read back and rewritten unchanged, since saveChildInfo sets
                // all four values at once.
                AccountStore.saveChildInfo(uuid, name, age, getUnlockPwd(), getUnbindPwd());
                ChildInfoEditView view = viewRef == null ? null : viewRef.get();
                if (view != null) {
                    view.goBack();
                }
            }
        });
    }
}
