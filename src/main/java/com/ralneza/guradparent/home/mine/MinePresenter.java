/*
 * Refreshes the first bound child's details from the network for a MineView. When a child exists,
 * onNext saves the result into AccountStore and onCompleted calls the view's refreshChildInfo. A
 * failed request therefore changes nothing and sends no refresh. With no child the view is
 * refreshed at once. The view is held weakly and detach clears the reference, so later callbacks
 * do nothing.
 */
package com.ralneza.guradparent.home.mine;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.api.BindRequests;
import com.ralneza.guradparent.bindchild.entity.ChildInfoEntity;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public class MinePresenter {
    private WeakReference<MineView> viewRef;

    public MinePresenter(MineView view) {
        viewRef = new WeakReference<>(view);
    }

    public void detach() {
        // Every callback checks for this null before reading the view.
        viewRef = null;
    }

    public void loadChildInfo() {
        final UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        if (child != null) {
            BindRequests.fetchChildInfo(child.uuid, AccountStore.getPassId(), new Subscriber<ChildInfoEntity>() {
                @Override
                public void onCompleted() {
                    if (viewRef != null) {
                        MineView view = viewRef.get();
                        if (view != null) {
                            view.refreshChildInfo();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onNext(ChildInfoEntity entity) {
                    // A null entity is skipped, leaving the stored child data as it was.
                    if (entity == null) {
                        return;
                    }
                    AccountStore.saveChildInfo(child.uuid, entity.nickname, entity.age, entity.unlockPwd, entity.unbindPwd);
                }
            });
        } else {
            if (viewRef != null) {
                MineView view = viewRef.get();
                if (view != null) {
                    view.refreshChildInfo();
                }
            }
        }
    }
}
