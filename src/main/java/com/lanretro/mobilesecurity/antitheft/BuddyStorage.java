/*
 * Persists the buddy list through WipeLockPrefs as one delimited string, and separately saves the
 * buddies' phone IDs and checked flags as two colon-joined lists. saveBuddies writes each buddy as
 * phone ID, display name, current number and checked flag joined by "&&##=", and ends every record
 * with "@#--#". loadBuddies splits that same format back into BuddyContact objects, so the two
 * methods must keep the delimiters and field order in step.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class BuddyStorage {

    /**
     * Joins the checked flags in list order with ":" and trims the trailing separator, so checked,
     * unchecked, checked gives "true:false:true"; a null or empty list returns null.
     */
    private static String joinContactFlags(ArrayList<BuddyContact> contacts) {
        String joined = null;
        if ((contacts != null) && (contacts.size() > 0)) {
            joined = "";
            for (int i = 0; i < contacts.size(); i++) {
                joined += contacts.get(i).isChecked() ? "true" : "false";
                joined += ":";
            }
            int length = joined.length() - 1;
            joined = joined.substring(0, length);
        }
        return joined;
    }

    public static ArrayList<BuddyContact> loadBuddies(Context context, boolean includeDeleteBuddy) {
        ArrayList<BuddyContact> buddies = new ArrayList<BuddyContact>();
        String allbuddyname_contact = WipeLockPrefs.getAllBuddies(context);
        // An empty stored string would also split into one empty record, which fails the
        // four-field check, so both branches yield an empty list.
        if ((allbuddyname_contact == null) || (allbuddyname_contact == "")) {
            // empty
        } else {
            // 1. split buddies String
            String[] buddies_array = allbuddyname_contact.split("@#--#");
            for (int i = 0; i < buddies_array.length; i++) {
                String buddy = buddies_array[i];
                // 2. in each Buddy -- get phoneID ,name,number
                String[] buddy_array = buddy.split("&&##=");
                // Records with any other field count are skipped silently; for example, a display
                // name that contains "&&##=" yields five fields, and that buddy is not loaded.
                if (buddy_array.length == 4) {
                    BuddyContact buddyContact = new BuddyContact();
                    buddyContact.setPhoneId(buddy_array[0]);
                    buddyContact.setDisplayName(buddy_array[1]);
                    buddyContact.setCurrentNumber(buddy_array[2]);
                    // Any flag text other than exactly "true" loads as unchecked.
                    buddyContact.setChecked(buddy_array[3].equals("true"));
                    buddies.add(buddyContact);
                }
            }
        }

        // Unchecked buddies are removed through the iterator, so removal during traversal does not
        // throw ConcurrentModificationException.
        if (!includeDeleteBuddy) {
            Iterator<BuddyContact> iter = buddies.iterator();
            while (iter.hasNext()) {
                if (!iter.next().isChecked()) {
                    iter.remove();
                }
            }
        }
        return buddies;
    }

    public static void saveBuddies(Context context, ArrayList<BuddyContact> allbuddies) {
        // Null is stored as null, which removes the stored value; an empty list stores an empty
        // string instead.
        if (allbuddies == null) {
            WipeLockPrefs.setAllBuddies(context, null);
            return;
        }

        // transfer allbuddies to allbuddyname_contact
        String allbuddyname_contact = "";
        for (int i = 0; i < allbuddies.size(); i++) {
            allbuddyname_contact += allbuddies.get(i).getPhoneId();
            allbuddyname_contact += "&&##=";
            allbuddyname_contact += allbuddies.get(i).getDisplayName();
            allbuddyname_contact += "&&##=";
            allbuddyname_contact += allbuddies.get(i).getCurrentNumber();
            allbuddyname_contact += "&&##=";
            allbuddyname_contact += allbuddies.get(i).isChecked() ? "true" : "false";
            allbuddyname_contact += "@#--#";
        }
        WipeLockPrefs.setAllBuddies(context, allbuddyname_contact);
    }

    /**
     * Writes two index-aligned lists: phone IDs to "buddy" and checked flags to the enabled-name
     * key. Buddies A (checked) and B (unchecked) store "A:B" and "true:false"; null or empty input
     * stores null in both.
     */
    public static void saveBuddyNames(ArrayList<BuddyContact> buddies, Context context) {
        // make name string
        String names = null;
        if ((buddies != null) && (buddies.size() > 0)) {
            names = "";
            for (int i = 0; i < buddies.size(); i++) {
                names += buddies.get(i).getPhoneId();
                names += ":";
            }
            names = names.substring(0, names.length() - 1);
        }
        WipeLockPrefs.setBuddy(context, names);

        // make enable/disable flags
        WipeLockPrefs.setBuddyEnabledName(context, joinContactFlags(buddies));
    }
}
