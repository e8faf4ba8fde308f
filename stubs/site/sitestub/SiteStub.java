package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the site (landing.example) that the site module talks to: the home pages, the event
 * pages (200 to GET and HEAD for the listed ones, their dates counted from the day it starts, 404
 * for any other path), the offers file, its source, which returns the offers that fit the client's
 * placement, country and lang, and the release manifest, all from its data file
 * (stubs/site/site-data.txt). The app reaches it through the system property
 * site.url=http://localhost:PORT.
 * Start: java stubs/site/sitestub/SiteStub.java [port] [data file]
 */
public final class SiteStub {
    /** Every request as "METHOD path?query", oldest first. */
    public static final Queue<String> requests = new ConcurrentLinkedQueue<>();

    private static final String SOURCE = "/offers/source";

    // "{day}", "{day+1}", "{day-1}" in a path: the local date that many days from the start.
    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)?}");

    public static HttpServer start(int port, Path data) throws IOException {
        Map<String, String> pages = new LinkedHashMap<>();
        List<String> offers = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String key = line.substring(0, line.indexOf(' '));
            String body = line.substring(key.length() + 1).trim();
            if (key.equals("offer")) offers.add(body); else pages.put(dated(key), body);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            String body = path.equals(SOURCE) ? "{\"items\":[" + String.join(",", fitting(offers, params(query))) + "]}" : pages.get(path);
            send(ex, body);
        });
        server.start();
        return server;
    }

    private static String dated(String path) {
        return DAY.matcher(path).replaceAll(m -> LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString());
    }

    // The offers whose lists allow the client: an empty or missing list allows everyone.
    private static List<String> fitting(List<String> offers, Map<String, String> p) {
        List<String> out = new ArrayList<>();
        String placement = p.getOrDefault("placement", "all"), country = p.getOrDefault("country", "");
        for (String o : offers) {
            if (!placement.equals("all") && !allows(list(o, "placements"), placement)) continue;
            if (!allows(list(o, "countries"), country) || list(o, "exclude").contains(country)) continue;
            if (!allows(list(o, "langs"), p.getOrDefault("lang", ""))) continue;
            out.add(o);
        }
        return out;
    }

    private static boolean allows(List<String> list, String value) {
        return list.isEmpty() || list.contains(value);
    }

    // The strings of the offer's array field [name], e.g. "countries":["DE","AT"].
    private static List<String> list(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (!m.find() || m.group(1).isBlank()) return List.of();
        return Arrays.stream(m.group(1).split(",")).map(s -> s.trim().replace("\"", "")).toList();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("content-type", (body != null && body.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(body == null ? 404 : 200, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/site/site-data.txt");
        HttpServer server = start(port, data);
        System.out.println("site stub: -Dsite.url=http://localhost:" + server.getAddress().getPort());
    }
}
