// Stand-in for the SDK's install-reminder (NFI) server (not reachable here): a local HTTP server on
// 127.0.0.1 that answers the reminder request with the reminder's data, encrypted as the SDK's AES
// reads it, and serves the images that data links.
package com.talmetec.sdk.service.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talmetec.sdk.common.helper.AES;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * POST /nfi takes the SDK's app info {sdk_version, app_package, app_version, device_id} and answers,
 * for an app that has a reminder, {type, app_package, big_icon, active_big_icon} (the icons are
 * /img/&lt;app_package&gt;/big.png and active.png on this server); for any other app an empty body.
 * GET /img/&lt;app_package&gt;/&lt;name&gt;.png serves a PNG coloured from that path, or 404 once the
 * app's images are removed.
 */
public class NfiServer {

    private final HttpServer server;
    private final Map<String, Integer> reminders = new ConcurrentHashMap<>();
    private final Set<String> removedImages = ConcurrentHashMap.newKeySet();

    public NfiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Gives the app a reminder of this type (0 app view, 2 big image, -1 none). */
    public void remind(String appPackage, int type) {
        reminders.put(appPackage, type);
    }

    /** The app's images answer 404 from now on. */
    public void removeImages(String appPackage) {
        removedImages.add(appPackage);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/nfi")) {
                JSONObject request = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                String appPackage = request.optString("app_package");
                Integer type = reminders.get(appPackage);
                String body = type == null ? "" : encrypt(new JSONObject().put("type", type).put("app_package", appPackage)
                        .put("big_icon", url("/img/" + appPackage + "/big.png"))
                        .put("active_big_icon", url("/img/" + appPackage + "/active.png")).toString());
                send(exchange, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String appPackage = path.split("/")[2];
                if (!reminders.containsKey(appPackage) || removedImages.contains(appPackage)) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", png(path.hashCode()));
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException | java.security.GeneralSecurityException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String encrypt(String text) throws java.security.GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
