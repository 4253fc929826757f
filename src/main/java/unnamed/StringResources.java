/*
 * Resolves translation keys to app strings through the resource lookup of Translations.getApp(),
 * with an optional inline fallback after the first '|'.
 */
package unnamed;

import android.content.Context;

public final class StringResources {
    private StringResources() {
    }

    protected static String getTranslation(Context context, String str) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        if (str == null) {
            throw new IllegalArgumentException("Translation string can't be null");
        }
        // Limit 2 splits only at the first '|'. For example, "greeting|Hello" gives key greeting
        // and fallback Hello, and "a|b|c" keeps the fallback "b|c".
        String[] split = str.split("\\|", 2);
        ClientManagers managers = Translations.getApp();
        try {
            return context.getString(managers.lookupResourceId("string", split[0]).intValue());
        } catch (Exception e) {
            if (split.length == 2) {
                return split[1];
            }
            return null;
        }
    }

    protected static String getFormattedTranslation(Context context, String str, Object... objArr) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        if (str == null) {
            throw new IllegalArgumentException("Translation string can't be null");
        }
        if (objArr == null) {
            throw new IllegalArgumentException("Format args can't be null");
        }
        String[] split = str.split("\\|", 2);
        ClientManagers managers = Translations.getApp();
        try {
            return context.getString(managers.lookupResourceId("string", split[0]).intValue(), objArr);
        } catch (Exception e) {
            if (split.length == 2) {
                return split[1];
            }
            return null;
        }
    }
}
