/*
 * Stand-in for the live-update server that device/LiveUpdateSession downloads from (the base URL of
 * UrlConfig.getLiveUpdateUrl(), set by the "liveupdate=" line of the UrlConfig override file). It
 * serves, by HTTP GET, the files of the folder it is given: GET /<name> answers the bytes of
 * <folder>/<name>, 404 when there is no such file, 500 when it is there but cannot be read (a folder). The caller fills the folder with the files
 * the session asks for (<product>_<version>_<language>_livetri.zip holding liveupdt.tri, and the
 * content zip that liveupdt.tri names). Listens on 127.0.0.1; it keeps the paths it was asked for.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveUpdateServerStub implements AutoCloseable {
    private final HttpServer server;
    private final File folder;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    public LiveUpdateServerStub(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        requests.add(name);
        File file = new File(folder, name);
        boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        byte[] body = null;
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.exists()) {
            exchange.sendResponseHeaders(404, -1);
        } else if ((body = read(file)) == null) {
            exchange.sendResponseHeaders(500, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The base URL, ending in a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The file names asked for, in order. */
    public List<String> getRequests() {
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
        LiveUpdateServerStub stub = new LiveUpdateServerStub(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("live-update stand-in serving " + args[0] + " at " + stub.getBaseUrl());
    }
}
