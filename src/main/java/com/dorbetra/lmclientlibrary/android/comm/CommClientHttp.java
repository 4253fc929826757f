package com.dorbetra.lmclientlibrary.android.comm;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.DevMode;
import com.dorbetra.lmclientlibrary.android.exceptions.TimeoutException;
import com.dorbetra.lmclientlibrary.android.exceptions.HttpException;
import com.dorbetra.lmclientlibrary.android.exceptions.UnreachableHostException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.AuthInterceptor;
import unnamed.FeatureFlags;
import unnamed.HttpSetupException;
import unnamed.SecureHttpClient;

/**
 * This class wraps Apache's {@link HttpClient} so that the defaults (charset, timeouts, cookie
 * storage) are set for each LiME application. Communications with the LiME server should all
 * be done through a {@link CommClientHttp} instance as it holds these defaults as well as the
 * cookies.
 *
 */
public class CommClientHttp {

    private static final String TAG = CommClientHttp.class.getName();

    /**
     * Package-private so that CommClientHttp$State can read the cookie store.
     */
    final HttpClient client;

    private boolean enabled;

    /**
     * Creates the HTTP client with the default parameters and the request interceptor.
     *
     * @return The client created
     */
    private static HttpClient createHttpClient() {
        DefaultHttpClient client;

        // Define the HTTP parameters within limits or with defaults
        BasicHttpParams params = new BasicHttpParams();
        // UTF-8 applies to both the content and the header elements.
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
        // With timeouts on, connecting and each socket read give up after 10 * 1000 ms = 10 s. A
        // value of 0 means wait without limit.
        if(FeatureFlags.flagOne) {
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        } else {
            HttpConnectionParams.setConnectionTimeout(params, 0);
            HttpConnectionParams.setSoTimeout(params, 0);
        }

        // Create a secure client if flagged so
        if(FeatureFlags.flagTwo) {
            try {
                client = new SecureHttpClient(params);
            } catch (HttpSetupException ex) {
                client = new DefaultHttpClient(params);
            }
        } else {
            client = new DefaultHttpClient(params);
        }

        // Index 0 places the auth interceptor first in the request interceptor chain.
        client.addRequestInterceptor(new AuthInterceptor(), 0);
        return client;
    }

    /**
     * Creates a new wrapper around a new client set up with the defaults.
     */
    public CommClientHttp() {
        enabled = true;

        // Create the client which is private to the object needed
        client = CommClientHttp.createHttpClient();
    }

    /**
     * Restores the state of this wrapper from the given state.
     *
     * @param state The state to restore
     * @return The current wrapper
     */
    public final CommClientHttp restoreState(CommClientHttp$State state) {
        // A null state leaves the cookies untouched. Otherwise the store is cleared first, so it
        // then holds exactly the saved cookies. SecureHttpClient is a DefaultHttpClient, so both
        // client kinds pass this check.
        if (state != null) {
            /*
            Insert all cookies in the client, restoring the previous state as far as cookies
            are concerned
             */
            if (client instanceof DefaultHttpClient) {
                DefaultHttpClient httpClient = (DefaultHttpClient)client;

                // Get the cookie store from the client to insert saved cookies in
                CookieStore cookieStore = httpClient.getCookieStore();
                cookieStore.clear();

                for (Cookie cookie : (List<Cookie>) state.getCookies()) {
                    cookieStore.addCookie(cookie);
                }
            }
        }

        return this;
    }

    /**
     * This method sends an HTTP request to perform the given operation in a blocking manner. This
     * means that this method will not return until a response from the server has been obtained
     * or if an error occurs. As a precaution against this behavior, this method should usually be
     * called in a separate thread so as to avoid blocking the UI when a connection problem occurs.
     *
     * @param req The request to execute
     * @return The response returned by the server
     * @throws HttpException If the request times out, the host cannot be reached or an HTTP or
     *         I/O error occurs
     */
    public final HttpResponse execute(HttpUriRequest req) throws HttpException {
        // Runs before any header is added to the request.
        DevMode.checkOnline();
        // addHeader appends rather than replaces, so executing the same request object twice sends
        // these headers twice.
        req.addHeader("X-LiME-Distribution", ClientInfo.getInstance().getDistribution());
        req.addHeader("X-LiME-Release-Version", "1.4.1-r2");
        req.addHeader("X-LiME-CL-Version", "Android10969");
        req.addHeader("X-LiME-LML-Version", "1.4");
        if(DevMode.isDevModeEnabled()) {
            List headers = DevMode.getCustomHttpHeaders();
            if(headers != null) {
                for(String header : (List<String>) headers) {
                    // Each custom header is a "Name: value" string split at the first colon only.
                    // "X-Test: a:b" gives name "X-Test" and value "a:b". A header the request
                    // already carries is not overridden.
                    String parts[] = header.split("\\:", 2);
                    String name = parts[0];
                    String value = parts[1].trim();
                    if(!req.containsHeader(name)) {
                        req.addHeader(name, value.trim());
                    }
                }
            }
        }
        // The timeout, protocol, not-found and unknown-host exceptions all extend IOException, so
        // they must be caught before it or they would be reported as plain I/O errors.
        try {
            return client.execute(req);
        } catch (ConnectTimeoutException e) {
            throw new TimeoutException("Couldn't execute server operation because the connection timed out", e);
        } catch (SocketTimeoutException e) {
            throw new TimeoutException("Couldn't execute server operation because a read or write operation timed out", e);
        } catch (ClientProtocolException e) {
            throw new HttpException("Couldn't execute server operation because of an HTTP error", e);
        } catch (FileNotFoundException e) {
            // A server that couldn't be found is treated as an unreachable host
            throw new UnreachableHostException("Couldn't execute server operation because the server couldn't be found", e);
        } catch (UnknownHostException e) {
            throw new UnreachableHostException("Couldn't execute server operation because the host couldn't be found", e);
        } catch (IOException e) {
            throw new HttpException("Couldn't execute server operation because of an I/O error", e);
        } catch (IllegalArgumentException e) {
            // An invalid URI or invalid parameters are treated as an unreachable host
            throw new UnreachableHostException("Couldn't execute server operation because the URI or parameters are invalid", e);
        }
    }

    /**
     * Shuts down the connection manager of the underlying client.
     */
    public final void shutdown() {
        // Call once this wrapper is no longer needed. Nothing in this class recreates the
        // connection manager.
        client.getConnectionManager().shutdown();
    }

    /**
     * Saves the state of this wrapper so that it can be restored later on. The state mostly
     * holds information regarding cookies at the moment.
     *
     * @return The state of this wrapper
     */
    public final CommClientHttp$State saveState() {
        // A snapshot of the cookies held right now; cookies received later are not in it.
        return new CommClientHttp$State(this);
    }

    /**
     * Sets the enabled flag of this comm client.
     *
     * @param enabled {@code true} to set this comm client as being enabled, {@code false}
     * otherwise
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
