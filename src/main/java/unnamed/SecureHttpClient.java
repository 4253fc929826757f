/*
 * Extends the default Apache HTTP client in two different ways. The no-argument constructor sets a
 * 15000 ms connection timeout. The HttpParams constructor registers HTTPS on port 443 through
 * TrustingSocketFactory and reports any setup failure as HttpSetupException.
 */
package unnamed;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class SecureHttpClient extends DefaultHttpClient {
    public SecureHttpClient() {
        HttpConnectionParams.setConnectionTimeout(getParams(), 15000);
    }

    public SecureHttpClient(HttpParams httpParams) throws HttpSetupException {
        super(httpParams);
        try {
            getConnectionManager().getSchemeRegistry().register(new Scheme("https", new TrustingSocketFactory(), 443));
        } catch (Exception e) {
            throw new HttpSetupException(e);
        }
    }
}
