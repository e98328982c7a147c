/*
 * Creates the app's two notification channels and makes NotificationCompat builders bound to a
 * channel id. On Android O and later, createNotificationChannels should run before posting with
 * the "resident" or "normal" id, because notifications there must name an existing channel.
 */
package com.ralneza.guradparent.device;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralneza.guradparent.os.AppRuntime;

import java.lang.reflect.Constructor;

/**
 * Notification 配置
 */
public class NotificationHelper {

    public static final String RESIDENT_CHANNEL_ID = "resident";
    public static final String RESIDENT_CHANNEL_NAME = "常驻快捷工具";

    public static final String NORMAL_CHANNEL_ID = "normal";
    public static final String NORMAL_CHANNEL_NAME = "消息提示";

    /**
     * 安卓8.0分类通知
     */
    public static void createNotificationChannels(Context context) {

        // Below O, or with no context, no channels are created and the ids have no effect.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        //通知渠道的id
        //用户可以看到的通知渠道的名字.
        NotificationChannel residentChannel =
                new NotificationChannel(RESIDENT_CHANNEL_ID, RESIDENT_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

        // The "normal" channel is high importance but silent on vibration, while the resident one
        // is low importance.
        NotificationChannel normalChannel =
            new NotificationChannel(NORMAL_CHANNEL_ID, NORMAL_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        // 关闭振动
        normalChannel.enableVibration(false);


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the manager cannot be obtained, neither channel is created and no error is raised.
        if (manager != null) {
            manager.createNotificationChannel(residentChannel);
            manager.createNotificationChannel(normalChannel);
        }
    }

    public static NotificationCompat.Builder createNotificationBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the Context-and-String constructor is looked up reflectively; any
            // Throwable, whether a missing class, a missing constructor or a failed call, is
            // printed and falls through.
            try {
                Class<?> clazz = Class.forName("androidx.core.app.NotificationCompat$Builder");
                Constructor<?> constructor = clazz.getConstructor(Context.class, String.class);
                return (NotificationCompat.Builder) constructor.newInstance(AppRuntime.getContext(), channelId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // This fallback builder has no channel id; it is used below O and whenever the reflective
        // path fails.
        return new NotificationCompat.Builder(AppRuntime.getContext());
    }
}
