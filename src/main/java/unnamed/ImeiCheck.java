package unnamed;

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
    public final void check (int lmPermission, RightsObject rightsObject, ClientManagers managers) throws com.dorbetra.lmclientlibrary.android.b.f {
        String remoteImei = rightsObject.getLicense().h().a();
        String localImei = managers.getContextManager().b();

        // If the IMEI couldn't be obtained then use the MAC address
        if (localImei == null) {
            // With this fallback, a device without an IMEI matches a license holding its wifi MAC
            // address.
            localImei = managers.getContextManager().a().a("device.wifi.macAddress");
        }

        // Fails when only one of the two values is present
        boolean fail = (remoteImei == null) ^ (localImei == null);

        // or when both are present and differ
        fail = fail || ((remoteImei != null && localImei != null) && !remoteImei.equals(localImei));

        if (fail) {
            throw new com.dorbetra.lmclientlibrary.android.b.f(this, "Remote IMEI '" + remoteImei + "' is not the same as local IMEI '" + localImei + "'");
        }
    }
}
