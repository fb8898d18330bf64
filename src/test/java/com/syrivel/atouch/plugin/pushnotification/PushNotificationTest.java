package com.syrivel.atouch.plugin.pushnotification;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.preferences.PushPreferencesActivity;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opening the edition registers the device with the push service stand-in (push-config.json);
 * a message the service delivers shows a notification on the channel the code names or the popup
 * dialog, whose button runs the message's smart action; the push settings screen stores the
 * user's picks. Then the rules choosing between dialog and notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Created anew in each setUp; its features() deliver pushes and record registrations and
     * opened messages.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Cleared before startApp, so the client created during startup belongs to this test's
        // application and not to an earlier one.
        forgetClient();
        // As on a device: Firebase started by its content provider.
        FirebaseApp.initializeApp(app());
        backend = BackendTests.startBackend();
        PageScreens.startApp();
        // The registration is done when the client has kept the device alias.
        waitUntil(() -> ContainerPreferencesKt.globalPreference(app()).getString("urban_token", null) != null);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so that a later test class, such as PushCategoriesTest, does not inherit
        // this application's client.
        forgetClient();
        PageScreens.stopApp();
    }

    /** The push client is one per process: each test's application gets its own. */
    static void forgetClient() throws ReflectiveOperationException {
        // The name must match the static field in Client; if that field is renamed, this throws
        // NoSuchFieldException and every test fails in setUp.
        Field client = Client.class.getDeclaredField("pushNotificationClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    static void appInForeground(boolean foreground) {
        // A single running process named after the app's package, so the app's lookup of its own
        // process finds exactly this entry.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        // Passing false gives CACHED, which counts as background; the foreground test's dialogs
        // depend on FOREGROUND here.
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Builds a push payload: alert and edition "demo" always, smartAction only when it is
     * non-null, then `more` read as key/value pairs; for example, message("Coffee break",
     * "openPage/sessions", "isModal", "no") gives four entries, and a repeated key keeps its last
     * value.
     */
    static Map<String, String> message(String alert, String smartAction, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("alert", alert);
        data.put("edition", "demo");
        if (smartAction != null) {
            data.put("smartAction", smartAction);
        }
        // Steps by two, so an odd-length `more` throws ArrayIndexOutOfBoundsException on its last
        // key.
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        return data;
    }

    /** The push service sends the message to the device; Android runs the messaging service it names. */
    private void push(Map<String, String> data) throws Exception {
        Intent started = backend.features().push(app(), Installation.id(app()), data);
        assertNotNull(started);
        @SuppressWarnings("unchecked")
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(
                app().getPackageManager().resolveService(started, 0).serviceInfo.name);
        // The service class comes from the package manager's resolution, so the test runs
        // whichever service the app declares for this intent; startCommand(0, 1) delivers it once
        // with start id 1.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification awaitNotification(int count) throws InterruptedException {
        // The count must equal `count` exactly; the newest notification is the last in the
        // shadow's list.
        waitUntil(() -> shadowOf(notifications()).size() == count);
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /** The popup dialog screen the app starts (waiting for the message handler's thread). */
    private static AlertDialog awaitDialog() throws InterruptedException {
        // Message handling runs on another thread, so the start is polled for;
        // getNextStartedActivity then consumes it, so later checks see only newer starts.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PopupMessageDialogActivity.class.getName(), started.getComponent().getClassName());
        // A fresh AndroidHost creates the dialog activity, and the dialog is read back as the
        // latest one Robolectric saw.
        AndroidHost.follow(started);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static Intent press(AlertDialog dialog, int button) {
        // idle() runs the button's queued work; the result is null when the button started no
        // activity, as the Close case expects.
        dialog.getButton(button).performClick();
        AndroidHost.idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void aMessageToTheRegisteredDeviceIsNotifiedAndItsTapRunsItsSmartAction() throws Exception {
        // The first recorded registration is the one setUp waited for.
        JsonObject registration = backend.features().registrations().get(0);
        assertEquals("demo-variant", registration.get("variantID").getAsString());
        assertEquals(Installation.id(app()), registration.get("alias").getAsString());

        // In the background, even a modal message is posted as a notification.
        appInForeground(false);
        push(message("Keynote starts in 10 minutes", "openPage/sessions", "smartActionTitle", "See sessions"));

        Notification notification = awaitNotification(1);
        assertEquals("main", notification.getChannelId());
        assertNotNull(notifications().getNotificationChannel("main"));
        assertEquals("Keynote starts in 10 minutes", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // The service is told the message reached the device.
        waitUntil(() -> backend.features().openedMessages().size() == 1);

        // The tap: the notification's broadcast, delivered to its receiver.
        app().sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        // Runs the receiver's queued work before the popup start is awaited.
        AndroidHost.idle();
        AlertDialog dialog = awaitDialog();
        assertEquals("Keynote starts in 10 minutes", shadowOf(dialog).getMessage().toString());
        assertEquals("See sessions", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The positive button runs "openPage/sessions", which opens the page named after the
        // slash: PAGE_KEY "sessions".
        Intent opened = press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("sessions", opened.getStringExtra("PAGE_KEY"));
    }

    @Test
    public void thePushSettingsScreenStoresTheSoundAndVibrationPicks() throws Exception {
        // One host holds both settings screens on its stack, so finishing the push screen and
        // settling brings the settings screen back for the second click.
        AndroidHost host = new AndroidHost();
        // The smart action's receiver starts the settings activity; idle() lets it run before the
        // start is picked up.
        app().sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo://showsettings")));
        AndroidHost.idle();
        FragmentActivity settings = (FragmentActivity) host.start(shadowOf(app()).getNextStartedActivity());
        Preference push = screen(settings).findPreference(app().getString(R.string.push_preference_key));
        assertEquals("Push notifications", push.getTitle().toString());

        push.performClick();
        // settle() follows the click to the started push screen.
        Activity pushSettings = host.settle();
        assertEquals(PushPreferencesActivity.class, pushSettings.getClass());
        TwoStatePreference sound = screen(pushSettings).findPreference(app().getString(R.string.push_pref_key_sound));
        assertEquals("Sound", sound.getTitle().toString());
        assertTrue(sound.isChecked());
        // The sound preference starts checked, so one click turns it off.
        sound.performClick();
        // Finishing and settling pops the push screen and resumes the settings screen below.
        pushSettings.finish();
        host.settle();

        // The default is true, so a missing key fails this check just as a stored true would.
        assertFalse(ContainerPreferencesKt.globalPreference(app()).getBoolean("push_pref_key_sound", true));
        // The push client, which sets the notifications' sound and vibration, has taken the picks.
        assertFalse(Client.getInstance(app()).getPreferences().soundEnabled());
        // Vibration is expected unchanged, because only sound was clicked.
        assertTrue(Client.getInstance(app()).getPreferences().vibrationEnabled());
        // Shown again, the screen keeps them.
        push.performClick();
        assertFalse(((TwoStatePreference) screen(host.settle()).findPreference(app().getString(R.string.push_pref_key_sound))).isChecked());
    }

    private static PreferenceFragmentCompat screen(Activity activity) {
        // The preference fragment sits in android.R.id.content; an activity that is not a
        // FragmentActivity throws ClassCastException here.
        return (PreferenceFragmentCompat) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void inTheForegroundModalMessagesAreDialogsAndTheOthersNotifications() throws Exception {
        appInForeground(true);

        // Modal by default; without a smart action the dialog only closes.
        push(message("Doors open", null));
        AlertDialog closeOnly = awaitDialog();
        assertEquals(View.GONE, closeOnly.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Close", closeOnly.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Close only dismisses, so no activity start follows.
        assertNull(press(closeOnly, DialogInterface.BUTTON_NEGATIVE));

        // Not modal: a notification even in the foreground.
        push(message("Coffee break", "openPage/sessions", "isModal", "no"));
        // The dialog posted no notification, so this is the first one.
        assertEquals("Coffee break", awaitNotification(1).extras.getString(NotificationCompat.EXTRA_TEXT));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A web link, without a button title: "Continue" opens it.
        push(message("Our website", "https://www.example.com/app", "isModal", "TRUE"));
        AlertDialog link = awaitDialog();
        assertEquals("Continue", link.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // An https smart action opens an ACTION_VIEW intent on the URL itself.
        Intent opened = press(link, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/app", opened.getDataString());
    }
}
