// Stand-in for the zip-code lookup and the time-zone lookup (STAND-INS.md section 4).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * GET /<US|CA>/<zip> answers from /zipcodes.csv (404 with {} when unknown). GET
 * /maps/api/timezone/json?location=lat,lng&timestamp=t picks a zone by longitude band:
 * Honolulu (lat < 30, lng < -154), Anchorage (lat >= 51, lng < -141), then west of -115 Pacific,
 * -101 Mountain, -85 Central, -67 Eastern, else Atlantic (America/Halifax). North of 49 the Canadian
 * ids Vancouver, Edmonton, Winnipeg are used; Eastern is America/Toronto from lat 45, or from 43.5
 * west of -76, else America/New_York. Points outside North America give ZERO_RESULTS.
 */
public class LookupStandIn {

    private static final Map<String, String> COUNTRIES = Map.of("US", "United States", "CA", "Canada");

    private final Map<String, String[]> zips = new HashMap<>();
    private HttpServer server;

    public int start() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LookupStandIn.class.getResourceAsStream("/zipcodes.csv"), StandardCharsets.UTF_8))) {
            in.readLine();
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split(",");
                if (f.length == 7) {
                    zips.put(f[0] + "/" + f[1].toUpperCase(Locale.US), f);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::zip);
        server.createContext("/maps/api/timezone/json", this::timeZone);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String zipUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String timeZoneUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/timezone/json";
    }

    private void zip(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(1).toUpperCase(Locale.US);
        String[] f = zips.get(key);
        if (f == null) {
            send(exchange, 404, "{}");
            return;
        }
        try {
            JSONObject place = new JSONObject().put("place name", f[2]).put("longitude", f[6])
                    .put("state", f[3]).put("state abbreviation", f[4]).put("latitude", f[5]);
            send(exchange, 200, new JSONObject().put("post code", f[1]).put("country", COUNTRIES.get(f[0]))
                    .put("country abbreviation", f[0]).put("places", new JSONArray().put(place)).toString());
        } catch (JSONException e) {
            send(exchange, 500, "{}");
        }
    }

    /**
     * The key parameter is never read or checked, unlike the Google Time Zone API, which refuses
     * requests that lack a valid key.
     */
    private void timeZone(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        double lat;
        double lng;
        long timestamp;
        try {
            String[] location = query.get("location").split(",");
            lat = Double.parseDouble(location[0]);
            lng = Double.parseDouble(location[1]);
            timestamp = Long.parseLong(query.get("timestamp"));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"status\":\"INVALID_REQUEST\"}");
            return;
        }
        String id = zoneId(lat, lng);
        if (id == null) {
            send(exchange, 200, "{\"status\":\"ZERO_RESULTS\"}");
            return;
        }
        // Offsets and name are those in force at the timestamp.
        TimeZone tz = TimeZone.getTimeZone(id);
        boolean daylight = tz.inDaylightTime(new Date(timestamp * 1000));
        int dst = daylight ? tz.getDSTSavings() : 0;
        try {
            send(exchange, 200, new JSONObject().put("dstOffset", dst / 1000)
                    .put("rawOffset", (tz.getOffset(timestamp * 1000) - dst) / 1000).put("status", "OK").put("timeZoneId", id)
                    .put("timeZoneName", tz.getDisplayName(daylight, TimeZone.LONG, Locale.US)).toString());
        } catch (JSONException e) {
            send(exchange, 500, "{}");
        }
    }

    private static String zoneId(double lat, double lng) {
        if (lat < 15 || lat > 75 || lng < -170 || lng > -50) {
            return null;
        }
        boolean north = lat >= 49;
        if (lat < 30 && lng < -154) {
            return "Pacific/Honolulu";
        } else if (lat >= 51 && lng < -141) {
            return "America/Anchorage";
        } else if (lng < -115) {
            return north ? "America/Vancouver" : "America/Los_Angeles";
        } else if (lng < -101) {
            return north ? "America/Edmonton" : "America/Denver";
        } else if (lng < -85) {
            return north ? "America/Winnipeg" : "America/Chicago";
        } else if (lng < -67) {
            return lat >= 45 || (lat >= 43.5 && lng < -76) ? "America/Toronto" : "America/New_York";
        }
        return "America/Halifax";
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
