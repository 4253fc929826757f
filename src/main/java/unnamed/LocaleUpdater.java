package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Compares the current locale with the last stored one and sends a locale update to the server when it changed.
 * {@link #start()} runs the check on a separate thread.
 */
public class LocaleUpdater extends LocalizingBase {
    private static final String TAG = LocaleUpdater.class.getName();

    Thread thread;
    final Object localeLock = new Object();
    final Object updateLock = new Object();
    boolean updating = false;
    private final Object threadLock = new Object();
    Date lastUpdate;

    /**
     * Update interval in milliseconds from the license policy, or 3600000 (one hour) without a
     * license or policy value.
     */
    static long getUpdateInterval() {
        RightsObject ro = com.dorbetra.lmclientlibrary.android.au.a().k().f().findLicense();

        if (ro != null && ro.getPolicy().h() != null) {
            return ro.getPolicy().h();
        }

        return 3600000l;
    }

    /**
     * Write failures are swallowed, so the caller gets no sign of them.
     */
    static void storeLocale(Locale locale) {
        try {
            com.dorbetra.lmclientlibrary.android.au.a().k().l().writeString("current_locale", locale.toString());
        } catch (com.dorbetra.lmclientlibrary.android.b.d e) {
            // Too bad, locale won't be remembered
        }
    }

    /**
     * Returns null when the entry can't be read.
     */
    static String getStoredLocale() {
        String localeString = null;

        try {
            localeString = com.dorbetra.lmclientlibrary.android.au.a().k().l().readString("current_locale");
        } catch (com.dorbetra.lmclientlibrary.android.b.d e) {
            // No stored locale could be read
        }

        return localeString;
    }

    /**
     * Stores the current locale if none is stored yet. Otherwise, if it differs from the stored one and no update ran
     * within the update interval, sends a locale update to the server.
     */
    void checkLocale() {
        Locale locale = com.dorbetra.lmclientlibrary.android.a.a.b();
        String storedLocale;

        // localeLock keeps the contains check and the read consistent with isLocaleSynced removing
        // the entry.
        synchronized (localeLock) {
            if (!com.dorbetra.lmclientlibrary.android.au.a().k().l().contains("current_locale")) {
                // The first check only records the locale and sends no update.
                storeLocale(locale);
                return;
            }

            storedLocale = getStoredLocale();
        }

        if (!locale.toString().equals(storedLocale)) {
            getUpdateInterval();

            // updateLock makes the interval test and the updating flag atomic, so at most one
            // update starts per interval and never two at once.
            synchronized (updateLock) {
                if (lastUpdate != null) {
                    long interval = getUpdateInterval();

                    // E.g. with the one-hour default, a change seen 20 minutes after the last
                    // update is skipped.
                    if (Calendar.getInstance().getTime().getTime() - lastUpdate.getTime() < interval) {
                        return;
                    }
                }

                if (updating) {
                    return;
                }

                updating = true;
                // Set when the update starts, not when it succeeds, so a failed update still
                // blocks the next one for a full interval.
                lastUpdate = Calendar.getInstance().getTime();
            }

            RequestFactory factory = new RequestFactory();
            String url = UrlBuilder.forRemoteStatus().appendSegment("locale").appendSegment("update").toString();
            DateSyncRequest listener = new LocaleUpdateResultHandler(this, com.dorbetra.lmclientlibrary.android.au.a().k(), locale);
            LocaleUpdateRequest marshaler = new LocaleUpdateRequest(com.dorbetra.lmclientlibrary.android.au.a().k().b().a());

            listener.setSyncEnabled(false);
            factory.setRetryEnabled(false);
            factory.setExpectedStatusCode(200);

            new LocaleUpdateTask(this, com.dorbetra.lmclientlibrary.android.au.a().k(), factory, listener, factory, url,
                    marshaler, listener).execute();
        }
    }

    /**
     * Starts the locale check thread if rights are available and the thread isn't running yet.
     */
    public final void start() {
        // Without rights nothing starts, and a later call can still start the thread.
        if (!com.dorbetra.lmclientlibrary.android.au.a().k().f().hasRights()) {
            return;
        }

        synchronized (threadLock) {
            // The thread is created at most once; nothing here clears it, so later calls do
            // nothing.
            if (thread == null) {
                thread = new Thread(new ClearSessionTask(this));
                thread.start();
            }
        }
    }

    /**
     * Removes the stored locale.
     * 
     * @return false if a stored locale couldn't be removed, true otherwise
     */
    public final boolean isLocaleSynced() {

        EncryptedFileRegistry registry = null;
        boolean result = true;

        synchronized (localeLock) {
            registry = com.dorbetra.lmclientlibrary.android.au.a().k().l();

            // A missing entry counts as success.
            if (registry.contains("current_locale")) {
                if (!registry.removeEntry("current_locale")) {
                    result = false;
                }
            }
        }

        return result;
    }

}
