package com.lanretro.smrs.stats;

import android.util.Log;

import java.lang.reflect.Method;

/** Provides access to hidden interface Wakelock */
public final class WakelockProxy {
    // Wakelock object to proxy
    private Object wakelock;

    // proxy classes
    private static Class wakelockClass = null;

    // proxy methods
    private static Method getWakeTimeMethod = null;

    static {
        // Any failure here leaves getWakeTimeMethod null, so every getWakeTime2 call then fails
        // inside its try and returns null.
        try {
            wakelockClass = Class.forName("android.os.BatteryStats$Uid$Wakelock");
            getWakeTimeMethod =
                    ReflectUtil.findMethod(wakelockClass, "getWakeTime", new Class[] {int.class});
        } catch (Throwable ex) {
            Log.e("WakelockProxy", "Load internal class fail", ex);
        }
    }

    /** Constructs a WakelockProxy for hidden object. */
    public WakelockProxy(Object wakelock) {
        this.wakelock = wakelock;
    }

    /**
     * Proxy method for {@code Wakelock.getWakeTime}.
     * @return Proxy of {@link android.os.BatteryStats.Timer} object.
     */
    public final TimerProxy getWakeTime2(int type) {
        if (wakelock == null) {
            return null;
        }

        try {
            // The int is boxed into the argument array that reflective invoke requires.
            Object timerObject = getWakeTimeMethod.invoke(wakelock, new Object[] {type});

            // A null result still yields a TimerProxy, whose getTotalTime then returns 0.
            return new TimerProxy(timerObject);
        } catch (Throwable ex) {
            Log.e("WakelockProxy", "getWakeTime() fail", ex);
            return null;
        }
    }
}
