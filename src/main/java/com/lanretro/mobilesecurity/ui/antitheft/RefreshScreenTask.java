package com.lanretro.mobilesecurity.ui.antitheft;

/**
 * One turn of the lock screen's repeating "locked" toast.
 */
final class RefreshScreenTask implements Runnable
{

        RefreshScreenTask(TabLockScreen screen)
        {
                this.screen = screen;
        }

        public final void run()
        {
                screen.showToastIfLocked();
        }

        private TabLockScreen screen;
}
