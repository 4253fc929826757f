/*
 * Supplies TLS sockets to the Apache connection layer by delegating to a socket factory from a TLS
 * SSLContext. Host names on layered sockets are checked with the browser-compatible verifier.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustingSocketFactory extends SSLSocketFactory {
    private static final String TAG = TrustingSocketFactory.class.getName();
    private javax.net.ssl.SSLSocketFactory delegate;

    public TrustingSocketFactory() throws GeneralSecurityException {
        // A null KeyStore is passed to the superclass; the actual sockets come from the delegate.
        super((KeyStore) null);
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the default key managers, trust managers and
            // random source.
            sslContext.init(null, null, null);
            this.delegate = sslContext.getSocketFactory();
            setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            // The delegate stays unset
        }
    }

    @Override // org.apache.http.conn.ssl.SSLSocketFactory, org.apache.http.conn.scheme.SocketFactory
    public Socket createSocket() throws IOException {
        return this.delegate.createSocket();
    }

    @Override // org.apache.http.conn.ssl.SSLSocketFactory, org.apache.http.conn.scheme.LayeredSocketFactory
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(socket, host, port, autoClose);
        // The verifier throws an SSLException when the certificate does not match the host, so a
        // mismatched connection fails here.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
