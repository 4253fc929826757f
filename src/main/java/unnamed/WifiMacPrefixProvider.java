/*
 * Supplies the device's wifi MAC address as an identity property and builds 17-character MAC
 * addresses from a prefix padded with random hex digits. When the value changes, the context
 * manager's resetMac is called.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.IdentityProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

/**
 * Provides the wifi MAC address and completes configured MAC address prefixes with random hex digits.
 */
public final class WifiMacPrefixProvider extends IdentityProperty {
    public WifiMacPrefixProvider(ToggleSetting config, String prefix, int unused, boolean asDefault) {
        // The last two parameters are ignored; the superclass always receives 0 and true.
        super(config, prefix, 0, true);
    }

    @Override
    protected final String randomValue(int offset) {
        return null;
    }

    @Override
    protected final String readValue(Context context, TelephonyManager telManager) {
        return DeviceUtils.getWifiMacAddress(context);
    }

    @Override
    protected final void onChanged() {
        ClientInfo.getInstance().getManagers().getContextManager().resetMac();
    }

    @Override
    protected final String valueFromPrefix(String prefix) {
        String lowerPrefix = prefix.toLowerCase();
        
        // An empty prefix is allowed. Otherwise the prefix must be colon-separated hex pairs,
        // checked after lowercasing so uppercase input passes.
        if (lowerPrefix.length() > 0 && !lowerPrefix.matches("^[0-9a-f]{2}(:[0-9a-f]{2})*$")) {
            throw new IllegalArgumentException("'" + prefix + "' is not a valid wifi MAC address prefix");
        }
        
        StringBuilder result = new StringBuilder(lowerPrefix);
        
        // Indexes where i % 3 == 2 get a colon. For example, "aa:bb" (length 5) gets ':' at 5,
        // random digits at 6 and 7, then ':' at 8, up to length 17.
        for (int i = lowerPrefix.length(); i < 17; i++) {
            if (i % 3 == 2) {
                result.append(':');
            } else {
                char nextChar = "0123456789abcdef".charAt(ClientInfo.random.nextInt(16));
                result.append(nextChar);
            }
        }
        
        // Prefixes longer than 17 characters are cut here; shorter ones already come out exactly
        // 17 long.
        return result.toString().substring(0, 17);
    }

    @Override
    public final String getPrefix() {
        return "aa:bb";
    }
}
