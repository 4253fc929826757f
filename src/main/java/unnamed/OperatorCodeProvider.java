package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.DevMode;
import com.dorbetra.lmclientlibrary.android.DevProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

/**
 * Supplies the operator code (MCC and MNC) from the SIM. In dev mode a configured IMSI value
 * takes precedence.
 */
public final class OperatorCodeProvider extends DevProperty {
    public OperatorCodeProvider(ToggleSetting config) {
        super(config);
    }

    @Override
    protected final String readValue(Context context, TelephonyManager telManager) {
        String imsi = null;

        // In dev mode the operator code is taken from the first 6 characters of the configured value
        if (DevMode.isDevModeEnabled()) {
            imsi = DevMode.imsiInfo.getValue(context);

            if (imsi != null) {
                // The configured value must have at least 6 characters, otherwise substring
                // throws.
                imsi = imsi.substring(0, 6);
            }
        }

        // Falls back to the SIM operator when dev mode is off or no value is configured.
        return imsi != null ? imsi : telManager.getSimOperator();
    }
}
