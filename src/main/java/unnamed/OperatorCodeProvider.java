package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Supplies the operator code (MCC and MNC) from the SIM. Under z.f() a configured value from z.d.c
 * takes precedence.
 */
public final class OperatorCodeProvider extends com.dorbetra.lmclientlibrary.android.as {
    public OperatorCodeProvider(com.dorbetra.lmclientlibrary.android.ar config) {
        super(config);
    }

    @Override
    protected final String a(Context context, TelephonyManager telManager) {
        String imsi = null;

        // In dev mode the operator code is taken from the first 6 characters of the configured value
        if (com.dorbetra.lmclientlibrary.android.z.f()) {
            imsi = com.dorbetra.lmclientlibrary.android.z.d.c(context);

            if (imsi != null) {
                // The configured value must have at least 6 characters, otherwise substring
                // throws.
                imsi = imsi.substring(0, 6);
            }
        }

        // Falls back to the SIM operator when z.f() is off or no value is configured.
        return imsi != null ? imsi : telManager.getSimOperator();
    }
}
