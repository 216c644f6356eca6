// Stand-in for the api2 ad server (not reachable here): a local HTTP server on 127.0.0.1 that answers
// the ad request with an ad made from that request and serves the video, cover, trackers, click api,
// landing page and apk that the ad names. It records every request it gets.
package com.talmetec.api2.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /ad takes {requestId, channelId, device, network} and answers {code, message, ads:[...]}.
 * The ad's kind comes from the code id: one containing "download" is a download ad whose click goes
 * through the click api (interactionType 2), one containing "novideo" names no video, any other is a
 * video ad that opens its landing page; an empty code id answers code 40001.
 */
public class ApiAdServer {

    /** Track types the reward page reports (click, exposure, close, start, completion, ...). */
    static final int[] TRACK_TYPES = {0, 1, 2, 101000, 101002, 101004, 101005, 101006, 101007, 101019};

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public ApiAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Every request so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        String[] parts = path.split("/");
        String id = parts.length > 2 ? parts[2] : "";
        try {
            if (path.equals("/ad")) {
                send(exchange, "application/json", answer(new JSONObject(read(exchange.getRequestBody()))).toString());
            } else if (path.startsWith("/click/")) {
                JSONObject data = new JSONObject().put("clickid", "click-" + id).put("dstlink", url("/apk/" + id + ".apk"));
                send(exchange, "application/json", new JSONObject().put("ret", 0).put("data", data).toString());
            } else if (path.startsWith("/landing/")) {
                send(exchange, "text/html", "<html><body><h1>Ad " + id + "</h1></body></html>");
            } else if (path.startsWith("/cover/")) {
                send(exchange, "image/png", png(id.hashCode()));
            } else if (path.startsWith("/track/")) {
                send(exchange, "text/plain", "ok");
            } else if (path.startsWith("/video/") || path.startsWith("/apk/")) {
                send(exchange, "application/octet-stream", ("file " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        String requestId = request.optString("requestId");
        String codeId = request.optString("channelId");
        if (codeId.isEmpty()) {
            return new JSONObject().put("code", 40001).put("message", "empty code id");
        }
        boolean download = codeId.contains("download");
        JSONObject material = new JSONObject()
                .put("title", "Ad " + codeId)
                .put("imageUrls", new JSONArray().put(url("/cover/" + requestId + ".png")))
                .put("landingUrl", url("/landing/" + requestId + "?x=__DOWN_X__&y=__DOWN_Y__"))
                .put("exposureUrls", new JSONArray().put(url("/track/" + requestId + "/exposure")))
                .put("clickUrls", new JSONArray().put(url("/track/" + requestId + "/click?x=__DOWN_X__&y=__DOWN_Y__")))
                .put("isDownload", download);
        if (!codeId.contains("novideo")) {
            material.put("videoUrls", new JSONArray().put(url("/video/" + requestId + ".mp4")));
        }
        if (download) {
            material.put("interactionType", 2)
                    .put("clickUrl", url("/click/" + requestId))
                    .put("downloadStartUrls", new JSONArray().put(url("/track/" + requestId + "/download_start?click=__CLICK_ID__")))
                    .put("installedUrls", new JSONArray().put(url("/track/" + requestId + "/installed")));
        }
        JSONArray trackers = new JSONArray();
        for (int type : TRACK_TYPES) {
            trackers.put(new JSONObject().put("type", type)
                    .put("urls", new JSONArray().put(url("/track/" + requestId + "/" + type))));
        }
        JSONObject ad = new JSONObject().put("material", material).put("trackers", trackers);
        return new JSONObject().put("code", 0).put("message", "ok").put("ads", new JSONArray().put(ad));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 1x1 RGB PNG of the given colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[]{0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        deflater.finish();
        byte[] data = new byte[64];
        int length = deflater.deflate(data);
        chunk(out, "IDAT", java.util.Arrays.copyOf(data, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(head);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
