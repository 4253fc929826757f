package com.dorbetra.lmclientlibrary.android;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * A telephony value, such as the operator or the phone number, that is hidden in dev mode while
 * its setting is off.
 */
public abstract class DevProperty {

    private final ToggleSetting restriction;

    public DevProperty(ToggleSetting restriction) {
        this.restriction = restriction;
    }

    public final String resolve(Context context, TelephonyManager telephonyManager) {
        if (DevMode.isDevModeEnabled() && restriction != null && !restriction.isOn()) {
            return null;
        }

        return readValue(context, telephonyManager);
    }

    protected abstract String readValue(Context context, TelephonyManager telephonyManager);
}
