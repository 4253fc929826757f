package com.lanretro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.text.DecimalFormat;

/* miscellaneous helper functions */
public final class NetworkUtils
{
    /* instance of number formatting class */
    private static DecimalFormat decimalFormat = new DecimalFormat(
            "############################0.0##");

    /* formats the given number to a string with necessary digits */
    public static String formatNumber(double number)
    {
        // The pattern gives at least one integer digit and one to three fraction digits: 2 becomes
        // "2.0" and 3.14159 becomes "3.142". The decimal separator follows the default locale.
        return decimalFormat.format(number);
    }

    /* hashes the given string and returns the hashed value */
    public static String sha1Delimited(String token)
            throws java.security.NoSuchAlgorithmException
    {
        // The delimited form has 20 bytes as 40 hex digits joined by 19 colons, 59 characters in
        // all, like "0A:1B:...".
        return sha1Hex(token, true);
    }

    /**
     * getBytes uses the platform default charset, so the same token can hash differently under
     * another charset. A null token throws NullPointerException.
     */
    public static String sha1Hex(String token, boolean delimited)
            throws java.security.NoSuchAlgorithmException
    {
        /* SHA-1 digest */
        MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
        /* update sha1Digest with the token's bytes */
        sha1Digest.update(token.getBytes());
        /* get the hashed bytes */
        byte[] hashValue = sha1Digest.digest();

        /* output string for result */
        String mac = "";
        // SHA-1 always gives 20 bytes. The & 0xFF below turns a signed byte such as -1 into 255
        // ("ff"), and single digits are zero-filled, so 0x0A gives "0a" and not "a".
        for (int curByte = 0; curByte < hashValue.length; curByte++)
        {
            /* convert next byte to hex value */
            String nextByte = Integer.toHexString(hashValue[curByte] & 0xFF);

            /* do we need to zero-fill the byte? */
            if (nextByte.length() == 1)
            {
                /* append zero and the byte */
                mac += "0" + nextByte;
            } else
            {
                /* just append the byte to the mac string */
                mac += nextByte;
            }

            // Colons go only between bytes, never after the last one. Undelimited output is 40
            // characters.
            if (delimited)
            {
                /*
                 * add ':' after each byte, except after the last byte (hence we
                 * substract 1
                 */
                if (curByte < hashValue.length - 1)
                {
                    mac += ":";
                }
            }
        }

        // Hex digits come out lowercase from toHexString; uppercasing turns "0a" into "0A".
        return (mac.toUpperCase());
    }

    /* checks if any network is connected */
    public static boolean isAnyNetworkConnected(Context context)
    {
        /* get a reference to the connectivity manager */
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that case reports not connected.
        if (connectivityManager != null)
        {
            /* get info on all possible networks (including mobile data) */
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
            // A null or empty array falls through to false.
            if (networks != null)
            {
                // The first network in CONNECTED state decides the result; CONNECTING or other
                // states do not count.
                for (int i = 0; i < networks.length; i++)
                {
                    /* are we connected to anything? */
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        /* yes */
                        return (true);
                    }
                }
            }
        }

        /* not connected */
        return (false);
    }

    /* checks whether WiFi is connected */
    public static boolean isWifiConnected(Context context)
    {
        /* get a reference to the connectivity manager */
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager reports WiFi as not connected.
        if (connectivityManager != null)
        {
            /* get info on the active network */
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Only the active network is checked, so a connected WiFi that is not the default
            // network gives false. A null here means there is no active network.
            if (networkInfo != null)
            {
                /* network type is 1 for WiFi, while 0 is mobile data */
                if (networkInfo.getType() == 1)
                {
                    /* are we connected to anything? */
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        /* yes */
                        return (true);
                    }
                }
            }
        }

        /* not connected */
        return (false);
    }
}
