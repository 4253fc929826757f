package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the URL-rating server that web protection asks (cache/query/PhishingQueryHelper:
 * GET /brief?url=..., FamilySafetyHelper: GET /proxy/rs?url=...). The app names that host in code,
 * so it is reached as an HTTP proxy (http.proxyHost/http.proxyPort). It rates against the list of
 * bad hosts it is given: a listed host gets a phishing brief ("<PHISH cnt=") or the family rule
 * "B:B:B:B"; any other host gets a clean brief or "A:A:A:A". It keeps the URLs it was asked about.
 */
public final class UrlRatingServerStub {

    private final HttpServer server;
    private final Set<String> badHosts = new HashSet<String>();
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    public UrlRatingServerStub(int port, String... badHosts) throws IOException {
        for (String host : badHosts) {
            this.badHosts.add(host.toLowerCase());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/brief", ex -> answer(ex, false));
        server.createContext("/proxy/rs", ex -> answer(ex, true));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URLs rated so far, in order. */
    public List<String> getAsked() {
        synchronized (asked) {
            return new ArrayList<String>(asked);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex, boolean family) throws IOException {
        String url = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("url=")) {
                    url = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
        }
        int status = 200;
        String body;
        if (url == null) {
            status = 400;
            body = "missing url";
        } else {
            asked.add(url);
            String host = new java.net.URL(url).getHost();
            boolean bad = host != null && badHosts.contains(host.toLowerCase());
            if (family) {
                body = bad ? "B:B:B:B" : "A:A:A:A";
            } else {
                body = bad ? "<BRIEF><PHISH cnt=\"1\" host=\"" + host + "\"/></BRIEF>"
                        : "<BRIEF><SAFE host=\"" + host + "\"/></BRIEF>";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
