package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.DevMode;
import com.dorbetra.lmclientlibrary.android.exceptions.RegistryException;
import com.dorbetra.lmclientlibrary.android.localization.Registry;

/**
 * This class collects and manages basic client information required by the service.
 */

public class DeviceContextCollector extends LocalizingBase {

    private static final String tag = DeviceContextCollector.class.getName();
    
    /**
     * The same ClientContext is returned by every collect. Values persist between calls until they
     * are overwritten or removed.
     */
    private final ClientContext properties;

    /**
     * Each flag skips its block once set. macSent guards the library and distribution block; the
     * other three flags are set only when their value was found.
     */
    private boolean macSent;
    
    private boolean imsiSent;
    
    private boolean imeiSent;
    
    private boolean wifiSent;

    private String cachedMac;
    private Long cachedMacTime;

    /**
     * Constructor.
     */
    public DeviceContextCollector() {
        properties = new ClientContext();
    }

    /**
     * Retrieves the IMEI.
     *
     * @param c the current context
     * @param tm the telephony manager
     *
     * @return the resolved IMEI, or <code>null</code> if not found
     */
    private static String readImei(Context c, TelephonyManager tm) {
        String imei;
        imei = DevMode.imeiField.resolve(c, tm);
        return imei;
    }

    private static void storeWifiMac(String mac) {
        StringBuilder sb = new StringBuilder();
        // The entry is stored as "<millis>;<mac>". For example, time 5000 and MAC m give "5000;m".
        sb.append(Calendar.getInstance().getTime().getTime());
        sb.append(";");
        sb.append(mac);
        try {
            // A registry failure is swallowed, and the MAC simply isn't cached.
            ClientInfo.getInstance().getManagers().getFiles().writeString("context_cache_wifiMacAddress", sb.toString());
        } catch (RegistryException ex) {
            // Register is broken
        }

    }

    /**
     * Retrieves the IMSI.
     *
     * @param c the current context
     * @param tm the telephony manager
     *
     * @return the resolved IMSI, or <code>null</code> if not found
     */
    private static String readImsi(Context c, TelephonyManager tm) {
        String imsi;
        imsi = DevMode.imsiInfo.resolve(c, tm);
        return imsi;
    }

    private void addCustomProperties() {
        // remove previous values
        properties.removeByPrefix("dev.");

        List<String> extras = DevMode.getCustomClientContextProperties();

        for (String pv : extras) {
            // The limit of 2 splits only at the first '='. For example, "a=b=c" gives key "a" and
            // value "b=c".
            String[] tokens = pv.split("\\=", 2);
            properties.putValue(tokens[0], tokens[1]);
        }
    }

    private void loadCachedMac() {
        // The registry is read only when either cached value is missing. Once both are held, later
        // reads use the in-memory copy.
        if (cachedMac == null || cachedMacTime == null) {
            cachedMac = null;
            cachedMacTime = null;

            EncryptedFileRegistry r = ClientInfo.getInstance().getManagers().getFiles();
            if (r.contains("context_cache_wifiMacAddress")) {
                try {
                    String s = r.readString("context_cache_wifiMacAddress");
                    // With the limit of 2, a value containing ';' after the time stays whole. An
                    // entry without ';' is deleted.
                    String[] v = s.split(";", 2);
                    if (v.length != 2) {
                        r.removeEntry("context_cache_wifiMacAddress");
                        // Register corrupted. Ignore and return.
                        return;
                    }

                    try {
                        cachedMacTime = Long.parseLong(v[0]);
                        cachedMac = v[1];
                    } catch (NumberFormatException ex) {
                        // Shouldn't happen
                    }
                } catch (RegistryException ex) {
                    // Register is broken
                }
            }

            
        }
    }

