package com.lanretro.mobilesecurity.ui;

/**
 * Runnable whose run does nothing; it only keeps a reference to the main screen.
 */
final class NoOpRunnable implements Runnable {

    private MainScreen screen;

    NoOpRunnable(MainScreen screen) {
        this.screen = screen;
    }

    public final void run() {
    }

}
