package com.syrivel.android.peoplefinder;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What the people finder tests share: the sample edition opened with the backend stand-in and its
 * push registration done, a signed-in user, a smart action sent as the app sends it, the "where are
 * you?" dialog answered as a user does, and a push message delivered as Android delivers it.
 */
public final class PeopleFinderApp {

    private PeopleFinderApp() {
    }

    public static BackendStandIn start() throws Exception {
        forgetPushClient();
        // As on a device: Firebase started by its content provider.
        FirebaseApp.initializeApp(app());
        BackendStandIn backend = BackendTests.startBackend();
        PolicyManager.setHasBeenDisplayed(app());
        PageScreens.startApp();
        BackendTests.awaitPushRegistration(backend);
        return backend;
    }

    public static void stop() throws Exception {
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        forgetPushClient();
        forgetLocalBroadcasts();
        PageScreens.stopApp();
    }

    /**
     * The app in a process of its own: Robolectric keeps statics from test to test, and
     * LocalBroadcastManager (a process singleton) would keep the first test's Application, so the
     * receivers the startup task registers would get that old context.
     */
    public static class NewProcess extends ATouchApplication {
        @Override
        public void onCreate() {
            forgetLocalBroadcasts();
            super.onCreate();
        }
    }

    private static void forgetLocalBroadcasts() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The push client is one per process: each test's application gets its own. */
    private static void forgetPushClient() throws ReflectiveOperationException {
        Field client = Client.class.getDeclaredField("pushNotificationClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** Ann signed in; her id as the login result leaves it (the stand-in's first account). */
    public static void signIn() throws Exception {
        BackendTests.signIn("ann.smith");
        LoginDataProvider.INSTANCE.setUserId("1000");
    }

    /**
     * Broadcasts the smart action and returns the screen the app starts for it (a navigation may
     * first apply pending content updates in the background).
     */
    public static Intent smartAction(String url) throws InterruptedException {
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse(url)));
        BackendTests.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Answers the "where are you?" dialog with the booth of that exhibitor. */
    public static void iAmAtTheBoothOf(int exhibitorId) {
        ListView places = PageScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LocationListView.class).get(0);
        String name;
        try (Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(app(),
                "SELECT name FROM exhibitor WHERE id = ?", new String[]{String.valueOf(exhibitorId)})) {
            cursor.moveToFirst();
            name = cursor.getString(0);
        }
        for (int i = 0; i < places.getCount(); i++) {
            if (name.equals(places.getItemAtPosition(i))) {
                shadowOf(places).performItemClick(i);
                AndroidHost.idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    /**
     * The push service sends the message to this device; Android starts the app's messaging
     * service with it (which hands it to the app on a thread of its own).
     */
    public static void push(BackendStandIn backend, Map<String, String> data) throws Exception {
        shadowOf(app()).clearStartedServices();
        Intent sent = backend.features().push(app(), Installation.id(app()), data);
        if (sent == null) {
            throw new AssertionError("This device is not registered");
        }
        Intent started = shadowOf(app()).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(
                app().getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        AndroidHost.idle();
    }

    /** The text of the last toast (the app's rich toast), or null. */
    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString();
    }
}
