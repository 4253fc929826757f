package com.lanretro.licensemanager.aminappbilling;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.util.Log;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.licensemanager.aminappbilling.iab.ResultCode;

import java.util.Date;

/**
 * Start and expiry dates of the in-app billing licence of one slot, kept in the SharedPreferences
 * "AMLicenseData". Loading registers the time-tick/Wi-Fi receiver and the media receiver.
 */
public final class LicenseData {
    private static LicenseData licenseData = null;
    private final Context context;
    private final int slot;
    private Date startDate;
    private Date expiryDate;
    /** Time ticks seen so far (one a minute); LicenseTickReceiver refreshes every tenth. */
    int tickCount = 0;

    private LicenseData(Context context, int slot) {
        this.context = context.getApplicationContext();
        this.slot = slot;
        refresh();
    }

    /**
     * Loads the dates of the slot. The receivers are registered once per loaded slot.
     */
    public static synchronized void load(Context context, int slot) {
        if (licenseData != null && licenseData.slot == slot) {
            licenseData.refresh();
            return;
        }
        licenseData = new LicenseData(context, slot);

        IntentFilter tickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        tickFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        tickFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        licenseData.context.registerReceiver(new LicenseTickReceiver(licenseData), tickFilter);

        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addDataScheme("file");
        licenseData.context.registerReceiver(new MediaReceiver(licenseData), mediaFilter);
    }

    public static LicenseData getLicenseData() {
        return licenseData;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("AMLicenseData", Context.MODE_PRIVATE);
    }

    /**
     * Reloads the dates from storage.
     */
    public synchronized void refresh() {
        SharedPreferences prefs = getPrefs();
        long start = prefs.getLong("start_" + slot, -1L);
        long expiry = prefs.getLong("expiry_" + slot, -1L);
        startDate = start < 0L ? null : new Date(start);
        expiryDate = expiry < 0L ? null : new Date(expiry);
    }

    public synchronized Date getStartDate() {
        return startDate;
    }

    public synchronized Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * Whole days until the expiry, rounded up; 0 without an expiry date or once it has passed.
     */
    public synchronized long getRemainingDays() {
        if (expiryDate == null) {
            return 0;
        }
        long left = expiryDate.getTime() - System.currentTimeMillis();
        if (left <= 0L) {
            return 0;
        }
        return (left + 86400000L - 1L) / 86400000L;
    }

    /**
     * Stores new dates, then has the licence validity evaluated again.
     */
    public void updateDates(Date start, Date expiry) {
        synchronized (this) {
            startDate = start;
            expiryDate = expiry;
            getPrefs().edit()
                    .putLong("start_" + slot, start == null ? -1L : start.getTime())
                    .putLong("expiry_" + slot, expiry == null ? -1L : expiry.getTime())
                    .commit();
        }
        EulaAgreement.refreshExpiry(context);
    }

    /**
     * Counts a time tick. Once the expiry has passed while the licence still counts as valid, the
     * validity is evaluated again.
     */
    void checkSystemTime() {
        Date expiry;
        synchronized (this) {
            tickCount++;
            expiry = expiryDate;
        }
        if (expiry != null && System.currentTimeMillis() > expiry.getTime() && EulaAgreement.isLicenseValid(context)) {
            Log.d("AMLicenseHolder", "license expired at " + expiry.toGMTString());
            EulaAgreement.refreshExpiry(context);
        }
    }

    /**
     * Wi-Fi was enabled.
     */
    void checkNetwork() {
        checkNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * When the network of the given type (0 mobile, 1 Wi-Fi) is connected, the market billing
     * service is bound again (binding a bound connection changes nothing).
     */
    void checkNetwork(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo info = cm.getNetworkInfo(networkType);
        if (info == null || !info.isConnected()) {
            return;
        }
        BillingController controller = BillingController.getInstance();
        if (controller != null) {
            ResultCode result = controller.queryBillingResult();
            Log.d("AMLicenseHolder", "network " + networkType + " connected, billing service: " + result);
        }
    }
}
