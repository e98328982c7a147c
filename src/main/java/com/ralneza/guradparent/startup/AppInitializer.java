/*
 * Holds startup SDK setup; initFeedbackSdk hands the feedback SDK the context from AppRuntime.
 */
package com.ralneza.guradparent.startup;

import com.mobile2345.feedback.FeedbackSdk;
import com.ralneza.guradparent.os.AppRuntime;

/**
 * 启动阶段的 SDK 初始化（隐私同意后在后台线程执行）
 */
public class AppInitializer {

    /**
     * The feedback screen is opened by feedback.FeedbackLauncher.
     */
    public static void initFeedbackSdk() {
        FeedbackSdk.init(AppRuntime.getContext());
    }
}
