/*
 * Opens the templateDemo page on a fresh app and backend, then drives its template web view the
 * way the page script would. It goes through the message bridge's handlers, whose answers are read
 * from the JavaScript the view last evaluates, and through the makeCall functions of the "bridge"
 * object, including form submits. Assertions look at the loaded HTML, broadcast intents, toasts,
 * the backend's stored accounts, answers and user data, and the work JobHost keeps. Static state
 * (saved position, counters, kept work) is reset around each test so results do not leak between
 * tests. Most waits poll, because answers come from background work.
 */
package com.syrivel.infrastructure.android.view.template;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static com.syrivel.stub.backend.BackendTests.EDITION;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syrivel.android.common.Installation;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.android.statistics.JobHost;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * A template page (promoCard.template, XSLT) is filled from contents.xml and the show
 * database; its links become smart actions; both JavaScript bridges answer the page script, driven
 * here through the objects the app adds to the web view, as the page's script calls them. Servers
 * are the backend stand-in's; the work the app queues for the job scheduler is run by JobHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobHost.WorkKeepingJobWorkItem.class)
public class TemplatePageTest {

    /** A 1x1 PNG, as the resource server holds an image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Backend of the current test; user data, resources, accounts and canned answers are read or
     * set through it.
     */
    private BackendStandIn backend;
    private Activity page;
    private TemplateWebView template;
    private ShadowWebView web;
    /**
     * Counter for callback ids; JUnit makes a fresh instance per test, so ids run cb_1, cb_2 and
     * on within each test.
     */
    private int callbacks;

    @After
    public void stopTheApp() throws Exception {
        // The live position, counters and kept work are static, so each is cleared after the test,
        // before the app stops.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        CounterList.reset();
        JobHost.forgetWork();
        stopApp();
    }

    @Before
    public void openTheTemplatePage() throws Exception {
        // Work kept by an earlier test is dropped before the app starts, so runWork counts only
        // this test's work.
        JobHost.forgetWork();
        backend = BackendTests.startBackend();
        startApp();
        // Waits until the backend has seen the app's push registration before the page opens.
        BackendTests.awaitPushRegistration(backend);
        openTemplatePage();
    }

