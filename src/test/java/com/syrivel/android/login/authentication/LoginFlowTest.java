package com.syrivel.android.login.authentication;

import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.syrivel.android.common.Installation;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login and logout (LoginDSL, OAuthLoginProvider through the login provider plug-ins, the login web
 * view, OAuthRequestLogin) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each listener callback appends here, so comparing with a one-element list checks both that
     * exactly one callback ran and which one.
     */
    private final List<String> outcome = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess() {
            outcome.add("success");
        }

        @Override
        public void onError() {
            outcome.add("error");
        }
    };

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Order matters: the backend runs before the edition is opened. Each test starts only once
        // push registration has reached the backend.
        backend = BackendTests.startBackend();
        BackendTests.openSampleEdition(app);
        BackendTests.awaitPushRegistration(backend);
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /** What the login page's form answers: the redirect that ends the OAuth flow. */
    private static String submitLoginForm(String loginPageUrl, String login) throws Exception {
        // Copies every query parameter of the login page address, so the edition and provider id
        // posted are the ones the app put there.
        Map<String, String> query = new java.util.HashMap<>();
        Uri page = Uri.parse(loginPageUrl);
        for (String name : page.getQueryParameterNames()) {
            query.put(name, page.getQueryParameter(name));
        }
        Request request = new Request.Builder().url("http://localhost:8321/oauth/login")
                .post(new FormBody.Builder().add("edition", query.get("edition")).add("providerId", query.get("providerId"))
                        .add("login", login).add("password", "secret").build())
                .build();
        // Redirects are not followed, so the response is the redirect itself and its Location
        // header is the end-of-flow address. The result is null if the answer carries no Location
        // header.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute()) {
            return response.header("Location");
        }
    }

    private static WebResourceRequest navigationTo(String url) {
        // A main-frame GET reported as a redirect, with no user gesture and no headers, as a
        // server redirect arrives in the web view.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** Once signed in, the login waits for a full user-data sync: run it as the job scheduler would. */
    private void finishLogin() throws InterruptedException {
        // The first wait ends once sign-in is recorded. The sleep and the waits on a condition
        // that holds at once pause before and after the sync, so the sync runs only after sign-in
        // is stored.
        waitUntil(LoginDataProvider.INSTANCE::isLogged);
        Thread.sleep(300);
        waitUntil(() -> true);
        runEnqueuedFullSync();
        waitUntil(() -> true);
    }

    private void runEnqueuedFullSync() {
        // The service is created but not started. Its onHandleWork is not reachable from here, so
        // it is invoked by reflection with a full-sync intent. Any reflection failure fails the
        // test as an AssertionError.
        ServiceController<UserDataService> service = Robolectric.buildService(UserDataService.class);
        service.create();
        try {
            java.lang.reflect.Method work = UserDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(service.get(), UserDataService.buildFullSync(app, "LoginFlowTest"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void userSignsInThroughTheLoginPages() throws Exception {
        LoginDSL.login(app, listener);

        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent loginPages = shadowOf(app).getNextStartedActivity();
        assertEquals(OAuthInternalWebViewActivity.class.getName(), loginPages.getComponent().getClassName());
        OAuthInternalWebViewActivity screen = Robolectric.buildActivity(OAuthInternalWebViewActivity.class, loginPages).setup().get();
        // The web view is taken as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The targetParameterValue extra of the start intent holds the login page address that the
        // form is posted from.
        String endOfFlow = submitLoginForm(loginPages.getStringExtra("targetParameterValue"), "ann.smith");
        // The client must claim the end-of-flow navigation itself, and the login screen must
        // close.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, navigationTo(endOfFlow)));
        assertTrue(screen.isFinishing());

        finishLogin();
        waitUntil(() -> !outcome.isEmpty());

        assertEquals(List.of("success"), outcome);
        assertEquals("Ann Smith", LoginDataProvider.INSTANCE.getUserName());
        // The signed-in user has the attendee role but not the exhibitor role.
        assertTrue(LoginService.createProvider(app).canAccess(new String[]{"attendee"}));
        assertFalse(LoginService.createProvider(app).canAccess(new String[]{"exhibitor"}));
    }

    @Test
    public void deviceSignsInByAutoLogin() throws Exception {
        LoginService.createProvider(app).doAutoLoginRegister("1");

        finishLogin();
        assertEquals("1", LoginDataProvider.INSTANCE.getProviderId());
        // Auto-login registers the device under a login name built from the installation id.
        assertEquals("device-" + Installation.id(app), LoginDataProvider.INSTANCE.getLoginName());
    }

    @Test
    public void autoLoginAnsweredWithAServerErrorLeavesTheDeviceSignedOut() throws Exception {
        // Only the next call to the register endpoint fails with 500.
        backend.answerNextWith("/oauth/register/register", 500, "");

        LoginService.createProvider(app).doAutoLoginRegister("1");
        // No listener is used here, so a fixed pause lets the failed request finish before the
        // test checks that nobody is signed in.
        Thread.sleep(300);
        waitUntil(() -> true);

        assertFalse(LoginService.isUserLogged(app));
    }

    @Test
    public void endOfFlowWhoseTokenCheckFailsLeavesTheUserSignedOut() throws Exception {
        String token = BackendTests.loginToken("ann.smith");
        backend.answerNextWith("/oauth/token/check", 500, "");

        LoginService.createProvider(app).endOAuthFlow(token, "1");

        // The failed check surfaces as a toast. Waiting for the toast ensures the flow has ended
        // before the sign-in state is read.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(LoginService.isUserLogged(app));
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        BackendTests.signIn("ann.smith");

        LoginService.createProvider(app).logout();

        assertFalse(LoginService.isUserLogged(app));
        // After logout the token reads as an empty string.
        assertEquals("", LoginService.getToken());
    }

    @Test
    public void loginWithTheServerDownFailsWithAMessage() throws Exception {
        BackendTests.serverDown();

        LoginDSL.login(app, listener);

        // The error callback comes first, then the popup screen that carries the message.
        waitUntil(() -> !outcome.isEmpty());
        assertEquals(List.of("error"), outcome);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(GenericPopupMessageDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTokenIsRefreshedAtTheNextLogin() throws Exception {
        String expired = BackendTests.signIn("ann.smith");
        // Marking the stored credential for refresh and expiring the token on the backend makes
        // the next login fetch a new token. The wait below ends once the stored token differs from
        // the expired one.
        LoginDataProvider.INSTANCE.setCredentialState("REFRESH_CREDENTIAL");
        backend.expireToken(expired);

        LoginDSL.login(app, listener);

        waitUntil(() -> !expired.equals(LoginDataProvider.INSTANCE.getToken()));
        finishLogin();
        waitUntil(() -> !outcome.isEmpty());
        assertEquals(List.of("success"), outcome);
        // After the refresh and the sync, the credential state is back to valid.
        assertEquals("VALID_CREDENTIAL", LoginDataProvider.INSTANCE.getCredentialState());
    }
}
