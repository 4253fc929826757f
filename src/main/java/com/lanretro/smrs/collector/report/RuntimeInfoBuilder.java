/*
 * Turns collected device, package and battery data into report model objects through static
 * methods whose only shared state is a lazily filled cache of system uids. collectRuntimeInfo
 * copies the radio and device fields of a system snapshot into a DeviceInfo and adds the hardware
 * features that the package manager reports. convertSnapshot maps one PackageData and its
 * component, permission and signature lists onto a PackageInfo2. collectUidStats combines settings
 * counters, battery stats, power estimates, the TCP connection table, running processes, /proc
 * data and package manager lookups into a RuntimeInfo with one UidRuntimeInfo per non-system uid.
 */
package com.lanretro.smrs.collector.report;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.lanretro.smrs.collector.info.ActivityRecord;
import com.lanretro.smrs.collector.info.PackageCollector;
import com.lanretro.smrs.collector.info.PackageData;
import com.lanretro.smrs.collector.info.ReceiverInfo;
import com.lanretro.smrs.collector.info.ServiceInfo;
import com.lanretro.smrs.collector.info.SnapshotData;
import com.lanretro.smrs.collector.report.model.ActivityInfo;
import com.lanretro.smrs.collector.report.model.DeviceInfo;
import com.lanretro.smrs.collector.report.model.FeatureInfo2;
import com.lanretro.smrs.collector.report.model.PackageInfo2;
import com.lanretro.smrs.collector.report.model.ReceiverInfo2;
import com.lanretro.smrs.collector.report.model.ServiceInfo2;
import com.lanretro.smrs.collector.report.runtime.CallUsage;
import com.lanretro.smrs.collector.report.runtime.NetworkUsage;
import com.lanretro.smrs.collector.report.runtime.ProcessRuntimeInfo;
import com.lanretro.smrs.collector.report.runtime.RuntimeInfo;
import com.lanretro.smrs.collector.report.runtime.SensorUsage;
import com.lanretro.smrs.collector.report.runtime.SmsUsage;
import com.lanretro.smrs.collector.report.runtime.UidRuntimeInfo;
import com.lanretro.smrs.collector.scan.AppStat;
import com.lanretro.smrs.collector.scan.CollectionResult;
import com.lanretro.smrs.collector.scan.PowerEstimator;
import com.lanretro.smrs.collector.scan.ProcStat;
import com.lanretro.smrs.collector.scan.ProcStatReader;
import com.lanretro.smrs.collector.scan.ProcessStats;
import com.lanretro.smrs.collector.scan.UsageRecord;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.stats.BatteryStatsProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generate the RuntimeInfo data
 *
 */
public final class RuntimeInfoBuilder
{
    /**
     * Account names that isSystemUid resolves to uids; usage records whose uid matches any of them
     * are left out of the runtime report, and a name whose lookup throws adds no uid.
     */
    private static final String[] SYSTEM_USER_NAMES = new String[] { "root", "system", "radio", "media",
                                                                     "wifi", "bluetooth", "vpn", "keystore",
                                                                     "dhcp", "compass" };

    /**
     * Walks the running process list in order and returns the pid of the first entry whose process
     * name equals appName or whose package list contains it, so an earlier package match wins over
     * a later exact name match. Returns 0 when nothing matches; the caller reads /proc only for a
     * positive pid.
     */
    private static int findPidByName(final List processes, final int uid, final String appName) {
        for (int i = 0; i < processes.size(); i++) {
            final RunningAppProcessInfo proc = (RunningAppProcessInfo)processes.get(i);
            if (proc.processName.equals(appName)) {
                return proc.pid;
            } 
            // A null or empty package list leaves only the process name able to match this entry.
            if (proc.pkgList != null && proc.pkgList.length > 0) {
                for (final String pkgName : proc.pkgList) {
                    if (pkgName.equals(appName)) {
                        return proc.pid;
                    }
                }
            }
        }
        return 0;
    }
    
