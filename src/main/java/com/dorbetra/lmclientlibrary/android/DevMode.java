/*
 * Holds process-wide development settings in static state: a dev mode flag, an online flag checked
 * by checkOnline, and two line lists. The lists are custom HTTP headers and custom client context
 * properties, each cached in memory and mirrored in its own app file. The list getters refuse to
 * work while dev mode is off; otherwise they load the list from its file on first use. Each setter
 * validates every line, then goes through the getter so the cached list exists before it is
 * cleared and refilled, and finally rewrites the whole file. The static toggle and property
 * objects tie identity probes to shared toggles.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.exceptions.UnreachableHostException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ClientSession;
import unnamed.DeviceIdProbe;
import unnamed.FileUtils;
import unnamed.OperatorCodeProvider;
import unnamed.PhoneNumberInfo;
import unnamed.ReportActionOne;
import unnamed.ReportActionTwo;
import unnamed.SimCountryIsoProvider;
import unnamed.SimOperatorNameProvider;
import unnamed.SimSerialProbe;
import unnamed.SubscriberIdProbe;
import unnamed.WifiMacPrefixProvider;

/**
 * Development settings used to test the library :
 * <ul>
 *   <li>whether the device is considered online</li>
 *   <li>which device hardware identifiers the library sees</li>
 *   <li>which custom HTTP headers the library sends to the server</li>
 *   <li>which custom client context properties the library includes</li>
 * </ul>
 */
public final class DevMode {
    /**
     * The SIM card toggle is passed to the IMSI and ICC-ID probes and to all four DevProperty
     * objects below, so those six share one setting; the IMEI and Wifi MAC toggles each feed a
     * single probe.
     */
    protected static final ToggleSetting simCardInfo = new ReportActionTwo("SIM card");
    protected static final ToggleSetting imeiInfo = new ReportActionOne("IMEI");
    public static final ToggleSetting wifiMacInfo = new ClientSession("Wifi MAC Address");

    public static final IdentityProperty imsiInfo = new SubscriberIdProbe(simCardInfo, "IMSI", 15);
    public static final IdentityProperty imeiField = new DeviceIdProbe(imeiInfo, "IMEI", 15);
    public static final IdentityProperty iccIdInfo = new SimSerialProbe(simCardInfo, "ICC-ID", 20);
    public static final IdentityProperty wifiMacField = new WifiMacPrefixProvider(wifiMacInfo, "Wifi MAC", 0, true);
    
    public static final DevProperty simCardProperty = new OperatorCodeProvider(simCardInfo);
    public static final DevProperty simCardStatus = new PhoneNumberInfo(simCardInfo);
    public static final DevProperty simCardSerial = new SimCountryIsoProvider(simCardInfo);
    public static final DevProperty simCardSubscriber = new SimOperatorNameProvider(simCardInfo);

    /**
     * Starts false; while it is false, both list getters and both setters throw
     * IllegalStateException, and checkOnline never throws.
     */
    private static boolean devModeEnabled = false;
    /**
     * Read by checkOnline only when dev mode is enabled; isOnline returns it as is.
     */
    private static boolean online = true;
    /**
     * Null means not yet loaded from file; once loaded, the same list object is kept and is
     * cleared and refilled in place, so a list returned by the getter sees later changes.
     */
    private static List customHttpHeaders = null;
    private static List customClientContextProperties = null;

    private DevMode() {
    }

    /**
     * Throws IllegalStateException when dev mode is disabled. Otherwise returns the held list
     * itself, which is first loaded from its file.
     */
    public static List getCustomHttpHeaders() {
        if (!devModeEnabled) {
            throw new IllegalStateException("Dev mode is disabled");
        }

        // Only the first call reads the file; later calls return the cached list even if the file
        // changes meanwhile.
        if (customHttpHeaders == null) {
            customHttpHeaders = readLines("DEV_CUSTOM_HTTP_HEADERS");
        }

        return customHttpHeaders;
    }

