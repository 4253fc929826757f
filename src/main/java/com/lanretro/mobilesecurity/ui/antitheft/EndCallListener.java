/*
 * Handles the end-call button of the unlock-by-buddy tab: it clears the pending call position,
 * restamps the click time and asks SystemUtils.endCall to hang up.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.util.Log;
import android.widget.Toast;

import com.lanretro.mobilesecurity.common.SystemUtils;

final class EndCallListener implements android.view.View.OnClickListener
{
        EndCallListener(UnlockByBuddyTab tab)
        {
                this.tab = tab;
        }

        public final void onClick(android.view.View v)
        {
                Log.d("buddy", "End call clicked: setClickedPosition:-1");
                UnlockByBuddyTab.clickedPosition = -1;
                // Restamping the time makes BuddyItemClickListener refuse a new call for the next
                // 5000 ms.
                UnlockByBuddyTab.lastClickTime = System.currentTimeMillis();
                // The toast shows only when endCall reports success; the shared state above is
                // reset either way.
                if (SystemUtils.endCall(tab))
                        Toast.makeText(tab, tab.getString(0x7f0600c2), Toast.LENGTH_SHORT).show();
                Log.d("buddy", "EndCall On click listner finishes");
        }

        private UnlockByBuddyTab tab;
}
