package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionViolationException;

/**
 * Restriction that compares the IMEI stored in the license with the local IMEI, falling back to the wifi MAC address
 * when no local IMEI is available.
 */
public class ImeiCheck extends Restriction {
    public ImeiCheck (Long id, String parentId) {
        super(id, parentId);
    }

    /**
     * Returns normally when both values are null or both are equal, whatever lmPermission is.
     */
    @Override
    public final void execute (int lmPermission, RightsObject rightsObject, ClientManagers managers) throws RestrictionViolationException {
        String remoteImei = rightsObject.getLicense().getDevice().getValue();
        String localImei = managers.getContextManager().getImei();

        // If the IMEI couldn't be obtained then use the MAC address
        if (localImei == null) {
            // With this fallback, a device without an IMEI matches a license holding its wifi MAC
            // address.
            localImei = managers.getContextManager().collect().getValue("device.wifi.macAddress");
        }

        // Fails when only one of the two values is present
        boolean fail = (remoteImei == null) ^ (localImei == null);

        // or when both are present and differ
        fail = fail || ((remoteImei != null && localImei != null) && !remoteImei.equals(localImei));

        if (fail) {
            throw new RestrictionViolationException(this, "Remote IMEI '" + remoteImei + "' is not the same as local IMEI '" + localImei + "'");
        }
    }
}
