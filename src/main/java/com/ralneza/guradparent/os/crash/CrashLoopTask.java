/*
 * Singleton runnable that takes over the main thread's message loop and runs it inside a try/catch
 * without end.
 */
package com.ralneza.guradparent.os.crash;

import android.os.Looper;

import com.ralneza.library.thread.ThreadUtil;

public final class CrashLoopTask implements Runnable {
    public static final CrashLoopTask INSTANCE = new CrashLoopTask();

    private CrashLoopTask() {
    }

    // Keeps the main looper running after an exception; matching exceptions end the process shortly after.
    public final void run() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable th) {
                th.printStackTrace();
                // A handler that returns true consumes the exception. Otherwise an ignorable one
                // exits after 100 ms, and any other one is just printed before the loop starts
                // again.
                if (CrashInterceptor.handler == null || !CrashInterceptor.handler.onHandleException(th)) {
                    if (CrashInterceptor.isIgnorable(th)) {
                        ThreadUtil.postDelayed(() -> System.exit(0), 100L);
                    }
                }
            }
        }
    }
}
