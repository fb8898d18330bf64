package com.syrivel.infrastructure.android.view.template;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * Job 3: a template page (promoCard.template, XSLT) is filled from contents.xml and the show
 * database; its links become smart actions; both JavaScript bridges answer the page script, driven
 * here through the objects the app adds to the web view, as the page's script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePageTest {

    private TemplateWebView template;
    private ShadowWebView web;

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Before
    public void openTheTemplatePage() {
        startApp();
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "templateDemo"));
        template = find(page, TemplateWebView.class).get(0);
        web = shadowOf(template);
    }

    /** What the page script does: WebViewJavascriptBridge.callHandler(name, data, callback). */
    private JSONObject call(String handler, String jsonData) throws Exception {
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) web.getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);
        bridge._handleMessageFromJs(jsonData, null, null, "cb_1", handler);
        AndroidHost.idle();
        String script = web.getLastEvaluatedJavascript();
        String message = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        JSONObject answer = new JSONObject(message);
        assertEquals("cb_1", answer.getString("responseId"));
        return answer;
    }

    @Test
    public void templateIsFilledFromTheShowDatabase() {
        String html = web.getLastLoadDataWithBaseURL().data;

        assertTrue(html.contains("fullpagead_demo"));
        assertTrue(html.contains("exclusive_home"));
        assertTrue(html.contains("en_US"));
    }

    @Test
    public void linksBecomeSmartActions() {
        // A relative href of the page, as the web view resolves it against the page's base URL.
        web.getWebViewClient().shouldOverrideUrlLoading(template, "file:///android_asset/openPage/pageItems");

        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent smartAction = sent.get(sent.size() - 1);
        assertEquals("com.syrivel.intent.action.SMART_ACTION", smartAction.getAction());
        assertEquals("demo://file////android_asset/openPage/pageItems", smartAction.getDataString());
    }

    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        JSONObject configuration = call("getConfiguration", null).getJSONObject("responseData");
        assertEquals("promoCard", configuration.getString("templateName"));
        assertEquals("demo", configuration.getString("showCode"));

        assertTrue(call("templatedata", "\"promoCard/3\"").getString("responseData").contains("fullpagead_never"));
        Object userId = call("getUserId", null).get("responseData");
        assertTrue(userId == JSONObject.NULL || "".equals(userId));
        assertTrue(call("hasNetworkConnection", null).has("responseData"));

        call("smartAction", "\"openPage/webPages\"");
        // The smart action is broadcast first; its consumer then broadcasts the follow-up GO_TO.
        boolean smartActionSent = false;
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

        makeCall.makeCall("{\"function\":\"somethingElse\"}");
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
