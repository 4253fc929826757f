/*
 * Holds one block-list record tied to its owning BlockList. Two entries are equal when their
 * numbers match, so equality-based lookups also find differently formatted numbers.
 */
package com.lanretro.mobilesecurity.blocklist;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

public final class FirewallEntry {

    public String number;
    public String name;
    public int count;
    public int reason;
    private BlockList owner;

    public FirewallEntry(BlockList b) {
        owner = b;
        number = "";
        name = "";
        count = 0;
        reason = 0;
    }

    @Override
    public boolean equals(Object obj) {
        Log.d("cfw", ((FirewallEntry) obj).number + " " + number);
        String s = ((FirewallEntry) obj).number;
        // An identical string matches at once; otherwise PhoneNumberUtils.compare decides.
        if (s.equals(number)) {
            return true;
        }
        else {
            return PhoneNumberUtils.compare(((FirewallEntry) obj).number,
                    number);
        }
    }
}
