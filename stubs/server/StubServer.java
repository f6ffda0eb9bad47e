/*
 * Stub server: stands for every remote host the app calls (config, backend, IP lookup, the Moj,
 * MX and Snack video APIs, share pages and video files). It is not any of those services: it
 * answers from the files in stubs/server/data, routed by host and path through data/routes.txt.
 * HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 with the PKCS12 key store named by the system
 * property stub.keystore (password changeit, alias stub). The JVM that calls the hosts maps their
 * names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts and trusts the certificate with
 * -Djavax.net.ssl.trustStore. Data folder: system property stub.data, else stubs/server/data.
 * Standalone: java -Dstub.keystore=X stubs/server/StubServer.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One line of routes.txt: host, path (a prefix when it ends in "/"), kind, argument, key parameter. */
    static final class Route {
        final String host, path, kind, arg, param;

        Route(String[] f) {
            host = f[0];
            path = f[1];
            kind = f[2];
            arg = f.length > 3 ? f[3] : "";
            param = f.length > 4 ? f[4] : null;
        }

        boolean matches(String h, String p) {
            return host.equals(h) && (path.endsWith("/") ? p.startsWith(path) : p.equals(path));
        }
    }

    private static Path data;
    private static List<Route> routes;

    /** Starts both listeners once per JVM; the flag is a system property, as Robolectric may load this class more than once. */
    public static synchronized void start() {
        if (System.getProperty("stub.started") != null) return;
        try {
            open();
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        System.setProperty("stub.started", "true");
    }

    private static void open() throws Exception {
        data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        routes = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("routes.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) routes.add(new Route(line.trim().split("\\s+")));
        }
        listen(HttpServer.create(), 80);
        String keystore = System.getProperty("stub.keystore");
        if (keystore == null) {
            System.err.println("stub: no stub.keystore given, HTTPS not started");
        } else {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            listen(https, 443);
        }
    }

    private static void listen(HttpServer server, int port) throws Exception {
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.err.println("stub: port " + port + " is taken, leaving it to the server there");
            return;
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-" + port);
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 404;
        byte[] body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        String type = "application/json";
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        try {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (Route r : routes) {
                if (!r.matches(host, path)) continue;
                if (r.kind.equals("ip")) {
                    code = 200;
                    body = ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else if (r.kind.equals("file")) {
                    code = 200;
                    body = Files.readAllBytes(data.resolve(r.arg));
                    type = typeOf(r.arg);
                } else if (r.kind.equals("table")) {
                    String key = r.param == null ? path.substring(r.path.length()) : find(r.param, ex, form);
                    String answer = key == null ? null : lookup(r.arg, lastSegment(key));
                    if (answer != null) {
                        code = 200;
                        body = answer.getBytes(StandardCharsets.UTF_8);
                        type = answer.startsWith("{") ? "application/json" : "text/plain";
                    } else {
                        body = ("{\"error\":\"unknown id " + key + "\"}").getBytes(StandardCharsets.UTF_8);
                    }
                }
                break;
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        System.err.println("stub: " + ex.getRequestMethod() + " " + (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http")
                + "://" + host + ex.getRequestURI() + " -> " + code + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    /** The named parameter from the query, else the form body, else a request header. */
    private static String find(String name, HttpExchange ex, String form) {
        for (String pairs : new String[] {ex.getRequestURI().getRawQuery(), form}) {
            if (pairs == null) continue;
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name) && eq + 1 < pair.length()) {
                    // Everything after the first "=" up to the next "&", so a link left unencoded keeps its own "="s.
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return ex.getRequestHeaders().getFirst(name);
    }

    /** "https://sck.io/p/sn101/?x=1" gives "sn101"; a plain id stays as it is. */
    private static String lastSegment(String key) {
        String k = key.replaceFirst("[?#].*$", "").replaceFirst("/+$", "");
        return k.substring(k.lastIndexOf('/') + 1);
    }

    /** A table file holds one entry a line: the key, white space, then the answer. */
    private static String lookup(String table, String key) throws IOException {
        for (String line : Files.readAllLines(data.resolve(table))) {
            String[] kv = line.split("\\s+", 2);
            if (kv.length == 2 && kv[0].equals(key)) return kv[1];
        }
        return null;
    }

    private static String typeOf(String file) {
        if (file.endsWith(".json")) return "application/json";
        if (file.endsWith(".html")) return "text/html";
        if (file.endsWith(".mp4")) return "video/mp4";
        if (file.endsWith(".png")) return "image/png";
        return "text/plain";
    }

    public static void main(String[] args) throws Exception {
        start();
        System.err.println("stub: serving " + routes.size() + " routes from " + data.toAbsolutePath());
        Thread.currentThread().join();
    }
}
