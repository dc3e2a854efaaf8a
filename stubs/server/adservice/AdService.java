/*
 * Stand-in for the ad service that the SDK talks to (DSP endpoint, campaign endpoint, creatives,
 * pixels), on the JDK's own HTTP server and bound to 127.0.0.1. It answers from what it is sent.
 * The SDK keeps its addresses: the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT) sends them here, where they are routed by path.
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
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdService {

    private static final Pattern CREATIVE = Pattern.compile(".*/(\\d{1,4})x(\\d{1,4})\\.png");
    private static final String CDN = "http://cdn.ads-service.example/";
    private static final String APPS = "http://apps.ads-service.example/";

    private final HttpServer server;

    /** Each ad request as "path?body", and each pixel address, in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> pixels = Collections.synchronizedList(new ArrayList<>());

    public AdService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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

    public static void main(String[] args) throws IOException {
        AdService service = new AdService(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Ad service stand-in on 127.0.0.1:" + service.port());
    }

}
