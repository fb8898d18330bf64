/*
 * Stand-in for the app's backend (the maker's servers, which can't be had here): the container web
 * service (edition manifest, editions, package downloads), the OAuth sign-in (token check, login
 * pages, auto-login), user-data sync, leaderboards (data aggregates), badge counts, statistics
 * upload, show database revisions, votes and badge contact look-ups. It keeps what the app sends in
 * memory and answers from it; sign-in issues a token to whoever logs in. Edition packages are served
 * from a folder (target/assets/packages, built from sample/ by build/sample.py). The endpoints of the
 * QR code, people finder, push and Twitter flows are FeatureEndpoints', served here too.
 *
 * Start: java -cp target/classes:<gson jar> com.syrivel.stub.backend.BackendStandIn [packages folder]
 * (port 8321, or -Dbackend.port=N). Tests: BackendStandIn.start(port, folder) ... stop().
 */
package com.syrivel.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class BackendStandIn {

    public static final int DEFAULT_PORT = 8321;

    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final String SQL_DATE = "yyyy-MM-dd HH:mm:ss";

    /** A signed-in user; the same login always gives the same user. */
    private static final class Account {
        final String id;
        final String login;
        final String firstName;
        final String lastName;

        Account(String id, String login, String firstName, String lastName) {
            this.id = id;
            this.login = login;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    /** An issued token: whose, for which edition and provider, and its state. */
    private static final class Token {
        final Account account;
        final String edition;
        final String providerId;
        boolean expired;
        boolean revoked;

        Token(Account account, String edition, String providerId) {
            this.account = account;
            this.edition = edition;
            this.providerId = providerId;
        }
    }

    private final HttpServer server;
    private final String baseUrl;
    private final File packagesFolder;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, JsonObject> editions = new ConcurrentHashMap<>();        // code/branch
    private final Map<String, byte[]> publishedFiles = new ConcurrentHashMap<>();      // packages path
    private final Map<String, Account> accountsByLogin = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> userData = new ConcurrentHashMap<>(); // edition/user -> key
    private final Map<String, List<String>> revisions = new ConcurrentHashMap<>();     // edition/locale
    private final Map<String, List<JsonElement>> statistics = new ConcurrentHashMap<>(); // edition
    private final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();  // edition/type/id -> udid
    private final Map<String, String[]> nextAnswers = new ConcurrentHashMap<>();        // path -> code, body
    private final FeatureEndpoints features;

    private static BackendStandIn running;

    private BackendStandIn(int port, File packagesFolder) throws IOException {
        this.packagesFolder = packagesFolder;
        this.baseUrl = "http://localhost:" + port;
        this.features = new FeatureEndpoints(baseUrl);
        features.tokenOwner(this::userOf);
        features.userName(this::fullName);
        loadEditions();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------------------------------------
    // Start / stop, and what tests put in or read back

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", DEFAULT_PORT);
        File folder = new File(args.length > 0 ? args[0] : "target/assets/packages");
        start(port, folder);
        System.out.println("Backend stand-in on http://localhost:" + port + "/ serving packages from " + folder.getAbsolutePath());
    }

    /** Starts the stand-in (stopping one already running). */
    public static synchronized BackendStandIn start(int port, File packagesFolder) throws IOException {
        stop();
        running = new BackendStandIn(port, packagesFolder);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Adds a package to an edition branch: its file is served and its entry listed last. */
    public synchronized void publishPackage(String edition, String branch, String fileName, byte[] zip) {
        String folder = edition + "/" + branch.replace("/", "-");
        publishedFiles.put(folder + "/" + fileName, zip);
        JsonObject pkg = new JsonObject();
        pkg.addProperty("type", "update");
        pkg.addProperty("url", baseUrl + "/packages/" + folder + "/" + fileName);
        pkg.addProperty("byteSize", zip.length);
        pkg.addProperty("sha1", "");
        pkg.addProperty("releaseDateTime", utc(SQL_DATE));
        branchOf(editions.get(edition + "/" + branch), branch).getAsJsonArray("packages").add(pkg);
    }

    /** Adds a show database revision (SQL statements ending with ';'); returns its number. */
    public int publishRevision(String edition, String locale, String sql) {
        List<String> list = revisions.computeIfAbsent(edition + "/" + locale, k -> new ArrayList<>());
        synchronized (list) {
            list.add(sql);
            return list.size();
        }
    }

    /** The QR code, people finder, push and Twitter endpoints served beside these. */
    public FeatureEndpoints features() {
        return features;
    }

    /** The next request on that path gets this answer instead (a broken backend, for error paths). */
    public void answerNextWith(String path, int code, String body) {
        nextAnswers.put(path, new String[]{String.valueOf(code), body});
    }

    public void expireToken(String token) {
        tokens.get(token).expired = true;
    }

    public void revokeToken(String token) {
        tokens.get(token).revoked = true;
    }

    /** The user-data records stored for a user of an edition (by sherpa_key). */
    public Map<String, JsonObject> userData(String edition, String userId) {
        return userData.getOrDefault(edition + "/" + userId, new HashMap<>());
    }

    /** The statistic events uploaded for an edition, in arrival order. */
    public List<JsonElement> statistics(String edition) {
        return statistics.getOrDefault(edition, new ArrayList<>());
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String[] next = nextAnswers.remove(path);
            if (next != null) {
                send(exchange, Integer.parseInt(next[0]), "application/json", next[1]);
                return;
            }
            if (features.handle(exchange)) {
                return;
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String[] parts = path.substring(1).split("/");
            if (path.equals("/")) {
                send(exchange, 200, "text/plain", "Backend stand-in");
            } else if (path.equals("/container/manifest")) {
                manifest(exchange);
            } else if (path.equals("/container/edition")) {
                edition(exchange, query);
            } else if (parts[0].equals("packages") && parts.length == 4) {
                packageFile(exchange, parts[1] + "/" + parts[2] + "/" + parts[3]);
            } else if (path.equals("/oauth/token/check")) {
                tokenCheck(exchange, query);
            } else if (path.equals("/oauth/authorize")) {
                authorize(exchange, query);
            } else if (path.equals("/oauth/login")) {
                login(exchange, parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/oauth/register/register")) {
                autoLoginRegister(exchange, parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (parts.length == 3 && parts[1].equals("userdata") && parts[2].endsWith("-sync")) {
                sync(exchange, parts[0], parts[2].equals("full-sync"), query, parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (parts.length == 3 && parts[1].equals("aggregate")) {
                aggregate(exchange, parts[0], parts[2], query);
            } else if (parts.length == 3 && parts[1].equals("badge")) {
                badge(exchange, parts[0], parts[2], query);
            } else if (parts.length == 2 && parts[1].equals("stats")) {
                stats(exchange, parts[0], new String(body, StandardCharsets.UTF_8));
            } else if (parts.length == 3 && parts[1].equals("revisions")) {
                revisions(exchange, parts[0], parts[2], query);
            } else if (parts.length == 4 && parts[1].equals("vote")) {
                vote(exchange, parts[0], parts[2], parts[3], query);
            } else if (parts.length == 3 && parts[1].equals("contacts")) {
                contact(exchange, parts[2]);
            } else {
                send(exchange, 404, "text/plain", "No such endpoint: " + path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Container web service

    private void loadEditions() throws IOException {
        File[] codes = packagesFolder.listFiles(File::isDirectory);
        for (File code : codes == null ? new File[0] : codes) {
            File[] branches = code.listFiles(File::isDirectory);
            for (File branchFolder : branches == null ? new File[0] : branches) {
                File json = new File(branchFolder, "branch-packages.json");
                if (json.exists()) {
                    JsonObject edition = JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement branch : edition.getAsJsonArray("branches")) {
                        editions.put(code.getName() + "/" + branch.getAsJsonObject().get("githubBranch").getAsString(), edition);
                    }
                }
            }
        }
    }

    private void manifest(HttpExchange exchange) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject edition : new LinkedHashMap<>(editions).values()) {
            if (!list.contains(edition)) {
                list.add(edition);
            }
        }
        JsonObject manifest = new JsonObject();
        manifest.add("editions", list);
        sendJson(exchange, 200, manifest);
    }

    /** The edition with only the asked branch (the app downloads the first branch's packages). */
    private synchronized void edition(HttpExchange exchange, Map<String, String> query) throws IOException {
        String branch = query.get("branch");
        JsonObject edition = editions.get(query.get("edition") + "/" + branch);
        if (edition == null) {
            send(exchange, 404, "text/plain", "Unknown edition or branch");
            return;
        }
        JsonObject answer = edition.deepCopy();
        JsonArray branches = new JsonArray();
        branches.add(branchOf(edition, branch).deepCopy());
        answer.add("branches", branches);
        sendJson(exchange, 200, answer);
    }

    private void packageFile(HttpExchange exchange, String relativePath) throws IOException {
        byte[] published = publishedFiles.get(relativePath);
        File file = new File(packagesFolder, relativePath);
        if (published != null) {
            send(exchange, 200, "application/zip", published);
        } else if (file.isFile() && file.getCanonicalPath().startsWith(packagesFolder.getCanonicalPath() + File.separator)) {
            send(exchange, 200, "application/zip", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "No such package: " + relativePath);
        }
    }

    private static JsonObject branchOf(JsonObject edition, String branch) {
        for (JsonElement element : edition.getAsJsonArray("branches")) {
            if (element.getAsJsonObject().get("githubBranch").getAsString().equals(branch)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No branch " + branch);
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in

    /**
     * No token: where a login starts. A valid token: its user. An expired one: refresh (a login
     * again, that the stand-in answers at once). Unknown or revoked: refused.
     */
    private void tokenCheck(HttpExchange exchange, Map<String, String> query) throws IOException {
        String token = query.getOrDefault("token", "");
        String edition = query.getOrDefault("editionCode", "");
        String providerId = query.getOrDefault("providerId", "");
        JsonObject answer = new JsonObject();
        String authUrl = baseUrl + "/oauth/authorize?edition=" + encode(edition) + "&providerId=" + encode(providerId);
        Token issued = tokens.get(token);
        if (token.isEmpty()) {
            answer.addProperty("credentialState", "NO_CREDENTIAL");
        } else if (issued == null) {
            answer.addProperty("credentialState", "INVALID_CREDENTIAL");
        } else if (issued.revoked) {
            answer.addProperty("credentialState", "REVOKED_CREDENTIAL");
        } else {
            answer.addProperty("credentialState", issued.expired ? "REFRESH_CREDENTIAL" : "VALID_CREDENTIAL");
            authUrl += "&token=" + encode(token);
            JsonObject user = new JsonObject();
            user.addProperty("id", issued.account.id);
            user.addProperty("firstName", issued.account.firstName);
            user.addProperty("lastName", issued.account.lastName);
            user.addProperty("nickname", issued.account.login);
            user.addProperty("backingType", "attendee");
            answer.add("user", user);
        }
        answer.addProperty("authUrl", authUrl);
        sendJson(exchange, 200, answer);
    }

    /** The login page; with a token still known (refresh), a new token at once. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String edition = query.getOrDefault("edition", "");
        String providerId = query.getOrDefault("providerId", "");
        Token previous = tokens.get(query.getOrDefault("token", ""));
        if (previous != null && !previous.revoked) {
            endOfFlow(exchange, issue(previous.account, edition, providerId), providerId);
            return;
        }
        String page = "<html><body><form method=\"post\" action=\"/oauth/login\">"
                + "<input type=\"hidden\" name=\"edition\" value=\"" + html(edition) + "\"/>"
                + "<input type=\"hidden\" name=\"providerId\" value=\"" + html(providerId) + "\"/>"
                + "<input name=\"login\" placeholder=\"Login\"/><input name=\"password\" type=\"password\" placeholder=\"Password\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page);
    }

    /** Whoever fills the form is signed in: the token goes back through the edition's smart action. */
    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String login = form.getOrDefault("login", "").trim();
        if (login.isEmpty()) {
            send(exchange, 400, "text/plain", "A login is needed");
            return;
        }
        // The form's password is never read, so any password signs in, while a real sign-in server
        // checks it before issuing a token.
        String providerId = form.getOrDefault("providerId", "");
        endOfFlow(exchange, issue(account(login), form.getOrDefault("edition", ""), providerId), providerId);
    }

    /** Auto-login: the device gets its own account and a token. */
    private void autoLoginRegister(HttpExchange exchange, Map<String, String> form) throws IOException {
        String edition = form.getOrDefault("edition", "");
        String providerId = form.getOrDefault("providerId", "");
        String deviceId = form.getOrDefault("deviceId", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", String.valueOf(!deviceId.isEmpty()));
        if (!deviceId.isEmpty()) {
            String token = issue(account("device-" + deviceId), edition, providerId);
            answer.addProperty("endFlowUrl", endFlowUrl(edition, token, providerId));
        }
        sendJson(exchange, 200, answer);
    }

    private Account account(String login) {
        return accountsByLogin.computeIfAbsent(login, l -> {
            String[] names = l.split("[ ._@-]", 2);
            return new Account(String.valueOf(1000 + accountsByLogin.size()), l, capitalize(names[0]),
                    names.length > 1 ? capitalize(names[1]) : "");
        });
    }

    private String issue(Account account, String edition, String providerId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Token(account, edition, providerId));
        return token;
    }

    private void endOfFlow(HttpExchange exchange, String token, String providerId) throws IOException {
        exchange.getResponseHeaders().add("Location", endFlowUrl(tokens.get(token).edition, token, providerId));
        send(exchange, 303, "text/plain", "");
    }

    /** The smart action that ends the OAuth flow in the app: <edition>://endoauthflow/<token>?providerId=<id>. */
    private static String endFlowUrl(String edition, String token, String providerId) {
        return edition + "://endoauthflow/" + token + "?providerId=" + encode(providerId);
    }

    /** The id of the user a valid token of the edition was issued to, or null. */
    private String userOf(String edition, String token) {
        Token issued = tokens.get(token == null ? "" : token);
        return issued == null || issued.revoked || issued.expired || !issued.edition.equals(edition) ? null : issued.account.id;
    }

    /** The full name of the account with that user id, "" when there is none. */
    private String fullName(String userId) {
        for (Account account : accountsByLogin.values()) {
            if (account.id.equals(userId)) {
                return (account.firstName + " " + account.lastName).trim();
            }
        }
        return "";
    }

    /** The token's account, or null after sending the credential failure. */
    private Account authenticated(HttpExchange exchange, String edition, String token) throws IOException {
        Token issued = tokens.get(token == null ? "" : token);
        String state = issued == null || !issued.edition.equals(edition) ? "INVALID_CREDENTIAL"
                : issued.revoked ? "REVOKED_CREDENTIAL" : issued.expired ? "INVALID_CREDENTIAL" : null;
        if (state == null) {
            return issued.account;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "error");
        answer.addProperty("success", false);
        answer.addProperty("credentialState", state);
        answer.addProperty("error", issued != null && issued.expired ? "The session has expired, please log in again." : "Unknown or revoked credential.");
        sendJson(exchange, 200, answer);
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // User data

    /**
     * Stores the dirty records the device sends (by sherpa_key); answers with SQL transactions that
     * write back, marked synced, the records just received (partial) or every record of the user
     * and the user row (full).
     */
    private void sync(HttpExchange exchange, String edition, boolean full, Map<String, String> query, Map<String, String> form) throws IOException {
        Account account = authenticated(exchange, edition, query.get("jwt"));
        if (account == null) {
            return;
        }
        JsonObject data;
        try {
            data = JsonParser.parseString(form.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Unreadable data: " + e.getMessage());
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, JsonObject> stored = userData.computeIfAbsent(edition + "/" + account.id, k -> new ConcurrentHashMap<>());
        List<JsonObject> received = new ArrayList<>();
        JsonArray dirty = data.has("dirty_records") ? data.getAsJsonArray("dirty_records") : new JsonArray();
        for (JsonElement element : dirty) {
            JsonObject record = element.getAsJsonObject().deepCopy();
            if (!record.has("sherpa_key") || record.get("sherpa_key").isJsonNull()) {
                continue;
            }
            record.remove("id");
            record.addProperty("user_id", account.id);
            record.addProperty("last_sync_dt", now);
            stored.put(record.get("sherpa_key").getAsString(), record);
            received.add(record);
        }
        JsonArray transactions = new JsonArray();
        for (JsonObject record : full ? new ArrayList<>(stored.values()) : received) {
            transactions.add(upsert(record));
        }
        if (full) {
            JsonArray user = new JsonArray();
            user.add("DELETE FROM users WHERE id = " + literal(account.id) + ";");
            user.add("INSERT INTO users (id, login, first_name, last_name) VALUES (" + literal(account.id) + ", "
                    + literal(account.login) + ", " + literal(account.firstName) + ", " + literal(account.lastName) + ");");
            transactions.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        answer.add("transactions", transactions);
        sendJson(exchange, 200, answer);
    }

    private static JsonArray upsert(JsonObject record) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            if (!IDENTIFIER.matcher(field.getKey()).matches()) {
                continue;
            }
            columns.append(columns.length() == 0 ? "" : ", ").append(field.getKey());
            values.append(values.length() == 0 ? "" : ", ").append(field.getValue().isJsonNull() ? "NULL" : literal(field.getValue().getAsString()));
        }
        JsonArray transaction = new JsonArray();
        transaction.add("DELETE FROM user_data WHERE sherpa_key = " + literal(record.get("sherpa_key").getAsString()) + ";");
        transaction.add("INSERT INTO user_data (" + columns + ") VALUES (" + values + ");");
        return transaction;
    }

    private List<JsonObject> liveRecords(String edition, String userId) {
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject record : userData(edition, userId).values()) {
            if (!record.has("delete_dt") || record.get("delete_dt").isJsonNull()) {
                live.add(record);
            }
        }
        return live;
    }

    /**
     * Leaderboard: the edition's users ranked by their stored records (those created today only, if
     * asked), top max, written into the asked table as (rank, user_id, name, score).
     */
    private void aggregate(HttpExchange exchange, String edition, String table, Map<String, String> query) throws IOException {
        if (!IDENTIFIER.matcher(table).matches()) {
            send(exchange, 400, "text/plain", "Bad table name");
            return;
        }
        boolean onlyToday = Boolean.parseBoolean(query.get("onlyToday"));
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        int max = Integer.parseInt(query.getOrDefault("max", "10"));
        List<Object[]> scores = new ArrayList<>();
        for (Account account : accountsByLogin.values()) {
            int score = 0;
            for (JsonObject record : liveRecords(edition, account.id)) {
                long created = record.has("create_dt") && !record.get("create_dt").isJsonNull() ? record.get("create_dt").getAsLong() : 0;
                score += !onlyToday || created >= today ? 1 : 0;
            }
            if (score > 0) {
                scores.add(new Object[]{account, score});
            }
        }
        scores.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
        JsonArray statements = new JsonArray();
        statements.add("DELETE FROM " + table + ";");
        for (int i = 0; i < Math.min(max, scores.size()); i++) {
            Account account = (Account) scores.get(i)[0];
            statements.add("INSERT INTO " + table + " (rank, user_id, name, score) VALUES (" + (i + 1) + ", " + literal(account.id)
                    + ", " + literal((account.firstName + " " + account.lastName).trim()) + ", " + scores.get(i)[1] + ");");
        }
        JsonArray transactions = new JsonArray();
        transactions.add(statements);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        answer.add("transactions", transactions);
        sendJson(exchange, 200, answer);
    }

    /** Badge: how many stored records of that class the user has. */
    private void badge(HttpExchange exchange, String edition, String recordClass, Map<String, String> query) throws IOException {
        Account account = authenticated(exchange, edition, query.get("jwt"));
        if (account == null) {
            return;
        }
        int count = 0;
        for (JsonObject record : liveRecords(edition, account.id)) {
            count += record.has("class") && recordClass.equals(record.get("class").getAsString()) ? 1 : 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        answer.add("data", data);
        sendJson(exchange, 200, answer);
    }

    // ---------------------------------------------------------------------------------------------
    // Statistics, database revisions, votes, contacts

    /** Body "data=" + {"stat_events": [...]} (sent unencoded). */
    private void stats(HttpExchange exchange, String edition, String body) throws IOException {
        JsonArray events;
        try {
            events = JsonParser.parseString(body.startsWith("data=") ? body.substring(5) : body).getAsJsonObject().getAsJsonArray("stat_events");
            events.size();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Unreadable statistics: " + e);
            return;
        }
        List<JsonElement> list = statistics.computeIfAbsent(edition, k -> new ArrayList<>());
        synchronized (list) {
            events.forEach(list::add);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("count", events.size());
        sendJson(exchange, 200, answer);
    }

    /** The revisions after "from", each followed by the statement recording its number. */
    private void revisions(HttpExchange exchange, String edition, String locale, Map<String, String> query) throws IOException {
        int from = Integer.parseInt(query.getOrDefault("from", "0"));
        List<String> list = revisions.getOrDefault(edition + "/" + locale, new ArrayList<>());
        StringBuilder text = new StringBuilder();
        synchronized (list) {
            for (int revision = from + 1; revision <= list.size(); revision++) {
                text.append("-- revision ").append(revision).append('\n').append(list.get(revision - 1).trim()).append('\n')
                        .append("INSERT INTO data_revision (revision) VALUES (").append(revision).append(");\n");
            }
        }
        send(exchange, 200, "text/plain; charset=utf-8", text.toString());
    }

    private void vote(HttpExchange exchange, String edition, String type, String id, Map<String, String> query) throws IOException {
        Map<String, String> voters = votes.computeIfAbsent(edition + "/" + type + "/" + id, k -> new ConcurrentHashMap<>());
        boolean again = voters.put(query.getOrDefault("udid", ""), query.getOrDefault("userId", "")) != null;
        send(exchange, 200, "text/plain; charset=utf-8", (again ? "You have already voted" : "Thank you for your vote")
                + " (" + voters.size() + " vote" + (voters.size() > 1 ? "s" : "") + ")");
    }

    /** A badge number is a user id: that user's contact data. */
    private void contact(HttpExchange exchange, String badge) throws IOException {
        for (Account account : accountsByLogin.values()) {
            if (account.id.equals(badge)) {
                JsonObject contact = new JsonObject();
                contact.addProperty("firstName", account.firstName);
                contact.addProperty("lastName", account.lastName);
                contact.addProperty("email", account.login.contains("@") ? account.login : "");
                sendJson(exchange, 200, contact);
                return;
            }
        }
        send(exchange, 404, "text/plain", "No such badge");
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP helpers

    private void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(json));
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equal = pair.indexOf('=');
            String key = equal < 0 ? pair : pair.substring(0, equal);
            values.put(decode(key), equal < 0 ? "" : decode(pair.substring(equal + 1)));
        }
        return values;
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Now, in SQLite's own form (datetime('now') is UTC). */
    private static String utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String literal(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static String html(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String capitalize(String value) {
        return value.isEmpty() ? value : Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
}
