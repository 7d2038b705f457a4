package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server: a small working server on the JDK's HttpServer, in memory, seeded from
 * stubs/server/data.json. It serves the calls of KnowledgeEducationForLifeInterface (and the billing library's
 * BillingService) on localhost, at the port that the app's setting e4l_api_url names. Accounts have passwords and
 * Bearer tokens (401 without one); it answers 503 while in maintenance and 412 with an UpdateRequiredDTO body to an
 * app whose User-Agent version is below the minimum in its data. Tests and the start command run it in-process.
 * A handler's byte[] answer is sent as it is (media files).
 */
public class StubServer {

    public static final String DATA_FILE = "stubs/server/data.json";
    private static final Pattern VERSION = Pattern.compile("/(\\d+(?:\\.\\d+)*)");

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final JsonObject data;
    /** username -> account (the MyAccountDTO fields plus "password") */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** token -> username */
    public final Map<String, String> tokens = new HashMap<>();
    public volatile boolean maintenance;
    public volatile String minVersion;
    /** The headers of the last request, for tests to look at */
    public volatile com.sun.net.httpserver.Headers lastHeaders;

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    /** What a handler is given: the path's groups, the query, the JSON body and the caller's token. */
    public class Call {
        public final String method;
        public final Matcher path;
        public final Map<String, String> query;
        public final JsonElement body;
        /** The body as sent: a file's bytes where it isn't JSON */
        public final byte[] raw;
        final String token;

        Call(String method, Matcher path, Map<String, String> query, JsonElement body, byte[] raw, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.raw = raw;
            this.token = token;
        }

        /** The logged-in caller's account; a call without a valid token ends in 401. */
        public JsonObject account() {
            String username = token == null ? null : tokens.get(token);
            if (username == null || !accounts.containsKey(username)) {
                throw new Reply(401, error("not-authenticated", "Authentication credentials were not provided."));
            }
            return accounts.get(username);
        }

        public JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        public String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int intQuery(String name, int fallback) {
            String v = query.get(name);
            return v == null ? fallback : Integer.parseInt(v);
        }

        /** The page of the list that the query's "page" (from 1) and "pagination" (its size, else the given one) name. */
        public JsonArray page(List<? extends JsonElement> all, int size) {
            size = intQuery("pagination", size);
            int from = (intQuery("page", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
                page.add(all.get(i));
            }
            return page;
        }
    }

    /** An answer: thrown by a handler to end the call early, or returned. */
    public static class Reply extends RuntimeException {
        public final int code;
        public final Object body;

        public Reply(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public StubServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        minVersion = data.get("minVersion").getAsString();
        registerCore();
        BillingRoutes.register(this);
        AppRoutes.register(this);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        ResponseRoutes.register(this);
        FeedRoutes.register(this);
        SocialRoutes.register(this);
        SettingsRoutes.register(this);
        CarrierRoutes.register(this);
    }

