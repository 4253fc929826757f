/*
 * Estimates battery drain per app and per hardware component from battery-stats proxies and a
 * power profile. estimate walks every uid and folds several costs into one mAh figure per uid: CPU
 * time spread across speed steps, partial wakelocks, TCP traffic, wifi running time and sensor
 * use. Each nonzero figure becomes a UsageRecord with per-process and per-sensor detail. It then
 * adds device-wide records for phone radio, screen, wifi, bluetooth, idle CPU and signal-strength
 * radio time, using the two private helpers for screen and radio. Totals and the largest per-uid
 * value accumulate in the returned CollectionResult.
 */
package com.lanretro.smrs.collector.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import com.lanretro.smrs.stats.BatteryStatsProxy;
import com.lanretro.smrs.stats.PowerProfileProxy;
import com.lanretro.smrs.stats.ProcProxy;
import com.lanretro.smrs.stats.SensorProxy;
import com.lanretro.smrs.stats.TimerProxy;
import com.lanretro.smrs.stats.UidProxy;
import com.lanretro.smrs.stats.WakelockProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PowerEstimator
{

    public PowerEstimator()
    {
    }

    /**
     * Screen drain is on-time times the base screen.on draw, plus, for each brightness bin, its
     * time times a share of screen.full taken at the bin's midpoint, (i + 0.5) / bins; with 5
     * bins, bin 0 gets 0.1 and bin 4 gets 0.9 of full. Each time is integer-divided by 1000 before
     * multiplying, so remainders are dropped per bin, and the whole sum is divided by 1000 at the
     * end.
     */
    private static double estimateScreenPower(BatteryStatsProxy stats, int uid, PowerProfileProxy profile, long elapsedRealTimeUs)
    {
        double screenPowerMah = 0.0D;
        screenPowerMah += (double)(stats.getScreenOnTime2(elapsedRealTimeUs, uid) / 1000L) * profile.getAveragePower2("screen.on");
        double full = profile.getAveragePower2("screen.full");
        for(int i = 0; i < BatteryStatsProxy.screenBrightnessBins; i++)
            screenPowerMah += full * (double)((float)i + 0.5F) / (double)BatteryStatsProxy.screenBrightnessBins * (double)(stats.getScreenBrightnessTime2(i, elapsedRealTimeUs, uid) / 1000L);

        screenPowerMah /= 1000D;
        return screenPowerMah;
    }

    /**
     * Radio drain is the time spent in each signal-strength bin priced by the radio.on entry at
     * the same index, plus scanning time priced by radio.scanning on SDK levels above DONUT. Each
     * time is integer-divided by 1,000,000 before it is multiplied, so a bin with less than that
     * contributes nothing; unlike the screen helper there is no final division by 1000.
     */
    private static double estimateRadioPower(BatteryStatsProxy stats, int uid, PowerProfileProxy profile, long elapsedRealTimeUs)
    {
        double appRadioPowerMah = 0.0D;
        for(int i = 0; i < BatteryStatsProxy.signalStrengthBins; i++)
        {
            long strengthTimeMs = stats.getPhoneSignalStrengthTime2(i, elapsedRealTimeUs, uid);
            appRadioPowerMah += (double)(strengthTimeMs / 1000L / 1000L) * profile.getAveragePowerAtIndex("radio.on", i);
        }

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
        {
            long scanningTimeMs = stats.getPhoneSignalScanningTime2(elapsedRealTimeUs, uid);
            appRadioPowerMah += (double)(scanningTimeMs / 1000L / 1000L) * profile.getAveragePower2("radio.scanning");
        }
        return appRadioPowerMah;
    }

    /**
     * Builds a fresh CollectionResult on each call. Per-uid records carry componentType 0, while
     * device-wide records use -1 to -6 with a null app. Records are added only for nonzero per-uid
     * or positive per-component power, yet totalMah includes every computed value.
     */
    public static CollectionResult estimate(Context context, BatteryStatsProxy stats)
    {
        CollectionResult collected = new CollectionResult();
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        PowerProfileProxy profile = new PowerProfileProxy(context);

        int currentUid = stats.getUid();

        // CPU power per speed step
        int numSpeedSteps = profile.getNumSpeedSteps();
        // Per-step active CPU draw, indexed in parallel with stepsArray; stepsArray is reused as
        // scratch for every process, so it only ever holds the current process's step times.
        double normalConsumerPowerMa[] = new double[numSpeedSteps];
        long stepsArray[] = new long[numSpeedSteps];

        for(int i = 0; i < numSpeedSteps; i++)
            normalConsumerPowerMa[i] = profile.getAveragePowerAtIndex("cpu.active", i);

        // Preload network usage information.
        int uid = stats.getUid();
        // Profile draws are divided by 3600 to give a per-second cost, which is later divided by a
        // bytes-per-second rate to give a cost per byte.
        double wifiPowerMah = profile.getAveragePower2("wifi.active") / 3600D;
        double radioPowerMah = profile.getAveragePower2("radio.active") / 3600D;
        long mobileBytes = stats.getMobileTcpBytesReceived2(uid) + stats.getMobileTcpBytesSent2(uid);
        // Wifi traffic is derived as total TCP bytes minus mobile bytes.
        long wifiBytes = (stats.getTotalTcpBytesReceived2(uid) + stats.getTotalTcpBytesSent2(uid)) - mobileBytes;
        long radioDataUptimeMs = stats.getRadioDataUptime2() / 1000L;
        long appRadioBitrateInSec;
        // Observed mobile bitrate in bits per second is bytes times 8, times 1000, over uptime in
        // ms. With no radio uptime it falls back to 200000 bit/s, which becomes 25000 bytes/s
        // after the division by 8.
        if(radioDataUptimeMs != 0L)
            appRadioBitrateInSec = (1000L * (8L * mobileBytes)) / radioDataUptimeMs;
        else
            appRadioBitrateInSec = 200000L;
        long radioBytesPerSecond = appRadioBitrateInSec / 8L;
        // The per-byte mobile cost is zero when the bitrate is under 8 bit/s, because bytes per
        // second then rounds down to 0.
        double appRadioBytesPowerMah = radioBytesPerSecond != 0L ? radioPowerMah / (double)radioBytesPerSecond : 0.0D;
        // Wifi is priced at a fixed 125000 bytes/s, that is 1,000,000 bit/s.
        double appWifiBytesPowerMah = wifiPowerMah / 125000D;
        double appRadioPowerMahPerByte = 0.0D;
        // Blended per-byte cost, weighted by byte counts and applied to every uid's TCP bytes
        // below. For example, 1000 mobile bytes at cost a and 3000 wifi bytes at cost b give
        // (1000a + 3000b) / 4000. It stays 0 with no traffic, which avoids a division by zero.
        if(mobileBytes + wifiBytes != 0L)
            appRadioPowerMahPerByte = (appRadioBytesPowerMah * (double)mobileBytes + appWifiBytesPowerMah * (double)wifiBytes) / (double)(mobileBytes + wifiBytes);

        // Microsecond timestamp passed to computeBatteryRealtime2; the result, held in
        // wakeTypePartial, is the time argument for every wakelock, wifi and sensor timer read in
        // the loop.
        long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000L;
        long wakeTypePartial = stats.computeBatteryRealtime2(elapsedRealtimeUs, currentUid);
        SparseArray uidMap = stats.getUidStats2();
        int users = uidMap.size();

        // One pass per uid entry, with every per-uid accumulator reset at the top of the pass.
        for(int i = 0; i < users; i++)
        {
            UidProxy uid_stats = (UidProxy)uidMap.valueAt(i);

            // For process CPU stats:
            double maxCpuPower = 0.0;
            // Stays null when no process has positive power, because the comparison below is
            // strict; on a tie the first process seen keeps the slot.
            String maxCpuAppName = null;
            double appCpuPowerMah = 0.0;
            long appCpuTimeUs = 0;
            long appForegroundTimeMs = 0;
            long appWakeTimeUs = 0;

            Map procStats = uid_stats.getProcessStats2();
            Map appProcMap = new HashMap();
            if(procStats.size() > 0)
            {
                for(Iterator procName = procStats.entrySet().iterator(); procName.hasNext();)
                {
                    Map.Entry ent = (Map.Entry)procName.next();
                    String pn = (String)ent.getKey();
                    ProcProxy ps = (ProcProxy)ent.getValue();
                    long userTimeUs = ps.getUserTime2(currentUid);
                    long systemTimeUs = ps.getSystemTime2(currentUid);
                    // Raw process times are scaled by 10 to give milliseconds; user and system
                    // time are summed before scaling.
                    long foreTimeUs = 10L * ps.getForegroundTime2(currentUid);
                    appForegroundTimeMs += foreTimeUs;
                    long totalTimeMs = (userTimeUs + systemTimeUs) * 10L;
                    double processPower = 0.0D;

                    // On DONUT or older, all CPU time is priced at the first speed step's draw.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT)
                    {
                        processPower = (double)totalTimeMs * normalConsumerPowerMa[0];
                    } else
                    {
                        // Step times are summed into an int, and when all are zero tt is forced to
                        // 1 so the division is defined and every step contributes 0. For example,
                        // step times of 30 and 10 give shares of 0.75 and 0.25 of totalTimeMs,
                        // each priced at its own step's draw.
                        int tt = 0;
                        for(int p = 0; p < numSpeedSteps; p++)
                        {
                            stepsArray[p] = ps.getTimeAtCpuSpeedStep2(p, currentUid);
                            tt = (int)((long)tt + stepsArray[p]);
                        }

                        if(tt == 0)
                            tt = 1;
                        for(int p = 0; p < numSpeedSteps; p++)
                            processPower += ((double)stepsArray[p] / (double)tt) * (double)totalTimeMs * normalConsumerPowerMa[p];

                    }
                    appCpuTimeUs += totalTimeMs;
                    appCpuPowerMah += processPower;
                    if(maxCpuPower < processPower)
                    {
                        maxCpuPower = processPower;
                        maxCpuAppName = pn;
                    }
                    double processPowerMah = processPower / 1000D;
                    // An AppStat is kept only if the process has some power, CPU time or
                    // foreground time; processes with all three at zero stay out of appProcMap.
                    if(processPowerMah > 0.0D || totalTimeMs > 0L || foreTimeUs > 0L)
                    {
                        AppStat appStat = new AppStat();
                        appStat.foregroundTimeMs = foreTimeUs;
                        appStat.cpuTimeMs = totalTimeMs;
                        appStat.powerMah = processPowerMah;
                        appStat.process = ps;
                        appProcMap.put(pn, appStat);
                    }
                }

            }
            // Reported CPU time is raised to at least the summed foreground time.
            if(appForegroundTimeMs > appCpuTimeUs)
                appCpuTimeUs = appForegroundTimeMs;
            // Applies the same /1000 used per process; every later term is added already divided.
            appCpuPowerMah /= 1000D;

            // For process Wakelocks statistics:
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // Only partial wakelock timers are counted, and wakelocks without one return null
                // and are skipped. The summed time is divided by 1000, priced with cpu.awake, and
                // divided by 1000 again.
                Map wakelocks = uid_stats.getWakelockStats2();
                for(Iterator it = wakelocks.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry wakelockEntry = (Map.Entry)it.next();
                    WakelockProxy wakelock = (WakelockProxy)wakelockEntry.getValue();
                    TimerProxy timer = wakelock.getWakeTime2(BatteryStatsProxy.wakeTypePartial);
                    if(timer != null)
                        appWakeTimeUs += timer.getTotalTime(wakeTypePartial, currentUid);
                }

                appCpuPowerMah += ((double)(appWakeTimeUs / 1000L) * profile.getAveragePower2("cpu.awake")) / 1000D;
            }

            // network traffic:
            long tcpBytesTransferred = uid_stats.getTcpBytesReceived2(stats.getUid());
            tcpBytesTransferred += uid_stats.getTcpBytesSent2(stats.getUid());
            // This uid's TCP bytes are priced at the blended per-byte cost computed before the
            // loop.
            appCpuPowerMah += (double)tcpBytesTransferred * appRadioPowerMahPerByte;

            // For wifi statistics
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                long appWifiRunningMs = uid_stats.getWifiRunningTime2(wakeTypePartial, currentUid) / 1000L;
                appCpuPowerMah += ((double)appWifiRunningMs * profile.getAveragePower2("wifi.on")) / 1000D;
            }

            // For sensor statistics
            Map appSensorMap = new HashMap();
            long appGpsTimeMs = 0;
            Map sensor_stats = uid_stats.getSensorStats2();
            for(Iterator it = sensor_stats.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry sensorEntry = (Map.Entry)it.next();
                SensorProxy sensor = (SensorProxy)sensorEntry.getValue();
                // The handle decides the price: the GPS handle uses the profile's gps.on draw and
                // adds its time to appGpsTimeMs. Any other handle is looked up through
                // SensorManager.getDefaultSensor and costs 0 when nothing comes back. The draw is
                // then multiplied by the time in ms and divided by 1000.
                int sensorHandle = sensor.getHandle2();
                TimerProxy timer = sensor.getSensorTime2();
                long sensorTimeMs = timer.getTotalTime(wakeTypePartial, currentUid) / 1000L;
                double sensorPowerMah;
                if(sensorHandle == SensorProxy.gpsSensorHandle)
                {
                    double gpsPowerMa = profile.getAveragePower2("gps.on");
                    appGpsTimeMs += sensorTimeMs;
                    sensorPowerMah = gpsPowerMa;
                } else
                {
                    Sensor androidSensor = sensorManager.getDefaultSensor(sensorHandle);
                    if(androidSensor != null)
                        sensorPowerMah = androidSensor.getPower();
                    else
                        sensorPowerMah = 0.0D;
                }
                sensorPowerMah = (sensorPowerMah * (double)sensorTimeMs) / 1000D;
                appCpuPowerMah += sensorPowerMah;
                // Sensor entries are keyed by handle, so a repeated handle replaces the earlier
                // entry in appSensorMap while its power is still added to the uid total.
                if(sensorTimeMs > 0L || sensorPowerMah > 0.0D)
                {
                    ProcessStats appSensorStat = new ProcessStats();
                    appSensorStat.timeMs = sensorTimeMs;
                    appSensorStat.handle = sensorHandle;
                    appSensorStat.powerMah = sensorPowerMah;
                    appSensorMap.put(sensorHandle, appSensorStat);
                }
            }

            // Zero-power uids produce no record, but the max and total updates below still run for
            // every uid.
            if(appCpuPowerMah != 0.0D)
            {
                UsageRecord ud = new UsageRecord();
                ud.app = uid_stats;
                ud.cpuMs = appCpuTimeUs;
                ud.wakelockMs = appWakeTimeUs / 1000L;
                ud.gpsMs = appGpsTimeMs;
                ud.topPower = maxCpuPower;
                ud.topProcess = maxCpuAppName;
                ud.powerMah = appCpuPowerMah;
                ud.componentType = 0;
                ud.processes = appProcMap;
                ud.sensors = appSensorMap;
                collected.apps.add(ud);
            }

            if(appCpuPowerMah > collected.maxMah)
                collected.maxMah = appCpuPowerMah;
            collected.totalMah += appCpuPowerMah;

        }

        // The app total is captured before the device-wide components are summed, because totalMah
        // is overwritten with both at the end.
        double totalAppPowerMah = collected.totalMah;
        uid = stats.getUid();
        // Battery realtime is recomputed from a fresh clock read for the component section.
        wakeTypePartial = stats.computeBatteryRealtime2(SystemClock.elapsedRealtime() * 1000L, uid);
        long phoneOnTimeMs = stats.getPhoneOnTime2(wakeTypePartial, uid) / 1000L;
        double radio3gPowerMah = profile.getAveragePower2("radio.active") * (double)phoneOnTimeMs / 1000D;
        // From here on, radio3gPowerMah is the running sum of all device-wide components, not only
        // the phone radio.
        if(radio3gPowerMah > 0.0D)
        {
            UsageRecord ud = new UsageRecord();
            ud.powerMah = radio3gPowerMah;
            ud.app = null;
            ud.componentType = -1;
            collected.apps.add(ud);
        }
        double screenPowerMah = estimateScreenPower(stats, uid, profile, wakeTypePartial);
        if(screenPowerMah > 0.0D)
        {
            UsageRecord ud = new UsageRecord();
            ud.powerMah = screenPowerMah;
            ud.app = null;
            ud.componentType = -2;
            collected.apps.add(ud);
        }
        radio3gPowerMah += screenPowerMah;
        double wifiOnPowerMah = 0.0D;
        long wifiOnTimeMs = stats.getWifiOnTime2(wakeTypePartial, uid) / 1000L;
        long wifiRunningTimeMs = stats.getWifiRunningTime3(wakeTypePartial, uid) / 1000L;
        // wifi-on time is weighted by zero; only running time counts
        wifiOnPowerMah += (double)(wifiOnTimeMs * 0L) * profile.getAveragePower2("wifi.on");
        wifiOnPowerMah += (double)wifiRunningTimeMs * profile.getAveragePower2("wifi.on");
        wifiOnPowerMah /= 1000D;
        if(wifiOnPowerMah > 0.0D)
        {
            UsageRecord ud = new UsageRecord();
            ud.powerMah = wifiOnPowerMah;
            ud.app = null;
            ud.componentType = -3;
            collected.apps.add(ud);
        }
        radio3gPowerMah += wifiOnPowerMah;

        double powerMah;
        // Bluetooth drain is on-time priced with bluetooth.on plus the ping count priced with
        // bluetooth.at, each divided by 1000.
        long bluetoothOnTimeMs = stats.getBluetoothOnTime2(wakeTypePartial, uid) / 1000L;
        powerMah = (double)bluetoothOnTimeMs * profile.getAveragePower2("bluetooth.on") / 1000D;
        powerMah += ((double)stats.getBluetoothPingCount2() * profile.getAveragePower2("bluetooth.at")) / 1000D;
        if(powerMah > 0.0D)
        {
            UsageRecord ud = new UsageRecord();
            ud.powerMah = powerMah;
            ud.app = null;
            ud.componentType = -4;
            collected.apps.add(ud);
        }

        radio3gPowerMah += powerMah;

        // Idle time is battery realtime minus screen-on time; it is added to the sum even when it
        // is not positive and no record is made.
        long idleTimeMs = (wakeTypePartial - stats.getScreenOnTime2(wakeTypePartial, uid)) / 1000L;
        powerMah = (double)idleTimeMs * profile.getAveragePower2("cpu.idle") / 1000D;
        if(powerMah > 0.0D)
        {
            UsageRecord ud = new UsageRecord();
            ud.powerMah = powerMah;
            ud.app = null;
            ud.componentType = -5;
            collected.apps.add(ud);
        }
        radio3gPowerMah += powerMah;

        powerMah = estimateRadioPower(stats, uid, profile, wakeTypePartial);
        if(powerMah > 0.0D)
        {
            UsageRecord ud = new UsageRecord();
            ud.powerMah = powerMah;
            ud.app = null;
            ud.componentType = -6;
            collected.apps.add(ud);
        }

        radio3gPowerMah += powerMah;
        // maxMah reflects only per-uid values; the components change totalMah alone.
        collected.totalMah = totalAppPowerMah + radio3gPowerMah;

        return collected;
    }
}
