/*
 * An HttpPost that reports DELETE as its method, so a DELETE request can carry an entity body the
 * way a POST does.
 */
package unnamed;

import org.apache.http.client.methods.HttpPost;

final class HttpDeleteRequest extends HttpPost {
    private LicenseHttpClient owner;

    HttpDeleteRequest(LicenseHttpClient licenseHttpClient, String url) {
        super(url);
        this.owner = licenseHttpClient;
    }

    public final String getMethod() {
        return "DELETE";
    }
}
