/*
 * The close-button handler ends UpdateProgressScreen as unsuccessful without cancelling the update
 * in LiveUpdateManager.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private UpdateProgressScreen screen;

    CloseClickListener(UpdateProgressScreen screen) {
        this.screen = screen;
    }

    public final void onClick(View v) {
        screen.finishUpdate(false);
    }
}