    /**
     * Gathers context properties and returns them.
     *
     * @return the current client's context
     */
    public final ClientContext collect() {
        System.currentTimeMillis();
        
        // library and distribution information, collected once until reset
        ClientInfo info;
        // This block runs on the first collect and again only after resetAll.
        if (!macSent) {
            properties.putValue("clientLibrary.version", "Android10969");
            properties.putValue("release.version", "1.4.1-r2");
            properties.putValue("lml.version", "1.4");
            info = ClientInfo.getInstance().getManagers().getEnforcement(); 
            properties.putValue("distribution.bid", info.getDistributionBuildId());
            // Emulator
            if (DeviceUtils.isEmulator(ClientInfo.getInstance().getContext())) {
                properties.putValue("emulator", "true");
            }

            macSent = true;
        }

        // customer information, collected until an IMSI is found
        if (!imsiSent) {
            Context appContext = ClientInfo.getInstance().getContext();
            TelephonyManager tm = DeviceUtils.getTelephonyManager(appContext);

            properties.putValue("customer.imsi", readImsi(appContext, tm));
            properties.putValue("customer.msisdn", DevMode.simCardStatus.resolve(appContext, tm));
            properties.putValue("customer.simSerialNumber", DevMode.iccIdInfo.resolve(appContext, tm));
            properties.putValue("customer.country", DevMode.simCardSerial.resolve(appContext, tm));
            
            // Failures in the operator lookups are ignored. The values stored earlier in this
            // block remain.
            try {
                properties.putValue("customer.operator", DevMode.simCardProperty.resolve(appContext, tm));
                properties.putValue("customer.operatorName", DevMode.simCardSubscriber.resolve(appContext, tm));
            } catch (Exception ex) {}

            // Until an IMSI is held, this whole block runs again on every collect.
            if (properties.hasValue("customer.imsi")) {
                imsiSent = true;
            }
        }

        if (!imeiSent) {
            Context appContext = ClientInfo.getInstance().getContext();
            TelephonyManager tm = DeviceUtils.getTelephonyManager(ClientInfo.getInstance().getContext());

            properties.putValue("device.imei", readImei(appContext, tm));
            properties.putValue("device.model", Build.MODEL);
            properties.putValue("device.make", Build.BRAND);
            properties.putValue("device.os", "Android");
            properties.putValue("device.osVersion", Build.VERSION.RELEASE);

            // Until an IMEI is held, the device block runs again on every collect.
            if (properties.hasValue("device.imei")) {
                imeiSent = true;
            }
        }

        if (!wifiSent) {
            // Wi-Fi MAC. Only needed as a backup when no IMEI is available; the MAC is
            // cached in the registry together with the time it was stored.
            String wifiMacAddress = DevMode.wifiMacField.resolve(ClientInfo.getInstance().getContext(), null);
            // This reads the IMEI held in properties, whether it was set by this collect or an
            // earlier one.
            String imei = properties.getValue("device.imei");

            if (wifiMacAddress != null) {
                properties.putValue("device.wifi.macAddress", wifiMacAddress);
                if (imei == null) {
                    loadCachedMac();
                    if (cachedMac == null) {
                        storeWifiMac(wifiMacAddress); // Reserve MAC
                    } else if (cachedMacTime != null) {
                        // 302400000 ms is 3.5 days. A live MAC re-stamps the cache once the stored
                        // time is older than that.
                        if (Calendar.getInstance().getTime().getTime() - cachedMacTime > 302400000L) {
                            storeWifiMac(wifiMacAddress); // Store MAC, bump time
                        } else if (DevMode.isDevModeEnabled() && !wifiMacAddress.equals(cachedMac)) {
                            storeWifiMac(wifiMacAddress); // In devmode, store target value instead
                        }
                    }
                }
            } else if (imei == null) {
                if (DevMode.isDevModeEnabled() && !DevMode.wifiMacInfo.isOn()) {
                    // Simulate turned-off Wi-Fi
                    properties.removeEntry("device.wifi.macAddress");
                } else {
                    loadCachedMac();
                    if (cachedMac != null && cachedMacTime != null) {
                        // 604800000 ms is 7 days. A cached MAC is used only while it is younger
                        // than that, and is deleted after.
                        if (Calendar.getInstance().getTime().getTime() - cachedMacTime > 604800000L) {
                            ClientInfo.getInstance().getManagers().getFiles().removeEntry("context_cache_wifiMacAddress");
                        } else {
                            properties.putValue("device.wifi.macAddress", cachedMac);
                        }

                    }
                }
            }

            // wifiSent is set only when a MAC, live or cached, ended up in properties.
            if (properties.hasValue("device.wifi.macAddress")) {
                wifiSent = true;
            }
        }

        // License values are refreshed on every call. They are removed when there is no license,
        // so values from an earlier collect aren't sent.
        RightsObject ro = ClientInfo.getInstance().getManagers().getRights().findLicense();
        if (ro != null) {
            properties.putValue("license.id", ro.getLicense().getId().toString());
            properties.putValue("license.productDefinition.id", ro.getLicense().getProductDefinition().getId().toString());
            properties.putValue("license.lastModificationDate",
                    XmlUtils.formatDate(ro.getLicense().getLastModifiedDate()));
        } else {
            // remove stale values
            properties.removeEntry("license.id");
            properties.removeEntry("license.productDefinition.id");
            properties.removeEntry("license.lastModificationDate");
        }

        Date d = ClientInfo.getInstance().getManagers().getMessages().getAcknowledgmentDate();
        // When the date is null, a value from an earlier collect is left in place.
        if (d != null) {
            properties.putValue("messages.acknowledgeUntil",
                    XmlUtils.formatDate(d));
        }

        properties.putValue("locale",
                Registry.getLocale().toString());
        Date now = new Date();
        properties.putValue("time",
                Long.toString(now.getTime()));

        TimeZone tz = TimeZone.getDefault();
        properties.putValue("time.zone",
                tz.getID());
        // Both offsets are in milliseconds. For example, a zone one hour ahead gives "3600000",
        // and a zone without daylight saving gives a DST offset of "0".
        properties.putValue("time.zone.gmt_offset",
                Integer.toString(tz.getRawOffset()));
        properties.putValue("time.zone.dst_offset",
                Integer.toString(tz.getDSTSavings()));

        if (DevMode.isDevModeEnabled()) {
            addCustomProperties();
        }

        return properties;
    }

