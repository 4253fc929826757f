/*
 * Background task that wipes device data while the passcode tab shows progress. onPreExecute and
 * onPostExecute run on the main thread and set the status text. doInBackground records the lock
 * reason, calls AntiTheftCommandHandler.wipeDeviceData and then marks the phone as wiped.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

final class PasscodeUnlockTask extends android.os.AsyncTask
{

        PasscodeUnlockTask(UnlockByPasscodeTab tab)
        {
                super();
                this.tab = tab;
        }

        protected final Object doInBackground(Object args[])
        {
                UnlockByPasscodeTab tab1 = tab;
                WipeLockPrefs.setPhoneLockReason(tab1, 0x7f0600c5);
                AntiTheftCommandHandler.wipeDeviceData(tab);
    			// The wiped flag is set only after wipeDeviceData returns.
    			WipeLockPrefs.setPhoneWiped(tab1, true);
                
                return null;
        }

        protected final void onPostExecute(Object result)
        {
                tab.statusView.setText(0x7f0600c6);
        }

        protected final void onPreExecute()
        {
                tab.statusView.setText(0x7f0600c5);
        }

        private UnlockByPasscodeTab tab;
}
