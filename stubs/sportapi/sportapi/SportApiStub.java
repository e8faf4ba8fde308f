package sportapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sports data API (SportApi), for tests and local runs. It serves the events of
 * its own data file (stubs/sportapi/data.json): /v1/sports, /v1/events filtered by status, sport
 * and game and paged by limit and cursor (at most max_page per page), /v1/events/{id},
 * /v1/events/{id}/odds/history?market= and /v1/events/{id}/head2head. An event's start is
 * "start_in" seconds from the start of the server, or "day" days from today at local "time".
 * Start: java stubs/sportapi/sportapi/SportApiStub.java [port] [data file], then run the app with
 * -Dsportapi.url=http://localhost:port
 */
public final class SportApiStub {
    private final Map<String, Object> data;
    private final List<Map<String, Object>> events = new ArrayList<>();
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public SportApiStub(Path dataFile) throws IOException {
        data = (Map<String, Object>) new Json(Files.readString(dataFile)).value();
        long now = System.currentTimeMillis() / 1000;
        for (Object o : (List<Object>) data.get("events")) {
            Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) o);
            long start = e.containsKey("start_in") ? now + num(e.get("start_in"))
                : LocalDate.now().plusDays(num(e.get("day"))).atTime(LocalTime.parse((String) e.get("time")))
                    .atZone(ZoneId.systemDefault()).toEpochSecond();
            e.put("start_at", start);
            events.add(e);
        }
        events.sort(Comparator.comparingLong(e -> num(e.get("start_at"))));
    }

    /** Starts serving on [port] (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/sportapi/data.json");
        int port = new SportApiStub(file).start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("sports API stand-in on http://localhost:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Object body = null;
        if (parts.length == 3 && parts[2].equals("sports")) {
            body = sports();
        } else if (parts.length == 3 && parts[2].equals("events")) {
            body = page(q);
        } else if (parts.length >= 4 && parts[2].equals("events")) {
            Map<String, Object> e = find(parts[3]);
            if (e == null) body = null;
            else if (parts.length == 4) body = plain(e);
            else if (parts.length == 6 && parts[4].equals("odds") && parts[5].equals("history")) body = history(e, q.get("market"));
            else if (parts.length == 5 && parts[4].equals("head2head")) body = e.get("h2h");
        }
        byte[] out = (body == null ? "{\"error\":\"not found\"}" : Json.write(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("content-type", "application/json");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // Each sport with its counts of upcoming and live events.
    @SuppressWarnings("unchecked")
    private Map<String, Object> sports() {
        List<Object> items = new ArrayList<>();
        for (Object o : (List<Object>) data.get("sports")) {
            Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) o);
            long id = num(s.get("id"));
            s.put("upcoming", events.stream().filter(e -> sportOf(e) == id && "scheduled".equals(e.get("status"))).count());
            s.put("live", events.stream().filter(e -> sportOf(e) == id && "live".equals(e.get("status"))).count());
            items.add(s);
        }
        return Map.of("items", items);
    }

    // "upcoming" stands for the scheduled events; finished ones come newest first.
    private Map<String, Object> page(Map<String, String> q) {
        String status = "upcoming".equals(q.get("status")) ? "scheduled" : q.get("status");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> e : events) {
            if (status != null && !status.equals(e.get("status"))) continue;
            if (q.containsKey("sport") && sportOf(e) != Long.parseLong(q.get("sport"))) continue;
            if (q.containsKey("game") && !q.get("game").equals(e.get("game"))) continue;
            hits.add(e);
        }
        if ("finished".equals(status)) hits.sort(Comparator.comparingLong(e -> -num(e.get("start_at"))));
        int from = q.containsKey("cursor") ? Integer.parseInt(q.get("cursor")) : 0;
        int limit = (int) Math.min(q.containsKey("limit") ? Long.parseLong(q.get("limit")) : 20, num(data.get("max_page")));
        int to = Math.min(hits.size(), from + limit);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> e : hits.subList(Math.min(from, to), to)) items.add(plain(e));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", items);
        page.put("next_cursor", to < hits.size() ? String.valueOf(to) : null);
        return page;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> history(Map<String, Object> e, String market) {
        Map<String, Object> all = (Map<String, Object>) e.getOrDefault("history", Map.of());
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("market", market);
        h.put("series", all.getOrDefault(market, List.of()));
        return h;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> e : events) if (String.valueOf(num(e.get("id"))).equals(id)) return e;
        return null;
    }

    // The event as the API gives it, without the stand-in's own fields.
    private static Map<String, Object> plain(Map<String, Object> e) {
        Map<String, Object> m = new LinkedHashMap<>(e);
        for (String k : new String[] {"start_in", "day", "time", "game", "history", "h2h"}) m.remove(k);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static long sportOf(Map<String, Object> e) {
        return num(((Map<String, Object>) e.get("sport")).get("id"));
    }

    private static long num(Object o) {
        return ((Number) o).longValue();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers, booleans and null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        @SuppressWarnings("unchecked")
        static String write(Object o) {
            if (o == null) return "null";
            if (o instanceof String) return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            if (o instanceof Number || o instanceof Boolean) return o.toString();
            StringBuilder b = new StringBuilder();
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<String, Object> en : ((Map<String, Object>) o).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(en.getKey())).append(':').append(write(en.getValue()));
                }
                return b.append('}').toString();
            }
            b.append('[');
            for (Object x : (List<Object>) o) {
                if (b.length() > 1) b.append(',');
                b.append(write(x));
            }
            return b.append(']').toString();
        }
    }
}
