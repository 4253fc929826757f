/*
 * Reads a battery statistics snapshot from a system service and reaches its hidden accessors
 * through reflection. The static initializer resolves the hidden implementation class, caches one
 * Method per accessor and reads its CREATOR and constants once per class load. Each constructor
 * call fetches the serialized statistics over a binder transaction and rebuilds an object from
 * them with that CREATOR. The snapshot is never refreshed, so newer figures need a new instance.
 * Each accessor invokes its cached Method on the snapshot and returns 0, or an empty array, when
 * the snapshot is missing or the call throws, logging the failure.
 */
package com.lanretro.smrs.stats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Method;

/** Provides access to hidden interface BatteryStats */
public final class BatteryStatsProxy {
    // the uid to fetch
    private int uid;

    // stats object to proxy
    private Object statsObject;

    // proxy classes
    private static Class batteryStatsClass = null;

    // proxy methods
    private static Method getUidStatsMethod = null;

    private static Method getUidStatsLockedMethod = null;

    /**
     * Resolved with (long, int) parameters, matching the elapsedRealtime and which arguments that
     * computeBatteryRealtime2 passes.
     */
    private static Method computeBatteryRealtimeMethod = null;

    private static Method getMobileTcpBytesReceivedMethod = null;

    private static Method getMobileTcpBytesSentMethod = null;

    private static Method getTotalTcpBytesReceivedMethod = null;

    private static Method getTotalTcpBytesSentMethod = null;

    private static Method getRadioDataUptimeMethod = null;

    private static Method getPhoneOnTimeMethod = null;

    private static Method getScreenOnTimeMethod = null;

    private static Method getScreenBrightnessTimeMethod = null;

    private static Method getPhoneSignalStrengthTimeMethod = null;

    private static Method getPhoneSignalScanningTimeMethod = null;

    private static Method getWifiOnTimeMethod = null;

    /**
     * May hold the method found under the alternative name in the static initializer;
     * getWifiRunningTime3 calls whichever one was found.
     */
    private static Method getWifiRunningTimeMethod = null;

    private static Method getBluetoothOnTimeMethod = null;

    private static Method getBluetoothPingCountMethod = null;

    private static Method unusedMethod = null; /* unused */

    // other things
    private static Parcelable.Creator creator;

    /**
     * Read from WAKE_TYPE_PARTIAL last in the static initializer, so it keeps its default 0 if any
     * earlier step there throws.
     */
    public static int wakeTypePartial;

    private static int statsCurrent;

    private static int statsLast;

    public static int statsTotal;

    private static int statsUnplugged;

    /**
     * The default 5 survives only when the static initializer throws before
     * NUM_SCREEN_BRIGHTNESS_BINS is read; otherwise the platform value replaces it.
     */
    public static int screenBrightnessBins = 5;

    /**
     * Same rule as screenBrightnessBins: 5 remains only if the initializer stops before
     * NUM_SIGNAL_STRENGTH_BINS is read.
     */
    public static int signalStrengthBins = 5;

    static {
        // A single try covers every lookup, so the first failure, such as a missing class or
        // field, skips all later assignments and leaves their defaults: null methods, a null
        // creator and the initial constant values.
        try {
            // Resolved by name at class load; if it is absent, Class.forName throws, no Method is
            // cached, and every proxy method later falls into its catch and returns 0.
            batteryStatsClass = Class.forName("com.android.internal.os.BatteryStatsImpl");

            getUidStatsMethod = ReflectUtil.findMethod(batteryStatsClass, "getUidStats",
                    new Class[] {});
            getUidStatsLockedMethod = ReflectUtil.findMethod(batteryStatsClass,
                    "getUidStatsLocked",
                    new Class[] {int.class});

            computeBatteryRealtimeMethod = ReflectUtil.findMethod(batteryStatsClass,
                    "computeBatteryRealtime",
                    new Class[] {long.class,
                            int.class});

            getMobileTcpBytesReceivedMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getMobileTcpBytesReceived",
                            new Class[] {int.class});

            getMobileTcpBytesSentMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getMobileTcpBytesSent",
                            new Class[] {int.class});

            getTotalTcpBytesReceivedMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getTotalTcpBytesReceived",
                            new Class[] {int.class});

            getTotalTcpBytesSentMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getTotalTcpBytesSent",
                            new Class[] {int.class});

            getRadioDataUptimeMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getRadioDataUptime",
                            new Class[] {});

            getPhoneOnTimeMethod = ReflectUtil.findMethod(batteryStatsClass, "getPhoneOnTime",
                    new Class[] {long.class, int.class});

            getScreenOnTimeMethod = ReflectUtil.findMethod(batteryStatsClass, "getScreenOnTime",
                    new Class[] {long.class, int.class});

            getScreenBrightnessTimeMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getScreenBrightnessTime",
                            new Class[] {int.class, long.class, int.class});

            getPhoneSignalStrengthTimeMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getPhoneSignalStrengthTime",
                            new Class[] {int.class, long.class, int.class});

            getPhoneSignalScanningTimeMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getPhoneSignalScanningTime",
                            new Class[] {long.class, int.class});

            getWifiOnTimeMethod = ReflectUtil.findMethod(batteryStatsClass, "getWifiOnTime",
                    new Class[] {long.class, int.class});

            getWifiRunningTimeMethod = ReflectUtil.findMethod(batteryStatsClass,
                    "getWifiRunningTime",
                    new Class[] {long.class, int.class});

            // Both candidate names are looked up with the same (long, int) signature, so
            // getWifiRunningTime3 works unchanged with either one.
            if (getWifiRunningTimeMethod == null) {
                /* fall back to the alternative method name */
                getWifiRunningTimeMethod = ReflectUtil.findMethod(batteryStatsClass,
                        "getGlobalWifiRunningTime",
                        new Class[] {long.class, int.class});
            }

            getBluetoothOnTimeMethod = ReflectUtil.findMethod(batteryStatsClass,
                    "getBluetoothOnTime",
                    new Class[] {long.class, int.class});

            getBluetoothPingCountMethod =
                    ReflectUtil.findMethod(batteryStatsClass, "getBluetoothPingCount",
                            new Class[] {});

            // Static field read with a null receiver; if CREATOR is missing, creator stays null
            // and every later constructor call fails with a NullPointerException that is rethrown
            // as RemoteException.
            creator = (Parcelable.Creator) batteryStatsClass.getField("CREATOR").get(null);

            // constants whose names differ between platform versions
            statsUnplugged = (Integer) ReflectUtil.getStaticField(batteryStatsClass, null,
                    new String[] {"STATS_UNPLUGGED", "STATS_SINCE_UNPLUGGED"},
                    3);
            // The result is cast to Integer and unboxed, so a null from getStaticField throws
            // NullPointerException into the catch and aborts the remaining constant reads.
            statsTotal = (Integer) ReflectUtil.getStaticField(batteryStatsClass, null,
                    new String[] {"STATS_TOTAL", "STATS_SINCE_CHARGED"},
                    0);
            // Unlike the two reads above, these have only one name, so a missing STATS_LAST or
            // STATS_CURRENT field throws NoSuchFieldException and skips everything after it.
            statsLast = (Integer) batteryStatsClass.getField("STATS_LAST").get(null);
            statsCurrent = (Integer) batteryStatsClass.getField("STATS_CURRENT").get(null);

            screenBrightnessBins = (Integer) batteryStatsClass
                    .getField("NUM_SCREEN_BRIGHTNESS_BINS").get(null);
            signalStrengthBins = (Integer) batteryStatsClass
                    .getField("NUM_SIGNAL_STRENGTH_BINS").get(null);

            wakeTypePartial = (Integer) batteryStatsClass
                    .getField("WAKE_TYPE_PARTIAL").get(null);
        } catch (Throwable ex) {
            // Failures are only logged and the class still loads; callers see the effect as zero
            // results or as a RemoteException from the constructor.
            Log.e("BatteryStatsProxy", "Load internal class fail", ex);
        }
    }

    /**
     * Constructs a BatteryStatsProxy for one of a given uid's.
     * @throws RemoteException Couldn't read Battery Stats.
     */
    public BatteryStatsProxy(int uid) throws RemoteException {
        // Only RuntimeException is converted here; a RemoteException from readStatsBytes
        // propagates unchanged.
        try {
            this.uid = uid;
            // A null binder makes transact throw NullPointerException, which the catch below turns
            // into a RemoteException.
            IBinder binder = ServiceLookup.getService("batteryinfo");

            byte[] data = readStatsBytes(binder);
            Parcel parcel = Parcel.obtain();
            // A null array from the reply makes data.length throw NullPointerException, which is
            // reported the same way.
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the copied bytes, so it is rewound
            // before createFromParcel reads from the start.
            parcel.setDataPosition(0);
            // Throws NullPointerException if creator is null; on success statsObject holds the
            // snapshot that all accessors read.
            statsObject = creator.createFromParcel(parcel);
        } catch (RuntimeException ex) {
            // initCause keeps the original exception in the stack trace of the checked
            // RemoteException that callers must handle.
            RemoteException remoteEx = new RemoteException();
            remoteEx.initCause(ex);
            throw remoteEx;
        }
    }

    /**
     * Reads BatteryStats data as a byte array.
     *
     * @throws RemoteException from transact.
     *
     * @return byteArray Byte array of BatteryStats data
     */
    private static byte[] readStatsBytes(IBinder binder) throws RemoteException {

        byte[] byteArray;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must come first, because the receiving side checks it before
            // reading anything else.
            data.writeInterfaceToken("com.android.internal.app.IBatteryStats");
            // Flags 0 make this a synchronous call, so transact blocks until reply is filled.
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply, so a service-side failure
            // surfaces before the payload is read.
            reply.readException();
            byteArray = reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return byteArray;
    }

    /**
     * Proxy method for {@code BatteryStats.getMobileTcpBytesReceived}.
     */
    public final long getMobileTcpBytesReceived2(int which) {
        // Every accessor below follows this pattern: a missing snapshot returns 0 without logging,
        // while a reflective failure is logged and also returns 0, so 0 cannot tell absent data
        // from a real zero.
        if (statsObject == null) {
            return 0;
        }

        try {
            // invoke returns a boxed value; a null Method, a null result or a result of another
            // type throws during the call or the Long cast, and the catch turns that into 0.
            return (Long) getMobileTcpBytesReceivedMethod.invoke(statsObject, new Object[] {which});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getMobileTcpBytesReceived() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getScreenBrightnessTime}.
     */
    public final long getScreenBrightnessTime2(int brightnessBin, long elapsedRealtime, int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            // Arguments are autoboxed in the (int, long, int) order the method was resolved with;
            // brightnessBin is passed without any range check against screenBrightnessBins.
            return (Long) getScreenBrightnessTimeMethod.invoke(statsObject,
                    new Object[] {brightnessBin, elapsedRealtime, which});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getScreenBrightnessTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.computeBatteryRealtime}.
     */
    public final long computeBatteryRealtime2(long elapsedRealtime, int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            // elapsedRealtime is boxed as Long and which as Integer, matching the (long, int)
            // parameter types used in the lookup.
            return (Long) computeBatteryRealtimeMethod.invoke(statsObject,
                    new Object[] {elapsedRealtime, which});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "computeBatteryRealtime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getUidStats}. (uid, UidProxy)
     */
    public final SparseArray getUidStats2() {
        // A new array is returned on every path, never null; if the reflective call or a wrapper
        // constructor throws midway, the entries copied so far are still returned.
        SparseArray statsArray = new SparseArray();

        if (statsObject != null) {
            try {
                // The cast expects the hidden method to return a SparseArray; any other type
                // throws ClassCastException into the catch and leaves the result empty.
                SparseArray uidStatsArray =
                    (SparseArray) getUidStatsMethod.invoke(statsObject, new Object[] {});

                if (uidStatsArray != null) {
                    int count = uidStatsArray.size();

                    for (int i = 0; i < count; i++) {
                        // keyAt walks the keys in ascending order, so append always adds at the
                        // end and the copy keeps the same key order.
                        int key = uidStatsArray.keyAt(i);
                        Object value = uidStatsArray.valueAt(i);
                        // Each hidden per-uid object is wrapped in a UidProxy and stored under its
                        // original key.
                        statsArray.append(key, new UidProxy(value));
                    }
                }

            } catch (Throwable ex) {
                Log.e("BatteryStatsProxy", "getUidStats() fail", ex);
            }
        }

        return statsArray;
    }

    /**
     * Returns the uid to fetch.
     *
     * @return Retrieved UID
     */
    public final int getUid() {
        // Set in the constructor before the stats are fetched; it does not filter any of the
        // values returned here.
        return uid;
    }

    /**
     * Proxy method for {@code BatteryStats.getMobileTcpBytesSent}.
     */
    public final long getMobileTcpBytesSent2(int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            return (Long) getMobileTcpBytesSentMethod.invoke(statsObject, new Object[] {which});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getMobileTcpBytesSent() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getPhoneSignalStrengthTime}.
     */
    public final long getPhoneSignalStrengthTime2(int bin, long elapsedRealtime, int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            // bin is passed without a range check; signalStrengthBins holds the bin count read at
            // class load, or 5 if that read did not run.
            return (Long) getPhoneSignalStrengthTimeMethod.invoke(statsObject,
                    new Object[] {bin, elapsedRealtime, which});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getPhoneSignalStrengthTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getPhoneOnTime}.
     */
    public final long getPhoneOnTime2(long op1, int op2) {
        if (statsObject == null) {
            return 0;
        }

        try {
            // op1 and op2 map, in that order, to the (long, int) parameters that getPhoneOnTime
            // was resolved with.
            return (Long) getPhoneOnTimeMethod.invoke(statsObject, new Object[] {op1, op2});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getPhoneOnTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getRadioDataUptime}
     */
    public final long getRadioDataUptime2() {
        if (statsObject == null) {
            return 0;
        }

        try {
            // An empty argument array matches the no-argument lookup made in the static
            // initializer.
            return (Long) getRadioDataUptimeMethod.invoke(statsObject, new Object[] {});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getRadioDataUptime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getTotalTcpBytesReceived}
     */
    public final long getTotalTcpBytesReceived2(int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            return (Long) getTotalTcpBytesReceivedMethod.invoke(statsObject, new Object[] {
                which
        });

        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getTotalTcpBytesReceived() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getScreenOnTime}.
     */
    public final long getScreenOnTime2(long op1, int op2) {
        if (statsObject == null) {
            return 0;
        }

        try {
            return (Long) getScreenOnTimeMethod.invoke(statsObject, new Object[] {op1, op2});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getScreenOnTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getBluetoothPingCount}.
     */
    public final int getBluetoothPingCount2() {
        if (statsObject == null) {
            return 0;
        }

        try {
            // Unboxes an Integer rather than a Long, matching the int return type; any other boxed
            // type throws into the catch and yields 0.
            return (Integer) getBluetoothPingCountMethod.invoke(statsObject, new Object[] {});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getBluetoothPingCount() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getTotalTcpBytesSent}.
     */
    public final long getTotalTcpBytesSent2(int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            return (Long) getTotalTcpBytesSentMethod.invoke(statsObject, new Object[] {
                which
        });
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getTotalTcpBytesSent() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getPhoneSignalScanningTime}.
     */
    public final long getPhoneSignalScanningTime2(long elapsedRealtime, int which) {
        if (statsObject == null) {
            return 0;
        }

        try {
            return (Long) getPhoneSignalScanningTimeMethod.invoke(statsObject,
                    new Object[] {
                        elapsedRealtime, which
                    });
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getPhoneSignalScanningTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getWifiOnTime}.
     */
    public final long getWifiOnTime2(long op1, int op2) {
        if (statsObject == null) {
            return 0;
        }

        try {
            return (Long) getWifiOnTimeMethod.invoke(statsObject, new Object[] {op1, op2});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getWifiOnTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getWifiRunningTime}.
     */
    public final long getWifiRunningTime3(long op1, int op2) {
        if (statsObject == null) {
            return 0;
        }

        try {
            // Invokes whichever of the two method names the static initializer found; if neither
            // exists, the null Method throws NullPointerException and 0 is returned.
            return (Long) getWifiRunningTimeMethod.invoke(statsObject, new Object[] {op1, op2});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getWifiRunningTime() fail", ex);
        }

        return 0;
    }

    /**
     * Proxy method for {@code BatteryStats.getBluetoothOnTime}
     */
    public final long getBluetoothOnTime2(long op1, int op2) {
        if (statsObject == null) {
            return 0;
        }

        try {
            // Same (long, int) pattern as the other time accessors: failures are logged and 0 is
            // returned.
            return (Long) getBluetoothOnTimeMethod.invoke(statsObject, new Object[] {op1, op2});
        } catch (Throwable ex) {
            Log.e("BatteryStatsProxy", "getBluetoothOnTime() fail", ex);
        }

        return 0;
    }
}
