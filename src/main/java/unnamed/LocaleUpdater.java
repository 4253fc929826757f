package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;
import com.dorbetra.lmclientlibrary.android.localization.Registry;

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
        RightsObject ro = ClientInfo.getInstance().getManagers().getRights().findLicense();

        if (ro != null && ro.getPolicy().getTimeout() != null) {
            return ro.getPolicy().getTimeout();
        }

        return 3600000l;
    }

    /**
     * Write failures are swallowed, so the caller gets no sign of them.
     */
    static void storeLocale(Locale locale) {
        try {
            ClientInfo.getInstance().getManagers().getFiles().writeString("current_locale", locale.toString());
        } catch (StorageException e) {
            // Too bad, locale won't be remembered
        }
    }

    /**
     * Returns null when the entry can't be read.
     */
    static String getStoredLocale() {
        String localeString = null;

        try {
            localeString = ClientInfo.getInstance().getManagers().getFiles().readString("current_locale");
        } catch (StorageException e) {
            // No stored locale could be read
        }

        return localeString;
    }

    /**
     * Stores the current locale if none is stored yet. Otherwise, if it differs from the stored one and no update ran
     * within the update interval, sends a locale update to the server.
     */
    void checkLocale() {
        Locale locale = Registry.getLocale();
        String storedLocale;

        // localeLock keeps the contains check and the read consistent with isLocaleSynced removing
        // the entry.
        synchronized (localeLock) {
            if (!ClientInfo.getInstance().getManagers().getFiles().contains("current_locale")) {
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
            DateSyncRequest listener = new LocaleUpdateHandler(this, ClientInfo.getInstance().getManagers(), locale);
            UpdateLocaleRequest marshaler = new UpdateLocaleRequest(ClientInfo.getInstance().getManagers().getContextManager().collect());

            listener.setSyncEnabled(false);
            factory.disableResponseDataCheck(false);
            factory.setHttpOkOnly(200);

            new LocaleRequestTask(this, ClientInfo.getInstance().getManagers(), factory, listener, factory, url,
                    marshaler, listener).start();
        }
    }

    /**
     * Starts the locale check thread if rights are available and the thread isn't running yet.
     */
    public final void start() {
        // Without rights nothing starts, and a later call can still start the thread.
        if (!ClientInfo.getInstance().getManagers().getRights().hasRights()) {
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
            registry = ClientInfo.getInstance().getManagers().getFiles();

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
