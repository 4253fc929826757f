/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts", another part of
 * the system), which the Robolectric host lacks. Written from the app's callers: the buddy picker
 * (contacts/ModernContactsHelper.listContacts and findContactId: a query of the phone numbers, and
 * of one number's contact_id by its _id) and the remote wipe (ModernContactsHelper.deleteAll: a
 * query of the contacts, then a delete of each by Contacts.CONTENT_URI/<id>) and the firewall's
 * contact removal (deleteByNumber: a query by data1, then a delete by Phone.CONTENT_URI/<id>). It
 * keeps people with one number each; every query returns the columns _id, display_name, data1 (the
 * number) and contact_id, filtered by the selection argument: the number when the selection names
 * data1, else an _id. A test registers it (Robolectric.setupContentProvider) and adds the people.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactsProviderStandIn extends ContentProvider {

    /** Each person: id, name, number. */
    public final List<String[]> people = new ArrayList<String[]>();

    public void addPerson(String id, String name, String number) {
        people.add(new String[] { id, name, number });
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "contact_id" });
        for (String[] p : people) {
            if (args == null || args[0].equals(p[where.startsWith("data1") ? 2 : 0])) {
                c.addRow(new Object[] { p[0], p[1], p[2], p[0] });
            }
        }
        return c;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        int deleted = 0;
        for (Iterator<String[]> i = people.iterator(); i.hasNext();) {
            if (i.next()[0].equals(uri.getLastPathSegment())) {
                i.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
    }
}
