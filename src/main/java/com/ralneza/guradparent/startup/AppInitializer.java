package com.ralneza.guradparent.startup;

/**
 * 启动阶段的 SDK 初始化（隐私同意后在后台线程执行）
 */
public class AppInitializer {

    /**
     * The feedback SDK's stand-in needs no set-up yet; the feedback screen is opened by
     * feedback.FeedbackLauncher.
     */
    public static void initFeedbackSdk() {
    }
}
