/*
 * Moves work off or onto the main thread. Background tasks go to one shared cached pool, and
 * main-thread tasks go through a Handler on the main Looper that is created on first use.
 */
package com.ralneza.library.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * Unbounded: an idle thread is reused, and otherwise a new thread starts for each task.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main().post(task);
        }
    }

    /**
     * Always posts, even from the main thread; the delay is in milliseconds.
     */
    public static void postDelayed(Runnable task, long delayMs) {
        main().postDelayed(task, delayMs);
    }
}
