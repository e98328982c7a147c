package com.ralneza.guradparent.home;

/**
 * 首页{@link HomeActivity}视图接口
 */
public interface HomeView {
    /**
     * 显示引导布局
     */
    void showGuide();

    /**
     * 显示首页布局
     */
    void showMain();

    /**
     * 显示说明布局
     */
    void showPrinciple();

    /**
     * 显示隐私弹框
     */
    void showPrivacyDialog();
}
