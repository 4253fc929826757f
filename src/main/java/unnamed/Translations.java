package unnamed;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.localization.Registry;
import com.dorbetra.lmclientlibrary.android.localization.RegistryItem;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Provides utility translation routines.
 */
public final class Translations {

    /**
     * Holds a reference to the current client managers.
     */
    private static ClientManagers appInstance = null;

    /**
     * Prevent instantiation.
     */
    private Translations() {
    }

    /**
     * Returns the client managers assigned to this class.
     *
     * @return The client managers assigned to this class.
     */
    protected static ClientManagers getApp() {
        // Null until setApp has been called.
        return appInstance;
    }
    
    /**
     * Returns a well formatted version of the license state name.
     * 
     * @param context The current context.
     * @param state The state code.
     * 
     * @return The corresponding translation.
     */
    public static String getLicenseStateName(Context context, int state) {
	// Only the four License status codes 1 to 4 have names. Any other value, including 0, falls
	// through to the "no_data" entry. Keys use the "key|default" form.
	switch (state) {
	    case License.STATUS_ACTIVE:
		return StringResources.getTranslation(context, "manage_license_state_active|Active");
	    case License.STATUS_INACTIVE:
		return StringResources.getTranslation(context, "manage_license_state_inactive|Inactive");
	    case License.STATUS_REVOKED:
		return StringResources.getTranslation(context, "manage_license_state_revoked|Revoked");
	    case License.STATUS_EXPIRED:
		return StringResources.getTranslation(context, "manage_license_state_expired|Expired");
            default:
                // Ensure we have a fallback if the state is not something as expected
                return StringResources.getTranslation(context, "no_data|-");
	}
    }

    /**
     * Applies translation to the specified string, by testing registered
     * translation providers and then falling back to the string resources.
     *
     * @param context The current context.
     * @param value The key to translate.
     * @return The corresponding translated value.
     */
    public static String translate(Context context, final String value) {
        String out = null;
        
        if (value == null) {
            // A null value is rejected before any translator is consulted.
            throw new IllegalArgumentException("Translation string can't be null");
        }
        
        // Extract the key part in front of the separator
        String[] pieces = value.split("\\|", 2);
        
        // Test registered translators
        for (RegistryItem translator : (List<RegistryItem>) Registry.getItems()) {
            // Translators see only the part before the first "|", e.g.
            // "manage_license_state_active|Active" gives "manage_license_state_active". A value
            // with no "|" is passed whole. The first non-null result, in registry order, wins.
            if ((out = translator.getResourceString(pieces[0])) != null) {
                break;
            }
        }


        // No translation suggested, check string resources
        if (out == null) {
            // The resource lookup receives the full value, including the part after "|".
            out = StringResources.getTranslation(context, value);
        }
        
        return out;
    }
    
    /**
     * Formats the specified date, using the "lm_format_date_time" resource
     * or, if that gives no result, the default date time format.
     *
     * @param context The current context.
     * @param date The date to translate.
     * @return The corresponding translated value.
     */
    public static String formatDateTime(Context context, final Date date) {
        String out = null;
        
        if (date == null) {
            // A null date yields null instead of throwing.
            out = null;
        } else {
            // Registered translators are iterated but not consulted for dates
            for (Object translator : Registry.getItems()) {
            }

            // Check if we should use a custom date formatter
            out = StringResources.getFormattedTranslation(context, "lm_format_date_time", date);
            
            // Check for fall back
            if (out == null) {
                // Create date time instance
                DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                // The fallback uses MEDIUM date and SHORT time in the default locale.
                TimeZone deviceTZ = TimeZone.getDefault();
                
                // Force the device timezone on the formatter
                if (deviceTZ != null && !deviceTZ.equals(fmt.getTimeZone())) {
                  // The formatter is pinned to the device's default time zone whenever the two
                  // differ.
                  fmt.setTimeZone(deviceTZ);
                }

                // Return default instance for the current locale
                out = fmt.format(date);
            }
        }
        
        return out;
    }

    /**
     * Specifies the client managers for use within this library.
     *
     * @param app The client managers to assign to this class.
     */
    public static void setApp(ClientManagers app) {
        // Validate arguments
        if (app == null) {
            // Null is rejected, so once set, getApp never returns null again.
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        
        appInstance = app;
    }

}
