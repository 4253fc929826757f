/*
 * Keeps a static, process-wide list of registry items, exposed read-only, and works out the
 * current locale.
 */
package com.dorbetra.lmclientlibrary.android.localization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.LocaleProvider;

public final class Registry {
    private static List items = new ArrayList();
    private static Locale locale;
    private static LocaleProvider localeProvider;

    private Registry() {
    }

    public static List getItems() {
        return Collections.unmodifiableList(Registry.items);
    }

    public static boolean register(RegistryItem item) {
        // Null items are ignored and give false; the same item can be added twice.
        if (item != null && items.add(item)) {
            return true;
        }
        
        return false;
    }

    public static Locale getLocale() {
        // Order of choice: the set locale, else a non-null locale from the provider, else
        // Locale.getDefault(). The local at the next step hides the field of the same name.
        if (locale == null) {
            if (localeProvider != null) {
                Locale locale = localeProvider.getLocale();

                if (locale != null) {
                    return locale;
                }
            }

            return Locale.getDefault();
        }
        
        return locale;
    }

}
