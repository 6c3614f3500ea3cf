/*
 * Stand-in for the maker's REST server, which cannot be had here. A small working server on
 * 127.0.0.1 (com.sun.net.httpserver, plain JDK) started in-process by the start command and by tests:
 * POST /api/login checks a login and password against data/users.json and hands out a token; every
 * other /api/<endpoint> call must carry it ("Authorization: Bearer <token>", else 401) and is answered
 * from data/endpoints/<endpoint>.json ("since" keeps the rows updated after that time, in seconds);
 * /api/user_infos answers the logged-in user; /api/jsons lists the endpoint files for the cached-JSON mode, served under /files/; /api/time gives
 * the server time; /api/ecolix_quote stores the quote and answers its id in the "result" header.
 * "{base}" in a data file stands for this server's address, "{ftp}" for the quote FTP server's (ftpServer).
 * /spi/ is the SPI quote server's stand-in (SpiStandIn).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RestStandIn {
    /** Port of the start command; the app's R.string.server_url points at it. */
    public static final int DEFAULT_PORT = 8080;

    /** Endpoints answered directly only, never listed as cached JSON files. */
    private static final Set<String> DIRECT_ONLY = new HashSet<>(Arrays.asList(
            "jsons", "version", "time", "security", "user_infos", "ecolix_quote"));

    private static HttpServer server;
    private static ExecutorService executor;
    private static File dataDir;
    private static final Map<String, Map<String, Object>> usersByToken = new ConcurrentHashMap<>();
    private static final List<String> quotes = Collections.synchronizedList(new ArrayList<>());
    /** "ftp://host:port" of the FTP server the users' WIN quotes go to, set by the run that starts one. */
    public static volatile String ftpServer = "";

    private RestStandIn() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static synchronized int start(int port, File data) throws IOException {
        stop();
        dataDir = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", RestStandIn::handleApi);
        server.createContext("/files/", RestStandIn::handleFiles);
        server.createContext("/spi/", RestStandIn::handleSpi);
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
        usersByToken.clear();
    }

    /** "http://127.0.0.1:port/" of the running server. */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The quotes received, in order; a quote's id is its index + 1. */
    public static List<String> quotes() {
        synchronized (quotes) {
            return new ArrayList<>(quotes);
        }
    }

    private static File findDataDir() {
        String configured = System.getProperty("standin.data");
        if (configured != null) return new File(configured);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/standin/server/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IllegalStateException("No stubs/standin/server/data above " + System.getProperty("user.dir"));
    }

    // region Handlers

    private static void handleApi(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (name.equals("login")) {
                login(exchange, query);
                return;
            }
            Map<String, Object> user = authorizedUser(exchange);
            if (user == null) {
                sendJson(exchange, 401, Collections.singletonMap("error", "Unauthorized"));
                return;
            }
            switch (name) {
                case "jsons":
                    sendJson(exchange, 200, jsonsList(exchange));
                    break;
                case "time":
                    sendJson(exchange, 200, Collections.singletonMap("date", System.currentTimeMillis() / 1000));
                    break;
                case "user_infos": {
                    Map<String, Object> infos = new LinkedHashMap<>(user);
                    infos.remove("password");
                    sendJson(exchange, 200, Collections.singletonMap("user", infos));
                    break;
                }
                case "ecolix_quote": {
                    String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    Json.parse(body);
                    int id;
                    synchronized (quotes) {
                        quotes.add(body);
                        id = quotes.size();
                    }
                    exchange.getResponseHeaders().add("result", String.valueOf(id));
                    sendJson(exchange, 200, Collections.singletonMap("id", id));
                    break;
                }
                case "security":
                    sendJson(exchange, 200, Collections.singletonMap("received", Boolean.TRUE));
                    break;
                default:
                    sendEndpoint(exchange, name, query.get("since"));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, Collections.singletonMap("error", String.valueOf(e.getMessage())));
        }
    }

    /** The projects the SPI stand-in received, in order. */
    public static List<String> spiProjects() {
        return SpiStandIn.projects();
    }

    private static void handleSpi(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            sendJson(exchange, 200, SpiStandIn.handle(exchange, exchange.getRequestURI().getPath().substring("/spi/".length()), body));
        } catch (Exception e) {
            sendJson(exchange, 400, Collections.singletonMap("error", String.valueOf(e.getMessage())));
        }
    }

    private static void handleFiles(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        if (path.contains("..")) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.startsWith("docs/")) {
            File file = new File(dataDir, path);
            if (file.isFile()) send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.endsWith(".json")) {
            sendEndpoint(exchange, path.substring(0, path.length() - ".json".length()), null);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void login(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, String> form = new LinkedHashMap<>(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String login = form.get("login");
        String password = form.get("password");
        for (Object entry : (List<?>) readData("users.json", exchange)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> user = (Map<String, Object>) entry;
            if (user.get("login").equals(login) && user.get("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                usersByToken.put(token, user);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("token", token);
                answer.put("user_id", user.get("id"));
                sendJson(exchange, 200, answer);
                return;
            }
        }
        sendJson(exchange, 401, Collections.singletonMap("error", "Bad login or password"));
    }

    private static Map<String, Object> authorizedUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        return usersByToken.get(header.substring("Bearer ".length()));
    }

    private static List<Object> jsonsList(HttpExchange exchange) {
        List<Object> list = new ArrayList<>();
        File[] files = new File(dataDir, "endpoints").listFiles((dir, n) -> n.endsWith(".json"));
        if (files == null) return list;
        Arrays.sort(files);
        for (File file : files) {
            String endpoint = file.getName().substring(0, file.getName().length() - ".json".length());
            if (DIRECT_ONLY.contains(endpoint)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("endpoint", endpoint);
            row.put("file_url", base(exchange) + "files/" + file.getName());
            row.put("file_size", file.length());
            list.add(row);
        }
        return list;
    }

    private static void sendEndpoint(HttpExchange exchange, String name, String since) throws IOException {
        if (!name.matches("[a-z_0-9]+")) {
            sendJson(exchange, 404, Collections.singletonMap("error", "No endpoint " + name));
            return;
        }
        File file = new File(dataDir, "endpoints/" + name + ".json");
        Object rows = file.isFile() ? readData("endpoints/" + name + ".json", exchange) : new ArrayList<>();
        if (since != null && rows instanceof List) {
            long after = Long.parseLong(since);
            List<Object> changed = new ArrayList<>();
            for (Object row : (List<?>) rows) {
                Object updated = row instanceof Map ? ((Map<?, ?>) row).get("updated_at") : null;
                if (updated instanceof Number && ((Number) updated).longValue() > after) changed.add(row);
            }
            rows = changed;
        }
        sendJson(exchange, 200, rows);
    }

    // endregion

    // region Helpers

    static Object readData(String relative, HttpExchange exchange) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, relative).toPath()), StandardCharsets.UTF_8);
            return Json.parse(text.replace("{base}", base(exchange)).replace("{ftp}", ftpServer));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + relative, e);
        }
    }

    static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // endregion
}
