/*
 * Gathers device, locale, version and network details as name/value pairs and posts them, together
 * with rows stored in PingDatabase tables, as form-encoded HTTP requests to the ping URL from
 * UrlConfig. loadPingEntries turns each table row into a list of non-empty column pairs.
 * sendPingEntries prefixes every such list with device pairs, posts it through sendPing and
 * postPing, and deletes the row by its own values once a 200 response arrives. Shared state is the
 * static localeCodes table and a private preferences file holding the schedule start time and
 * cached identifiers. Scheduling goes through AlarmManager as a broadcast to the alarm receiver
 * class, and getPingWeek supplies the marker that isPingWeekChanged compares against stored task
 * strings.
 */
package com.lanretro.mobilesecurity.ping;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.common.UrlConfig;
import com.lanretro.mobilesecurity.service.NortonPingAlarm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class PingHelper {
    /**
     * Log.isLoggable checks against this tag decide both what is logged and whether the
     * external-storage override URL is tried at all.
     */
    private static final String TAG = "NortonPing";

    /**
     * Maps Locale.toString() forms such as "de_AT" and bare language codes such as "de" to the
     * code strings sent in pings. The "default" entry is only ever used as a prefix for locales
     * matching neither. The table is filled once in the static block and only read afterwards,
     * with values cast back to String at lookup.
     */
    private static final Hashtable localeCodes;

    static {
        localeCodes = new Hashtable();
        localeCodes.put("default", "00.03");
        localeCodes.put("ar", "01.01");
        localeCodes.put("cs", "05.01");
        localeCodes.put("da", "06.01");
        localeCodes.put("de", "07.01");
        localeCodes.put("de_AT", "07.03");
        localeCodes.put("de_CH", "07.02");
        localeCodes.put("de_DE", "07.01");
        localeCodes.put("de_LI", "07.05");
        localeCodes.put("de_LU", "07.04");
        localeCodes.put("el", "08.01");
        localeCodes.put("en", "09.01");
        localeCodes.put("en_AU", "09.03");
        localeCodes.put("en_BE", "09.0a");
        localeCodes.put("en_CA", "09.04");
        localeCodes.put("en_GB", "09.02");
        localeCodes.put("en_IE", "09.06");
        localeCodes.put("en_IN", "09.10");
        localeCodes.put("en_JM", "09.08");
        localeCodes.put("en_NZ", "09.05");
        localeCodes.put("en_PH", "09.0d");
        localeCodes.put("en_SG", "09.12");
        localeCodes.put("en_TT", "09.0b");
        localeCodes.put("en_US", "09.01");
        localeCodes.put("en_US_POSIX", "09.01");
        localeCodes.put("en_ZA", "09.07");
        localeCodes.put("en_ZW", "09.0c");
        localeCodes.put("es", "0a.01");
        localeCodes.put("es_ES", "0a.01");
        localeCodes.put("es_US", "0a.15");
        localeCodes.put("fi", "0b.01");
        localeCodes.put("fr", "0c.01");
        localeCodes.put("fr_BE", "0c.02");
        localeCodes.put("fr_CA", "0c.03");
        localeCodes.put("fr_CH", "0c.04");
        localeCodes.put("fr_FR", "0c.01");
        localeCodes.put("fr_LU", "0c.05");
        localeCodes.put("fr_MC", "0c.06");
        localeCodes.put("iw", "0d.01");
        localeCodes.put("hr", "1a.01");
        localeCodes.put("hu", "0e.01");
        localeCodes.put("in", "21.01");
        localeCodes.put("it", "10.01");
        localeCodes.put("it_CH", "10.02");
        localeCodes.put("it_IT", "10.01");
        localeCodes.put("ja", "11.01");
        localeCodes.put("ja_JP", "11.01");
        localeCodes.put("ko", "12.01");
        localeCodes.put("ko_KR", "12.01");
        localeCodes.put("nb", "14.01");
        localeCodes.put("nb_NO", "14.01");
        localeCodes.put("nl", "13.01");
        localeCodes.put("nl_BE", "13.02");
        localeCodes.put("nl_NL", "13.01");
        localeCodes.put("pl", "15.01");
        localeCodes.put("pl_PL", "15.01");
        localeCodes.put("pt", "16.01");
        localeCodes.put("pt_BR", "16.01");
        localeCodes.put("pt_PT", "16.02");
        localeCodes.put("ro", "18.01");
        localeCodes.put("ru", "19.01");
        localeCodes.put("ru_RU", "19.01");
        localeCodes.put("sk", "1b.01");
        localeCodes.put("sr", "1a.01");
        localeCodes.put("sv", "1d.01");
        localeCodes.put("sv_SE", "1d.01");
        localeCodes.put("th", "1e.01");
        localeCodes.put("tr", "1f.01");
        localeCodes.put("tr_TR", "1f.01");
        localeCodes.put("uk", "22.01");
        localeCodes.put("zh", "04.02");
        localeCodes.put("zh_CN", "04.02");
        localeCodes.put("zh_HANS", "04.02");
        localeCodes.put("zh_HANS_CN", "04.02");
        localeCodes.put("zh_HANT", "04.01");
        localeCodes.put("zh_HANT_TW", "04.01");
        localeCodes.put("zh_TW", "04.01");

    }

    // Send the ping entries, return the number of entries sent failed.
    public static int sendPingEntries(Context context, String tableName, List<NameValuePair> deviceInfo,
                                      List<List<NameValuePair>> pingEntries) {
        // Each entry is posted on its own. An entry counts as failed only when sendPing returns 0,
        // so null or empty entries are skipped without being counted or deleted.
        int countFailed = 0;
        PingDatabase pingDb = PingDatabase.getInstance(context);
        for (List<NameValuePair> entry : pingEntries) {
            if (entry == null || entry.size() == 0)
                continue;

            // A fresh list is built for each entry because postPing removes and appends the "zzz"
            // pair in place. Posting a copy leaves entry unchanged, so deleteEntry later matches
            // the row on exactly its stored column values. Device pairs come first, then the row's
            // columns.
            List<NameValuePair> params = new ArrayList<NameValuePair>(deviceInfo);
            params.addAll(entry);
            int count = sendPing(params, context);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                StringBuffer sb = new StringBuffer();
                sb.append("Entry [");
                for (NameValuePair param : entry) {
                    sb.append(param.getName()).append(":").append(param.getValue()).append(",");
                }
                sb.append("]");
                Log.d(TAG, sb.toString());
            }
            // On success the row is removed so it is not sent again on the next run, while failed
            // rows stay in the table for a later attempt. The log label is the value of the row's
            // first non-empty column.
            if (count > 0) {
                deleteEntry(pingDb, entry, tableName);
                Log.i(TAG, tableName + " entry (" + entry.get(0).getValue() + "): successful.");
            } else {
                Log.i(TAG, tableName + " entry (" + entry.get(0).getValue() + "): failed.");
                countFailed++;
            }
        }
        // The database handle obtained from getInstance is released once, after the whole batch.
        pingDb.release();

        return countFailed;
    }

    // Send one ping, return number of entries successfully sent(0 or 1).
    static int sendPing(List<NameValuePair> params, Context context) {

        if (params == null) {
            return 1; // Consider successful and remove from db
        }

        // A new client is created for each ping, with 30-second connect, read and connection-pool
        // wait timeouts. Its connection manager is shut down in finally, so no connection outlives
        // the call whichever return is taken.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            ConnManagerParams.setTimeout(httpParams, 30000);
            String pingUrl = UrlConfig.getPingUrl();

            // With debug logging on, a URL read from external storage is tried first
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                // readPingOverride gives null when the file is missing or empty, and then only the
                // configured URL is tried. If posting to the override fails, the configured URL is
                // still tried with the same params, and postPing swaps out the "zzz" pair computed
                // for the override URL.
                String nortonPingFileUrl = readPingOverride();
                if (nortonPingFileUrl != null) {
                    Log.d(TAG, "Ping URL - " + nortonPingFileUrl);
                    if (postPing(nortonPingFileUrl, params, httpClient)) {
                        return 1;
                    }
                }
            }

            if (postPing(pingUrl, params, httpClient)) {
                return 1;
            } else {
                return 0;
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Returns the long standard-time display name of the default time zone, always rendered in US
     * English so the reported name does not vary with the user's language.
     */
    public static String getTimeZoneName() {
        Calendar calendar = Calendar.getInstance();
        Locale locale = new Locale("en", "US");// To get English name
        return calendar.getTimeZone().getDisplayName(locale);
    }

    static public String getNetworkOperatorInfo(Context context) {
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr == null) {
                return null;
            }

            String netOperator = phoneMgr.getNetworkOperator();
            String netOperatorName = phoneMgr.getNetworkOperatorName();
            if (TextUtils.isEmpty(netOperator) && TextUtils.isEmpty(netOperatorName)) {
            	return null;
            }
            
            StringBuffer operator = new StringBuffer();
    		if (!TextUtils.isEmpty(netOperator))
    			operator.append(netOperator);
    		if (!TextUtils.isEmpty(netOperatorName)) {
    			operator.append("@");
    			operator.append(netOperatorName);
    		}
    		return operator.toString();
        } catch (Throwable e) {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, "Unable to get NetowrkOperator", e);
            return "Unknown NetowrkOperator";
        }
    }

    /**
     * Each cursor row becomes one list of column-name/value pairs in column order. Null and empty
     * values are dropped, so a row whose columns are all empty yields an empty list, which
     * sendPingEntries skips.
     */
    public static List<List<NameValuePair>> loadPingEntries(Context context, String pingTableName) {
        PingDatabase pingDatabase = PingDatabase.getInstance(context);
        Cursor cursor = pingDatabase.queryPing(pingTableName, null, null);
        List<List<NameValuePair>> pingEntries = new ArrayList<List<NameValuePair>>();
        while (cursor.moveToNext()) {
            List<NameValuePair> entry = new ArrayList<NameValuePair>();
            String[] columnNames = cursor.getColumnNames();
            for (String columnName : columnNames) {
                String value = cursor.getString(cursor.getColumnIndex(columnName));
                if (!TextUtils.isEmpty(value)) {
                    entry.add(new BasicNameValuePair(columnName, value));
                }
            }
            pingEntries.add(entry);
        }
        cursor.close();
        return pingEntries;
    }

    /**
     * Builds a UsagePinger with withLocations as its last constructor argument and the two flags
     * before it fixed to false, then starts it.
     */
    public static void triggerPing(Context context, boolean weakLocations, boolean withLocations) {
        UsagePinger pinger = new UsagePinger(context, false, false, withLocations);

        pinger.startPing();

    }

    /*
     * delete the entry from the database
     */
    private static void deleteEntry(PingDatabase pingDb,
                                    List<NameValuePair> pingEntry, String tableName) {
        // Builds one "name=?" term per pair, joined by " and ", and binds the values positionally.
        // For pairs a=1 and b=2 this gives "a=? and b=?" with args {"1","2"}. Because
        // loadPingEntries omitted empty columns, only the row's non-empty columns take part in the
        // match.
        StringBuffer whereExpr = new StringBuffer();
        String[] whereArgs = new String[pingEntry.size()];
        int index = 0;
        int total = pingEntry.size();
        for (NameValuePair param : pingEntry) {
            whereExpr.append(param.getName());
            if (index != total - 1)
                whereExpr.append("=? and ");
            else
                // Last one, need not to add "and"
                whereExpr.append("=?");
            whereArgs[index++] = param.getValue();
        }
        pingDb.deletePing(tableName, whereExpr.toString(), whereArgs);
    }

    /**
     * True when the string stored under taskName, read with a default of "", differs from the
     * current getPingWeek value, so a task never recorded always counts as changed. Since that
     * value also contains year and month, a month boundary inside a week changes it too.
     */
    static boolean isPingWeekChanged(SharedPreferences pref, String taskName) {

        if (pref.getString(taskName, "").equals(getPingWeek()) == false)
            return true;
        else
            return false;
    }

    /**
     * Reports true only for HTTP status 200. Any other status, a protocol or I/O error, or an
     * encoding failure gives false. The params list is modified in place.
     */
    private static boolean postPing(String URI, List<NameValuePair> params, HttpClient httpClient) {
        // We need to remove one NameValuePair with name "zzz", since it's from
        // last calculate
        NameValuePair pairNeedToRemove = null;
        for (NameValuePair param : params) {
            if (param.getName().equals("zzz")) {
                pairNeedToRemove = param;
                break;
            }
        }
        // Removing a stale "zzz" before adding a new one means repeated calls on the same list, as
        // in sendPing's override-then-default sequence, never accumulate "zzz" pairs. remove(null)
        // simply returns false when no such pair exists.
        params.remove(pairNeedToRemove);

        // Calculate CRC and add to the parameters
        CRC32 myCRC32 = new CRC32();
        // The CRC32 is taken over the URI's bytes in the platform default charset, tying the check
        // value to the exact URL string the request goes to.
        myCRC32.update(URI.getBytes());
        long crc = myCRC32.getValue();
        // Current Unix time in whole seconds.
        long utime = System.currentTimeMillis() / 1000;

        // Convert to 8-hex string
        String crcHex = String.format("%08x", crc);
        // Both values are zero-padded lowercase hex, and a CRC32 value always fits in eight
        // digits.
        String utimeHex = String.format("%08x", utime);

        // Interleave the characters of the two hex strings
        StringBuffer zzzValue = new StringBuffer();
        // The 17-character result is "0", crc[0-2], time[0-2], crc[3-4], time[3-4], crc[5-6],
        // time[5-7], crc[7]. For crcHex "abcdef12" and utimeHex "5f5e1000" it is
        // "0abc5f5dee1f10002", with each character of both strings used once, in order.
        zzzValue.append('0').append(crcHex.charAt(0)).append(crcHex.charAt(1)).append(crcHex.charAt(2));
        zzzValue.append(utimeHex.charAt(0)).append(utimeHex.charAt(1)).append(utimeHex.charAt(2));
        zzzValue.append(crcHex.charAt(3)).append(crcHex.charAt(4));
        zzzValue.append(utimeHex.charAt(3)).append(utimeHex.charAt(4));
        zzzValue.append(crcHex.charAt(5)).append(crcHex.charAt(6));
        zzzValue.append(utimeHex.charAt(5)).append(utimeHex.charAt(6)).append(utimeHex.charAt(7));
        zzzValue.append(crcHex.charAt(7));

        // Add to params
        params.add(new BasicNameValuePair("zzz", zzzValue.toString()));

        // Convert all the parameters to a UrlEncodedFormEntity using UTF-8
        // encoding
        UrlEncodedFormEntity postEntity = null;
        try {
            postEntity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encoding data failed", e);
            return false;
        } // encoding to URL
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Try ping URL:" + URI);
        }
        HttpPost p = new HttpPost(URI);
        // The entity supplies the form-urlencoded content type header, including the UTF-8
        // charset.
        p.addHeader(postEntity.getContentType());
        p.setEntity(postEntity);

        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            StringBuffer params_sb = new StringBuffer();
            // The verbose dump shows the pair list and the same pairs rendered as a query string,
            // but the request actually sent is the POST built above.
            params_sb.append("internal ping GET METHOD URL:").append(params).append("?")
                    .append(URLEncodedUtils.format(params, "UTF-8"));
            Log.v(TAG, params_sb.toString());
        }

        try {
            HttpResponse httpResponse = httpClient.execute(p);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Send successfully");
                }
                return true;
            } else {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Status error in sending post data:" + httpResponse.getStatusLine());
                }
            }
        } catch (ClientProtocolException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Error in sending post data", e);
            }

        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Error in sending post data", e);
            }
        }
        return false;
    }

    /**
     * For a default locale "de_AT" the full form matches directly, while "de_BE" misses and falls
     * back to the "de" entry. "xx_YY" matches neither and returns the default entry's value
     * followed by "_xx_YY_xx". Locale.toString can include a variant, which is why keys such as
     * "en_US_POSIX" exist.
     */
    public static String getLocaleCode() {
        // ISO 639 Language Code (2 characters, lowercase)
        String lang_ISO_639 = Locale.getDefault().getLanguage();
        // Full locale string, language with country code
        String lang_ISO_3166 = Locale.getDefault().toString();
        // First search the full locale, then the language alone
        String lang_final = (String) localeCodes.get(lang_ISO_3166);
        if (lang_final == null) {
            lang_final = (String) localeCodes.get(lang_ISO_639);
            if (lang_final == null) {
                // Prefix with 00.03 and set locale as language and country
                // code.
                return (String) localeCodes.get("default") + "_" + lang_ISO_3166 + "_" + lang_ISO_639;
            }
        }
        return lang_final;
    }

    /**
     * Pairs A to F always come from android.os.Build. G (phone type) and H (network type) are
     * appended only when a telephony service exists, so the list has six or eight entries.
     */
    public static List<NameValuePair> getDeviceInfoParams(Context context) {
        List<NameValuePair> deviceParams = new ArrayList<NameValuePair>();
        // Info needed: A,B,C,D,E,F,G,H

        deviceParams.add(new BasicNameValuePair("A", Build.DEVICE));
        deviceParams.add(new BasicNameValuePair("B", Build.DISPLAY));
        deviceParams.add(new BasicNameValuePair("C", Build.HOST));
        deviceParams.add(new BasicNameValuePair("D", Build.MANUFACTURER));
        deviceParams.add(new BasicNameValuePair("E", Build.MODEL));
        deviceParams.add(new BasicNameValuePair("F", Build.PRODUCT));

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            String phoneTypeStr = "None";
            int phoneType = telManager.getPhoneType();
            // PHONE_TYPE_NONE and any other unlisted type stay "None". A value equal to the
            // bitwise OR of the GSM and CDMA constants is reported as "GSM & CDMA".
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM)
                phoneTypeStr = "GSM";
            else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA)
                phoneTypeStr = "CDMA";
            else if (phoneType == (TelephonyManager.PHONE_TYPE_GSM | TelephonyManager.PHONE_TYPE_CDMA)) {
                phoneTypeStr = "GSM & CDMA";
            }
            deviceParams.add(new BasicNameValuePair("G", phoneTypeStr));

            String nTypeStr = "Unknown";
            int networkType = telManager.getNetworkType();
            // Network types without a case here, such as NETWORK_TYPE_LTE or NETWORK_TYPE_UNKNOWN,
            // are reported as "Unknown".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    nTypeStr = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    nTypeStr = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    nTypeStr = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    nTypeStr = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    nTypeStr = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    nTypeStr = "EVDO_0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    nTypeStr = "EVDO_A";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    nTypeStr = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    nTypeStr = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    nTypeStr = "HSUPA";
                    break;
            }
            deviceParams.add(new BasicNameValuePair("H", nTypeStr));

        }
        return deviceParams;
    }

    /**
     * Asks LocationManager whether the named provider, for example LocationManager.GPS_PROVIDER,
     * is enabled. The service is used without a null check.
     */
    public static boolean isLocationProviderEnabled(Context context, String locationProviderName) {
        LocationManager locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return locationMgr.isProviderEnabled(locationProviderName);
    }

    /**
     * Joins codename and release with a dash, for example "REL-4.4" on a release build, where
     * CODENAME is "REL".
     */
    public static String getOsVersion() {

        StringBuilder sb = new StringBuilder();
        sb.append(Build.VERSION.CODENAME).append("-").append(Build.VERSION.RELEASE);
        return sb.toString();

    }

    /**
     * Both helpers return "" rather than null on every failure path, so the concatenation never
     * contains "null". The result is "IMEI+MAC-" followed by the cached device id value and then
     * the MAC value, or "IMEI+MAC-Unknown" when both are empty.
     */
    public static String getDeviceIdentifier(Context context) {
        String identifier = getDeviceId(context) + getMacAddress2(context);
        if (TextUtils.isEmpty(identifier)) {
            return "IMEI+MAC-Unknown";
        } else {
            return "IMEI+MAC-" + identifier;
        }

    }

    /**
     * Counts whole weeks since local midnight of the reference Monday set below, using integer
     * division. For example, 15 days gives 15/7 = 2. Calendar.MONTH is zero-based, so January
     * contributes 0 to the "year,month,weeks" string.
     */
    static String getPingWeek() {
        Calendar in = Calendar.getInstance();
        in.set(1970, Calendar.JANUARY, 5, 0, 0, 0);// The date 1970.1.5 is
        // Monday
        Calendar current = Calendar.getInstance();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "getPingWeek:" + in.getTime().toString() + "," + current.getTime().toString());
        }
        long weeks = current.getTime().getTime() - in.getTime().getTime();
        weeks = weeks / 1000; // Seconds
        weeks = weeks / 86400; // Day
        weeks = weeks / 7; // Week
        StringBuilder weekStr = new StringBuilder();
        // Return in the format "Year,Month,Week#"
        weekStr.append(current.get(Calendar.YEAR)).append(",").append(current.get(Calendar.MONTH)).append(",")
                .append(weeks);
        return weekStr.toString();
    }

    public static String getAppVersion(Context context) {
        // Normalize the version name to four numeric parts
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String appVersion = pi.versionName;
            if (appVersion.matches("\\d+\\.\\d+\\.\\d+")) {
                // e.g. "2.2.1" becomes "2.0.2.1"
                int index = appVersion.indexOf('.');
                // The string is split at the first dot: "2" + ".0" + ".2.1".
                appVersion = appVersion.substring(0, index) + ".0" + appVersion.substring(index, appVersion.length());
            } else if (appVersion.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {

            } else {
                appVersion = "1.0.0.0";
            }
            return appVersion;
        } catch (Throwable e) {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, "Unable to get version code string", e);
        }
        return "Unknown Version";
    }

    /**
     * Reads only the first line of a text file at the root of external storage, used as-is without
     * trimming. Returns null when the file is missing or unreadable, or when it is empty, since
     * readLine gives null at end of file. Only sendPing calls it, and only with debug logging
     * enabled.
     */
    private static String readPingOverride() {

        String nortonPingFileName = android.os.Environment.getExternalStorageDirectory() + File.separator
                + "nortonping.txt";
        String url = null;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(nortonPingFileName));
            url = reader.readLine();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return url;
    }

    /**
     * Returns the "sku" value held by LicenseManager for this context.
     */
    public static String getSku(Context context) {
        return LicenseManager.getInstance(context).getValue("sku");
    }

    public static String getLicenseInfo(Context context) {
        String userInfo = EulaAgreement.getInstance(context).getUserInfo();
        return userInfo;
    }

    /**
     * Starts a UsagePinger at once with a fixed flag set: second flag true, location flag false.
     */
    public static void sendPingNow(Context context) {
        UsagePinger pinger = new UsagePinger(context, false, true, false);
        pinger.startPing();
    }


    public static void scheduleWeeklyPing(Context context) {
        AlarmManager rtc = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NortonPingAlarm.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // setRepeating replaces any earlier alarm for this receiver instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Date date = Calendar.getInstance().getTime();
        SharedPreferences preferences = context.getSharedPreferences("NortonPing", Context.MODE_PRIVATE);
        // The stored start time fixes the time of day at which alarms fire. If none is stored, or
        // the clock now reads earlier than it, the current time becomes the new start and the
        // first alarm is one day ahead.
        long startTime = preferences.getLong("ScheduleStartTime", 0);
        long alarmTime = 0;
        if (!(startTime != 0 && date.getTime() >= startTime)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("ScheduleStartTime", date.getTime());
            editor.commit();
            alarmTime = date.getTime() + AlarmManager.INTERVAL_DAY;
        } else {
            // Otherwise the first alarm is the first whole-day step from the start that is not
            // earlier than now. With the start at T and now at T plus 2.5 days, diff/day is 2 and
            // the alarm is T plus 3 days. When now is exactly a whole number of days after the
            // start, now itself is used.
            long diff = date.getTime() - startTime;
            if (diff % AlarmManager.INTERVAL_DAY == 0)
                alarmTime = date.getTime();
            else
                alarmTime = startTime + AlarmManager.INTERVAL_DAY + (diff / AlarmManager.INTERVAL_DAY)
                        * AlarmManager.INTERVAL_DAY;
        }

        // RTC_WAKEUP wakes the device at that wall-clock time, and the alarm repeats every
        // AlarmManager.INTERVAL_DAY.
        rtc.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, sender);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "norton ping weekly schedule registered");
        }
    }


    /**
     * Reads the cached value first. Only when nothing is cached does it ask TelephonyManager, pass
     * the result through SystemUtils.sha1Hex and store that output, so the raw id is never written
     * to preferences and later calls skip the telephony lookup. Any Throwable, including a
     * SecurityException from a missing permission, yields "".
     */
    private static String getDeviceId(Context context) {

        String deviceId = "";
        try {
            SharedPreferences pref = context.getSharedPreferences("NortonPing", Context.MODE_PRIVATE);
            deviceId = pref.getString("DeviceId", "");
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                    deviceId = telephonyManager.getDeviceId();
                // An empty result is not cached, so the telephony lookup is tried again on the
                // next call.
                if (!TextUtils.isEmpty(deviceId)) {
                    deviceId = SystemUtils.sha1Hex(deviceId);
                    pref.edit().putString("DeviceId", deviceId).commit();
                } else {
                    deviceId = "";

                    Log.i(TAG, "Cannot get device id!");
                }
            }

            if (TextUtils.isEmpty(deviceId))
                deviceId = "";
        } catch (Throwable e) {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, "Unable to get telephony device id", e);
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Uses the same caching as getDeviceId, applied to the Wi-Fi MAC address from WifiManager. A
     * null service or connection info throws inside the try and ends as "". An empty address is
     * not stored, so it is looked up again next time.
     */
    private static String getMacAddress2(Context context) {
        String macAddress = "";
        try {
            SharedPreferences pref = context.getSharedPreferences("NortonPing", Context.MODE_PRIVATE);
            macAddress = pref.getString("MacAddress", "");
            if (TextUtils.isEmpty(macAddress)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    macAddress = SystemUtils.sha1Hex(macAddress);
                    pref.edit().putString("MacAddress", macAddress).commit();
                } else {
                    macAddress = "";

                    Log.i(TAG, "Cannot get MAC Address!");
                }
            }
            if (TextUtils.isEmpty(macAddress))
                macAddress = "";
        } catch (Throwable e) {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, "Unable to get MAC address ", e);
            macAddress = "";
        }
        return macAddress;
    }
}
