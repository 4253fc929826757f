/*
 * Gathers inventory data from the Android package manager and the device. Each installed package
 * becomes a PackageData holding its components, permissions, signatures, digests and timestamps.
 * collectSystemInfo fills a SnapshotData with build, baseband, kernel, device id and network
 * details. Both package entry points fetch a full PackageInfo and pass it to collectPackageInfo,
 * which copies the fields and builds the component lists. Receiver actions come from the static
 * ReceiverActions cache, which collectInstalledPackages clears once its loop ends.
 */
package com.lanretro.smrs.collector.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanretro.smrs.collector.report.TimestampReader;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.stats.DeviceIdProvider;
import com.lanretro.smrs.stats.ServiceLookup;
import com.lanretro.smrs.stats.SystemPropertiesProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class PackageCollector {
    /**
     * Falls back to the current time when anything throws, such as a null applicationInfo or
     * sourceDir reaching the File constructor; a file that does not exist yields 0 from
     * lastModified rather than an exception.
     */
    private static long getApkLastModified(PackageInfo pkgInfo) {
        long timestamp = 0;

        try {
            File file = new File(pkgInfo.applicationInfo.sourceDir);
            timestamp = file.lastModified();
        } catch (Throwable e) {
            timestamp = System.currentTimeMillis();
        }

        return timestamp;
    }

    /**
     * Throws NameNotFoundException when no such package is found; unlike collectInstalledPackages
     * it also requests GET_UNINSTALLED_PACKAGES, so a package removed with its data kept can still
     * be found.
     */
    public static PackageData collectPackage(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo pkgInfo = null;
        PackageManager packageManager = context.getPackageManager();
        PackageData pkgdata;

        pkgInfo = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PERMISSIONS
                        | PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_CONFIGURATIONS);

        pkgdata = collectPackageInfo(pkgInfo, context);

        return pkgdata;
    }

    private static PackageData collectPackageInfo(android.content.pm.PackageInfo pkgInfo, Context context) {
        ActivityRecord activityRecord;
        ReceiverInfo receiverInfo;
        ServiceInfo serviceInfo;
        PackageManager packageManager = context.getPackageManager();
        PackageData pkgdata;

        pkgdata = new PackageData();

        // Install and update times are read only on GINGERBREAD and later; unless the reader
        // returns exactly two values, both stay at the constructor's 0.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            TimestampReader r = new TimestampReader();
            long[] timestamps = r.readTimestamps(pkgInfo);
            if (timestamps != null && timestamps.length == 2) {
                pkgdata.firstInstallTime = timestamps[0];
                pkgdata.lastUpdateTime = timestamps[1];
            }
        }

        // md5 and sha1 stay null unless the helper returns exactly two digests, taken in that
        // order.
        String[] digests = CollectorHelper.getPackageDigests(pkgInfo, context);
        if (digests != null && digests.length == 2) {
            pkgdata.md5 = digests[0];
            pkgdata.sha1 = digests[1];
        }

        if (pkgInfo.applicationInfo != null) {
            pkgdata.applicationFlags = pkgInfo.applicationInfo.flags;
        }

        pkgdata.packageName = pkgInfo.packageName;
        pkgdata.state = 0;
        pkgdata.versionCode = pkgInfo.versionCode;
        // A null versionName or sharedUserId becomes an empty string; sharedUserLabel is the label
        // resource id as decimal text, so an id of 0 becomes "0".
        pkgdata.versionName = (pkgInfo.versionName == null) ? "" : pkgInfo.versionName;
        pkgdata.sharedUserId = (pkgInfo.sharedUserId == null) ? "" : pkgInfo.sharedUserId;
        pkgdata.sharedUserLabel = Integer.toString(pkgInfo.sharedUserLabel);

        /* See if the package was externally installed, and which package
	     * installed it.
	     */
        String installerPackageName = null;
        // The installer is looked up only on ECLAIR and later; on older releases, or when the
        // platform has no installer recorded, installerPackageName stays null.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
            TimestampReader r = new TimestampReader();
            installerPackageName = packageManager.getInstallerPackageName(pkgdata.packageName);
        }
        pkgdata.installerPackageName = installerPackageName;
        pkgdata.lastModified = getApkLastModified(pkgInfo);

        // Each component list is created only when the platform returned that array, so a null
        // list means the array was absent and an empty list means it was empty or held only nulls;
        // null entries are skipped.
        if (pkgInfo.activities != null) {
            pkgdata.activities = new LinkedList();

            for (int i = 0; i < pkgInfo.activities.length; i++) {
                if (pkgInfo.activities[i] != null) {
                    activityRecord = new ActivityRecord(pkgdata);
                    activityRecord.name = pkgInfo.activities[i].name;
                    activityRecord.flags = pkgInfo.activities[i].flags;
                    activityRecord.launchMode = pkgInfo.activities[i].launchMode;
                    activityRecord.packageName = pkgInfo.activities[i].packageName;
                    activityRecord.processName = pkgInfo.activities[i].processName;
                    pkgdata.activities.add(activityRecord);
                }
            }
        }

        if (pkgInfo.requestedPermissions != null) {
            pkgdata.permissions = new LinkedList();
            for (int i = 0; i < pkgInfo.requestedPermissions.length; i++) {
                if (pkgInfo.requestedPermissions[i] != null) {
                    pkgdata.permissions.add(pkgInfo.requestedPermissions[i]);
                }
            }
        }

        // Each signature is stored as its hex character form from toCharsString.
        if (pkgInfo.signatures != null) {
            pkgdata.signatures = new LinkedList();
            for (int i = 0; i < pkgInfo.signatures.length; i++) {
                if (pkgInfo.signatures[i] != null) {
                    pkgdata.signatures.add(pkgInfo.signatures[i].toCharsString());
                }
            }
        }

        if (pkgInfo.services != null) {
            pkgdata.services = new LinkedList();
            for (int i = 0; i < pkgInfo.services.length; i++) {
                if (pkgInfo.services[i] != null) {
                    serviceInfo = new ServiceInfo(pkgdata);
                    serviceInfo.name = pkgInfo.services[i].name;
                    serviceInfo.processName = pkgInfo.services[i].processName;
                    serviceInfo.packageName = pkgInfo.services[i].packageName;
                    pkgdata.services.add(serviceInfo);
                }
            }
        }

        if (pkgInfo.receivers != null) {
            pkgdata.receivers = new LinkedList();
            for (int i = 0; i < pkgInfo.receivers.length; i++) {
                if (pkgInfo.receivers[i] != null) {
                    receiverInfo = new ReceiverInfo(pkgdata);
                    receiverInfo.name = pkgInfo.receivers[i].name;
                    receiverInfo.packageName = pkgInfo.receivers[i].packageName;
                    // Actions are looked up by receiver class name in the shared cache, and a
                    // receiver that matches none of the tracked actions keeps an empty set. The
                    // first lookup in a pass builds the cache with this packageManager.
                    if (ReceiverActions.getActions(receiverInfo.name, packageManager) != null) {
                        receiverInfo.actions.addAll(ReceiverActions.getActions(receiverInfo.name, packageManager));
                    }

                    pkgdata.receivers.add(receiverInfo);
                }
            }
        }

        return pkgdata;
    }

    /**
     * Returns the kernel version.
     */
    private static String getKernelVersion() {
        BufferedReader reader = null;
        String kernelVersion = null;

        try {
            // Reads only the first line of /proc/version. Returns null when the file is empty, and
            // also, after logging, when opening or reading fails; the inner finally closes the
            // reader even if readLine throws.
            reader = new BufferedReader(new FileReader("/proc/version"), 256);
            try {
                kernelVersion = reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e("Smrs", "IO Exception when getting kernel version for Device Info screen", e);
        }

        return kernelVersion;
    }

    /**
     * Returns collected package list.
     */
    public static List collectInstalledPackages(Context context) {
        List packageInfoList;
        LinkedList pkglist = new LinkedList();
        PackageInfo pkgInfo = null;
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 lists packages with minimal data, so each one is fetched again below with the
        // component, signature and permission flags.
        packageInfoList = packageManager.getInstalledPackages(0);

        for (int i = 0; i < packageInfoList.size(); i++) {
            try {
                // A package removed between the listing and this call throws NameNotFoundException
                // and is logged and skipped, so the result can be shorter than the listing.
                pkgInfo = packageManager.getPackageInfo(((PackageInfo) (packageInfoList.get(i))).packageName, PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_SIGNATURES
                        | PackageManager.GET_SERVICES
                        | PackageManager.GET_PERMISSIONS
                        | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_CONFIGURATIONS
                );

                pkglist.add(collectPackageInfo(pkgInfo, context));
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Smrs", "Unable to access package info:" + ((PackageInfo) (packageInfoList.get(i))).packageName, e);
            }
        }

        // Clearing after the loop lets every package in this pass share one cache build, while the
        // next pass rebuilds it from the receivers present by then.
        ReceiverActions.clearCache();

        return pkglist;
    }

    /**
     * Returns device and network information.
     */
    public static SnapshotData collectSystemInfo(Context context) {
        SnapshotData data = new SnapshotData();

        data.deviceInfo.model = Build.MODEL;
        data.deviceInfo.release = Build.VERSION.RELEASE;
        data.deviceInfo.display = Build.DISPLAY;

        // Reads the baseband of up to two radios. "Unknown" is the default for an absent property,
        // so a property whose value is literally "Unknown" is treated as absent too.
        String baseband1 = SystemPropertiesProxy.getSystemProperty("gsm.version.baseband",
                "Unknown");
        String baseband2 = SystemPropertiesProxy.getSystemProperty("gsm.version.baseband.2",
                "Unknown");
        // With values A and B both known the result is "A$$B"; with only one known it is that
        // value alone; with neither it is "Unknown".
        if (!baseband1.equals("Unknown") && !baseband2.equals("Unknown")) {
            data.deviceInfo.baseband = baseband1 + "$$" + baseband2;
        } else if (!baseband1.equals("Unknown")) {
            data.deviceInfo.baseband = baseband1;
        } else if (!baseband2.equals("Unknown")) {
            data.deviceInfo.baseband = baseband2;
        } else {
            data.deviceInfo.baseband = "Unknown";
        }

        // May be null when /proc/version cannot be read.
        data.deviceInfo.kernelVersion = getKernelVersion();
        data.deviceInfo.sdkVersion = Build.VERSION.SDK;
        data.deviceInfo.deviceId = DeviceIdProvider.getDeviceId(context);

        // collect the network state
        TelephonyManager telmgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service both network fields become "Unknown".
        if (telmgr != null) {
            // networkType is the TelephonyManager integer code as text; operatorName joins the
            // network name and numeric code, then the SIM name and code, as
            // "name@code|simName@simCode".
            data.networkState.networkType = String.valueOf(telmgr.getNetworkType());
            data.networkState.operatorName = telmgr.getNetworkOperatorName() + "@" + telmgr.getNetworkOperator() +
                    "|" + telmgr.getSimOperatorName() + "@" + telmgr.getSimOperator();

        } else {
            data.networkState.networkType = "Unknown";
            data.networkState.operatorName = "Unknown";
        }

        // bluetoothEnabled and wifiEnabled are 1 when the respective service lookup returns
        // non-null and 0 otherwise; neither queries whether the radio is switched on.
        if (ServiceLookup.getService("bluetooth") != null) {
            data.networkState.bluetoothEnabled = 1;
        } else {
            data.networkState.bluetoothEnabled = 0;
        }

        if ((WifiManager) context.getSystemService(Context.WIFI_SERVICE) != null) {
            data.networkState.wifiEnabled = 1;
        } else {
            data.networkState.wifiEnabled = 0;
        }

        return data;
    }
}
