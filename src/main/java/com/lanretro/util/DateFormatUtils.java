package com.lanretro.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

/**
 * Formats millisecond timestamps and, when the system date format setting is present, puts the
 * user's date pattern in place of the locale's date part.
 */
public final class DateFormatUtils
{
    /**
     * Format a date according to the global date format settings and the device
     * timezone
     */
    public static CharSequence formatDateAndTime(Context context, long date)
    {
        /* get the global date format settings */
        CharSequence userDate = formatUserDate(context, date);
        /* do we have any user settings for the date format? */
        if (!TextUtils.isEmpty(userDate))
        {
            /* reformat date, embedding user-selected date format */
            String nativeFormat = DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // The date-only text uses the same date and abbreviation flags, so it should appear
            // verbatim inside nativeFormat.
            String formattedDate = DateUtils.formatDateTime(context, date,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // For example, a native "D, T" whose date part is "D" becomes "U, T", where U is the
            // user-formatted date.
            int indexOfDate = nativeFormat.indexOf(formattedDate);
            if (indexOfDate == -1)
            {
                // If the locale builds the combined string differently and the date part is not
                // found, the user format is dropped and the native text is returned.
                return nativeFormat;
            } else
            {
                StringBuffer sb = new StringBuffer();
                sb.append(nativeFormat.substring(0, indexOfDate));
                sb.append(userDate);
                // Whatever follows the date part, such as the time, is kept unchanged.
                sb.append(nativeFormat.substring(indexOfDate + formattedDate.length()));
                return sb.toString();
            }
        } else
        {
            return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        }
    }

    /**
     * Reformat the date according to the user date format configuration
     */
    public static CharSequence formatUserDate(Context context, long date)
    {
        // The setting may be unset, which returns null, or empty; both lead to null below.
        String dfs = Settings.System.getString(context.getContentResolver(),
                Settings.System.DATE_FORMAT);
        if (!TextUtils.isEmpty(dfs))
        {
            return DateFormat.format(dfs, date);
        } else
        {
            // Null tells formatDateAndTime to use the native format alone; TextUtils.isEmpty
            // accepts null.
            return null;
        }
    }
}
