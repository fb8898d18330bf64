package com.syrivel.atouch.plugin.pushnotification;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The push categories the device registers with (ClientPushCategories): the user's sign-in, the
 * device's location and Bluetooth, the geolocation state and the app version ("unknown": the build
 * names none); a login renews the registration at once and keeps the device alias as the user's
 * push token, other changes are registered at the client's next check.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCategoriesTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        PushNotificationTest.forgetClient();
        backend = BackendTests.startBackend();
        PageScreens.startApp();
        waitUntil(() -> ContainerPreferencesKt.globalPreference(app()).getString("urban_token", null) != null);
    }

    @After
    public void tearDown() throws Exception {
        PushNotificationTest.forgetClient();
        PageScreens.stopApp();
    }

    /** The categories of the device's registration at the push service stand-in. */
    private List<String> categories() {
        List<String> categories = new ArrayList<>();
        for (JsonElement category : backend.features().registrations().get(0).getAsJsonArray("categories")) {
            categories.add(category.getAsString());
        }
        return categories;
    }

    /** The user signs in on the login pages (the login web page's end-of-flow smart action). */
    private static void signInThroughTheLoginPages() throws Exception {
        LoginDSL.login(app(), LoginListener.NULL);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Uri loginPage = Uri.parse(shadowOf(app()).getNextStartedActivity().getStringExtra("targetParameterValue"));
        Request form = new Request.Builder().url("http://localhost:8321/oauth/login")
                .post(new FormBody.Builder().add("edition", loginPage.getQueryParameter("edition"))
                        .add("providerId", loginPage.getQueryParameter("providerId")).add("login", "ann.smith").add("password", "x").build())
                .build();
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(form).execute()) {
            app().sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse(response.header("Location"))));
        }
        waitUntil(LoginDataProvider.INSTANCE::isLogged);
        // The full user-data sync the login waits for, run as the job scheduler would.
        Object service = Robolectric.buildService(UserDataService.class).create().get();
        Method work = UserDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, UserDataService.buildFullSync(app(), "PushCategoriesTest"));
    }

    @Test
    public void theCategoriesFollowTheUserAndTheDevice() throws Exception {
        assertEquals(List.of("logged_out", "location_enabled", "bluetooth_disabled", "geolocation_not_running",
                "geolocation_enabled", "version-1.0"), categories());

        signInThroughTheLoginPages();
        waitUntil(() -> categories().get(0).equals("logged_in"));
        // Signed in, the device alias is kept as the user's push token (user data).
        waitUntil(() -> SQLiteQueryFactory.buildShowDataQuery(app(), "SELECT COUNT(*) FROM user_data WHERE class = 'push_token' AND pl_str1 = :alias")
                .addStringParam(":alias", Installation.id(app())).execForLong() == 1);
        assertEquals(List.of("logged_in", "location_enabled", "bluetooth_disabled", "geolocation_not_running",
                "geolocation_enabled", "version-1.0"), categories());

        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        EditionPreferences.INSTANCE.get().edit().putBoolean("GEOLOCATION_ACTIVATED", true).putBoolean("geolocation_enable_key", false).commit();
        // What the client's timer runs every three minutes.
        Client.getInstance(app()).start();
        waitUntil(() -> categories().equals(List.of("logged_in", "location_disabled", "bluetooth_enabled", "geolocation_running",
                "geolocation_disabled", "version-1.0")));
    }
}
