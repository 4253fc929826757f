package unnamed;

/**
 * Told when a background operation, such as a messages download, is complete.
 */
public interface Callback {

    void onComplete();
}
