/*
 * Stand-in for the licence server that the licence-client library (com.dorbetra.lmclientlibrary.android,
 * with its internals in the package unnamed) talks to at ClientInfo.getServerUri(). It is a small working
 * stand-in, written only from the library's callers and parsers, listening on 127.0.0.1.
 *
 * Every reply is the library's envelope <response><returnCode/><reason/><data/></response>
 * (unnamed/ResponseXmlParser), HTTP 200, return code 2000 (HttpResponseParser's default accepted code).
 * It serves:
 *   GET  cl/rs/time/now                      data = current time in ms (unnamed/LongParser)
 *   POST cl/rs/messages/unread               data = action list (ActionListParser), notifications added by addMessage
 *   POST cl/rs/locale/update                 no data (parsed with no data parser)
 *   POST cl/rs/licenses[/{id}]/metrics/store no data (parsed with a data-less ResponseXmlParser)
 *   POST cl/rs/limeAccounts/unlinkAndDelete  no data (NullXmlParser), code 2000
 *   POST cl/flowDispatcher.do?action=...     ALWAYS refuses: a form asking for an activation code, whose
 *                                            submission gets an action list that shows a message and ends
 *                                            the conversation. It never sends a rights object.
 * It grants nothing, never asks for or checks the HTTP password, and keeps every request it received.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LicenseServerStub implements AutoCloseable {

    /** One request as received: method, path with query, and body text. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " [" + body.length() + " bytes]");
        }
    }

    /** The flow action the stand-in's own form posts to; its submission is always refused. */
    public static final String SUBMIT_ACTION = "submitActivationCode";

    private static final Pattern ACK = Pattern.compile("<acknowledgeUntil>\\s*(\\d+)\\s*</acknowledgeUntil>");
    private static final Pattern METRICS = Pattern.compile(".*/cl/rs/licenses(/[^/]+)?/metrics/store");

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Request> requests = new ArrayList<>();
    /** Queued notification actions, each {postingTime, type, message}, oldest first. */
    private final List<Object[]> messages = new ArrayList<>();
    private long lastPostingTime;
    private volatile PrintStream log;

    /** Listens on 127.0.0.1 at the given port (0 = any free port) and starts serving. */
    public LicenseServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "license-server-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server address to give the client library (its ClientInfo.getServerUri()). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Every request received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Queues a persistent notification (kept in the client's notification inbox). */
    public void addMessage(String message) {
        addMessage("persistent", message);
    }

    /** Queues a notification action of the given type; it is handed out until the client acknowledges it. */
    public void addMessage(String type, String message) {
        synchronized (messages) {
            lastPostingTime = Math.max(System.currentTimeMillis(), lastPostingTime + 1);
            messages.add(new Object[] { lastPostingTime, type, message });
        }
    }

    @Override
    public void close() {
        stop();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            // The whole request target, so that a path such as "//cl/rs/..." is not read as a host.
            String full = ex.getRequestURI().toString();
            int q = full.indexOf('?');
            String uri = q < 0 ? full : full.substring(0, q);
            String query = q < 0 ? null : full.substring(q + 1);
            synchronized (requests) {
                requests.add(new Request(ex.getRequestMethod(), full, body));
            }
            PrintStream out = log;
            if (out != null) {
                out.println(ex.getRequestMethod() + " " + full);
            }

            String path = uri.replaceAll("/{2,}", "/");
            String reply;
            if (path.endsWith("/cl/rs/time/now")) {
                reply = envelope(null, Long.toString(System.currentTimeMillis()));
            } else if (path.endsWith("/cl/rs/messages/unread")) {
                reply = unreadMessages(body);
            } else if (path.endsWith("/cl/rs/locale/update") || METRICS.matcher(path).matches()
                    || path.endsWith("/cl/rs/limeAccounts/unlinkAndDelete")) {
                reply = "<response><returnCode>2000</returnCode><reason/></response>";
            } else if (path.endsWith("/cl/flowDispatcher.do")) {
                reply = flow(ex, path, query);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found: " + full);
                return;
            }
            send(ex, 200, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply);
        } finally {
            ex.close();
        }
    }

    /** Hands out the notifications posted after the client's acknowledgeUntil, and moves that date on. */
    private String unreadMessages(String body) {
        Matcher m = ACK.matcher(body);
        long ack = m.find() ? Long.parseLong(m.group(1)) : -1;
        long newAck = ack;
        StringBuilder actions = new StringBuilder();
        synchronized (messages) {
            for (Object[] msg : messages) {
                long time = (Long) msg[0];
                if (time > ack) {
                    actions.append(notification((String) msg[1], (String) msg[2], time));
                    newAck = Math.max(newAck, time);
                }
            }
        }
        // The client forgets its acknowledgment date before it runs the list, so it is always sent back.
        return envelope(newAck >= 0 ? " acknowledgeUntil=\"" + newAck + "\"" : null, actions.toString());
    }

    /** The conversation: an activation-code form first, then a refusal that ends the conversation. */
    private String flow(HttpExchange ex, String path, String query) {
        boolean submitted = query != null && query.matches("(.*&)?action=" + SUBMIT_ACTION + "(&.*)?");
        if (!submitted) {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + getPort();
            }
            String action = "http://" + host + path + "?action=" + SUBMIT_ACTION;
            return envelope(" type=\"form\" title=\"License activation\" action=\"" + escape(action) + "\"",
                    "<text>Enter your activation code.</text>"
                    + "<textfield name=\"activationCode\" label=\"Activation code\" value=\"\"/>"
                    + "<button name=\"activate\" label=\"Activate\"/>");
        }
        return envelope(" type=\"actions\"",
                notification(null, "The license server refused the activation.", System.currentTimeMillis())
                + "<endConversation/>");
    }

    /** A notification action; a type other than "persistent" (or none) is shown as a toast. */
    private static String notification(String type, String message, long postingTime) {
        return "<notification>" + (type == null ? "" : "<type>" + escape(type) + "</type>")
                + "<message>" + escape(message) + "</message><postingTime>" + postingTime
                + "</postingTime><read>false</read></notification>";
    }

    /** The envelope: returnCode comes before data, since the data parsers read on to the end of the document. */
    private static String envelope(String dataAttributes, String data) {
        return "<response><returnCode>2000</returnCode><reason/><data" + (dataAttributes == null ? "" : dataAttributes)
                + ">" + data + "</data></response>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs until killed: java standin.LicenseServerStub [port]. Prints the base URL, then one line per request. */
    public static void main(String[] args) throws Exception {
        LicenseServerStub stub = new LicenseServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        stub.log = System.out;
        System.out.println("License server stand-in listening on " + stub.getBaseUrl());
        new CountDownLatch(1).await();
    }
}
