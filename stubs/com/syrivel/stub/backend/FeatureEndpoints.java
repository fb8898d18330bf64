/*
 * Stand-in for the backend endpoints of the QR code, people finder, push, Twitter and RSS feed flows
 * (the maker's servers and the AeroGear UnifiedPush server, which can't be had here), beside
 * BackendStandIn and on the same port:
 *   GET  /{edition}/scan/{userId}/{code}           scan of a badge code (resources.json "scan_webservice")
 *   GET  /landing/qr/{campaign}/{id}?userId=&locale=  upload of a scanned campaign code (the code is the URL)
 *   POST /peoplefinder/share-location               share my location (form: edition, user_id, udid, target_user_id, booth_id, geoloc[, photo])
 *   GET  /{edition}/peoplefinder/user/{id}          the last share of that user; GET /peoplefinder/photo/{id}.png its photo
 *   GET  /twitter/feed/{nickname}                   a Twitter feed ({"results":[...]})
 *   GET  /rss/{feed}                                an RSS 2.0 feed of the items published on it
 *   POST /push/rest/registry/device                 UnifiedPush device registration (Basic variantId:secret)
 *   PUT  /push/rest/registry/device/pushMessage/{id} UnifiedPush delivery metrics
 *   GET  /booths/distances?x=&y=&booths=1,2       distances from a position to the listed booths
 *   POST /{edition}/register                       an account registered by a template page's form (login, password, locale)
 *   POST /{edition}/forms/                         a template page's form, its own URL as the body ("altemail?jwt=&altemail=")
 *   GET  /{edition}/forms/survey?udid=&locale=&... a template page's survey answers
 *   GET  /{edition}/resources/{path}               a file of the show's resource server (what tests put there)
 * It keeps what the app sends in memory and answers from it and from what tests put in. handle() answers an
 * exchange that is one of these endpoints, reading its body only then (BackendStandIn's dispatch
 * can hand every exchange to it first); start()
 * serves them alone on a port.
 */
package com.syrivel.stub.backend;

