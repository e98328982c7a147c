/*
 * Callback through which MinePresenter asks its view to redraw child information.
 */
package com.ralneza.guradparent.home.mine;

public interface MineView {
    void refreshChildInfo();
}
