/*
 * Fetches the child's location on a fixed schedule and keeps the last fix in a preferences file
 * named "location". start() creates, once, a PollingJob that calls LocationRepository every ten
 * minutes with no time limit, and each returned location goes to the callback set by setCallback.
 * The static getters read the saved time, address and coordinates, falling back to 0, an empty
 * string or the map controller's default coordinates, and saveLocation writes them. stop()
 * destroys the job so a later start() builds a new one.
 */
package com.ralneza.guradparent.location;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.job.PollingJob;
import com.ralneza.guradparent.location.api.LocationRepository;
import com.ralneza.guradparent.location.entity.LocationEntity;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.PrefsUtil;

public class LocationPoller {
    private static final String KEY_LOCATE_TIME_MS = "key_locate_time_ms";
    private static final String KEY_LOCATION_ADDRESS = "key_location_address";
    private static final String KEY_LOCATION_LATITUDE = "key_location_latitude";
    private static final String KEY_LOCATION_LONGITUDE = "key_location_longitude";
    private static final String PREFS_NAME = "location";
    /**
     * 600000 ms is 10 minutes between fetches.
     */
    private static final long POLL_INTERVAL_MS = 600000;
    /**
     * Read when each result arrives, so it can be set before or after start().
     */
    private ICallback<LocationEntity> callback;
    private PollingJob pollingJob;

    public static long getLocateTimeMs() {
        return PrefsUtil.getLong(PREFS_NAME, KEY_LOCATE_TIME_MS, 0);
    }

    public static String getAddress() {
        return PrefsUtil.getString(PREFS_NAME, KEY_LOCATION_ADDRESS, "");
    }

    public static double getLatitude() {
        return PrefsUtil.getDouble(PREFS_NAME, KEY_LOCATION_LATITUDE, LocationMapController.DEFAULT_LATITUDE);
    }

    public static double getLongitude() {
        return PrefsUtil.getDouble(PREFS_NAME, KEY_LOCATION_LONGITUDE, LocationMapController.DEFAULT_LONGITUDE);
    }

    /**
     * Both keys must be present; coordinates saved alone do not count as a cached fix.
     */
    public static boolean hasCachedLocation() {
        return PrefsUtil.contains(PREFS_NAME, KEY_LOCATE_TIME_MS) && PrefsUtil.contains(PREFS_NAME, KEY_LOCATION_ADDRESS);
    }

    public static void saveLocation(long updateTime, String address, double latitude, double longitude) {
        PrefsUtil.putLong(PREFS_NAME, KEY_LOCATE_TIME_MS, updateTime);
        // A null address leaves the stored one in place, so the saved address can belong to an
        // earlier fix than the saved time.
        if (address != null) {
            PrefsUtil.putString(PREFS_NAME, KEY_LOCATION_ADDRESS, address);
        }
        PrefsUtil.putDouble(PREFS_NAME, KEY_LOCATION_LATITUDE, latitude);
        PrefsUtil.putDouble(PREFS_NAME, KEY_LOCATION_LONGITUDE, longitude);
    }

    /**
     * An existing job is reused and only restarted; a new one is built only after stop() has
     * cleared it.
     */
    private void createPollingJob() {
        if (pollingJob == null) {
            pollingJob = new PollingJob(PREFS_NAME, new PollingJob.JobCallback() {
                    @Override
                    public void doJob(final int index) {
                        LocationRepository.fetchChildLocation(new rx.Subscriber<LocationEntity>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only report the failure of the first poll
                                    if (index == 0 && AccountStore.isVipValid()) {
                                        ToastUtil.showShort(R.string.network_not_available_to_get_info);
                                    }
                                }

                                @Override
                                public void onNext(LocationEntity location) {
                                    // With no callback set, the fetched location is dropped.
                                    if (LocationPoller.this.callback != null) {
                                        LocationPoller.this.callback.onSuccess(location);
                                    }
                                }
                            });
                    }

                    @Override
                    public void onJobFinish() {
                    }
                }).setBaseInterval(POLL_INTERVAL_MS).setStepInterval(0L).noTimeLimit();
        }
        pollingJob.startJob(true);
    }

    public void stop() {
        if (this.pollingJob != null) {
            this.pollingJob.destroy();
            // Clearing the reference makes the next start() create a fresh job instead of
            // restarting the destroyed one.
            this.pollingJob = null;
        }
    }

    public void start() {
        createPollingJob();
    }

    public void setCallback(ICallback<LocationEntity> callback) {
        this.callback = callback;
    }
}