import static com.syrivel.stub.backend.BackendStandIn.decode;
import static com.syrivel.stub.backend.BackendStandIn.parseForm;
import static com.syrivel.stub.backend.BackendStandIn.readAll;
import static com.syrivel.stub.backend.BackendStandIn.send;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class FeatureEndpoints {

    private static FeatureEndpoints running;

    private final String baseUrl;
    private HttpServer server;

    private final Map<String, JsonObject> badges = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sharers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> feeds = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> rssItems = new ConcurrentHashMap<>();
    private final Map<String, double[]> boothPositions = new ConcurrentHashMap<>();
    private final Map<String, String> boothNumbers = new ConcurrentHashMap<>();
    private final List<Map<String, String>> scans = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> campaigns = new ConcurrentHashMap<>();
    private final List<Map<String, String>> campaignUploads = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> sharedLocations = new CopyOnWriteArrayList<>();
    private final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    private final List<String> openedMessages = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> alternateEmails = new ConcurrentHashMap<>();
    private final List<Map<String, String>> surveyAnswers = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> resources = new ConcurrentHashMap<>();
    private volatile BiFunction<String, String, String> tokenOwner = (edition, token) -> null;
    private volatile Function<String, String> userName = id -> "";
    private int nextTargetId = 1;

    public FeatureEndpoints(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Serves these endpoints alone on the port (stopping one already running). */
    public static synchronized FeatureEndpoints start(int port) throws IOException {
        stop();
        running = new FeatureEndpoints("http://localhost:" + port);
        running.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        running.server.createContext("/", exchange -> {
            if (!running.handle(exchange)) {
                send(exchange, 404, "text/plain", "No such endpoint");
            }
        });
        running.server.start();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // What tests put in or read back

    /** A participant's badge whose scan gives this person as a lead (scan history row). */
    public synchronized void addBadge(String code, String firstName, String lastName, String email, String company, String country) {
        JsonObject lead = new JsonObject();
        lead.addProperty("firstName", firstName);
        lead.addProperty("lastName", lastName);
        lead.addProperty("email", email);
        lead.addProperty("company", company);
        lead.addProperty("country", country);
        JsonObject badge = new JsonObject();
        badge.add("lead", lead);
        badge.addProperty("targetId", nextTargetId++);
        badge.addProperty("targetType", "users");
        badge.addProperty("type", 1);
        badges.put(code, badge);
    }

    /** A share sent from another device: a user (not signed in here) at a booth, with a photo or none. */
    public void addSharer(String id, String fullName, byte[] photo, int boothId) {
        share(id, fullName, String.valueOf(boothId), "", photo);
    }

    public void addTweet(String nickname, String createdAt, String userName, String text, String id) {
        JsonObject tweet = new JsonObject();
        tweet.addProperty("created_at", createdAt);
        tweet.addProperty("from_user_name", userName);
        tweet.addProperty("profile_image_url", baseUrl + "/twitter/" + nickname + "/avatar.png");
        tweet.addProperty("text", text);
        tweet.addProperty("from_user", nickname);
        tweet.addProperty("id", id);
        feeds.computeIfAbsent(nickname, k -> new JsonArray()).add(tweet);
    }

    /** An item published on the RSS 2.0 feed /rss/{feed} (pubDate as RFC 822, imageUrl "" for none). */
    public void addRssItem(String feed, String title, String description, String link, String pubDate, String imageUrl) {
        rssItems.computeIfAbsent(feed, k -> new CopyOnWriteArrayList<>()).add(new String[]{title, description, link, pubDate, imageUrl});
    }

    /** A booth (show database id and number) at this position in map units (10 units = 1 m). */
    public void addBooth(String id, String number, double x, double y) {
        boothPositions.put(id, new double[]{x, y});
        boothNumbers.put(id, number);
    }

    public List<Map<String, String>> scans() {
        return scans;
    }

    /** A campaign whose landing QR codes (/landing/qr/{campaign}/{id}) answer this message and smart action ("" for none). */
    public void addCampaign(String campaign, String message, String smartAction) {
        campaigns.put(campaign, new String[]{message, smartAction});
    }

    /** The campaign codes uploaded (campaign, id, userId, locale), in arrival order. */
    public List<Map<String, String>> campaignUploads() {
        return campaignUploads;
    }

    public List<Map<String, String>> sharedLocations() {
        return sharedLocations;
    }

    public List<JsonObject> registrations() {
        return registrations;
    }

    public List<String> openedMessages() {
        return openedMessages;
    }

    /** The full name of the account of a user id ("" when unknown). */
    void userName(Function<String, String> name) {
        userName = name;
    }

    /** How a token sent with a form is checked: (edition, token) gives the id of its user, or null. */
    void tokenOwner(BiFunction<String, String, String> owner) {
        tokenOwner = owner;
    }

    /** The accounts registered through the register form, by edition/login (login, password, locale). */
    public Map<String, Map<String, String>> accounts() {
        return accounts;
    }

    /** The alternate e-mail addresses saved, by edition/user id. */
    public Map<String, String> alternateEmails() {
        return alternateEmails;
    }

    /** The survey answers received (every field sent, with the edition), in arrival order. */
    public List<Map<String, String>> surveyAnswers() {
        return surveyAnswers;
    }

    /** A file of the edition's resource server, at a path under /{edition}/resources/. */
    public void putResource(String edition, String path, byte[] content) {
        resources.put(edition + "/" + path, content);
    }

    /**
     * Sends a push message to the device registered under the alias, as UnifiedPush does through
     * Google's messaging: the data reaches the app's messaging service. Returns the intent started,
     * or null when no device is registered under the alias.
     */
    public Intent push(Context context, String alias, Map<String, String> data) {
        for (JsonObject registration : registrations) {
            if (alias.equals(registration.get("alias").getAsString())) {
                Map<String, String> message = new HashMap<>(data);
                message.put("aerogear-push-id", UUID.randomUUID().toString());
                return FirebaseMessaging.deliver(context, message);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints

    /** Answers the exchange when it is one of these endpoints. */
    public boolean handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String[] parts = path.substring(1).split("/");
        if (parts.length == 4 && parts[1].equals("scan")) {
            scan(exchange, parts[0], parts[2], decode(parts[3]));
        } else if (parts.length == 4 && parts[0].equals("landing") && parts[1].equals("qr")) {
            campaign(exchange, parts[2], parts[3], parseForm(exchange.getRequestURI().getRawQuery()));
        } else if (path.equals("/peoplefinder/share-location")) {
            shareLocation(exchange, parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } else if (parts.length == 4 && parts[1].equals("peoplefinder") && parts[2].equals("user")) {
            JsonObject sharer = sharers.get(parts[3]);
            if (sharer == null) {
                send(exchange, 404, "text/plain", "");
            } else {
                send(exchange, 200, "application/json", sharer.toString());
            }
        } else if (parts.length == 3 && parts[0].equals("peoplefinder") && parts[1].equals("photo") && parts[2].endsWith(".png")
                && photos.containsKey(parts[2].substring(0, parts[2].length() - 4))) {
            send(exchange, 200, "image/png", photos.get(parts[2].substring(0, parts[2].length() - 4)));
        } else if (parts.length == 3 && parts[0].equals("twitter") && parts[1].equals("feed")) {
            JsonObject answer = new JsonObject();
            answer.add("results", feeds.getOrDefault(parts[2], new JsonArray()));
            send(exchange, 200, "application/json", answer.toString());
        } else if (parts.length == 2 && parts[0].equals("rss")) {
            send(exchange, 200, "application/rss+xml", rss(decode(parts[1])));
        } else if (path.equals("/push/rest/registry/device") && exchange.getRequestMethod().equals("POST")) {
            register(exchange, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } else if (path.equals("/booths/distances")) {
            distances(exchange, parseForm(exchange.getRequestURI().getRawQuery()));
        } else if (path.startsWith("/push/rest/registry/device/pushMessage/")) {
            openedMessages.add(parts[parts.length - 1]);
            send(exchange, 200, "text/plain", "");
        } else if (parts.length == 2 && parts[1].equals("register") && !parts[0].equals("oauth") && exchange.getRequestMethod().equals("POST")) {
            registerAccount(exchange, parts[0], parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } else if (parts.length == 2 && parts[1].equals("forms") && path.endsWith("/") && exchange.getRequestMethod().equals("POST")) {
            form(exchange, parts[0], new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } else if (parts.length == 3 && parts[1].equals("forms") && parts[2].equals("survey")) {
            survey(exchange, parts[0], parseForm(exchange.getRequestURI().getRawQuery()));
        } else if (parts.length > 2 && parts[1].equals("resources")) {
            byte[] file = resources.get(parts[0] + "/" + path.substring(parts[0].length() + "/resources/".length() + 1));
            if (file == null) {
                send(exchange, 404, "text/plain", "No such file");
            } else {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The RSS 2.0 document of a feed: its items in the order they were published. */
    private String rss(String feed) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(xml(feed)).append("</title><link>").append(baseUrl).append("/rss/").append(xml(feed))
                .append("</link><description>").append(xml(feed)).append("</description>");
        for (String[] item : rssItems.getOrDefault(feed, List.of())) {
            xml.append("<item><title>").append(xml(item[0])).append("</title><description>").append(xml(item[1]))
                    .append("</description><link>").append(xml(item[2])).append("</link><pubDate>").append(xml(item[3])).append("</pubDate>");
            if (!item[4].isEmpty()) {
                xml.append("<enclosure url=\"").append(xml(item[4])).append("\" type=\"image/png\" length=\"0\"/>");
            }
            xml.append("</item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void distances(HttpExchange exchange, Map<String, String> query) throws IOException {
        double x = Double.parseDouble(query.get("x"));
        double y = Double.parseDouble(query.get("y"));
        JsonArray booths = new JsonArray();
        for (String id : query.getOrDefault("booths", "").split(",")) {
            double[] position = boothPositions.get(id);
            if (position != null) {
                JsonObject booth = new JsonObject();
                booth.addProperty("boothNumber", boothNumbers.get(id));
                booth.addProperty("roundedDistanceInMeter", Math.round(Math.hypot(position[0] - x, position[1] - y) / 10));
                booths.add(booth);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("succes", booths.size() > 0);
        answer.add("booths", booths);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void scan(HttpExchange exchange, String edition, String userId, String code) throws IOException {
        Map<String, String> scan = new HashMap<>();
        scan.put("edition", edition);
        scan.put("userId", userId);
        scan.put("code", code);
        scans.add(scan);
        JsonObject badge = badges.get(code);
        JsonObject answer = new JsonObject();
        if (badge == null) {
            answer.addProperty("result", "error");
            answer.addProperty("error", "Unknown badge");
        } else {
            answer.addProperty("result", "ok");
            answer.addProperty("plStr1", badge.get("lead").toString());
            answer.addProperty("plStr2", badge.get("targetType").getAsString());
            answer.addProperty("plStr3", code);
            answer.addProperty("plInt1", badge.get("type").getAsInt());
            answer.addProperty("targetId", badge.get("targetId").getAsInt());
            answer.addProperty("targetType", badge.get("targetType").getAsString());
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    /** Records the upload; a known campaign answers its message and smart action, an unknown one 404. */
    private void campaign(HttpExchange exchange, String campaign, String id, Map<String, String> query) throws IOException {
        Map<String, String> upload = new HashMap<>();
        upload.put("campaign", campaign);
        upload.put("id", id);
        upload.put("userId", query.getOrDefault("userId", ""));
        upload.put("locale", query.getOrDefault("locale", ""));
        campaignUploads.add(upload);
        String[] known = campaigns.get(campaign);
        if (known == null) {
            send(exchange, 404, "text/plain", "No such campaign");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", known[0]);
        answer.addProperty("smartActionToExecuteAfterScan", known[1]);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void shareLocation(HttpExchange exchange, Map<String, String> form) throws IOException {
        sharedLocations.add(form);
        boolean complete = !form.getOrDefault("user_id", "").isEmpty() && !form.getOrDefault("target_user_id", "").isEmpty()
                && !form.getOrDefault("booth_id", "").isEmpty();
        if (complete) {
            String photo = form.getOrDefault("photo", "");
            share(form.get("user_id"), userName.apply(form.get("user_id")), form.get("booth_id"), form.getOrDefault("geoloc", ""),
                    photo.isEmpty() ? null : Base64.getDecoder().decode(photo.replace(' ', '+')));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", complete ? "LOCATION_SHARED" : "MISSING_PARAMETER");
        send(exchange, 200, "application/json", answer.toString());
    }

    /**
     * The user's last share, as GET /{edition}/peoplefinder/user/{id} answers it; its photo (sent as
     * base64, the app's form values are not URL-encoded), if any, at /peoplefinder/photo/{id}.png.
     */
    private void share(String id, String fullName, String boothId, String geoloc, byte[] photo) {
        if (photo == null) {
            photos.remove(id);
        } else {
            photos.put(id, photo);
        }
        JsonObject sharer = new JsonObject();
        sharer.addProperty("sharer_full_name", fullName);
        sharer.addProperty("sharer_photo_url", photo == null ? "" : baseUrl + "/peoplefinder/photo/" + id + ".png");
        sharer.addProperty("sharer_profile_url", baseUrl + "/peoplefinder/profile/" + id);
        sharer.addProperty("geoloc", geoloc.isEmpty() ? "null" : geoloc);
        sharer.addProperty("booth_id", boothId);
        sharers.put(id, sharer);
    }

    /** A new account for a login not yet registered in the edition; the answer names the error, if any. */
    private void registerAccount(HttpExchange exchange, String edition, Map<String, String> form) throws IOException {
        String login = form.getOrDefault("login", "").trim();
        JsonObject answer = new JsonObject();
        if (login.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            answer.addProperty("registerError", "A login and a password are needed.");
        } else if (accounts.putIfAbsent(edition + "/" + login, form) != null) {
            answer.addProperty("registerError", "This login is already registered.");
        } else {
            answer.addProperty("login", login);
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    /**
     * A form sent to the forms address: the body is the form's URL relative to it, its name then
     * its fields ("altemail?jwt=...&altemail=..."). The alternate e-mail form saves the address for
     * the user of the token.
     */
    private void form(HttpExchange exchange, String edition, String body) throws IOException {
        int query = body.indexOf('?');
        String name = query < 0 ? body : body.substring(0, query);
        Map<String, String> fields = parseForm(query < 0 ? "" : body.substring(query + 1));
        if (!name.equals("altemail")) {
            send(exchange, 404, "text/plain", "No such form: " + name);
            return;
        }
        String userId = tokenOwner.apply(edition, fields.getOrDefault("jwt", ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("authenticated", String.valueOf(userId != null));
        if (userId != null) {
            String email = fields.getOrDefault("altemail", "").trim();
            boolean valid = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            if (valid) {
                alternateEmails.put(edition + "/" + userId, email);
            }
            answer.addProperty("savestatus", valid ? "success" : "invalid_email");
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    /** Survey answers; a device (udid) answers each survey (code) once. */
    private void survey(HttpExchange exchange, String edition, Map<String, String> fields) throws IOException {
        String udid = fields.getOrDefault("udid", "");
        String code = fields.getOrDefault("code", "");
        JsonObject answer = new JsonObject();
        synchronized (surveyAnswers) {
            boolean again = !udid.isEmpty() && surveyAnswers.stream().anyMatch(sent -> edition.equals(sent.get("edition"))
                    && udid.equals(sent.get("udid")) && code.equals(sent.getOrDefault("code", "")));
            answer.addProperty("success", !again);
            if (again) {
                JsonObject errors = new JsonObject();
                errors.addProperty("error", "DUPLICATED_UDID");
                answer.add("errors", errors);
                answer.addProperty("message", "This device has already answered this survey.");
            } else {
                Map<String, String> sent = new HashMap<>(fields);
                sent.put("edition", edition);
                surveyAnswers.add(sent);
            }
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    /** UnifiedPush: a device registration needs the variant's credentials. */
    private void register(HttpExchange exchange, String body) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            send(exchange, 401, "text/plain", "");
            return;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JsonObject device = JsonParser.parseString(body).getAsJsonObject();
        device.addProperty("variantID", credentials[0]);
        registrations.removeIf(r -> r.get("deviceToken").equals(device.get("deviceToken")) && r.get("variantID").equals(device.get("variantID")));
        registrations.add(device);
        send(exchange, 200, "application/json", device.toString());
    }
}
