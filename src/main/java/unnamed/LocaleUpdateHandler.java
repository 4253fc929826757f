/*
 * After a successful locale request, stores the requested locale under the owner's localeLock,
 * then clears lastUpdate under updateLock. The two locks are taken one after the other and never
 * held together.
 */
package unnamed;

import java.util.Locale;

final class LocaleUpdateHandler extends DateSyncRequest {
    private Locale locale;
    private LocaleUpdater owner;

    LocaleUpdateHandler(LocaleUpdater localeUpdater, ClientManagers clientManagers, Locale locale) {
        super(clientManagers);
        this.owner = localeUpdater;
        this.locale = locale;
    }

    @Override
    protected final void onSuccess(HttpExchange exch) {

        synchronized (owner.localeLock) {
            LocaleUpdater.storeLocale(locale);
        }

        synchronized (owner.updateLock) {
            owner.lastUpdate = null;
        }
    }
}