    /**
     * Each call builds a new DeviceInfo and asks PackageCollector for the snapshot again.
     */
    public static DeviceInfo collectRuntimeInfo(final Context smrsContext) {
        final SnapshotData snapshotData = PackageCollector.collectSystemInfo(smrsContext);
        final DeviceInfo systemInfo = new DeviceInfo();
        // The snapshot stores radio states as ints; any nonzero value counts as enabled, so both 1
        // and 2 become true.
        systemInfo.getCarrier().setHasBluetooth(snapshotData.networkState.bluetoothEnabled != 0);
        systemInfo.getCarrier().setHasWifi(snapshotData.networkState.wifiEnabled != 0);
        systemInfo.getCarrier().setNetwork(snapshotData.networkState.networkType);
        systemInfo.getCarrier().setOperator(snapshotData.networkState.operatorName);
        
        systemInfo.getSystem().setModel(snapshotData.deviceInfo.model);
        systemInfo.getSystem().setDeviceId(snapshotData.deviceInfo.deviceId);
        systemInfo.getSystem().setFirmware(snapshotData.deviceInfo.release);
        systemInfo.getSystem().setBaseband(snapshotData.deviceInfo.baseband);
        systemInfo.getSystem().setInternalVersion(snapshotData.deviceInfo.kernelVersion);
        systemInfo.getSystem().setSoftwareVersion(snapshotData.deviceInfo.display);
        systemInfo.getSystem().setBuild(snapshotData.deviceInfo.sdkVersion);
        // The rooted flag comes from the rooted-device check.
        systemInfo.getSystem().setRooted(CollectorHelper.isDeviceRooted(smrsContext));
        
        String[] features = null;
        // getSystemAvailableFeatures exists only from Eclair on, so older platforms get an empty
        // array and the filter loop runs zero times.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            final TimestampReader tzReader = new TimestampReader();
            final PackageManager pkgManager = smrsContext.getPackageManager();
            final FeatureInfo[] featureInfos = pkgManager.getSystemAvailableFeatures();
            // A null result from the package manager becomes a zero-length array instead of null,
            // so both loops run zero times rather than throwing.
            features = new String[featureInfos == null ? 0 : featureInfos.length];
            for (int i = 0; i < features.length; i++) {
                features[i] = featureInfos[i].name;
            }
        } else {
            features = new String[0];
        }

