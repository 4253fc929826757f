/*
 * Fetches a package's storage sizes asynchronously and hands them to a caller waiting on a
 * CountDownLatch. requestPackageSize stores the latch before starting the request so that the
 * callback can count it down. The caller awaits the latch and then reads stats and succeeded,
 * which are only meaningful after one of the two paths has counted down.
 */
package com.lanretro.smrs.collector.settings;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    private CountDownLatch latch;
    PackageStats stats;
    boolean succeeded;

    PackageSizeObserver() {
    }

    // Hidden API, so it is called through reflection; the latch is released on failure too.
    public final void requestPackageSize(PackageManager pm, String name, CountDownLatch l) {
        this.latch = l;
        try {
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm, name, this);
        } catch (Throwable e) {
            Log.e("Smrs", "get package size fail", e);
            this.succeeded = false;
            l.countDown();
        }
    }

    public final void onGetStatsCompleted(PackageStats pStats, boolean s) {
        this.succeeded = s;
        this.stats = pStats;
        this.latch.countDown();
    }
}
