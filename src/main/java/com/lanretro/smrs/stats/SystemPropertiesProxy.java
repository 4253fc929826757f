/*
 * Reads a system property from the hidden properties class through reflection, falling back to the
 * given default when the class, the method or the call fails.
 */
package com.lanretro.smrs.stats;

import android.util.Log;

import java.lang.reflect.Method;

/** Provides access to hidden interface SystemProperties */
public final class SystemPropertiesProxy {

    /**
     * @return String from system properties or the default.
    */
    public static String getSystemProperty(String param, String def) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = ReflectUtil.findMethod(clazz, "get", new Class[] {
                    String.class, String.class});
            if (method == null) {
                Log.e("SystemProperties", "get not found.");
                return def;
            }

            // The method is static, so invoke takes a null receiver; each call repeats the class
            // and method lookup.
            return (String) method.invoke(null, new Object[] {param, def});
        } catch (Throwable ex) {
            Log.e("SystemProperties", "get fail", ex);
        }

        return def;
    }

}
