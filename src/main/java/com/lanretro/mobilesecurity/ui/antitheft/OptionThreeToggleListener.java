/*
 * Flips the preference read by isLockEnabled on each click and sets wipeToggle to the new value.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

final class OptionThreeToggleListener implements android.view.View.OnClickListener
{

        OptionThreeToggleListener(AntiTheftMain activity)
        {
                this.activity = activity;
        }

        public final void onClick(android.view.View v)
        {
                // The stored preference decides the direction, so a toggle out of step with it is
                // corrected on the next click.
                if (WipeLockPrefs.isLockEnabled(activity))
                {
                        WipeLockPrefs.setLockEnabled(activity, false);
                        activity.wipeToggle.setChecked(false);
                } else
                {
                        WipeLockPrefs.setLockEnabled(activity, true);
                        activity.wipeToggle.setChecked(true);
                }
        }

        private AntiTheftMain activity;
}
