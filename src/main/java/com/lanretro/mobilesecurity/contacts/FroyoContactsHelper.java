package com.lanretro.mobilesecurity.contacts;

import android.content.Context;

/**
 * Contacts helper for Android 2.2: the ContactsContract provider, as in ModernContactsHelper.
 */
public class FroyoContactsHelper extends ModernContactsHelper
{
    public FroyoContactsHelper(Context context)
    {
        super(context);
    }
}
