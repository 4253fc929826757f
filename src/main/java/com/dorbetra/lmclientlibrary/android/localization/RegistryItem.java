package com.dorbetra.lmclientlibrary.android.localization;

/**
 * A source of translated strings, registered in the {@link Registry}.
 */
public interface RegistryItem {

    /**
     * Returns the string for the key, or null if this source has none.
     */
    String getResourceString(String key);
}
