/*
 * Asks for the storage permission and opens FeedbackSdk's feedback page from the granted callback,
 * using the same activity that asked.
 */
package com.ralneza.guradparent.feedback;

import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.callback.a_2;
import com.mobile2345.feedback.FeedbackSdk;
import com.ralneza.guradparent.device.PermissionHelper;

import java.util.List;

/**
 * 意见反馈：先申请存储权限，允许后打开反馈 SDK 的反馈页（SDK 由 AppInitializer.initFeedbackSdk 初始化）
 */
public class FeedbackLauncher {

    /**
     * A refused permission opens nothing.
     */
    public static void requestPermissionAndOpen(final FragmentActivity activity) {
        PermissionHelper.requestStoragePermission(activity, new a_2() {
            @Override
            public void onPermissionsGranted(List<String> granted) {
                // Runs only in the granted callback, so the page never opens without the
                // permission.
                FeedbackSdk.openFeedback(activity);
            }

            @Override
            public void onPermissionsDenied(List<String> granted, List<String> denied) {
            }
        });
    }
}