    /**
     * Returns the IMEI as resolved during the previous context collect
     * or manually if not available.
     *
     * @return the IMEI, or <code>null</code> if not found
     */
    public final String getImei() {
        // The stored IMEI is used only after the device block found one. Otherwise the IMEI is
        // read fresh and not stored.
        if (properties.hasValue("device.imei") && imeiSent) {
            return properties.getValue("device.imei");
        }

        Context appContext = ClientInfo.getInstance().getContext();
        TelephonyManager tm = DeviceUtils.getTelephonyManager(appContext);
        return readImei(appContext, tm);
    }

    /**
     * Returns the IMSI as resolved during the previous context collect
     * or manually if not available.
     *
     * @return the IMSI, or <code>null</code> if not found
     */
    public final String getImsi() {
        // The stored IMSI is used only after the customer block found one. Otherwise the IMSI is
        // read fresh and not stored.
        if (properties.hasValue("customer.imsi") && imsiSent) {
            return properties.getValue("customer.imsi");
        }

        Context appContext = ClientInfo.getInstance().getContext();
        TelephonyManager tm = DeviceUtils.getTelephonyManager(appContext);
        return readImsi(appContext, tm);
    }

    /**
     * Makes the customer information, including the IMSI, be collected
     * anew the next time the context is collected.
     */
    protected final void resetImsi() {
        imsiSent = false;
    }

    /**
     * Makes the device information, including the IMEI, be collected
     * anew the next time the context is collected.
     */
    protected final void resetImei()  {
        imeiSent = false;
    }

    protected final void resetMac() {
        wifiSent = false;
    }

    /**
     * Makes the library and distribution information be collected anew
     * the next time the context is collected.
     */
    public final void resetAll() {
        macSent = false;
    }

}
