/*
 * Schedules the callback's doJob on a main-looper handler through one runner, which posts itself
 * again after every run. startJob resets the run counter and start time, and stop only removes the
 * pending runner. destroy also drops the callback, so neither an already posted run nor a later
 * start does anything.
 */
package com.ralneza.guradparent.job;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralneza.library.log.LogUtil;

/**
 * A named job that runs again and again on the main thread. The wait before run n (counting from
 * 0) is baseInterval + n * stepInterval, so a step above 0 spaces the runs out more and more. Unless
 * noTimeLimit is set, no run starts later than DEFAULT_TIME_LIMIT_MS after the start: the job then
 * ends after its last run and reports onJobFinish.
 */
public class PollingJob {
    public static final long DEFAULT_TIME_LIMIT_MS = 10 * 60 * 1000L;
    private static final String TAG = "PollingJob";

    private final String name;
    private JobCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            runOnce();
        }
    };
    private long baseInterval;
    private long stepInterval;
    /**
     * -1 from noTimeLimit turns the time check off; any value of 0 or more is a limit in
     * milliseconds.
     */
    private long timeLimit = DEFAULT_TIME_LIMIT_MS;
    /**
     * Measured with uptimeMillis, the same clock that handler delays use, so time in deep sleep
     * does not count toward the limit.
     */
    private long startTime;
    private int index;

    public PollingJob(String name, JobCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    public PollingJob setBaseInterval(long ms) {
        baseInterval = ms;
        return this;
    }

    public PollingJob setStepInterval(long ms) {
        stepInterval = ms;
        return this;
    }

    public PollingJob noTimeLimit() {
        timeLimit = -1;
        return this;
    }

    /**
     * Same as startJob(false): the first run comes after baseInterval.
     */
    public void start() {
        startJob(false);
    }

    /**
     * (Re)starts the schedule from run 0; with immediately, run 0 is posted at once. Does nothing
     * after destroy.
     */
    public void startJob(boolean immediately) {
        if (callback == null) {
            return;
        }
        // Removing any pending run first keeps a restart from leaving two schedules running.
        handler.removeCallbacks(runner);
        index = 0;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(runner, immediately ? 0 : baseInterval);
    }

    /**
     * Cancels the next run; start or startJob begins again.
     */
    public void stop() {
        handler.removeCallbacks(runner);
    }

    /**
     * Cancels the next run and drops the callback for good.
     */
    public void destroy() {
        stop();
        callback = null;
    }

    private void runOnce() {
        JobCallback cb = callback;
        // A run already posted when destroy was called does nothing.
        if (cb == null) {
            return;
        }
        cb.doJob(index++);
        // index already names the next run, so e.g. base 1000 and step 500 give waits of 1000,
        // 1500 and 2000 ms before runs 0, 1 and 2.
        long delay = baseInterval + index * stepInterval;
        // The limit is checked against the time the next run would start; if that falls past the
        // limit, onJobFinish is called after this run and nothing more is posted.
        if (timeLimit >= 0 && SystemClock.uptimeMillis() + delay - startTime > timeLimit) {
            LogUtil.debug(TAG, name + " finished after " + index + " runs");
            cb.onJobFinish();
            return;
        }
        handler.postDelayed(runner, delay);
    }

    public interface JobCallback {
        /**
         * @param index the run's number, from 0 at each start
         */
        void doJob(int index);

        void onJobFinish();
    }
}
