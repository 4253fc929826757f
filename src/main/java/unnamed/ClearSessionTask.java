package unnamed;

final class ClearSessionTask implements Runnable {
    ClearSessionTask(LocaleUpdater localeUpdater) {

        this.owner = localeUpdater;
    }

    private LocaleUpdater owner;

    @Override
    public final void run() {
        // access$000 gets null whether or not access$200 throws. Any exception is swallowed.
        try {

            LocaleUpdater.access$200(owner);

            LocaleUpdater.access$000(owner, null);
        } catch (Exception e) {

            LocaleUpdater.access$000(owner, null);
        }
    }
}
