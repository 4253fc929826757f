/*
 * The cancel-button handler for UpdateProgressScreen first tells the shared LiveUpdateManager to
 * cancel, then closes the screen as unsuccessful, so no success message is queued.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.view.View;

import com.lanretro.mobilesecurity.device.LiveUpdateManager;

final class CancelClickListener implements View.OnClickListener {
    private UpdateProgressScreen screen;

    CancelClickListener(UpdateProgressScreen screen) {
        this.screen = screen;
    }

    public final void onClick(View v) {
        LiveUpdateManager.getInstance().cancel();
        screen.finishUpdate(false);
    }
}
