/*
 * Implemented by the edit page; the presenter calls goBack after a successful save.
 */
package com.ralneza.guradparent.bindchild.v;

/**
 * Called by ChildInfoEditPresenter.
 */
public interface ChildInfoEditView {
    void refreshChildInfo();

    /**
     * Leaves the edit page once the new information is saved.
     */
    void goBack();
}
