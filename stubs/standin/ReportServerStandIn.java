/*
 * Stand-in for the app's two report servers, reached through UrlConfig's override file:
 *   - the ping/telemetry server (key "ping"): PingHelper.postPing sends an HTTP POST, form-encoded
 *     (application/x-www-form-urlencoded) name=value pairs;
 *   - the bug-report server (key "bugreport"): BugUploader.postMultipart sends a multipart/form-data
 *     POST with a text field (location=bug_report) and a file part holding a zip archive.
 * It listens on 127.0.0.1 (port 0), answers 200 to every POST it can read (400 otherwise) and keeps
 * what it received: the form fields, the multipart text fields, and the entries of zipped file
 * parts, each entry's text kept under its entry name.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ReportServerStandIn implements AutoCloseable {

    /** One POST as received: its path and the fields read from its body. */
    public static final class Report {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();

        Report(String path) {
            this.path = path;
        }
    }

    private final HttpServer server;
    private final List<Report> reports = new ArrayList<Report>();

    public ReportServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Report report = new Report(exchange.getRequestURI().getPath());
            if ("POST".equals(exchange.getRequestMethod())) {
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    readForm(new String(body, StandardCharsets.UTF_8), report);
                    status = 200;
                } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                    readMultipart(body, type.substring(type.indexOf("boundary=") + 9), report);
                    status = 200;
                }
            }
            if (status == 200) {
                synchronized (this) {
                    reports.add(report);
                }
            }
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static void readForm(String text, Report report) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                report.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void readMultipart(byte[] body, String boundary, Report report) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                    report.fields.put(entry.getName(), new String(readAll(zip), StandardCharsets.UTF_8));
                }
            } else if (name.find()) {
                report.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
