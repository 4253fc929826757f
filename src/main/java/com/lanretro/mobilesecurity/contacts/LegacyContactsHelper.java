/*
 * Implements contact operations on the old Contacts provider, where phone rows sit in a Phones
 * table linked to People by a person column. The constructor points the shared static URIs and
 * column names at that schema. findContactId maps a phone row id to its person id and is used by
 * openPhoto and listContacts. deleteAll and deleteByNumber remove rows through the content
 * resolver, and setSilent switches the ringer to silent.
 */
package com.lanretro.mobilesecurity.contacts;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Contacts;

import com.lanretro.mobilesecurity.antitheft.BuddyContact2;

import java.io.InputStream;
import java.util.ArrayList;

public class LegacyContactsHelper extends ContactsHelper
{
    @SuppressWarnings("deprecation")
    public LegacyContactsHelper(Context context)
    {
        super(context);
        
        contactsUri = android.provider.Contacts.People.CONTENT_URI;
        phonesUri = android.provider.Contacts.Phones.CONTENT_URI; 
        
        nameColumn = "display_name";
        numberColumn = Contacts.PhonesColumns.NUMBER;
        idColumn = "_id";
        
        displayNameColumn = "display_name";
        contactIdColumn = "person";
        // Table-qualified column name used in the where clause of findContactId.
        phoneIdColumn = "phones" + "." + "_id";
        rowIdColumn = "_id";
        typeColumn = android.provider.Contacts.PhonesColumns.TYPE;
        mobileType = String.valueOf(android.provider.Contacts.Phones.TYPE_MOBILE);
    }

	@Override
	@SuppressWarnings("deprecation")
	public InputStream openPhoto(String id) {
		// The argument is a phone row id and is mapped to the owning person id; if no row matches,
		// this is null and Long.valueOf then throws NumberFormatException.
		String contactId = findContactId(id);
		Uri contactUri = ContentUris.withAppendedId(contactsUri, Long.valueOf(contactId));
		return android.provider.Contacts.People.openContactPhotoInputStream(context.getContentResolver(), contactUri);
	}

	@Override
	@SuppressWarnings("deprecation")
	public final ArrayList listContacts()
    {
        Cursor cur = null;
        String cols[] = new String[]
        { rowIdColumn, nameColumn, numberColumn };
        
        ArrayList contacts = new ArrayList();
        // Phone rows sorted by the name column; a null or empty cursor yields an empty list.
        cur = context.getContentResolver().query(phonesUri, cols, null, null, nameColumn);
        if (cur != null && cur.getCount() > 0)
        {
            int count = cur.getCount();
            cur.moveToFirst();
            // Loops over the count read before the loop, and every branch advances the cursor, so
            // each row is visited once.
            for (int i = 0; i < count; i++)
            {
                String cid = cur.getString(cur.getColumnIndex(rowIdColumn));
                
                String personId = findContactId( cid );
                if (personId == null) {
                	// No person matches this Phones ID -- don't display
                	cur.moveToNext();
                	continue;
                }
                
            	BuddyContact2 contact = new BuddyContact2();
            	// Fields as stored here: name gets the phone row id, phone the display name, and
            	// email the number.
            	contact.name = cid;
            	contact.phone = cur.getString(cur.getColumnIndex(nameColumn)); // Notice reversed columns
                contact.email = cur.getString(cur.getColumnIndex(numberColumn));
                // Whether a contact is a duplicate is decided by BuddyContact2.equals.
                if (!contacts.contains(contact)) {
                    contacts.add(contact);
                    cur.moveToNext();
                } else {
                	cur.moveToNext();
                }
        	}
        }
        if(cur != null)
            cur.close();
        return contacts;
    }

    @Override
    @SuppressWarnings("deprecation")
	public void deleteAll(int personUri) {
        // One call deletes every row under the people URI, with no selection.
        context.getContentResolver().delete(contactsUri, null, null);
    }

    @Override
    public void runForeground(Service contactDeleteService) {}

    @Override
    @SuppressWarnings("deprecation")
	public void deleteByNumber(String phoneNumber, String listToBlock) {
        Cursor cursor = context.getContentResolver().query(
        		android.provider.Contacts.Phones.CONTENT_URI, new String[] { "_id", "person" }, "number = ?", new String[] { String.valueOf(phoneNumber) }, null);

        // With no matching phone row, nothing is deleted.
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return;
        }

        // Loop thru the phone rows of the first matching person and delete
        cursor.moveToFirst();
        // The person id is read from the first row only, and the delete path for every matching
        // row is built from it.
        int cidInt = cursor.getInt(cursor.getColumnIndex("person"));
        String cid = Integer.toString(cidInt);
       
        while (!cursor.isAfterLast())
        {
            Uri baseUri = Uri.withAppendedPath(android.provider.Contacts.People.CONTENT_URI, cid);
            Uri phonesUri = Uri.withAppendedPath(baseUri, "phones");
            // Each delete targets people/<person>/phones/<phoneId>.
            int phoneIdInt = cursor.getInt(cursor.getColumnIndex("_id"));
            String phoneId = Integer.toString(phoneIdInt);
            context.getContentResolver().delete(Uri.withAppendedPath(phonesUri, phoneId), null, null);
            cursor.moveToNext();
        }
 
        if(cursor != null)
            cursor.close();
    }

    @Override
    public boolean setSilent(AudioManager myAudioManager, boolean bSilent)
    {
        // The ringer goes silent for either value of bSilent, and true is returned.
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        return true;
    }

	@SuppressWarnings("deprecation")
	public final String findContactId(String id) {
		String ret = null;
        String cols[] = new String[] { contactIdColumn };
        // Matches the given phone id and reads the person id from the first row; the result is
        // null when nothing matches or the query returns no cursor.
        String where = (DonutContactsHelper.phoneIdColumn + " = ?");
        
        Cursor cur = context.getContentResolver().query(phonesUri, cols, where, new String[] { String.valueOf(id) }, null);
        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                cur.moveToFirst();
                ret = cur.getString(cur.getColumnIndex(contactIdColumn));
                cur.close();
            }
            else
            {
                cur.close();
            }
        }
        return ret;
	}
}
