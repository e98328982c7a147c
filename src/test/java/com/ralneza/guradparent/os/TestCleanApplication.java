/*
 * Runs CleanApplication's whole onCreate, then walks the main looper's pending messages by
 * reflection to find the one whose callback is CrashLoopTask.INSTANCE, and removes it through its
 * target handler. The walk stops at the first match; if there is none, nothing is removed. A
 * missing field fails the start with IllegalStateException.
 */
package com.ralneza.guradparent.os;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.ralneza.guradparent.os.crash.CrashLoopTask;

import java.lang.reflect.Field;

/**
 * The application of the Robolectric tests (Robolectric takes Test + the manifest's application
 * class by itself): CleanApplication with its whole init, less one host detail. The tests drive the
 * main looper from their own thread (the paused looper mode), and the crash loop that the init
 * posts re-enters Looper.loop() there and would never hand back to the test, so it is taken out of
 * the queue again. The start (AppStart) runs it, with the main looper on its own thread.
 */
public class TestCleanApplication extends CleanApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // mMessages, the head of the queue, and next, the link to the following message, are
            // private framework fields, read by reflection to walk the queue in order.
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
                if (m.getCallback() == CrashLoopTask.INSTANCE) {
                    // removeCallbacks drops every pending post of this runnable on that handler,
                    // not only the message found.
                    m.getTarget().removeCallbacks(CrashLoopTask.INSTANCE);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
