/*
 * Stand-in for the app's remote servers: one small HTTP and HTTPS server on a loopback address (ports 80 and
 * 443, or stub.http.port / stub.https.port). stubs/hosts points the placeholder hosts at it and the build makes
 * its certificate (target/stub-server.jks). Each area registers its endpoints in a class of this package
 * named in AREAS, with a static register() method; areas keep what they were sent and answer from it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {

    /** One class an area; those not in the build are passed over. */
    private static final String[] AREAS = {
            "stubserver.CoreEndpoints", "stubserver.TelbenexEndpoints", "stubserver.AnalyticsEndpoints",
            "stubserver.LoginEndpoints", "stubserver.DownloadEndpoints", "stubserver.AdEndpoints",
            "stubserver.GameEndpoints", "stubserver.RewardEndpoints", "stubserver.NewsEndpoints",
            "stubserver.PushEndpoints", "stubserver.PermissionEndpoints", "stubserver.AppEndpoints",
            "stubserver.SdkEndpoints"};

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query parameters, then form fields of an urlencoded body. */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(bodyText(), all);
            }
            return all;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Extra response headers (ETag, Content-Range...). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String host;
        final String path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final List<Route> ROUTES = Collections.synchronizedList(new ArrayList<>());
    private static final List<Request> LOG = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private LocalServer() {
    }

    /**
     * Routes requests for host (null: any host) whose path starts with pathPrefix. A path ending in "/"
     * matches by prefix, any other path exactly; the longest match wins.
     */
    public static void route(String host, String pathPrefix, Handler handler) {
        ROUTES.add(new Route(host, pathPrefix, handler));
    }

    /** Every request the server has seen, oldest first. */
    public static List<Request> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            for (String area : AREAS) {
                try {
                    Class.forName(area).getMethod("register").invoke(null);
                } catch (ClassNotFoundException notInBuild) {
                    // that area is not in the build
                }
            }
            InetAddress loopback = InetAddress.getByName(pointHostsAtServer());
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback,
                    Integer.getInteger("stub.http.port", 80)), 64);
            http.createContext("/", LocalServer::serve);
            http.setExecutor(Executors.newCachedThreadPool(daemon()));
            http.start();
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null && new java.io.File(keystore).isFile()) {
                char[] password = "stubserver".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                // Sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers.
                ssl.createSSLEngine();
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback,
                        Integer.getInteger("stub.https.port", 443)), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", LocalServer::serve);
                https.setExecutor(Executors.newCachedThreadPool(daemon()));
                https.start();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("local server did not start", e);
        }
    }

    /**
     * The server's loopback address: stub.ip, else one made from the working folder and the test JVM's number
     * (stub.fork), so that builds in several folders of one machine, and the test JVMs of one build, run side by
     * side. The hosts file the JVM reads (jdk.net.hosts.file) is written from stubs/hosts with that address; the
     * JVM reads it at each look-up.
     */
    private static String pointHostsAtServer() throws java.io.IOException {
        String ip = System.getProperty("stub.ip");
        if (ip == null) {
            int h = System.getProperty("user.dir").hashCode();
            ip = "127." + ((h >>> 8) & 0xff) + "." + (h & 0xff) + "." + Integer.getInteger("stub.fork", 1);
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        java.io.File source = new java.io.File(System.getProperty("user.dir"), "stubs/hosts");
        if (hostsFile != null && source.isFile() && !new java.io.File(hostsFile).equals(source)) {
            String hosts = new String(java.nio.file.Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
            java.nio.file.Files.write(new java.io.File(hostsFile).toPath(),
                    hosts.replace("127.0.0.1 ", ip + " ").getBytes(StandardCharsets.UTF_8));
        }
        return ip;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        };
    }

    private static void serve(HttpExchange exchange) {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            request.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), request.query);
            request.headers = exchange.getRequestHeaders();
            request.body = readAll(exchange.getRequestBody());
            LOG.add(request);
            Route best = null;
            synchronized (ROUTES) {
                for (Route r : ROUTES) {
                    boolean hostOk = r.host == null || r.host.equalsIgnoreCase(request.host);
                    boolean pathOk = r.path.endsWith("/") ? request.path.startsWith(r.path) : request.path.equals(r.path);
                    if (hostOk && pathOk && (best == null || r.path.length() > best.path.length()
                            || (r.host != null && best.host == null && r.path.length() == best.path.length()))) {
                        best = r;
                    }
                }
            }
            Reply reply = best == null ? Reply.text(404, "no endpoint " + request.host + request.path)
                    : best.handler.handle(request);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            try {
                byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, msg.length);
                exchange.getResponseBody().write(msg);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
