package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

/**
 * Posted after the lock screen resumes: the screen closes itself once the phone is no longer
 * locked (for example unlocked by a remote command meanwhile).
 */
final class FinishScreenTask implements Runnable
{

        FinishScreenTask(TabLockScreen screen)
        {
                this.screen = screen;
        }

        public final void run()
        {
                if (!WipeLockPrefs.isPhoneLocked(screen))
                {
                        screen.finish();
                }
        }

        private TabLockScreen screen;
}
