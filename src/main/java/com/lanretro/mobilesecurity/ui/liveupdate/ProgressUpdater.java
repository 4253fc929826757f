/*
 * A Runnable that UpdateProgressScreen.postProgress posts to its handler to apply one progress
 * report. It stores the progress on the screen before touching any views, so the value is kept
 * even when the views are not set yet. A message is applied only when it is non-empty and
 * LiveUpdateManager does not report a cancel.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import com.lanretro.mobilesecurity.device.LiveUpdateManager;

final class ProgressUpdater implements Runnable {
    private String message;

    private int progress;

    private UpdateProgressScreen screen;

    ProgressUpdater(UpdateProgressScreen screen, int progress, String message) {
        this.screen = screen;
        this.progress = progress;
        this.message = message;
    }

    @Override
    public final void run() {
        screen.progress = progress;
        if (screen.progressBar != null) {
            screen.progressBar.setProgress(progress);
        }
        if (message != null && message.length() > 0 && !LiveUpdateManager.getInstance().isCancelled()) {
            screen.statusMessage = message;
            if (screen.progressBar != null) {
                screen.setStatusText(screen.statusMessage);
            }
        }

        // At 0 or 100 the cancel button is disabled, so it cannot be pressed at those two values.
        if (progress == 100 || progress == 0) {
            if (screen.cancelButton != null) {
                screen.cancelButton.setEnabled(false);
            }
        }
    }
}
