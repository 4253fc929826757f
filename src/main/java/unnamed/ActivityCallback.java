package unnamed;

/**
 * Lets a visible activity follow the notification queue: it is told when the queue changed, and
 * it says whether the unread prompt may be shown.
 */
public interface ActivityCallback {

    void onAction();

    boolean isDismissable();
}
