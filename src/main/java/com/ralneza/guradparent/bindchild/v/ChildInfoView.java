/*
 * Implemented by the child information screen; on refreshChildInfo the view reads the values back
 * through ChildInfoPresenter.
 */
package com.ralneza.guradparent.bindchild.v;

import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;

/**
 * Called by ChildInfoPresenter when the child's profile or phone state should be redrawn.
 */
public interface ChildInfoView {
    void refreshChildInfo();

    /**
     * A null entity means there is no bound child: the demo values are shown.
     */
    void refreshChildPhoneInfo(ChildPhoneInfoEntity childPhoneInfoEntity);
}
