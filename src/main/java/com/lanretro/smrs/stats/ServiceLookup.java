/*
 * Looks up a named system service binder through the hidden ServiceManager class, returning null
 * and logging when the class, its getService method or the call is unavailable.
 */
package com.lanretro.smrs.stats;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

public final class ServiceLookup {
	public static IBinder getService(String service) {
		try {
			Class sm = Class.forName("android.os.ServiceManager");
			Method method = ReflectUtil.findMethod(sm, "getService", String.class);
			if (method == null) {
				Log.e("ServiceManager", "service not found:" + service);
				return null;
			}
			// getService is static, hence the null receiver.
			return (IBinder)method.invoke(null, service);
		} catch (Throwable e) {
			Log.e("ServiceManager", "getService fail:" + service, e);
		}

		return null;
	}
}
