/*
 * Static Android helpers for density conversion, application-context lookup, launching a browser
 * component, and reading telephony and Wi-Fi details. Most failures turn into null or false rather
 * than exceptions. isEmulator relies on getTelephonyManager, which relies on getAppContext.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorbetra.lmclientlibrary.android.resources.ResourceIds;

public final class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getName();

    private DeviceUtils() {
        // Prevent instantiation
    }

    /**
     * Scales by the system display density and rounds half up. For example, 3 dp at density 1.5
     * gives 4.5 and returns 5. No Context is needed because system resources are used.
     */
    public static int dpToPixels(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = metrics.density * dp;

        return Math.round(px);
    }

    /**
     * Throws only for a null context; otherwise it returns the application context, which may
     * itself be null.
     */
    public static Context getAppContext(Context context) {
        if (context != null) {
            if (context.getApplicationContext() != null) {
                return context.getApplicationContext();
            } else {
                return null;
            }
        } else {
            throw new IllegalArgumentException("Context can't be null");
        }
    }

    public static Integer resolveStringId(Context context, String type, String name) {
        return ResourceIds.getResourceId(context, type, name);
    }

    public static void openInBrowser(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Pins the intent to one browser package and activity, so startActivity throws
        // ActivityNotFoundException if that component is absent.
        intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        intent.setData(Uri.parse(url));
        // Required so the activity can be started from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isEmulator(Context context) {
        String deviceId;
        try {
            deviceId = getTelephonyManager(context).getDeviceId();
        } catch (SecurityException e) {
            // Since Android 10 the device id is refused to apps without privileged phone access.
            deviceId = null;
        }

        // Only an id made entirely of '0' characters counts, such as "000000000000000"; a null id
        // gives false.
        if (deviceId != null && deviceId.matches("^0+$")) {
            return true;
        }

        return false;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        try {
            // Any failure, including the IllegalArgumentException that getAppContext throws for a
            // null context, becomes a null result.
            return (TelephonyManager) getAppContext(context).getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            // Something bad happened
            return null;
        }
    }

    public static String getWifiMacAddress(Context context) {
        try {
            // Uses the given context as is, not its application context; a missing manager,
            // missing connection info or any exception yields null.
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                return null;
            } else {
                WifiInfo info = manager.getConnectionInfo();
                if (info == null) {
                    return null;
                } else {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            // Something bad happened
            return null;
        }
    }
}
