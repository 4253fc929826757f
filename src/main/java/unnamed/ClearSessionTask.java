package unnamed;

final class ClearSessionTask implements Runnable {
    ClearSessionTask(LocaleUpdater localeUpdater) {

        this.owner = localeUpdater;
    }

    private LocaleUpdater owner;

    @Override
    public final void run() {
        // The thread is cleared whether or not checkLocale throws. Any exception is swallowed.
        try {

            owner.checkLocale();

            owner.thread = null;
        } catch (Exception e) {

            owner.thread = null;
        }
    }
}
