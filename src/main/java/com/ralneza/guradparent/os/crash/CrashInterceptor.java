package com.ralneza.guradparent.os.crash;

import android.os.Handler;
import android.os.Looper;
import android.view.InflateException;

import androidx.annotation.NonNull;

/**
 * Decides which exceptions caught on the main looper count as ignorable, and holds an optional
 * handler that gets the first chance at each one. installMainLooperHandler posts CrashLoopTask to
 * the main looper, and that task reads both the handler and isIgnorable.
 */
public class CrashInterceptor {

    static UnCaughtExceptionHandler handler;

    /**
     * Checks the exception's type first and then its message. For example, an OutOfMemoryError
     * returns true, a RuntimeException whose message starts with "Unable to start activity"
     * returns true, and null or a message-less IllegalStateException returns false.
     */
    public static boolean isIgnorable(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        if (throwable instanceof InflateException) {
            return true;
        }

        if (throwable instanceof OutOfMemoryError) {
            return true;
        }

        if (throwable.getMessage() != null && throwable.getMessage().startsWith("Unable to start activity")) {
            return true;
        }

        if (throwable.getMessage() != null && throwable.getMessage().contains("Only the original thread that created a view hierarchy can touch its views")) {
            return true;
        }

        return false;
    }

    public static void installMainLooperHandler() {
        // Posting puts the task inside the main looper's own loop, so the Looper.loop it calls
        // runs nested and catches what the main thread throws from then on.
        new Handler(Looper.getMainLooper()).post(CrashLoopTask.INSTANCE);
    }

    public static void setExceptionHandler(UnCaughtExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
    }

    public interface UnCaughtExceptionHandler {
        boolean onHandleException(@NonNull Throwable throwable);
    }
}
