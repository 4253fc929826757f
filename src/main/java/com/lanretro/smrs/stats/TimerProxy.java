/*
 * Wraps a hidden timer object and reads its total time through a method resolved once by
 * reflection at class load, returning 0 when the object is null or the call fails.
 */
package com.lanretro.smrs.stats;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Provides access to hidden interface BatteryStats.Timer
 */
public final class TimerProxy {
    // Timer object to proxy
    private Object timer;

    // proxy classes
    private static Class timerClass = null;

    // proxy methods
    private static Method getTotalTimeMethod = null;

    static {
        try {
            // A failure here leaves getTotalTimeMethod null, so every later getTotalTime call logs
            // and returns 0.
            timerClass = Class.forName("android.os.BatteryStats$Timer");
            getTotalTimeMethod =
                    ReflectUtil.findMethod(timerClass, "getTotalTimeLocked", new Class[] {
                            long.class, int.class
                    });
        } catch (Throwable ex) {
            Log.e("TimerProxy", "Load internal class fail", ex);
        }
    }

    /** 
     * creates a TimerProxy for hidden object.
    */
    public TimerProxy(Object timer) {
        this.timer = timer;
    }

    /**
     * Proxy method for {@code Timer.getTotalTimeLocked}.
     */
    public final long getTotalTime(long elapsedRealtimeUs, int which) {
        if (timer == null) {
            return 0;
        }

        try {
            return (Long) getTotalTimeMethod.invoke(timer,
                    new Object[] {
                            elapsedRealtimeUs, which
                    });
        } catch (Throwable ex) {
            // The arguments go into the log message so that a failing time or which value can be
            // traced.
            Log.e("TimerProxy", "getTotalTimeLocked(" + elapsedRealtimeUs + "," + which + ") fail",
                    ex);
        }

        return 0;
    }
}