        for (final String feature : features) {
            // Only hardware features are kept, with the prefix cut:
            // "android.hardware.camera.flash" becomes "camera.flash", while
            // "android.software.live_wallpaper" and null names are dropped.
            if (feature != null && feature.startsWith("android.hardware.")) {
                final String featureName = feature.substring("android.hardware.".length());
                systemInfo.getFeatures().add(featureName);
            }
        }
        return systemInfo;
    }
    
    /**
     * Copies one package snapshot field by field into a new PackageInfo2; each list is copied only
     * when it is non-null and non-empty, so a missing list leaves the target's list as the
     * constructor made it.
     */
    public static PackageInfo2 convertSnapshot(final PackageData snapshotPkg) {
        final PackageInfo2 pkg = new PackageInfo2();
        pkg.setFlags(snapshotPkg.applicationFlags);
        pkg.setPackageName(snapshotPkg.packageName);
        pkg.setInstaller(snapshotPkg.installerPackageName);
        pkg.setSharedUserId(snapshotPkg.sharedUserId);
        pkg.setSharedUserLabel(snapshotPkg.sharedUserLabel);
        pkg.setVersionCode(snapshotPkg.versionCode);
        pkg.setVersionName(snapshotPkg.versionName);
        // Any nonzero state marks the package as removed; only 0 reads as installed.
        pkg.setRemoved(snapshotPkg.state != 0);
        pkg.setChangeTime(snapshotPkg.lastModified);
        // The MD5 field goes to the digest and the SHA-1 field to the manifest digest.
        pkg.setDigest(snapshotPkg.md5);
        pkg.setManifestDigest(snapshotPkg.sha1);
        pkg.setFirstInstallTime(snapshotPkg.firstInstallTime);
        pkg.setLastUpdateTime(snapshotPkg.lastUpdateTime);
        
        if (snapshotPkg.activities != null && !snapshotPkg.activities.isEmpty()) {
            // The raw list is cast to LinkedList, and that cast is checked at runtime: any other
            // list type throws ClassCastException here, and each element must be an
            // ActivityRecord.
            for (final ActivityRecord rec : (LinkedList<ActivityRecord>) snapshotPkg.activities) {
                final ActivityInfo act = new ActivityInfo();
                pkg.getActivities().add(act);
                act.setFlags(rec.flags);
                act.setLaunchMode(rec.launchMode);
                act.setName(rec.name);
                act.setProcess(rec.processName);
                // The default process takes the package name, which is the process a component
                // runs in when it declares none.
                act.setDefaultProcess(rec.packageName);
            }
        }
        if (snapshotPkg.services != null && !snapshotPkg.services.isEmpty()) {
            for (final ServiceInfo rec : (LinkedList<ServiceInfo>) snapshotPkg.services) {
                final ServiceInfo2 act = new ServiceInfo2();
                pkg.getServices().add(act);
                act.setProcess(rec.processName);
                act.setName(rec.name);
                act.setDefaultProcess(rec.packageName);
            }
        }
        if (snapshotPkg.providers != null && !snapshotPkg.providers.isEmpty()) {
            // Provider entries are plain strings, and each becomes a FeatureInfo2 that carries
            // only a name and is stored in the package's feature list.
            for (final String rec : (LinkedList<String>) snapshotPkg.providers) {
                final FeatureInfo2 act = new FeatureInfo2();
                act.setName(rec);
                pkg.getFeatures().add(act);
            }
        }
        if (snapshotPkg.receivers != null && !snapshotPkg.receivers.isEmpty()) {
            for (final ReceiverInfo rec : (LinkedList<ReceiverInfo>) snapshotPkg.receivers) {
                final ReceiverInfo2 act = new ReceiverInfo2();
                act.setName(rec.name);
                // A receiver's process field takes its package name, and its actions are copied in
                // bulk, so rec.actions must not be null.
                act.setProcess(rec.packageName);
                act.getActions().addAll(rec.actions);
                pkg.getReceivers().add(act);
            }
        }
        if (snapshotPkg.permissions != null && !snapshotPkg.permissions.isEmpty()) {
            pkg.getPermissions().addAll(snapshotPkg.permissions);
        }

        if (snapshotPkg.signatures != null && !snapshotPkg.signatures.isEmpty()) {
            pkg.getSignatures().addAll(snapshotPkg.signatures);
        }
        return pkg;
    }
    
    /**
     * Maps each resolved system uid to its account name; isSystemUid fills it once and nothing
     * clears it afterwards.
     */
    private static ConcurrentHashMap uidNameCache = new ConcurrentHashMap();
    /**
     * On the first call, fills the cache by resolving each name in SYSTEM_USER_NAMES and skipping
     * lookups that throw, then tests the uid for membership. If every lookup failed, the cache
     * stays empty and the lookups run again on the next call.
     */
    private static boolean isSystemUid(final int uid) {
        if (uidNameCache.size() == 0) {
            for (int i = 0; i < SYSTEM_USER_NAMES.length; i++) {
                try {
                    // The int uid is boxed to an Integer here and in containsKey, so keys compare
                    // by value.
                    uidNameCache.put(android.os.Process.getUidForName(SYSTEM_USER_NAMES[i]), SYSTEM_USER_NAMES[i]);
                } catch (final Throwable t) {
                }
            }
        }
        return uidNameCache.containsKey(uid);
    }
    
    /**
     * Builds the runtime report in this order: call and SMS counters from settings, network totals
     * and total power from battery stats, usage for each non-system uid, then inactive crash
     * records. Without battery stats it holds only the counters and the crash records.
     */
    public static RuntimeInfo collectUidStats(final Context smrsContext) throws RemoteException {
        final RuntimeInfo runtime = new RuntimeInfo();

        // Each counter defaults to 0 when unset and is narrowed from long to int, so a stored
        // value above Integer.MAX_VALUE would wrap. Counts of 0 leave CallUsage and SmsUsage
        // without data, and those parts are then left out of the XML.
        final int smsInCount = CollectorHelper.getSettingLong(smrsContext, "sms_incoming_COUNT", 0L).intValue();
        final int smsOutCount = CollectorHelper.getSettingLong(smrsContext, "sms_out_going_COUNT", 0L).intValue();
        final int callOutCount = CollectorHelper.getSettingLong(smrsContext, "call_outgoing_COUNT", 0L).intValue();
        final int callInCount = CollectorHelper.getSettingLong(smrsContext, "call_incoming_COUNT", 0L).intValue();
        
        final CallUsage calls = new CallUsage();
        calls.setOutgoing(callOutCount);
        calls.setIncoming(callInCount);
        runtime.setCalls(calls);
        
        final SmsUsage sms = new SmsUsage();
        sms.setSent(smsOutCount);
        sms.setReceived(smsInCount);
        runtime.setSms(sms);
        
        final BatteryStatsProxy bsStats;
        try {
            bsStats = new BatteryStatsProxy(BatteryStatsProxy.statsTotal);
        } catch (final RemoteException e) {
            // Crash records are still attached on this early return, so the activities section can
            // appear whether or not battery stats opened.
            runtime.getActivities().getEntries().addAll(CollectorHelper.getInactiveCrashRecords(smrsContext));
            return runtime;
        }
        
        final NetworkUsage network = new NetworkUsage();
        // The device totals here and the per-uid counts below are both read with statsTotal, so
        // both levels use the same stats type.
        network.setMobileReceiveBytes(bsStats.getMobileTcpBytesReceived2(BatteryStatsProxy.statsTotal));
        network.setMobileSendBytes(bsStats.getMobileTcpBytesSent2(BatteryStatsProxy.statsTotal));
        network.setReceiveBytes(bsStats.getTotalTcpBytesReceived2(BatteryStatsProxy.statsTotal));
        network.setSendBytes(bsStats.getTotalTcpBytesSent2(BatteryStatsProxy.statsTotal));
        runtime.setNetwork(network);
        

        final PowerEstimator powerEstimator = new PowerEstimator();
        // The estimator works on the same battery stats handle and yields both the mAh total and
        // the usage records walked below.
        final CollectionResult stats = powerEstimator.estimate(smrsContext, bsStats);
        runtime.setTotalPower(stats.totalMah);

        // Filled by readTcpConnections; it is looked up with the uid as a decimal string and its
        // values are cast to Set, so uid 10057 is looked up as "10057".
        final HashMap remoteConns = new HashMap();
        ProcStatReader.readTcpConnections(remoteConns);
        
        final ActivityManager activityManager = (ActivityManager) smrsContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Read once before the loop, so every pid lookup sees the same list of running processes.
        final List runningApps = activityManager.getRunningAppProcesses();
            
        final PackageManager pm = smrsContext.getPackageManager();
        
        for (final UsageRecord rec : (List<UsageRecord>) stats.apps) {
            // Records without an app and uids in the system set are skipped; every other uid gets
            // a UidRuntimeInfo even when it ends up empty, and pruneUids on RuntimeInfo can remove
            // it later.
            if (rec.app == null || isSystemUid(rec.app.getUid2())) {
                continue;
            }
            final UidRuntimeInfo uidInfo = new UidRuntimeInfo();
            // Mobile bytes per uid are fixed at 0, so no mobile attributes are ever written at uid
            // level.
            uidInfo.getNetwork().setMobileReceiveBytes(0);
            uidInfo.getNetwork().setMobileSendBytes(0);
            uidInfo.getNetwork().setReceiveBytes(rec.app.getTcpBytesReceived2(BatteryStatsProxy.statsTotal));
            uidInfo.getNetwork().setSendBytes(rec.app.getTcpBytesSent2(BatteryStatsProxy.statsTotal));
            uidInfo.setUid(rec.app.getUid2());

            final String key = String.valueOf(uidInfo.getUid());
            if (remoteConns.containsKey(key)) {
                // The map's set is stored by reference in place of the constructor's empty
                // HashSet; uids with no connections keep the empty set.
                uidInfo.setRemoteIps((Set) remoteConns.get(key));
            }
            
            // Creates one SensorUsage per sensor type key; each value must be a ProcessStats, and
            // sensors with zero time and power are later dropped by removeUnused.
            for (final Iterator mapIterator = rec.sensors.keySet().iterator();mapIterator.hasNext();) {
                final Integer sensorType = (Integer)mapIterator.next();
                final ProcessStats sensorStats = (ProcessStats)rec.sensors.get(sensorType);
                final SensorUsage appSensor = new SensorUsage();
                appSensor.setType(sensorType.intValue());
                appSensor.setTime(sensorStats.timeMs);
                appSensor.setPower(sensorStats.powerMah);
                uidInfo.getSensors().add(appSensor);
            }
            
            
            final Set processKeys = rec.processes.keySet();

            String packageName = null;
            final int uid = rec.app.getUid2();
            // Only positive uids are looked up, and a name is kept only when exactly one package
            // owns the uid, so shared or unknown uids get no digests.
            if (uid > 0) {
                final String[] pkgsForUid = pm.getPackagesForUid(uid);
                if (pkgsForUid != null && pkgsForUid.length == 1) {
                    packageName = pkgsForUid[0];
                }
            }
            if (packageName != null) {
                try {
                    // GET_SIGNATURES puts the signatures into the PackageInfo that
                    // getPackageDigests receives. Any exception, such as NameNotFoundException for
                    // a package removed since the uid lookup, is printed and leaves the digests
                    // unset.
                    final android.content.pm.PackageInfo pkg = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    if (pkg != null) {
                        final String[] digests = CollectorHelper.getPackageDigests(pkg, smrsContext);
                        // The result is used only when it has exactly two entries: index 0 is the
                        // digest and index 1 the manifest digest.
                        if (digests != null && digests.length == 2) {
                            uidInfo.setDigest(digests[0]);
                            uidInfo.setManifestDigest(digests[1]);
                        }
                    }
                } catch (final Exception e) { e.printStackTrace(); }
            }
            
            // Each process key of the record becomes one ProcessRuntimeInfo; the pid search, /proc
            // reads and size query run once per process.
            for (final Iterator keyIterator = processKeys.iterator();keyIterator.hasNext();) {
                final String name = (String)keyIterator.next();
                final AppStat app = (AppStat)rec.processes.get(name);
                final ProcessRuntimeInfo appInfo = new ProcessRuntimeInfo();
                appInfo.setName(name);
                appInfo.setForegroundTime(app.foregroundTimeMs);
                appInfo.setCpuTime(app.cpuTimeMs);
                appInfo.setPower(app.powerMah);
                // The uid's received byte total serves as the data size until the package size
                // query below replaces it on success.
                appInfo.setDataSize(rec.app.getTcpBytesReceived2(BatteryStatsProxy.statsTotal));
                
                final ProcStat stat = new ProcStat();
                // A pid of 0 means no running process matched, so no /proc data is read and the
                // start time and memory fields stay 0.
                final int pid = findPidByName(runningApps, uidInfo.getUid(), name);
                if (pid > 0) {
                    ProcStatReader.readMemStat(pid, stat);
                    ProcStatReader.readCpuStat(stat, new File("/proc/" + pid));
                    appInfo.setStartTime(stat.startTimeMs);
                    // stat.residentPages is a string and must parse as an int, or
                    // NumberFormatException escapes this method.
                    appInfo.setMemory(Integer.parseInt(stat.residentPages));
                    appInfo.setEffective(stat.textDataKb);
                    appInfo.setResident(stat.residentKb);
                    appInfo.setShared(stat.sharedKb);
                }
                
                // The helper fills a four-slot array, with the process name passed as the package
                // name; only slots 0 to 2 are used, read as code, data and cache sizes, and only
                // when it returns true.
                final long[] pkgSize = new long[4];
                if (CollectorHelper.getPackageSize(pm, name, pkgSize)) {
                    appInfo.setCodeSize(pkgSize[0]);
                    appInfo.setDataSize(pkgSize[1]);
                    appInfo.setCacheSize(pkgSize[2]);
                }
                uidInfo.getProcesses().add(appInfo);
            }
            runtime.getUids().add(uidInfo);
        }
        runtime.getActivities().getEntries()
                .addAll(CollectorHelper.getInactiveCrashRecords(smrsContext));
        return runtime;
    }
}
