/*
 * Stand-in for the backend endpoints of the QR code, people finder, push and Twitter flows (the
 * maker's servers and the AeroGear UnifiedPush server, which can't be had here), beside
 * BackendStandIn and on the same port:
 *   GET  /{edition}/scan/{userId}/{code}           scan of a badge code (resources.json "scan_webservice")
 *   GET  /landing/qr/{campaign}/{id}?userId=&locale=  upload of a scanned campaign code (the code is the URL)
 *   POST /peoplefinder/share-location               share my location (form: edition, user_id, udid, target_user_id, booth_id, geoloc)
 *   GET  /{edition}/peoplefinder/user/{id}          a sharer's data; GET /peoplefinder/photo/{id}.png its photo
 *   GET  /twitter/feed/{nickname}                   a Twitter feed ({"results":[...]})
 *   POST /push/rest/registry/device                 UnifiedPush device registration (Basic variantId:secret)
 *   PUT  /push/rest/registry/device/pushMessage/{id} UnifiedPush delivery metrics
 *   GET  /booths/distances?x=&y=&booths=1,2       distances from a position to the listed booths
 * It keeps what the app sends in memory and answers from what tests put in. handle() answers an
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

public final class FeatureEndpoints {

    private static FeatureEndpoints running;

    private final String baseUrl;
    private HttpServer server;

    private final Map<String, JsonObject> badges = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sharers = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> feeds = new ConcurrentHashMap<>();
    private final Map<String, double[]> boothPositions = new ConcurrentHashMap<>();
    private final Map<String, String> boothNumbers = new ConcurrentHashMap<>();
    private final List<Map<String, String>> scans = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> campaigns = new ConcurrentHashMap<>();
    private final List<Map<String, String>> campaignUploads = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> sharedLocations = new CopyOnWriteArrayList<>();
    private final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    private final List<String> openedMessages = new CopyOnWriteArrayList<>();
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

    /** A badge whose scan gives this person as a lead (scan history row). */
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
        badges.put(code, badge);
    }

    /** A user who shared a location at a booth (boothId null: no booth). */
    public void addSharer(String id, String fullName, boolean withPhoto, Integer boothId) {
        JsonObject sharer = new JsonObject();
        sharer.addProperty("sharer_full_name", fullName);
        sharer.addProperty("sharer_photo_url", withPhoto ? baseUrl + "/peoplefinder/photo/" + id + ".png" : "");
        sharer.addProperty("sharer_profile_url", baseUrl + "/peoplefinder/profile/" + id);
        sharer.addProperty("geoloc", "null");
        if (boothId != null) {
            sharer.addProperty("booth_id", boothId);
        }
        sharers.put(id, sharer);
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
        } else if (parts.length == 3 && parts[0].equals("peoplefinder") && parts[1].equals("photo")) {
            send(exchange, 200, "image/png", Base64.getDecoder().decode(PNG_1X1));
        } else if (parts.length == 3 && parts[0].equals("twitter") && parts[1].equals("feed")) {
            JsonObject answer = new JsonObject();
            answer.add("results", feeds.getOrDefault(parts[2], new JsonArray()));
            send(exchange, 200, "application/json", answer.toString());
        } else if (path.equals("/push/rest/registry/device") && exchange.getRequestMethod().equals("POST")) {
            register(exchange, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } else if (path.equals("/booths/distances")) {
            distances(exchange, parseForm(exchange.getRequestURI().getRawQuery()));
        } else if (path.startsWith("/push/rest/registry/device/pushMessage/")) {
            openedMessages.add(parts[parts.length - 1]);
            send(exchange, 200, "text/plain", "");
        } else {
            return false;
        }
        return true;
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
            answer.addProperty("plStr2", "participant");
            answer.addProperty("plStr3", code);
            answer.addProperty("plInt1", 1);
            answer.addProperty("targetId", badge.get("targetId").getAsInt());
            answer.addProperty("targetType", "participant");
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
        JsonObject answer = new JsonObject();
        answer.addProperty("status", complete ? "LOCATION_SHARED" : "MISSING_PARAMETER");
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

    // ---------------------------------------------------------------------------------------------
    // HTTP helpers: BackendStandIn's

    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
}
