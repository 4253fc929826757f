/*
 * Places a phone call to the buddy tapped in the unlock-by-buddy list, but only after guards
 * checked in order. A SIM must be present, more than 5000 ms must have passed since the last call
 * or end-call click, no call may be pending, and buddy data must exist. The static clickedPosition
 * and lastClickTime on UnlockByBuddyTab are shared with EndCallListener, which sets the position
 * back to -1.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

import java.util.Map;

final class BuddyItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

        BuddyItemClickListener(UnlockByBuddyTab tab)
        {
                this.tab = tab;
        }

        public final void onItemClick(android.widget.AdapterView parent, android.view.View v, int position, long id)
        {
                if (!WipeLockPrefs.isSimPresent(tab))
                {
                        Toast.makeText(tab, tab.getString(0x7f0600c0), Toast.LENGTH_SHORT).show();
                } else
                if (System.currentTimeMillis() - UnlockByBuddyTab.lastClickTime <= 5000L)
                {
                        // Example: a tap at 12000 ms after a click at 9000 ms gives 3000, which is
                        // within 5000, so this toast shows.
                        Toast.makeText(tab, tab.getString(0x7f0600be, new Object[] {
                                Integer.valueOf(5)
                        }), Toast.LENGTH_SHORT).show();
                } else
                if (UnlockByBuddyTab.clickedPosition >= 0)
                {
                        // A position of 0 or more means a call started here has not yet been ended
                        // through EndCallListener.
                        Toast.makeText(tab, tab.getString(0x7f0600bf), Toast.LENGTH_SHORT).show();
                } else
                if (tab.buddyData != null && !tab.buddyData.isEmpty())
                {
                        // Entries are maps with phoneId, name and number keys, indexed by the row
                        // position.
                        Map itemMap = (Map)tab.buddyData.get(position);
                        String phoneId = (String)itemMap.get("phoneId");
                        UnlockByBuddyTab.showContactPhoto(tab, phoneId);
                        String name = (String)itemMap.get("name");
                        tab.statusText.setText(tab.getString(0x7f0600c1, new Object[] {
                                name
                        }));
                        String number = (String)itemMap.get("number");
                        String caption = (String)itemMap.get("name");
                        // A number 555 gives tel:555; ACTION_CALL dials it at once instead of
                        // opening the dialer.
                        String selectedNumber = (new StringBuilder(String.valueOf("tel:"))).append(number).toString();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(selectedNumber));
                        // Position and time are both set around startActivity, arming the
                        // pending-call guard and the 5000 ms guard.
                        UnlockByBuddyTab.clickedPosition = position;
                        Log.d("buddy", (new StringBuilder("List view item clicked: setClickedPosition:")).append(UnlockByBuddyTab.clickedPosition).append(" calling:").append(number).toString());
                        tab.startActivity(intent);
                        UnlockByBuddyTab.lastClickTime = System.currentTimeMillis();
                        UnlockByBuddyTab.showCallingState(tab, true);
                        Log.d("buddy", (new StringBuilder("Intent for calling ")).append(selectedNumber).append("[").append(caption).append("] is started!").toString());
                } else
                {
                        // With no data the footer is hidden and no call is made.
                        tab.footer.setVisibility(android.view.View.GONE);
                }
        }

        private UnlockByBuddyTab tab;
}