    /**
     * Adds a route. The path is a regex over the path after the leading slash; {name} stands for one segment.
     * A handler returns the body (null for none, 204 if so) or throws a Reply.
     */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), handler));
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static JsonObject error(String code, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("detail", detail);
        return o;
    }

    /** A new account, logged in: returns its AuthenticationDTO. */
    public JsonObject createAccount(String username, String email, String password, String language) {
        if (accounts.containsKey(username)) {
            throw new Reply(400, fieldError("username", "already-exists"));
        }
        for (JsonObject other : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(other.get("email").getAsString())) {
                throw new Reply(400, fieldError("email", "already-exists"));
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("language", language);
        account.addProperty("premium", false);
        account.addProperty("emailVerified", false);
        account.addProperty("confirmationToken", UUID.randomUUID().toString());
        account.addProperty("registrationDate",
                java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(java.time.LocalDateTime.now().withNano(0)));
        JsonArray loginAccounts = new JsonArray();
        if (password != null) {
            loginAccounts.add("e4l");
        }
        account.add("loginAccounts", loginAccounts);
        account.add("avatar", data.getAsJsonArray("avatars").get(0));
        for (String count : new String[]{"followersCount", "followingCount", "friendsCount", "participationsCount"}) {
            account.addProperty(count, 0);
        }
        accounts.put(username, account);
        return issueToken(account);
    }

    public JsonObject issueToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.get("username").getAsString());
        JsonObject auth = new JsonObject();
        auth.addProperty("token", token);
        auth.addProperty("status", account.get("emailVerified").getAsBoolean() ? "active" : "email-not-confirmed");
        auth.addProperty("premium", account.get("premium").getAsBoolean());
        auth.addProperty("trialMinutesRemaining", "10080");
        return auth;
    }

    /** The account as the API shows it: every field but the password and its e-mails' tokens, with its units to do. */
    public JsonObject publicAccount(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        copy.remove("confirmationToken");
        copy.remove("resetToken");
        copy.addProperty("unsolvedUnitsCount", ContentRoutes.unsolved(this, account, null));
        return copy;
    }

    /** A refused form, as the app's FormErrorDTO reads it: the code of each refused field. */
    private static JsonObject fieldError(String field, String code) {
        JsonObject o = error("invalid-form", field + ": " + code);
        JsonObject fields = new JsonObject();
        fields.addProperty(field, code);
        o.add("fields", fields);
        return o;
    }

    private void registerCore() {
        route("GET", "health/", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "ok");
            o.addProperty("hostname", "localhost");
            return o;
        });
        route("GET", "courses/{product}/manifest/", c -> data.get("manifest"));
        route("POST", "auth/registration/", c -> {
            String username = c.field("username");
            String email = c.field("email");
            String password = c.field("password");
            if (username == null || username.isEmpty() || email == null || !email.contains("@")) {
                throw new Reply(400, fieldError(username == null || username.isEmpty() ? "username" : "email", "invalid"));
            }
            if (password == null && c.field("facebookAccessToken") == null && c.field("googlePlusAccessToken") == null) {
                throw new Reply(400, fieldError("password", "required"));
            }
            JsonObject auth = createAccount(username, email, password, c.field("language"));
            accounts.get(username).addProperty("birthDate", c.field("birthDate"));
            return auth;
        });
        route("POST", "auth/login/", c -> {
            String login = c.field("username");
            String password = c.field("password");
            for (JsonObject account : accounts.values()) {
                boolean named = account.get("username").getAsString().equalsIgnoreCase(login)
                        || account.get("email").getAsString().equalsIgnoreCase(login);
                if (named && password != null && password.equals(stringOf(account, "password"))) {
                    return issueToken(account);
                }
            }
            throw new Reply(400, error("invalid-credentials", "Unable to log in with provided credentials."));
        });
        route("POST", "auth/logout/", c -> {
            c.account();
            tokens.remove(c.token);
            return null;
        });
        route("POST", "auth/renew/", c -> {
            JsonObject account = c.account();
            tokens.remove(c.token);
            return issueToken(account);
        });
        route("GET", "courses/{product}/accounts/me/", c -> publicAccount(c.account()));
    }

    /** The array under the key of the object, added empty if it has none. */
    public static JsonArray arrayIn(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    public static String stringOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code;
        Object body;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            byte[] raw = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean isJson = raw.length > 0 && (type == null || type.contains("json"));
            JsonElement json = isJson ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)) : null;
            lastHeaders = exchange.getRequestHeaders();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            try {
                Object answer = dispatch(method, path, query, json, raw, token, exchange.getRequestHeaders().getFirst("User-Agent"));
                code = answer == null ? 204 : 200;
                body = answer;
            } catch (Reply reply) {
                code = reply.code;
                body = reply.body;
            }
        } catch (RuntimeException e) {
            code = 500;
            body = error("server-error", String.valueOf(e));
        }
        byte[] out = body instanceof byte[] ? (byte[]) body
                : body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private synchronized Object dispatch(String method, String path, Map<String, String> query, JsonElement json,
                                         byte[] raw, String token, String userAgent) {
        if (maintenance) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "maintenance");
            o.addProperty("hostname", "localhost");
            throw new Reply(503, o);
        }
        Matcher version = userAgent == null ? null : VERSION.matcher(userAgent);
        if (version != null && version.find() && compareVersions(version.group(1), minVersion) < 0) {
            JsonObject o = new JsonObject();
            o.addProperty("min_version", minVersion);
            o.addProperty("googlePlayUrl", data.get("googlePlayUrl").getAsString());
            o.addProperty("detail", "This version of the app is no longer supported.");
            throw new Reply(412, o);
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method.equals(method)) {
                    return route.handler.handle(new Call(method, m, query, json, raw, token));
                }
            }
        }
        throw new Reply(pathKnown ? 405 : 404, error(pathKnown ? "method-not-allowed" : "not-found", path));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