    /**
     * Fills page, template and web; a test that first opens another page also calls it, so the
     * template page sits on top of that page.
     */
    private void openTemplatePage() {
        page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "templateDemo"));
        template = find(page, TemplateWebView.class).get(0);
        web = shadowOf(template);
    }

    /** What the page script does: WebViewJavascriptBridge.callHandler(name, data) (no callback when callbackId is null). */
    private void send(String handler, String jsonData, String callbackId) {
        // The bridge is the object added to the web view under INTERFACE_NAME; the message goes in
        // as the script would send it, and idle runs the work it posts.
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) web.getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);
        bridge._handleMessageFromJs(jsonData, null, null, callbackId, handler);
        AndroidHost.idle();
    }

    /** WebViewJavascriptBridge.callHandler(name, data, callback): the answer the page's callback gets (once it comes). */
    private JSONObject call(String handler, String jsonData) throws Exception {
        // Ids are unique within a test, so the wait below matches this call's answer and not an
        // earlier one.
        String callbackId = "cb_" + (++callbacks);
        send(handler, jsonData, callbackId);
        // String.valueOf keeps the check from failing on null before any script has been
        // evaluated.
        waitUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"responseId\":\"" + callbackId + "\""));
        String script = web.getLastEvaluatedJavascript();
        // The answer is the argument of the evaluated call: for f({"responseId":"cb_1",...}) the
        // text between the first ( and the last ) is parsed as the JSON object.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    /** What the page's form script does: bridge.makeCall({function: "submit_form", formAction, form: [{name, value}]}). */
    private void submit(String formAction, String... namesAndValues) throws Exception {
        // Names and values alternate, so ("rating", "5", "comment", "Nice show") gives two
        // entries; an odd count throws on the last name's missing value.
        JSONArray form = new JSONArray();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.put(new JSONObject().put("name", namesAndValues[i]).put("value", namesAndValues[i + 1]));
        }
        // The web view reports a relative form action against the page's base URL.
        makeCall(new JSONObject().put("function", "submit_form").put("formAction", "file:///android_asset/" + formAction).put("form", form));
    }

    /**
     * Passes the JSON text to the object added as "bridge", and idles so its posted work runs.
     */
    private void makeCall(JSONObject parameters) throws Exception {
        ((JavascriptInterface) web.getJavascriptInterface("bridge")).makeCall(parameters.toString());
        AndroidHost.idle();
    }

    /** Ann signed in, with the id her login result leaves (the stand-in's first account). */
    private static String signIn() throws Exception {
        // The token is returned so the login test can compare it with the jwt it is given.
        String token = BackendTests.signIn("ann.smith");
        LoginDataProvider.INSTANCE.setUserId("1000");
        return token;
    }

    private static List<String> recordedStatistics() {
        return JobHost.describe(JobHost.recordedStatistics(app()));
    }

    private static long homeBroadcasts() {
        // Counts the GO_TO_HOME broadcasts so far; tests compare the count before and after an
        // action to see whether it went home.
        return shadowOf(app()).getBroadcastIntents().stream().filter(sent -> NavigationIntentFactory.GO_TO_HOME.equals(sent.getAction())).count();
    }

    @Test
    public void templateIsFilledFromTheShowDatabase() {
        // The template's HTML is what was last passed to loadDataWithBaseURL.
        String html = web.getLastLoadDataWithBaseURL().data;

        assertTrue(html.contains("fullpagead_demo"));
        assertTrue(html.contains("exclusive_home"));
        assertTrue(html.contains("en_US"));
    }

    @Test
    public void nestedWrappersAndFormattersKeepWhatFollowsThem() throws Exception {
        // An inner wrapper and an empty formatters element come before the second query; the check
        // makes sure frequency still follows them inside card.
        String content = "<content id=\"slotCard\"><data><wrapper name=\"card\">"
                + "<wrapper name=\"slot\"><sql name=\"code\"><formatters/><query>SELECT code FROM promo_slot WHERE id = :id</query></sql></wrapper>"
                + "<sql name=\"frequency\"><query>SELECT display_frequency FROM promo_slot WHERE id = :id</query></sql>"
                + "</wrapper></data></content>";

        // The id "1" is bound to :id in both queries.
        String xml = new DataToXmlSerializer().serializeIntoXml(app(), content, "1");

        // Each wrapper and sql name becomes an element, and each query column nests inside its sql
        // element, so code appears twice.
        assertTrue(xml, xml.contains("<card><slot><code><code>fullpagead_demo</code></code></slot>"
                + "<frequency><display_frequency>100</display_frequency></frequency></card>"));
    }

    @Test
    public void linksBecomeSmartActions() {
        // A relative href of the page, as the web view resolves it against the page's base URL.
        web.getWebViewClient().shouldOverrideUrlLoading(template, "file:///android_asset/openPage/pageItems");

        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent smartAction = sent.get(sent.size() - 1);
        assertEquals("com.syrivel.intent.action.SMART_ACTION", smartAction.getAction());
        // The last broadcast is the smart action; its data carries the resolved link under the
        // demo scheme, demo being the show code the configuration reports.
        assertEquals("demo://file////android_asset/openPage/pageItems", smartAction.getDataString());
    }

    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        JSONObject configuration = call("getConfiguration", null).getJSONObject("responseData");
        assertEquals("promoCard", configuration.getString("templateName"));
        assertEquals("demo", configuration.getString("showCode"));

        // The data argument is a JSON string, hence the inner quotes.
        assertTrue(call("templatedata", "\"promoCard/3\"").getString("responseData").contains("fullpagead_never"));
        Object userId = call("getUserId", null).get("responseData");
        // Signed out, the user id answer is JSON null or an empty string; either is accepted.
        assertTrue(userId == JSONObject.NULL || "".equals(userId));
        // Only the key is checked, since the value depends on the emulated network state.
        assertTrue(call("hasNetworkConnection", null).has("responseData"));

        call("smartAction", "\"openPage/webPages\"");
        // The smart action is broadcast first; its consumer then broadcasts the follow-up GO_TO.
        boolean smartActionSent = false;
        // All broadcasts are scanned, because the follow-up GO_TO is sent after the smart action
        // and would be last.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            smartActionSent |= "com.syrivel.intent.action.SMART_ACTION".equals(sent.getAction())
                    && "demo://openPage/webPages".equals(sent.getDataString());
        }
        assertTrue(smartActionSent);

        JSONObject createWhileSignedOut = call("createUserData", "\"{}\"").getJSONObject("responseData");
        assertEquals("USER_ERROR", createWhileSignedOut.getJSONObject("error").getString("code"));
    }

    @Test
    public void makeCallBridgeRunsTheNamedFunction() throws Exception {
        JavascriptInterface makeCall = (JavascriptInterface) web.getJavascriptInterface("bridge");

        makeCall.makeCall("{\"function\":\"toast\",\"message\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // An unknown function shows nothing, so the toast count stays at the one from the toast
        // function.
        makeCall.makeCall("{\"function\":\"somethingElse\"}");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void userDataActionsWorkOnTheSignedInUsersData() throws Exception {
        signIn();

        // createUserData answers an array of the created records; the first holds the sherpa_key
        // later used to find, sync and delete the note.
        JSONObject note = call("createUserData", "{\"class\":\"note\",\"target_id\":1,\"target_type\":\"exhibitor\",\"pl_str1\":\"Great booth\"}")
                .getJSONArray("responseData").getJSONObject(0);
        String key = note.getString("sherpa_key");
        assertEquals("1000", note.getString("user_id"));
        JSONArray found = call("findUserData", "{\"class\":\"note\"}").getJSONArray("responseData");
        assertEquals(1, found.length());
        assertEquals(key, found.getJSONObject(0).getString("sherpa_key"));
        // Stored in milliseconds since the epoch, as the app reads it.
        assertTrue(Math.abs(System.currentTimeMillis() - found.getJSONObject(0).getLong("create_dt")) < 60_000);

        // Only the page's sync is run (not the one the insert queued): it sends the new note.
        JobHost.forgetWork();
        send("synchronizeUserData", null, null);
        // The sync is sent without a callback id, so nothing is awaited; runWork then runs the
        // kept UserDataService work and must find exactly one job.
        assertEquals(1, JobHost.runWork(UserDataService.class));
        // The backend now holds the note under its key, with its text.
        assertEquals("Great booth", backend.userData(EDITION, "1000").get(key).get("pl_str1").getAsString());

        // A query naming no field is refused rather than deleting all of the user's data.
        assertEquals("INTERNAL_ERROR", call("deleteUserData", "{}").getJSONObject("responseData").getJSONObject("error").getString("code"));
        // The refused delete left the note in place.
        assertEquals(1, call("findUserData", "{\"class\":\"note\"}").getJSONArray("responseData").length());
        // Deleting by key answers an empty string, and the note is then gone.
        assertEquals("", call("deleteUserData", "{\"sherpa_key\":\"" + key + "\"}").getString("responseData"));
        assertEquals(0, call("findUserData", "{\"class\":\"note\"}").getJSONArray("responseData").length());
    }

    @Test
    public void signInActionsAnswerTheUserAndSignOut() throws Exception {
        String token = signIn();

        // The login answer carries the user id, the token as jwt and the installation id as
        // username, and getUser gives the same object.
        JSONObject user = call("login", null).getJSONObject("responseData");
        assertEquals("1000", user.getString("id"));
        assertEquals(token, user.getString("jwt"));
        assertEquals(Installation.id(app()), user.getString("username"));
        assertEquals(user.toString(), call("getUser", null).getJSONObject("responseData").toString());
        assertEquals("1000", call("getUserId", null).getString("responseData"));

        // The sign-out first syncs the user's data, then signs out and goes home.
        long home = homeBroadcasts();
        // logout is sent without a callback; its queued sync is run by hand, then the test waits
        // for the signed-out state and one more home broadcast.
        send("logout", null, null);
        assertEquals(1, JobHost.runWork(UserDataService.class));
        waitUntil(() -> !LoginService.isUserLogged(app()));
        assertEquals(home + 1, homeBroadcasts());
        assertEquals("USER_ERROR", call("getUser", null).getJSONObject("responseData").getJSONObject("error").getString("code"));
    }

    @Test
    public void positionAndConnectionActionsAnswerWhatTheAppKnows() throws Exception {
        // No position is saved at the start, since teardown clears it, so geolocation is reported
        // unavailable.
        assertFalse(call("getUserPositionStatus", null).getJSONObject("responseData").getBoolean("geoloc_available"));

        // Where the map's geolocation puts the user: booth 103 of Hall 1.
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(575, 175, "Hall1")));
        assertTrue(call("getUserPositionStatus", null).getJSONObject("responseData").getBoolean("geoloc_available"));
        JSONObject position = call("getUserPosition", null).getJSONObject("responseData");
        // The answer carries the saved x and y, and hall_id 1 for Hall1.
        assertEquals(575, position.getDouble("x"), 0);
        assertEquals(175, position.getDouble("y"), 0);
        assertEquals(1, position.getInt("hall_id"));

        // The backend answers its check address, until it is down.
        assertTrue(call("hasInternetConnection", null).getBoolean("responseData"));
        // With the server down, the same check answers false.
        BackendTests.serverDown();
        assertFalse(call("hasInternetConnection", null).getBoolean("responseData"));
    }

    @Test
    public void statisticIsRecordedAndNotificationCountsAreRefreshed() throws Exception {
        // What promoCard.template's script sends when the page appears.
        assertEquals("", call("statistic", "\"viewTemplate/promos/promoCard\"").getString("responseData"));
        assertTrue(recordedStatistics().contains("viewTemplate promos from promoCard"));

        // Ann has a message record, synced to the backend.
        signIn();
        call("createUserData", "{\"class\":\"messages\"}");
        // The one kept sync sends the message record to the backend before the counts are asked
        // for.
        assertEquals(1, JobHost.runWork(UserDataService.class));
        // Counters are cleared so the wait sees only the refreshed totals.
        CounterList.reset();
        send("refreshNotificationCount", null, null);
        // counters.counters: 3 sponsors in the show database + the backend's count of Ann's messages.
        waitUntil(() -> CounterList.getCounterResult("total") == 4);
        assertEquals(1, CounterList.getCounterResult("messages"));
    }

    @Test
    public void loadImageShowsTheResourceServersImage() throws Exception {
        // file_resource: logo.png has the lookup key a1b2c3d4, so the server keeps it under a/1/b/2/.
        backend.features().putResource(EDITION, "a/1/b/2/logo.png", PNG);

        // loadImage first points the image at a loading placeholder; once the file is fetched, it
        // sets the src to a base64 data URI. Both updates are read from the last loaded
        // javascript: URL.
        makeCall(new JSONObject().put("function", "loadImage").put("imageId", "logo").put("imageSrc", "images/logo.png"));
        assertTrue(web.getLastLoadedUrl().contains("loading_black.gif"));
        waitUntil(() -> web.getLastLoadedUrl().contains("'src', 'data:image/png;base64,"));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:javascript:document.getElementById('logo')"));

        // An image the server does not hold falls back to the app's icon drawable.
        makeCall(new JSONObject().put("function", "loadImage").put("imageId", "other").put("imageSrc", "images/unknown.png"));
        waitUntil(() -> web.getLastLoadedUrl().contains("'src', 'file:///android_res/drawable/icon.png'"));
    }

    @Test
    public void registerFormCreatesTheAccountAndClosesThePage() throws Exception {
        // The regexps are URL-encoded, as a posted form carries them; the messages are those the
        // page shows on a failed rule or on success.
        submit("register", "username", "bob@example.org", "password", "secret1", "confirmed-password", "secret1",
                "username_regexp", URLEncoder.encode("[^@]+@.+", "UTF-8"), "password_regexp", URLEncoder.encode(".{6,}", "UTF-8"),
                "username_regexp_error", "Enter your e-mail address", "password_regexp_error", "At least 6 characters",
                "registration_succeed_message", "Welcome!");

        // Success closes the page, so the wait ends on finishing; the toast, the stored account
        // with locale en_US and both statistics are then checked.
        waitUntil(page::isFinishing);
        assertEquals("Welcome!", ShadowToast.getTextOfLatestToast());
        // Accounts are keyed by edition and login.
        Map<String, String> account = backend.features().accounts().get(EDITION + "/bob@example.org");
        assertEquals("secret1", account.get("password"));
        assertEquals("en_US", account.get("locale"));
        List<String> recorded = recordedStatistics();
        assertTrue(recorded.toString(), recorded.containsAll(List.of("registrationAttempt  from RegisterPage", "registrationSuccess  from RegisterPage")));
    }

    @Test
    public void registerFormStaysOpenWhenTheAnswerIsNotJson() throws Exception {
        // The register endpoint's next answer is 200 with plain text, so the app cannot read a
        // result and shows the failure toast.
        backend.answerNextWith("/demo/register", 200, "Registered");
        // ".%2B" is ".+" URL-encoded, a rule that any non-empty value passes.
        submit("register", "username", "bob", "password", "secret1", "confirmed-password", "secret1",
                "username_regexp", ".%2B", "password_regexp", ".%2B");

        waitUntil(() -> "The registration failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void surveyAndAlternateEmailFormsAreSent() throws Exception {
        submit("survey", "rating", "5", "comment", "Nice show");
        waitUntil(() -> "Thank you for answering the survey.".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> answers = backend.features().surveyAnswers().get(0);
        // A general survey carries the installation id as udid.
        assertEquals(Installation.id(app()), answers.get("udid"));
        assertEquals("5", answers.get("rating"));
        assertEquals("Nice show", answers.get("comment"));

        signIn();
        long home = homeBroadcasts();
        // The alternate address is stored for the edition and user 1000, and the form leads home
        // once.
        submit("altemail", "altemail", "ann@example.org");
        waitUntil(() -> "Your alternate e-mail address has been saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@example.org", backend.features().alternateEmails().get(EDITION + "/1000"));
        assertEquals(home + 1, homeBroadcasts());

        // A session's survey is sent without the device's id, then the page closes.
        submit("survey", "code", "session_7", "rating", "4");
        waitUntil(page::isFinishing);
        Map<String, String> session = backend.features().surveyAnswers().get(1);
        assertEquals("4", session.get("rating"));
        assertFalse(session.containsKey("udid"));
    }

    @Test
    public void aSurveyOpenedFromAnotherPageGoesBackToIt() throws Exception {
        // pageItems is opened first and the template page on top, so finishing after the survey
        // returns there without a home broadcast.
        show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));
        openTemplatePage();
        long home = homeBroadcasts();

        submit("survey", "rating", "5");

        waitUntil(page::isFinishing);
        assertEquals(home, homeBroadcasts());
    }

    @Test
    public void formsAreRefusedWhereTheirRulesSay() throws Exception {
        // A survey answered again from the same device.
        submit("survey", "rating", "5");
        waitUntil(() -> backend.features().surveyAnswers().size() == 1);
        // The second answer from the same device is refused, and only the first is stored.
        submit("survey", "rating", "1");
        waitUntil(() -> "You have already answered this survey.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.features().surveyAnswers().size());

        // The alternate e-mail needs a signed-in user; nothing is sent.
        submit("altemail", "altemail", "ann@example.org");
        // The toast is read without waiting, so the refusal comes before any request.
        assertEquals("Please sign in to send this form.", ShadowToast.getTextOfLatestToast());

        // Passwords that differ are refused before sending; a login already registered by the server.
        String[] rules = {"username_regexp", ".%2B", "password_regexp", ".%2B", "password_regexp_error", "Check your password"};
        submit("register", concat(new String[]{"username", "bob", "password", "a", "confirmed-password", "b"}, rules));
        assertEquals("Check your password", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.features().accounts().isEmpty());
        submit("register", concat(new String[]{"username", "bob", "password", "a", "confirmed-password", "a"}, rules));
        // Matching passwords create the one account and close the page.
        waitUntil(() -> backend.features().accounts().size() == 1 && page.isFinishing());
        submit("register", concat(new String[]{"username", "bob", "password", "c", "confirmed-password", "c"}, rules));
        waitUntil(() -> "This login is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        // The third submit reuses the login, so the server refuses it and a failure statistic is
        // recorded.
        assertTrue(recordedStatistics().contains("registrationFailure  from RegisterPage"));

        // Offline, a form of another kind (the login form) is not sent.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("login", "login", "ann");
        assertEquals("No internet connection, please try again.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns first's items followed by second's: 6 and 6 items give 12, which submit reads as
     * pairs.
     */
    private static String[] concat(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
