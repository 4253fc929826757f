package com.dorbetra.lmclientlibrary.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import unnamed.FileUtils;

/**
 * A device identifier, such as the IMSI or the IMEI, that can be overridden in dev mode. An
 * override is kept in the file "DEV_" + label, like the other DEV_ files of {@link DevMode}.
 */
public abstract class IdentityProperty {

    private final ToggleSetting restriction;
    private final String label;
    private final int length;
    private final boolean prefixable;

    public IdentityProperty(ToggleSetting restriction, String label, int length) {
        this(restriction, label, length, false);
    }

    public IdentityProperty(ToggleSetting restriction, String label, int length, boolean prefixable) {
        this.restriction = restriction;
        this.label = label;
        this.length = length;
        this.prefixable = prefixable;
    }

    public final String getLabel() {
        return label;
    }

    public final ToggleSetting getRestriction() {
        return restriction;
    }

    public final boolean isPrefixable() {
        return prefixable;
    }

    /**
     * The prefix proposed when a prefixed value is made. None by default.
     */
    public String getPrefix() {
        return "";
    }

    private String getFileName() {
        return "DEV_" + label;
    }

    public final boolean isOverridden(Context context) {
        return FileUtils.fileExists(context, getFileName());
    }

    /**
     * Returns the override if one is set, else the device's own value.
     */
    public final String getValue(Context context) {
        if (isOverridden(context)) {
            return FileUtils.readText(context, getFileName(), true);
        }

        return readDeviceValue(context, (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Overrides the value with a new random one, made from the given prefix for a prefixable
     * property ("" for no prefix).
     */
    public final void setValue(String prefix, Context context) {
        String value = prefixable ? valueFromPrefix(prefix) : randomValue(length);

        FileUtils.writeFile(context, value, getFileName());
        onChanged();
    }

    /**
     * Removes the override, so the device's own value is used again.
     */
    public final void reset(Context context) {
        FileUtils.deleteFile(context, getFileName());
        onChanged();
    }

    /**
     * The value the library uses. In dev mode, null while the setting is off, else the override if
     * one is set. Otherwise the device's own value, or null when the platform refuses it.
     *
     * @param telephonyManager may be null for a property that doesn't read telephony
     */
    public final String resolve(Context context, TelephonyManager telephonyManager) {
        if (DevMode.isDevModeEnabled()) {
            if (restriction != null && !restriction.isOn()) {
                return null;
            }

            if (isOverridden(context)) {
                return FileUtils.readText(context, getFileName(), true);
            }
        }

        return readDeviceValue(context, telephonyManager);
    }

    private String readDeviceValue(Context context, TelephonyManager telephonyManager) {
        try {
            return readValue(context, telephonyManager);
        } catch (SecurityException e) {
            // Recent platforms no longer give device identifiers to applications
            return null;
        }
    }

    protected abstract String readValue(Context context, TelephonyManager telephonyManager);

    /**
     * Called after the override is set or removed.
     */
    protected void onChanged() {
    }

    /**
     * Returns a random value of the given number of digits.
     */
    protected String randomValue(int length) {
        StringBuilder value = new StringBuilder();

        for (int i = 0; i < length; i++) {
            value.append((char) ('0' + ClientInfo.random.nextInt(10)));
        }

        return value.toString();
    }

    /**
     * Returns the prefix completed with random digits up to the property's length.
     */
    protected String valueFromPrefix(String prefix) {
        return prefix + randomValue(length - prefix.length());
    }
}
