/*
 * Wraps a hidden BatteryStats sensor entry by reflection, exposing its timer and its sensor
 * handle. The static block also reads the public GPS constant into gpsSensorHandle, so a handle
 * from getHandle2 can be compared against it.
 */
package com.lanretro.smrs.stats;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SensorProxy {
	private static Class sensorClass = null;

	private static Method getSensorTimeMethod = null;

	private static Method getHandleMethod = null;

	private Object stats = null;

	/**
	 * Stays 0 if the class or its GPS field cannot be read.
	 */
	public static int gpsSensorHandle = 0;

	static {
		try {
			sensorClass = Class.forName("android.os.BatteryStats$Uid$Sensor");
			getSensorTimeMethod = ReflectUtil.findMethod(sensorClass, "getSensorTime");
			getHandleMethod = ReflectUtil.findMethod(sensorClass, "getHandle");
			// GPS
			Field fd = sensorClass.getField("GPS");
			gpsSensorHandle = (Integer) (fd.get(null));
		} catch (Throwable e) {
			Log.e("SensorProxy", "Load internal class fail", e);
		}
	}

	public SensorProxy(Object stats)
	{
		this.stats = stats;
	}

	/**
	 * Returns null rather than a proxy when there is no target or the call fails; otherwise the
	 * raw timer object is wrapped in a TimerProxy.
	 */
	public final TimerProxy getSensorTime2() {

		if (stats == null)
			return null;

		try {
			Object timer = getSensorTimeMethod.invoke(this.stats);
			return new TimerProxy(timer);
		} catch (Throwable e) {
			Log.e("TimerProxy", "getSensorTime() fail", e);
			return null;
		}
	}

	public final int getHandle2() {
		if (stats == null)
			return 0;

		try {
			// Returns 0 when the reflective call fails.
			return (Integer) (getHandleMethod.invoke(this.stats));
		} catch (Throwable e) {
			Log.e("TimerProxy", "getHandle() fail", e);
			return 0;
		}
	}
}
