// Stand-in for the app's own server (REST and JSON, LoopBack style), which can't be had here.
// In memory: users with their OTPs ("sent by SMS": printed here), access tokens, boarding passes
// and the bus number, answered the way the app reads them. Initial records may come from a JSON
// file: {"users": [...], "accessTokens": {token: userId}, "boardingPasses": [...], "bus": {...}}.
// Run (port 3000, seeded with stubs/seed.json, unless the arguments name others):
// mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.PodsServer
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PodsServer implements HttpHandler {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final List<Map<String, Object>> boardingPasses = new ArrayList<Map<String, Object>>();
    private Map<String, Object> bus = new HashMap<String, Object>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000, args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println("Stand-in server: http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port), seeded from the JSON file if one is named. */
    @SuppressWarnings("unchecked")
    public static HttpServer start(int port, String seedFile) throws IOException {
        PodsServer pods = new PodsServer();
        if (seedFile != null) {
            Map<String, Object> seed = JSON.readValue(new File(seedFile), Map.class);
            for (Map<String, Object> user : (List<Map<String, Object>>) seed.get("users")) {
                pods.users.put(String.valueOf(user.get("id")), user);
            }
            pods.tokens.putAll((Map<String, String>) seed.get("accessTokens"));
            pods.boardingPasses.addAll((List<Map<String, Object>>) seed.get("boardingPasses"));
            pods.bus = (Map<String, Object>) seed.get("bus");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", pods);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (!query.containsKey("access_token") && exchange.getRequestHeaders().containsKey("Authorization")) {
            // LoopBack takes the access token from the query or from this header
            query.put("access_token", exchange.getRequestHeaders().getFirst("Authorization"));
        }
        Map<String, String> body = form(new String(readAll(exchange.getRequestBody()), "UTF-8"));
        int status = 200;
        Object answer;
        try {
            answer = answer(method, path, query, body);
        } catch (Failure failure) {
            status = failure.status;
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("statusCode", status);
            error.put("message", failure.getMessage());
            answer = Collections.singletonMap("error", error);
        }
        byte[] bytes = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object answer(String method, String path, Map<String, String> query, Map<String, String> body) throws IOException {
        String route = method + " " + path;
        if (route.equals("POST /api/podUsers")) {
            return signUp(body);
        } else if (route.equals("POST /api/podUsers/login")) {
            Map<String, Object> user = byEmail(body.get("email"));
            if (user == null || !String.valueOf(user.get("password")).equals(body.get("password"))) {
                throw new Failure(401, "Login Failed");
            }
            Map<String, Object> token = new LinkedHashMap<String, Object>();
            token.put("id", newToken(user));
            token.put("userId", user.get("id"));
            return token;
        } else if (route.equals("POST /api/socialLogins/login")) {
            return socialLogin(JSON.readValue(body.get("userData"), Map.class));
        } else if (route.equals("GET /api/podUsers/findOne")) {
            checkToken(query.get("access_token"));
            List<Map<String, Object>> found = filter(users.values(), query.get("filter"));
            if (found.isEmpty()) {
                throw new Failure(404, "Unknown podUser");
            }
            return shown(found.get(0));
        } else if (method.equals("PUT") && path.startsWith("/api/podUsers/")) {
            return update(path.substring("/api/podUsers/".length()), body);
        } else if (route.equals("GET /api/BoardingPasses")) {
            checkToken(query.get("access_token"));
            return filter(boardingPasses, query.get("filter"));
        } else if (route.equals("GET /bus/number")) {
            return bus;
        }
        throw new Failure(404, "There is no method to handle " + route);
    }

    private Map<String, Object> signUp(Map<String, String> form) {
        String email = validEmail(form.get("email"));
        if (byEmail(email) != null) {
            throw new Failure(422, "Email already exists");
        }
        Map<String, Object> user = newUser(form.get("userName"), email);
        user.put("phoneNumber", form.get("phoneNumber"));
        user.put("password", form.get("password"));
        user.put("credits", 0);
        newOtp(user);
        return shown(user);
    }

    private Map<String, Object> socialLogin(Map<?, ?> userData) {
        String email = validEmail((String) userData.get("email"));
        Map<String, Object> user = byEmail(email);
        if (user == null) {
            user = newUser((String) userData.get("userName"), email);
            user.put("socialId", userData.get("id"));
        }
        Map<String, Object> token = new LinkedHashMap<String, Object>();
        token.put("id", newToken(user));
        token.put("userId", user.get("id"));
        token.put("user", shown(user));
        return Collections.<String, Object>singletonMap("accessToken", token);
    }

    /** Saves the form's fields on the user (a body-less PUT asks for a new OTP only). */
    private Map<String, Object> update(String id, Map<String, String> form) {
        Map<String, Object> user = users.get(id);
        if (user == null) {
            throw new Failure(404, "Unknown podUser " + id);
        }
        if (form.containsKey("access_token")) {
            checkToken(form.get("access_token"));
        }
        user.putAll(form);
        if (user.containsKey("phoneNumber") && !user.containsKey("credits")) {
            user.put("credits", 0);
        }
        newOtp(user);
        return shown(user);
    }

    private Map<String, Object> newUser(String userName, String email) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", UUID.randomUUID().toString());
        user.put("userName", userName);
        user.put("email", email);
        users.put((String) user.get("id"), user);
        return user;
    }

    private void newOtp(Map<String, Object> user) {
        String otp;
        do {
            otp = String.format("%04d", random.nextInt(10000));
        } while (otp.equals(user.get("otp")));
        user.put("otp", otp);
        System.out.println("SMS to " + user.get("phoneNumber") + ": your Pods OTP is " + otp);
    }

    private String newToken(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, String.valueOf(user.get("id")));
        return token;
    }

    private void checkToken(String token) {
        // Tokens here never expire, unlike LoopBack access tokens, which lapse after their ttl
        // (two weeks by default).
        if (token == null || !tokens.containsKey(token)) {
            throw new Failure(401, "Authorization Required");
        }
    }

    private static String validEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(422, "Must provide a valid email");
        }
        return email;
    }

    private Map<String, Object> byEmail(String email) {
        for (Map<String, Object> user : users.values()) {
            if (String.valueOf(user.get("email")).equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> shown(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
        copy.remove("password");
        return copy;
    }

    /** Applies a LoopBack filter {where, order: "field DESC", offset, limit} to the records. */
    private static List<Map<String, Object>> filter(Iterable<Map<String, Object>> records, String filterJson) throws IOException {
        // Only where, order, offset and limit are read, so fields and include in a filter are
        // ignored here, while LoopBack trims the returned fields or adds related records.
        Map<?, ?> filter = filterJson == null ? Collections.emptyMap() : JSON.readValue(filterJson, Map.class);
        Map<?, ?> where = filter.containsKey("where") ? (Map<?, ?>) filter.get("where") : Collections.emptyMap();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> record : records) {
            boolean matches = true;
            for (Map.Entry<?, ?> condition : where.entrySet()) {
                // Each where condition is an equality of string forms. LoopBack also takes
                // operator objects such as gt, inq or like and and/or lists, which this stub
                // compares as their plain text.
                matches &= String.valueOf(condition.getValue()).equals(String.valueOf(record.get(condition.getKey())));
            }
            if (matches) {
                found.add(record);
            }
        }
        if (filter.get("order") != null) {
            // Only one key and its direction are read; LoopBack also accepts several
            // comma-separated keys or an array of them.
            final String[] order = ((String) filter.get("order")).split(" ");
            Comparator<Map<String, Object>> byField = new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return String.valueOf(a.get(order[0])).compareTo(String.valueOf(b.get(order[0])));
                }
            };
            Collections.sort(found, order.length > 1 && order[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(byField) : byField);
        }
        // LoopBack also accepts skip as another name for offset, but this stub reads only offset.
        int offset = filter.get("offset") == null ? 0 : Math.min(found.size(), ((Number) filter.get("offset")).intValue());
        int limit = filter.get("limit") == null ? found.size() : ((Number) filter.get("limit")).intValue();
        return new ArrayList<Map<String, Object>>(found.subList(offset, Math.min(found.size(), offset + limit)));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
