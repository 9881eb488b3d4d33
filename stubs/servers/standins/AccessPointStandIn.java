// Stand-in for the device's access-point HTTP interface, kdone001..006 (STAND-INS.md section 3).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The routers the device can see, as {ssid, bssid, ch, rssi, security, pairwise, group, wps, mode}.
 * The hidden one (empty ssid) sits second by rssi: the app drops it from its list, so the rows it
 * shows (non-empty ssids only) keep the same positions as the routers it joins.
 */
public class AccessPointStandIn {

    private static final Object[][] ROUTERS = {
            {"Kitchen-2G", "a4:2b:b0:10:22:01", "6", -48, "WPA2PSK", "AES", "AES", "1", "11bgn"},
            {"", "a4:2b:b0:10:22:04", "1", -55, "WPA2PSK", "AES", "AES", "0", "11bgn"},
            {"Guest", "a4:2b:b0:10:22:02", "11", -61, "OPEN", "NONE", "NONE", "0", "11bgn"},
            {"Upstairs", "a4:2b:b0:10:22:03", "3", -74, "WPAPSK", "TKIP", "TKIP", "0", "11bg"},
    };
    private static final String[] JOIN_KEYS = {"ssid", "password", "bssid", "ch", "security", "pairwise", "group"};
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String productId = newProductId();
    private JSONArray scanList = new JSONArray();
    private String[] router;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/process_data.json", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/process_data.json";
    }

    public synchronized String productId() {
        return productId;
    }

    public synchronized boolean joined() {
        return router != null;
    }

    public synchronized String joinedSsid() {
        return router == null ? null : router[0];
    }

    public synchronized String joinedPassword() {
        return router == null ? null : router[1];
    }

    private String newProductId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String id = request.getString("command_id");
            if (!id.matches("kdone00[1-6]")) {
                throw new IllegalArgumentException(id);
            }
            JSONObject reply = new JSONObject();
            reply.put("command_id", "incte" + id.substring(5));
            reply.put("command_type", request.getString("command_type"));
            reply.put("response_value", "ok");
            reply.put("data", command(id, request));
            text = reply.toString();
        } catch (Exception e) {
            // Unknown command or malformed JSON: the app reads any status >= 400 as a failure.
            status = 400;
            text = "{\"response_value\":\"fail\"}";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object command(String id, JSONObject request) throws JSONException {
        switch (id) {
            case "kdone002":
                productId = newProductId();
                return "";
            case "kdone003":
                return productId;
            case "kdone004":
                scan();
                return "";
            case "kdone005":
                return new JSONObject().put("scan list", scanList);
            case "kdone006":
                JSONArray data = request.getJSONArray("data");
                String[] fields = new String[JOIN_KEYS.length];
                boolean empty = true;
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = data.getJSONObject(i).getString(JOIN_KEYS[i]);
                    empty &= fields[i].isEmpty();
                }
                if (!empty) {
                    router = fields;
                }
                return "";
            default:
                return "";
        }
    }

    /** Strongest first, numbered in that order. */
    private void scan() throws JSONException {
        List<Object[]> found = new ArrayList<>(List.of(ROUTERS));
        found.sort((a, b) -> (Integer) b[3] - (Integer) a[3]);
        scanList = new JSONArray();
        for (int i = 0; i < found.size(); i++) {
            Object[] r = found.get(i);
            scanList.put(new JSONObject().put("no", String.valueOf(i + 1)).put("ssid", r[0]).put("bssid", r[1])
                    .put("ch", r[2]).put("rssi", r[3]).put("security", r[4]).put("pairwise", r[5])
                    .put("group", r[6]).put("wps", r[7]).put("mode", r[8]));
        }
    }
}
