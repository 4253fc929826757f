package com.lanretro.smrs.stats;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.util.NetworkUtils;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** Uniquely identifies one Android device. */
public final class DeviceIdProvider {

    /** 
     * Returns the deviceId stored in the system settings. When none is stored,
     * a new one is built from the hashed telephony device id and a random UUID
     * and stored.
     * @param context Context to retrieve the deviceId from.
     * @return deviceId, null when there is no telephony service, or the stored
     * value when a new one could not be built.
    */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.System.getString(context.getContentResolver(),
                "com.lanretro.smrs.device.id");
        // Null and empty stored values both count as missing and lead to a new id.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return null;
                }
                String telephonyId = tm.getDeviceId();
                if (telephonyId == null) {
                    // deviceId is still null or empty here, so the caller gets that and nothing is
                    // stored.
                    return deviceId;
                }
                String newDeviceId = NetworkUtils.sha1Delimited(telephonyId);
                // The random UUID makes every generated id differ, even for the same telephony id.
                // The result is the hash, a hyphen, then the 36-character UUID.
                newDeviceId = newDeviceId + '-' + UUID.randomUUID();

                // Only NoSuchAlgorithmException is caught, so a failure to write the setting
                // reaches the caller.
                Settings.System.putString(context.getContentResolver(),
                        "com.lanretro.smrs.device.id", newDeviceId);
                return newDeviceId;
            } catch (NoSuchAlgorithmException ex) {
                Log.e("Smrs", "Unable to get deviceId", ex);
            }
        }

        return deviceId;
    }
}
