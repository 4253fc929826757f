package com.lanretro.util;

/*
 * static class with frequently used values and/or methods
 */
public final class CodeUtils
{
    /* status codes */
    public static int STATUS_NONE = 0;
    /**
     * STATUS_DEFAULT has the same value as STATUS_NONE, so the two cannot be told apart.
     */
    public static int STATUS_DEFAULT = 0;
    public static int STATUS_CANCELLED = -2;
    public static int STATUS_ERROR = -1;
    public static int STATUS_READY = 1;

    public static boolean DEBUG_ENABLED = false;

    /* removes all characters except digits from the string, keeping the first character as is */
    public static String removeNonDigits(String orig)
    {
        /* string buffer for storing the number string */
        StringBuffer buffer = new StringBuffer();
        // Index 0 is never tested, so "+1-23 4" becomes "+1234" and "a1b2" becomes "a12".
        buffer.append(orig);

        /* first character may be a '+' sign, so it is skipped */
        if (buffer.length() > 0)
        {
            /* replace all non digits with a # sign */
            for (int nCurIndex = 1; nCurIndex < buffer.length(); nCurIndex++)
            {
                /* check for digit */
                if (!Character.isDigit(buffer.charAt(nCurIndex)))
                {
                    // '#' is the removal marker, so a '#' at index 0 is dropped as well: "#12"
                    // becomes "12".
                    buffer.setCharAt(nCurIndex, '#');
                }
            }
        }

        /* remove all # signs */
        return (buffer.toString().replace("#", ""));
    }
}
