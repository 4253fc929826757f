/*
 * Stand-in for the collector upload server: smrs/upload/Uploader POSTs the zipped collector report
 * (application/zip) to the "collector=" URL of the UrlConfig override file. It keeps every request
 * it receives (method, path, body) and answers HTTP 200 with an empty body, as the Uploader expects.
 * Listens on 127.0.0.1. (The live-update tests also point the "ping=" key here, so that no ping
 * leaves the machine; the ping server has a stand-in of its own.)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectorUploadServerStub implements AutoCloseable {

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();

    public CollectorUploadServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::keep);
        server.start();
    }

    private void keep(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                body.toByteArray()));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /** The address of the given path on this server, e.g. url("collector.jsp"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public List<Request> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void close() {
        stop();
    }

    public static void main(String[] args) throws Exception {
        CollectorUploadServerStub stub = new CollectorUploadServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("upload stand-in at " + stub.url(""));
    }
}
