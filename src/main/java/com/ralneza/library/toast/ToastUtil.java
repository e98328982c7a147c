/*
 * Shows short, long or centered toasts, dropping empty text and calls made while AppConfig has no
 * context. Each show path posts a Runnable to ThreadUtil.runOnUiThread that builds the Toast,
 * passes it to hookToast and shows it only when hookToast returns true. On API level 25 (N_MR1)
 * hookToast swaps the handler inside the Toast's private mTN object for a SafeHandler, using Field
 * objects looked up once in the static initializer, so exceptions thrown while that handler
 * dispatches are swallowed. On other levels toasts are shown unchanged.
 */
package com.ralneza.library.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ralneza.library.thread.ThreadUtil;
import com.ralneza.library.util.AppConfig;

import java.lang.reflect.Field;

/**
 * Toast display control
 */
public class ToastUtil {


    /**
     * Both stay null on other API levels or when the reflective lookup fails, and
     * replaceToastHandler then does nothing.
     */
    private static Field toastTnField;
    private static Field toastHandlerField;

    static {
        // The lookup runs once at class load and only when SDK_INT is exactly 25; any failure is
        // caught and leaves the fields as they are.
        if (Build.VERSION_CODES.N_MR1 == Build.VERSION.SDK_INT) {
            try {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);

                // mHandler is looked up on the runtime type of the mTN field, not on Toast itself.
                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
            } catch (Throwable e) {
            }
        }
    }

    public static boolean hookToast(Toast toast) {
        if (toast == null) {
            return false;
        }
        // On level 25 the toast is shown only if the handler swap succeeded, so a failed lookup
        // means the toast is not shown at all; on any other level this returns true without
        // touching the toast.
        if (Build.VERSION_CODES.N_MR1 == Build.VERSION.SDK_INT) {
            return ToastUtil.replaceToastHandler(toast);
        } else {
            return true;
        }
    }

    private static boolean replaceToastHandler(Toast toast) {
        if (toast != null && toastTnField != null && toastHandlerField != null) {
            try {
                Object tn = toastTnField.get(toast);
                Handler handler = (Handler) toastHandlerField.get(tn);
                // The original handler is kept inside the wrapper so messages still reach it.
                toastHandlerField.set(tn, new SafeHandler(handler));
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }



    /**
     * 吞掉 Toast 分发消息时抛出的异常
     */
    private static class SafeHandler extends Handler {

        private Handler target;

        private SafeHandler(Handler target) {
            // The implicit no-argument Handler constructor binds the wrapper to the Looper of the
            // thread calling replaceToastHandler.
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage runs the message's callback or handleMessage; a
                // Throwable from either is caught and dropped here, so that message is lost
                // instead of the exception reaching the Looper.
                super.dispatchMessage(msg);
            } catch (Throwable e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without their own callback end up here and are handed to the original
            // handler.
            target.handleMessage(msg);
        }
    }




    /**
     * 根据资源ID，显示吐司内容
     * @param strResId 资源ID
     */
    public static void showLong(int strResId) {
        if (AppConfig.getContext() != null) {
            // getString runs on the calling thread before show, outside show's try block, so an
            // unknown resource ID throws to the caller.
            showLongText(AppConfig.getContext().getString(strResId));
        }
    }

    /**
     * 显示吐司内容
     * @param content 需要显示的内容
     */
    public static void showLongText(String content) {
        show(content, Toast.LENGTH_LONG);
    }


    /**
     * 根据资源ID，显示吐司内容
     * @param strResId 资源ID
     */
    public static void showShort(int strResId) {
        if (AppConfig.getContext() != null) {
            showShortText(AppConfig.getContext().getString(strResId));
        }
    }

    /**
     * 显示吐司内容
     * @param content 需要显示的内容
     */
    public static void showShortText(String content) {
        show(content, Toast.LENGTH_SHORT);
    }

    /**
     * 显示吐司内容
     * @param content 需要显示的内容
     * @param duration 显示的时长
     */
    private static void show(final String content, final int duration) {
        // Returns without posting anything when content is null or empty or when no context is set
        // yet.
        if(TextUtils.isEmpty(content) || AppConfig.getContext() == null){
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The context is read again when the Runnable runs, not captured from the
                    // earlier check.
                    Toast toast = Toast.makeText(AppConfig.getContext(), content, duration);
                    if(hookToast(toast)){
                        toast.show();
                    }
                } catch (Throwable e) {
                    // Failures while building or showing are printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示吐司内容,居中
     * @param content 需要显示的内容
     * @see #showWithGravity(String, int, int)
     */
    public static void showCentered(final String content) {
        // Short toast at Gravity.CENTER with zero x and y offsets.
        showWithGravity(content, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * 显示吐司内容
     * @param content 需要显示的内容
     * @param duration 显示的时长
     * @param gravity Toast位于屏幕的位置
     */
    private static void showWithGravity(final String content, final int duration, final int gravity) {
        if(TextUtils.isEmpty(content) || AppConfig.getContext() == null){
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(AppConfig.getContext(), content, duration);
                    toast.setGravity(gravity, 0, 0);
                    if(hookToast(toast)){
                        toast.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
