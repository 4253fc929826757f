/*
 * Tells the unlock-by-buddy tab to refresh its calling status whenever the phone returns to idle.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

final class CallStateListener extends android.telephony.PhoneStateListener
{
        CallStateListener(UnlockByBuddyTab tab)
        {
                super();
                this.tab = tab;
        }

        public final void onCallStateChanged(int state, String incomingNumber)
        {
                super.onCallStateChanged(state, incomingNumber);
                // 0 is TelephonyManager.CALL_STATE_IDLE; ringing and off-hook changes are ignored.
                if (state == 0)
                        tab.refreshCallingStatus();
        }

        private UnlockByBuddyTab tab;
}