    /**
     * Reads the lines of a file written by the setters below. A missing file gives an empty list.
     */
    private static List readLines(String fileName) {
        // Uses the context held by ClientInfo, not a context passed in by the caller.
        String text = FileUtils.readText(ClientInfo.getInstance().getContext(), fileName, true);

        // String.split drops trailing empty strings, so a file ending in a newline gives no empty
        // last entry; e.g. "A: 1\nB: 2" gives ["A: 1", "B: 2"]. The list is a mutable ArrayList
        // because the setters clear it and add to it.
        return text == null || text.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(text.split("\\n")));
    }

    public static void clearCustomHttpHeaders(Context context) {
        // Works even with dev mode off and does not load the list; an unloaded list stays null and
        // is later read from the deleted file as empty.
        if (customHttpHeaders != null) {
            customHttpHeaders.clear();
        }

        if (FileUtils.fileExists(context, "DEV_CUSTOM_HTTP_HEADERS")) {
            FileUtils.deleteFile(context, "DEV_CUSTOM_HTTP_HEADERS");
        }
    }

    protected static void setCustomHttpHeaders(String value, Context context) {
        if (value == null) {
            throw new IllegalArgumentException("Custom HTTP headers are missing");
        }

        // make sure every line is a valid HTTP header : key: value and put them in the list
        String[] lines = value.split("\\n");

        // Every line is checked before anything changes, so one bad line leaves the list and file
        // as they were. A valid line has a name of letters, digits or hyphens, a colon, then at
        // least one character. An empty value string splits into one empty line and is rejected.
        for (String line : lines) {
            if (!line.matches("^[A-Za-z\\-0-9]+\\:.+$")) {
                throw new IllegalArgumentException("Line '" + line + "' is not a valid HTTP header");
            }
        }

        // Goes through the getter so dev mode is enforced and customHttpHeaders is loaded, not
        // null, before the loop adds to it.
        getCustomHttpHeaders().clear();
        
        StringBuilder sb = new StringBuilder();

        int i = 0;

        for (String line : lines) {
            String[] parts = line.split("\\:", 2);

            String header = parts[0] + ": " + parts[1].trim();
            customHttpHeaders.add(header);
            
            // The newline goes before every line but the first, so the file has no trailing
            // newline.
            if (i++ != 0) {
                sb.append("\n");
            }

            sb.append(header);
        }
        
        // Writes the normalized headers, which readLines later reads back in the same form.
        FileUtils.writeFile(context, sb.toString(), "DEV_CUSTOM_HTTP_HEADERS");
    }

    /**
     * Defines whether the session is online.
     * @param online Whether the session is online
     */
    public static void setOnline(boolean online) {
        DevMode.online = online;
    }
    
    public static List getCustomClientContextProperties() {
        if (!devModeEnabled) {
            throw new IllegalStateException("Dev mode is disabled");
        }

        if (customClientContextProperties == null) {
            customClientContextProperties = readLines("DEV_CUSTOM_CLIENT_CONTEXT_PROPERTIES");
        }

        return customClientContextProperties;
    }

    public static void clearCustomClientContextProperties(Context context) {
        if (customClientContextProperties != null) {
            customClientContextProperties.clear();
        }

        if (FileUtils.fileExists(context, "DEV_CUSTOM_CLIENT_CONTEXT_PROPERTIES")) {
            FileUtils.deleteFile(context, "DEV_CUSTOM_CLIENT_CONTEXT_PROPERTIES");
        }
    }

    protected static void setCustomClientContextProperties(String value, Context context) {
        if (value == null) {
            throw new IllegalArgumentException("Custom client context properties are missing");
        }

        // make sure every line is a valid custom client context property
        String[] lines = value.split("\\n");

        for (String line : lines) {
            // A valid line is "dev", then one or more dot-separated alphanumeric segments, "=" and
            // a non-empty value: "dev.a.B.3=x" passes, while "dev=x" and "dev.my-prop=x" fail.
            if (!line.matches("^dev(\\.[A-Za-z0-9]+)+\\=.+$")) {
                throw new IllegalArgumentException("Line '" + line + "' is not a valid custom client context property; format: dev.myProperty.B.3=value");
            }
        }

        getCustomClientContextProperties().clear();
        
        StringBuilder sb = new StringBuilder();
        
        int i = 0;

        for (String line : lines) {
            // Unlike headers, these lines are stored exactly as given, with no trimming.
            customClientContextProperties.add(line);
            
            if (i++ != 0) {
                sb.append("\n");
            }
            
            sb.append(line);
        }
        
        FileUtils.writeFile(context, sb.toString(), "DEV_CUSTOM_CLIENT_CONTEXT_PROPERTIES");
    }

    public static boolean isDevModeEnabled() {
        return devModeEnabled;
    }

    public static boolean isOnline() {
        return online;
    }

    public static void checkOnline() throws UnreachableHostException {
        // The simulated offline state applies only with dev mode on; otherwise this does not
        // throw, whatever setOnline set.
        if (isDevModeEnabled() && !online) {
            throw new UnreachableHostException("I'm offline");
        }
    }

    /**
     * Gives the same result as isDevModeEnabled.
     */
    public static boolean isDevModeActive() {
        return DevMode.devModeEnabled;
    }
}
