/*
 * Base for contact operations that differ by Android release. The create factory picks a subclass
 * from the platform release string, and each subclass constructor fills the shared static URIs and
 * column names that its queries use. Because these fields are static, the most recently
 * constructed helper sets them for every instance.
 */
package com.lanretro.mobilesecurity.contacts;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class ContactsHelper
{
    protected Context context = null;
    
    /**
     * Null until a subclass constructor has run.
     */
    public static Uri contactsUri = null;
    public static Uri phonesUri = null;
    
    public static String displayNameColumn = null;
    public static String idColumn = null;
    
    public static String contactIdColumn = null;
    public static String rowIdColumn = null;
    public static String nameColumn = null;
    public static String numberColumn = null;
    public static String phoneIdColumn = null;
    public static String typeColumn;
    public static String mobileType;

    public ContactsHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Factory method to instantiate version-specific helper.
     */
    public static ContactsHelper create(Context context)
    {
        // Compares exact release strings; e.g. "1.6" selects DonutContactsHelper, while any string
        // not listed, such as "2.2.1", gets ModernContactsHelper.
        String sdkVersion = Build.VERSION.RELEASE;
        if (sdkVersion.equals("1.5"))
            return new LegacyContactsHelper(context);
        else
        if (sdkVersion.equals("1.6"))
            return new DonutContactsHelper(context);
        else
        if (sdkVersion.equals("2.2"))
            return new FroyoContactsHelper(context);
        else
            return new ModernContactsHelper(context);
    }

    public abstract InputStream openPhoto(String phoneNumber);

    public abstract ArrayList listContacts();

    public abstract void deleteAll(int rawContactsUri);

    public abstract void runForeground(Service contactDeleteService);

    public abstract void deleteByNumber(String phoneNumber, String listToBlock);

    public abstract boolean setSilent(AudioManager audioManager, boolean bSilent);
}
