/*
 * Checks PollingJob's timing on Robolectric's paused main looper, which idleFor advances by exact
 * virtual milliseconds. The callback records each run's index in runs and counts onJobFinish
 * calls, so tests read the schedule, restarts and the job's end from those two fields.
 */
package com.ralneza.guradparent.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PollingJobTest {
    private final List<Integer> runs = new ArrayList<>();
    private int finishes;

    private PollingJob job(long base, long step) {
        return new PollingJob("test", new PollingJob.JobCallback() {
            @Override
            public void doJob(int index) {
                runs.add(index);
            }

            @Override
            public void onJobFinish() {
                finishes++;
            }
        }).setBaseInterval(base).setStepInterval(step);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void waitsGrowByTheStep() {
        // Base 5000 and step 5000: the waits are 5000, 10000 and 15000, so runs land at 5000,
        // 15000 and 30000 ms.
        job(5000, 5000).start();
        idle(4999);
        assertEquals(0, runs.size());
        idle(1);
        assertEquals(List.of(0), runs);
        idle(10000);
        assertEquals(List.of(0, 1), runs);
        idle(14999);
        assertEquals(2, runs.size());
        idle(1);
        assertEquals(List.of(0, 1, 2), runs);
    }

    @Test
    public void startJobImmediatelyRunsAtOnceAndKeepsGoingWithoutTimeLimit() {
        // startJob(true) runs index 0 at once; 6 × 600000 ms then gives six more runs, 7 in all,
        // and with no time limit onJobFinish never fires.
        job(600000, 0).noTimeLimit().startJob(true);
        idle(0);
        assertEquals(List.of(0), runs);
        idle(6 * 600000);
        assertEquals(7, runs.size());
        assertEquals(0, finishes);
    }

    @Test
    public void endsAtTheTimeLimit() {
        job(60000, 0).startJob(true);
        idle(PollingJob.DEFAULT_TIME_LIMIT_MS * 2);
        // One run at once plus ten at 60000 ms intervals; idling twice the limit shows no run
        // after it and a single finish.
        assertEquals(11, runs.size());
        assertEquals(1, finishes);
    }

    @Test
    public void stopPausesRestartCountsFromZeroAndDestroyEnds() {
        PollingJob job = job(1000, 0);
        job.startJob(true);
        idle(1000);
        job.stop();
        idle(5000);
        assertEquals(List.of(0, 1), runs);
        // start() waits one base interval before its first run and counts again from index 0.
        job.start();
        idle(1000);
        assertEquals(List.of(0, 1, 0), runs);
        job.destroy();
        // After destroy, even an immediate start runs nothing.
        job.startJob(true);
        idle(5000);
        assertEquals(3, runs.size());
    }
}
