/*
 * Stand-in for the ad service that the SDK talks to (DSP endpoint, campaign endpoint, creatives,
 * pixels), on the JDK's own HTTPS server and bound to 127.0.0.1. It answers from what it is sent.
 * The SDK keeps its https addresses: the JVM's proxy setting (https.proxyHost=127.0.0.1,
 * https.proxyPort=PORT) sends them to this stand-in's CONNECT proxy on PORT, which joins them to
 * the HTTPS server, where they are routed by path. Its certificate is made with the JDK's keytool
 * for the service's host names when it starts; a client trusts it through sslContext(), or through
 * the trust store that main prints.
 *
 * Start: java stubs/server/adservice/AdService.java PORT   (0 = any free port, printed)
 *
 * - POST /sdk/service.dsp.php (needs "idpublisher") and /api/campaign-get-assets (needs "hashcmpg")
 *   read the form as PHP does (the last of repeated keys counts) and answer an ad of the
 *   request's format, whose creative addresses name the publisher or campaign as sent; without
 *   that key the answer is a no-fill.
 * - GET of an address whose path ends in WIDTHxHEIGHT.png gives a PNG of that size; GET of
 *   /pixel answers 200 and is printed; any other address gives 404.
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdService {

    private static final Pattern CREATIVE = Pattern.compile(".*/(\\d{1,4})x(\\d{1,4})\\.png");
    private static final String CDN = "https://cdn.ads-service.example/";
    private static final String APPS = "https://apps.ads-service.example/";

    private static final String PASSWORD = "adservice";

    private static File trustStore;
    private final SSLContext sslContext;
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Each ad request as "path?body", and each pixel address, in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> pixels = Collections.synchronizedList(new ArrayList<>());

    public AdService(int port) throws IOException, GeneralSecurityException, InterruptedException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::accept);
    }

    /**
     * A self-signed key and certificate for the service's host names, made with keytool once for
     * the process and shared by every stand-in in it.
     */
    private static synchronized File keyStore() throws IOException, InterruptedException {
        if (trustStore != null)
            return trustStore;
        File folder = Files.createTempDirectory("adservice").toFile();
        folder.deleteOnExit();
        File file = new File(folder, "adservice.p12");
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD, "-alias", "adservice",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=ads-service.example", "-ext", "SAN=dns:apps.ads-service.example,"
                + "dns:mediation.ads-service.example,dns:cdn.ads-service.example")
                .redirectErrorStream(true).start();
        byte[] output = keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool: " + new String(output, StandardCharsets.UTF_8));
        return trustStore = file;
    }

    /** The proxy's port, for https.proxyPort. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** A TLS context that trusts this stand-in's certificate. */
    public SSLContext sslContext() {
        return sslContext;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        executor.shutdownNow();
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    /**
     * Answers a client's CONNECT, whatever host it names, and joins the connection to the HTTPS
     * server until either side closes it.
     */
    private void tunnel(Socket client) {
        try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(),
                server.getAddress().getPort())) {
            InputStream request = in.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length(); ) {
                if ((b = request.read()) < 0)
                    return;
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> {
                try {
                    request.transferTo(out.getOutputStream());
                    out.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            out.getInputStream().transferTo(in.getOutputStream());
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher creative = CREATIVE.matcher(path);
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + "?" + body);
            Map<String, String> form = parseForm(body);
            if (path.equals("/sdk/service.dsp.php"))
                answer(exchange, "application/json", ad(form, "idpublisher", "creatives/"));
            else if (path.equals("/api/campaign-get-assets"))
                answer(exchange, "application/json", ad(form, "hashcmpg", "campaigns/"));
            else
                answer(exchange, null, null);
        } else if (creative.matches()) {
            answer(exchange, "image/png", png(Integer.parseInt(creative.group(1)),
                    Integer.parseInt(creative.group(2)), path.hashCode()));
        } else if (path.equals("/pixel")) {
            String pixel = exchange.getRequestURI().toString();
            pixels.add(pixel);
            System.out.println("pixel " + pixel);
            answer(exchange, "image/gif", new byte[0]);
        } else {
            answer(exchange, null, null);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * An ad for the owner named by form[key], or a no-fill without one. The format is written
     * into the answer as it was sent.
     */
    private static byte[] ad(Map<String, String> form, String key, String folder) {
        String owner = form.get(key);
        if (owner == null || owner.isEmpty())
            return ("{\"status\":\"nofill\",\"data\":{\"code\":\"no " + key + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
        String format = form.getOrDefault("format", "0");
        boolean banner = format.equals("1");
        String base = CDN + folder + owner + "/";
        String query = "format=" + format + "&" + key + "=" + owner;
        return ("{\"status\":\"ok\",\"data\":{"
                + "\"type\":" + format + ","
                + "\"static_refresh_time\":" + (banner ? 30000 : 0) + ","
                + "\"static_portrait\":\"" + base + (banner ? "320x50" : "320x480") + ".png\","
                + "\"static_landscape\":\"" + base + (banner ? "480x50" : "480x320") + ".png\","
                + "\"static_portrait_large\":\"" + base + (banner ? "728x90" : "768x1024") + ".png\","
                + "\"static_landscape_large\":\"" + base + (banner ? "728x90" : "1024x768") + ".png\","
                + "\"link\":\"" + APPS + "click?" + query + "\","
                + "\"pixel\":\"" + APPS + "pixel?" + query + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(seed & 0xFFFFFF));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends 200 with the body, or 404 when there is none. */
    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        AdService service = new AdService(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Ad service stand-in: proxy on 127.0.0.1:" + service.port()
                + ", trust store " + trustStore + " (PKCS12, password " + PASSWORD + ")");
    }

}
