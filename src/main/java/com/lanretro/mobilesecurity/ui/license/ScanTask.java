/*
 * A Runnable that refreshes the main screen's layout, given as the callback to the license check
 * in LicenseMainScreenEntry.bindView; it skips the refresh while the screen has no list view.
 */
package com.lanretro.mobilesecurity.ui.license;

import com.lanretro.mobilesecurity.ui.MainScreen;

public final class ScanTask implements Runnable {
    private LicenseMainScreenEntry entry;
    private MainScreen screen;

    public ScanTask(LicenseMainScreenEntry screenEntry, MainScreen main) {
        this.entry = screenEntry;
        this.screen = main;
    }

    @Override
    public final void run() {
        if (screen.getListView() != null) {
            screen.refreshLayout();
        }
    }
}
