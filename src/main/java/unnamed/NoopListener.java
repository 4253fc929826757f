/*
 * Callback whose onComplete does nothing, so passing it leaves completion unreported.
 */
package unnamed;

final class NoopListener implements Callback {
    NoopListener(MessageScheduler messageScheduler) {

        this.owner = messageScheduler;
    }

    private MessageScheduler owner;

    @Override
    public final void onComplete() {

    }
}
