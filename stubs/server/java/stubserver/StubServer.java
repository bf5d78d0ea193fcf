// Stand-in for the scraped picture, comic and video sites: one local HTTP and HTTPS server that
// answers by Host header and path from the data under stubs/server/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Binds ports 80 (through the Front) and 443 (the ones the sites' URLs imply) and hands each
 * request to the handler registered for its host. Hosts the hosts file maps here but no handler
 * knows answer 404.
 */
public class StubServer {

    /** Host name to handler; each site class adds its hosts. */
    static final Map<String, Site> SITES = new HashMap<>();

    static {
        Pictures.register(SITES);
        Comics.register(SITES);
        Bilibili.register(SITES);
        Pptv.register(SITES);
        Mgtv.register(SITES);
        Fcdm.register(SITES);
        Myei.register(SITES);
        Dilidili.register(SITES);
        Content.register(SITES);
        // The app's own content servers (content.example, links.example, ...) register here.
    }

    /** A solid red 64x64 PNG, served for every image path (large enough to be cropped). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAS0lEQVR42u3PQQkAAAgAsetfWiP4FgYrsKZeS0BAQEBAQEBAQEBAQEBAQEBA"
            + "QEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEDgsqnc8OJg6Ln3AAAAAElFTkSuQmCC");
    /** The header box of an MP4 file, served for every video path. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on 80 and 443 for " + SITES.size() + " hosts");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM; later calls (from any class loader, as under Robolectric)
     * return at once. A port still held by another process is retried for up to five minutes.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ServerSocket front = bind(() -> new ServerSocket(80));
        HttpsServer https = bind(() -> HttpsServer.create(new InetSocketAddress(443), 0));
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        Front.start(front, http.getAddress().getPort());
        System.setProperty("stubserver.started", "true");
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    private static <T> T bind(Binder<T> binder) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** The keystore the build makes (target/stubserver.p12), also the tests' trust store. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stubserver.keystorePassword", "stubserver").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stubserver.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange);
        try {
            String path = req.path.toLowerCase();
            if (path.matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                req.send(200, "image/png", PNG);
            } else if (path.matches(".*\\.(mp4|flv|m3u8)")) {
                req.send(200, "video/mp4", MP4);
            } else if (SITES.containsKey(req.host)) {
                SITES.get(req.host).handle(req);
            }
            if (!req.sent) {
                req.send(404, "text/html", "<html><body>404</body></html>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!req.sent) {
                req.send(500, "text/html", "<html><body>500</body></html>");
            }
        } finally {
            exchange.close();
        }
    }
}
