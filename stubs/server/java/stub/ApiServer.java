/*
 * Stand-in for the call service's API, the server behind ApiService.BASE_URL, which can't be
 * reached here. A small HTTP server on 127.0.0.1 that answers every endpoint of ApiService in the
 * JSON shape the app reads, from the data it is started with (stub/api-data.json for a run, the
 * test's own data in tests). What a request changes stays changed for the server's life.
 * In-process: ApiServer.start(0, json) on a free port; from a shell: main with a port.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiServer {

    /** The app's date layout (Util.dateTimeFormatter): offset without a colon. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    private static final int CALL_LOG_PAGE = 50;
    private static final long TOKEN_SECONDS = 3600;
    /** The requests that need a token. */
    private static final Set<String> AUTHORIZED = Set.of("GET /me", "PUT /me", "GET /call-logs", "PUT /phone-numbers");

    public static class Data {
        public List<Account> accounts = new ArrayList<>();
        public List<JsonObject> countries = new ArrayList<>();
        public List<JsonObject> gateways = new ArrayList<>();
    }

    public static class Account {
        public long id;
        public String number;
        public String password;
        public String origin;
        public JsonObject credit;
        public JsonObject connection_cost;
        public JsonObject profile = new JsonObject();
        public List<String> phone_numbers = new ArrayList<>();
        public List<CallEntry> calls = new ArrayList<>();
    }

    public static class CallEntry {
        public long id;
        public String to;
        public String created_on;
        public int duration;
    }

    /** An answer: its HTTP code and its JSON body, sent empty when null. */
    private record Reply(int code, JsonElement body) {
    }

    private static class Token {
        final Account account;
        final long exp;

        Token(Account account, long exp) {
            this.account = account;
            this.exp = exp;
        }
    }

    private final Gson gson = new Gson();
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final Map<String, Token> tokens = new HashMap<>();
    public final Data data;
    private final HttpServer server;

    private ApiServer(Data data, int port) throws IOException {
        this.data = data;
        // Listens on the loopback address only, so unlike the real service it can be reached only
        // from processes on this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port, String json) throws IOException {
        return new ApiServer(new Gson().fromJson(json, Data.class), port);
    }

    /** The seed data shipped beside this class, for a run of the app. */
    public static String seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stub/api-data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(String number) {
        for (Account account : data.accounts) {
            if (account.number.equals(number)) {
                return account;
            }
        }
        return null;
    }

    /** Logs in as the password form does; null for an unknown number or a wrong password. */
    public synchronized JsonObject auth(String number, String password) {
        Account account = account(number);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        long exp = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        tokens.put(token, new Token(account, exp));
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.addProperty("exp", exp);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        synchronized (this) {
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    form(exchange.getRequestURI().getRawQuery()), body,
                    exchange.getRequestHeaders().getFirst("Authorization"));
        }
        byte[] bytes = reply.body() == null ? new byte[0] : gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String body, String authorization) {
        String request = method + " " + path;
        if (request.equals("GET /prices")) {
            return ok("countries", gson.toJsonTree(data.countries));
        }
        if (method.equals("GET") && path.startsWith("/prices/")) {
            String link = path.substring("/prices/".length());
            for (JsonObject country : data.countries) {
                if (country.get("link").getAsString().equals(link)) {
                    return ok("country", country);
                }
            }
            return error(404, "Unknown country");
        }
        if (request.equals("GET /gateways")) {
            return ok("gateways", gson.toJsonTree(data.gateways));
        }
        if (request.equals("GET /who")) {
            Account account = account(query.get("email"));
            return account == null ? error(404, "Unknown number") : ok("who", who(account));
        }
        if (request.equals("POST /auth")) {
            Map<String, String> fields = form(body);
            JsonObject token = auth(fields.get("email"), fields.get("password"));
            return token == null ? error(400, "Bad login") : new Reply(200, token);
        }
        if (request.equals("POST /calls")) {
            return call(form(body));
        }
        if (!AUTHORIZED.contains(request)) {
            return error(404, "Not found");
        }
        Account account = authorized(authorization);
        if (account == null) {
            return error(401, "Unauthorized");
        }
        switch (request) {
            case "PUT /me":
                for (Map.Entry<String, String> field : form(body).entrySet()) {
                    account.profile.addProperty(field.getKey(), field.getValue());
                }
                return ok("me", me(account));
            case "GET /call-logs":
                return ok("call_logs", callLogs(account, Integer.parseInt(query.getOrDefault("page", "0"))));
            case "PUT /phone-numbers":
                JsonArray numbers = gson.fromJson(body, JsonObject.class).getAsJsonArray("phone_numbers");
                account.phone_numbers.clear();
                for (JsonElement number : numbers) {
                    account.phone_numbers.add(number.getAsString());
                }
                return ok("phone_numbers", formatAll(account.phone_numbers));
            default: // GET /me
                return ok("me", me(account));
        }
    }

    /** The two-step call of an eco account, recorded in its history. */
    private Reply call(Map<String, String> fields) {
        String numberIn = fields.getOrDefault("number_in", "");
        for (Account account : data.accounts) {
            Phonenumber.PhoneNumber own = parse(account.number);
            String national = phoneUtil.format(own, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replaceAll("\\D", "");
            // The app sends its own number in national form, or as E.164 digits for Belgium.
            if (numberIn.equals(national) || numberIn.equals(account.number.substring(1))) {
                // No call is placed: only a history entry is added, and its duration stays at 0.
                CallEntry entry = new CallEntry();
                entry.id = account.calls.stream().mapToLong(c -> c.id).max().orElse(0) + 1;
                entry.to = fields.get("number_out");
                entry.created_on = ZonedDateTime.now(ZoneId.of("Europe/Paris")).format(DATE);
                account.calls.add(entry);
                return new Reply(200, null);
            }
        }
        return error(404, "Unknown number");
    }

    private Account authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Token token = tokens.get(authorization.substring("Bearer ".length()));
        return token == null || token.exp < System.currentTimeMillis() / 1000 ? null : token.account;
    }

    private JsonObject who(Account account) {
        JsonObject who = new JsonObject();
        who.addProperty("id", account.id);
        who.addProperty("origin", account.origin);
        who.add("credit", account.credit);
        who.add("connection_cost", account.connection_cost);
        return who;
    }

    private JsonObject me(Account account) {
        JsonObject me = who(account);
        for (Map.Entry<String, JsonElement> field : account.profile.entrySet()) {
            me.add(field.getKey(), field.getValue());
        }
        me.add("phone_numbers", formatAll(account.phone_numbers));
        return me;
    }

    private JsonArray callLogs(Account account, int page) {
        List<CallEntry> calls = new ArrayList<>(account.calls);
        calls.sort(Comparator.comparing((CallEntry c) -> ZonedDateTime.parse(c.created_on, DATE)).reversed());
        JsonArray logs = new JsonArray();
        for (int i = page * CALL_LOG_PAGE; i < Math.min(calls.size(), (page + 1) * CALL_LOG_PAGE); i++) {
            CallEntry call = calls.get(i);
            JsonObject log = new JsonObject();
            log.addProperty("id", call.id);
            log.addProperty("created_on", call.created_on);
            log.addProperty("duration", call.duration);
            log.add("to", format(call.to));
            logs.add(log);
        }
        return logs;
    }

    private JsonArray formatAll(List<String> numbers) {
        JsonArray formatted = new JsonArray();
        for (String number : numbers) {
            formatted.add(format(number));
        }
        return formatted;
    }

    private JsonObject format(String number) {
        Phonenumber.PhoneNumber phoneNumber = parse(number);
        String region = phoneUtil.getRegionCodeForNumber(phoneNumber);
        JsonObject formatted = new JsonObject();
        formatted.addProperty("region", region);
        formatted.addProperty("country_code", region);
        formatted.addProperty("e164", phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
        formatted.addProperty("national", phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        formatted.addProperty("international", phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
        formatted.addProperty("rfc3966", phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.RFC3966));
        return formatted;
    }

    private Phonenumber.PhoneNumber parse(String e164) {
        try {
            return phoneUtil.parse(e164, "FR");
        } catch (NumberParseException e) {
            throw new IllegalArgumentException(e164, e);
        }
    }

    private static Reply ok(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return new Reply(200, reply);
    }

    private static Reply error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return new Reply(code, reply);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equal = pair.indexOf('=');
                fields.put(URLDecoder.decode(equal < 0 ? pair : pair.substring(0, equal), StandardCharsets.UTF_8),
                        equal < 0 ? "" : URLDecoder.decode(pair.substring(equal + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, seed());
        System.out.println("Stand-in API server on " + server.url());
    }
}
