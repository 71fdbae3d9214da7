/*
 * Stand-in for the servers the app talks to, which cannot be reached here: the ad service
 * (api.adserver.example and api.adhost.example), its event endpoint
 * (api.sdk-events.example), the promo list (api.promo-service.example) and the download host
 * (assets.kidsapps.example). stubs/hosts points those names at 127.0.0.1; this program answers on
 * ports 80 and 443 from the data in stubs/data and the files in stubs/files. The key check, the ads,
 * events, the promo list and the APKs are served over https only.
 *
 * Run: java stubs/StandIn.java STUBS_DIR EVENT_LOG (stubs/serve does it).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn implements HttpHandler {
    private static final Pattern AD = Pattern.compile("/CPPC/adConfigure/app_id/[^/]+");
    private static final Pattern PROMO = Pattern.compile("/CPPC/promoApp/app_id/[^/]+/device_family/Android");

    private final Path stubs;
    private final Path eventLog;
    private final SecureRandom random = new SecureRandom();

    StandIn(Path stubs, Path eventLog) {
        this.stubs = stubs;
        this.eventLog = eventLog;
    }

    public static void main(String[] args) throws Exception {
        Path stubs = Path.of(args[0]).toAbsolutePath();
        StandIn handler = new StandIn(stubs, Path.of(args[1]).toAbsolutePath());

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", handler);
        http.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (FileInputStream in = new FileInputStream(stubs.resolve("standin.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.start();
        System.out.println("stand-in: listening on 127.0.0.1:80 and :443");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            boolean httpsOnly = path.startsWith("/SDK2/") || AD.matcher(path).matches() || PROMO.matcher(path).matches()
                    || path.startsWith("/package/");
            if (httpsOnly && !(exchange instanceof HttpsExchange)) {
                reply(exchange, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/SDK2/checkAPIKey")) {
                checkApiKey(exchange, form(exchange));
            } else if (method.equals("POST") && AD.matcher(path).matches()) {
                adConfigure(exchange, path);
            } else if (method.equals("POST") && path.equals("/SDK2/Event")) {
                event(exchange, form(exchange));
            } else if (method.equals("GET") && PROMO.matcher(path).matches()) {
                promo(exchange, path);
            } else if (method.equals("GET")) {
                file(exchange, path);
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A known appID and appKey pair gets count "1" and a session cookie; any other gets count "0". */
    private void checkApiKey(HttpExchange exchange, Map<String, String> form) throws IOException {
        String pair = form.get("appID") + " " + form.get("appKey");
        boolean known = false;
        for (String line : Files.readAllLines(stubs.resolve("data/apikeys.txt"))) {
            known |= line.trim().equals(pair);
        }
        String body;
        if (known) {
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + Long.toHexString(random.nextLong()) + "; path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "app_id=" + form.get("appID") + "; path=/");
            body = "{\"count\":\"1\",\"results\":{\"app_id\":\"" + form.get("appID") + "\"},\"act\":\"checkAPIKey\","
                    + "\"userauth\":{\"device_id\":\"" + form.get("deviceID") + "\"},\"haveAchievement\":\"no\"}";
        } else {
            body = "{\"count\":\"0\",\"results\":0}";
        }
        reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The ad of data/ad-ID.json, else of data/ad.json; unless the data gives its period, it is
     * shown from an hour ago to a day from now. Data that is a list is the whole reply. The
     * request's cookie goes to the event log.
     */
    private void adConfigure(HttpExchange exchange, String path) throws IOException {
        exchange.getRequestBody().readAllBytes();
        log("adConfigure\tcookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
        Path data = stubs.resolve("data/ad-" + path.substring(path.lastIndexOf('/') + 1) + ".json");
        String ad = Files.readString(Files.isRegularFile(data) ? data : stubs.resolve("data/ad.json")).trim();
        if (ad.startsWith("[")) {
            reply(exchange, 200, "application/json", ad.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!ad.contains("\"period_from\"")) {
            long now = System.currentTimeMillis() / 1000;
            ad = "{\"period_from\":\"" + (now - 3600) + "\",\"period_to\":\"" + (now + 86400) + "\"," + ad.substring(1);
        }
        reply(exchange, 200, "application/json", ("{\"status\":\"1\",\"result\":" + ad + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The promo list of data/promo.json, for the apps it lists. */
    private void promo(HttpExchange exchange, String path) throws IOException {
        String id = path.split("/")[4];
        String list = Files.readString(stubs.resolve("data/promo.json"));
        if (list.contains("\"app_id\":\"" + id + "\"")) {
            reply(exchange, 200, "application/json", list.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Each event's posted fields as one line of the event log. */
    private void event(HttpExchange exchange, Map<String, String> form) throws IOException {
        List<String> fields = new ArrayList<>();
        form.forEach((k, v) -> fields.add(k + "=" + v));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        fields.add("cookie=" + cookie);
        log(String.join("\t", fields));
        reply(exchange, 200, "application/json", "{\"type\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void log(String line) throws IOException {
        Files.createDirectories(eventLog.getParent());
        Files.writeString(eventLog, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    /** A file of stubs/files, by its path. */
    private void file(HttpExchange exchange, String path) throws IOException {
        Path root = stubs.resolve("files");
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
