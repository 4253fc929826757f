package com.lanretro.mobilesecurity.contacts;

import android.content.Context;

/**
 * Contacts helper for Android 1.6, which still has only the legacy Contacts provider: it works
 * like LegacyContactsHelper. ModernContactsHelper builds on it and replaces the provider URIs and
 * columns with the ContactsContract ones.
 */
public class DonutContactsHelper extends LegacyContactsHelper
{
    public DonutContactsHelper(Context context)
    {
        super(context);
    }
}
