/*
 * Implements contact operations on the ContactsContract provider and extends DonutContactsHelper.
 * Its constructor runs the parent constructor first and then overwrites the shared static URIs and
 * column names with ContactsContract ones, so queries that read those statics use this schema. It
 * overrides photo lookup, bulk deletion, deletion by number and foreground start; other operations
 * are inherited from the parent.
 */
package com.lanretro.mobilesecurity.contacts;

import android.app.Notification;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ModernContactsHelper extends DonutContactsHelper
{
    public ModernContactsHelper(Context context)
    {
        // The assignments below replace the values the parent constructor set.
        super(context);
        
        contactsUri = ContactsContract.Contacts.CONTENT_URI;
        phonesUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        
        nameColumn = ContactsContract.Contacts.DISPLAY_NAME;
        numberColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;
        idColumn = ContactsContract.Contacts._ID;
        
        displayNameColumn = ContactsContract.Contacts.DISPLAY_NAME;
        contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        phoneIdColumn = ContactsContract.CommonDataKinds.Phone._ID;
        typeColumn = ContactsContract.CommonDataKinds.Phone.TYPE;
        mobileType = String.valueOf( ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE );
        rowIdColumn = ContactsContract.Data._ID;
    }

    @Override
    public final InputStream openPhoto(String id)
    {
        // findContactId comes from the parent class, and its result must parse as a long.
        String contactId = findContactId( id );
        Uri contactUri = ContentUris.withAppendedId( contactsUri, Long.valueOf( contactId ) );
        return ContactsContract.Contacts.openContactPhotoInputStream( context.getContentResolver(), contactUri );
    }

    @Override
    public final void deleteAll(int rawContactsUri)
    {
        // Find all contacts
        Cursor c = context
                .getContentResolver()
                .query(contactsUri, null, null, null,
                        null);
        // Walks every contact and deletes each one by its _ID, one resolver call per contact.
        c.moveToFirst();
        
        // Loop thru the contacts and delete
        while(!c.isAfterLast()){
            int cid = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
            context.getContentResolver().delete(Uri.withAppendedPath(contactsUri, Integer.toString(cid)), null, null);
            c.moveToNext();
        }
        c.close();
    }

    @Override
    public final void runForeground(Service contactDeleteService)
    {
        // Puts the passed service in the foreground with notification id 999 and a default
        // Notification.
        contactDeleteService.startForeground(999, new Notification());
    }

    @Override
    public final void deleteByNumber(String phoneNumber, String listToBlock)
    {
        // Find the phone rows with this number
        String select[] = {"_id"};
        // data1 is the column that holds the number for phone rows, so this selects rows whose
        // number string matches exactly.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, select, "data1 = ?", new String[] { String.valueOf(phoneNumber) }, null);

        phones.moveToFirst();
        
        // Loop thru the phone rows and delete
        while(!phones.isAfterLast()){
            String cid = Integer.toString (phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
            int cid1 = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // Deletes only the matching phone data rows, one resolver call per row id.
            context.getContentResolver().delete(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, Integer.toString(cid1)), null, null);
            phones.moveToNext();
        }
        if(phones != null)
            phones.close();
    }

}
