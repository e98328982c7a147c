/*
 * Calls LockRepository's static updateLock, fetchLockInfo and deleteLock with a Subscriber that
 * records the outcome, then waits on its done flag because the calls answer on other threads. One
 * test saves a timed rule, reads it back under "sche" with "temp" empty, deletes it by id and
 * finds the list empty. The other asks for an unknown child and expects a
 * WebServiceConnectionException through onError.
 */
package com.ralneza.guradparent.lock.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.entity.LockEntity;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.guradparent.lock.entity.UpdateLockData;
import com.ralneza.guradparent.lock.entity.UpdateLockEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import rx.Subscriber;

/**
 * LockRepository through LockApiHolder's interface against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockRepositoryTest {

    private ReportedChild child;

    @Before
    public void setUp() throws Exception {
        child = new ReportedChild();
        child.signInAndBind();
    }

    @After
    public void tearDown() {
        child.stop();
    }

    /**
     * Keeps the last onNext value and any error; done is set by onCompleted and by onError alike,
     * so a wait on it also ends on failure.
     */
    static class Result<T> extends Subscriber<T> {
        T value;
        Throwable error;
        boolean done;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onCompleted() {
            done = true;
        }
    }

    /**
     * Fetches the child's locks and fails the test if the request ended with an error; the value
     * is null if it completed without one.
     */
    private FetchLockData fetch() {
        Result<FetchLockData> fetched = new Result<>();
        LockRepository.fetchLockInfo(child.uuid, fetched);
        ReportedChild.waitFor(() -> fetched.done);
        assertNull(fetched.error);
        return fetched.value;
    }

    @Test
    public void aSavedRuleIsReadBackAndDeleted() {
        UpdateLockEntity rule = new UpdateLockEntity();
        rule.uuid = child.uuid;
        rule.passid = ReportedChild.PASS_ID;
        rule.groupName = "1";
        rule.weekDay = 1;
        // Times are hhmm strings: "800" is 08:00 and "930" is 09:30.
        rule.startTime = "800";
        rule.endTime = "930";
        rule.ctype = 1;
        UpdateLockData data = new UpdateLockData();
        data.list = new ArrayList<>();
        data.list.add(rule);
        Result<NormalResponse> saved = new Result<>();
        LockRepository.updateLock(data, saved);
        ReportedChild.waitFor(() -> saved.done);
        assertNull(saved.error);

        FetchLockData stored = fetch();
        assertTrue(stored.list.temp.isEmpty());
        LockEntity lock = stored.list.sche.get(0);
        assertEquals("930", lock.endTime);
        assertEquals(1, lock.weekDay);

        Result<NormalResponse> deleted = new Result<>();
        // Deletes by group name "1" and a mutable list holding the fetched rule's id.
        LockRepository.deleteLock(child.uuid, "1", new ArrayList<>(Collections.singletonList(lock.id)), deleted);
        ReportedChild.waitFor(() -> deleted.done);
        assertNull(deleted.error);
        assertTrue(fetch().list.sche.isEmpty());
    }

    @Test
    public void aNonZeroCodeReachesOnError() {
        Result<FetchLockData> fetched = new Result<>();
        // An uuid the backend does not know must produce a non-zero code, which the repository
        // turns into onError.
        LockRepository.fetchLockInfo("no-such-child", fetched);
        ReportedChild.waitFor(() -> fetched.done);
        assertTrue(fetched.error instanceof WebServiceConnectionException);
    }
}
