/*
 * Drives the permission screens in Robolectric, each test starting from one device state: the
 * sample edition open, location permissions denied, device location off and Bluetooth off.
 * PermissionManager keeps static fields for the whole process, so setUp and tearDown both clear
 * them by reflection. That way each test sees the statuses it triggers as new. Screens are reached
 * by smart-action broadcasts or explicit intents, then driven by tapping buttons and feeding
 * results back through Robolectric shadows. The assertions check preferences, started intents,
 * toasts, whether the screen finishes, and the ordered "permissionState" statistics that
 * statusesRecorded() reads back.
 */
package com.syrivel.infrastructure.android.activity.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.statistics.JobHost;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The permission screens with PermissionManager and its status observers. The
 * device (location mode, Bluetooth, the app's notification switch, the system settings screens and
 * the permission dialog) is the host's part; Robolectric has no Google Play services, so the app
 * takes its own path to the system's location settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobHost.WorkKeepingJobWorkItem.class)
public class PermissionScreensTest {

    /**
     * Shared by every helper, so the shadows they change (permissions, settings, notification
     * switch) all apply to the one application the screens run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        JobHost.freshProcess();
        // Cleared before the app starts, so statuses left by an earlier test in the same process
        // cannot make PermissionManager treat the first statuses of this test as unchanged.
        forgetStatusesPostedEarlier();
        FirebaseApp.initializeApp(app);
        PageScreens.startApp();
        // Granted before location is denied, so only the location permissions are missing when a
        // test begins.
        installedAsDeclared();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Device location off and Bluetooth off are the baseline; each test switches on only what
        // its scenario needs.
        deviceLocation(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again on the way out, so the next test class in the process does not inherit
        // this test's bus registration or statuses.
        forgetStatusesPostedEarlier();
        JobHost.forgetWork();
        PageScreens.stopApp();
    }

    /** PermissionManager keeps the statuses it last posted, and its bus registration, for the whole process. */
    private static void forgetStatusesPostedEarlier() throws ReflectiveOperationException {
        // Unregistered from the bus first, while the eventBus field still holds it, before the
        // loop below sets that field to null.
        JobHost.unregisterAll(PermissionManager.class);
        for (String name : new String[]{"eventBus", "currentLocationStatusEnabled", "currentBluetoothStatusEnabled",
                "currentNotificationStatusEnabled", "currentLocationStatusLabel"}) {
            Field field = PermissionManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver works only for static fields; if one of these names were an instance
            // field, set would throw NullPointerException.
            field.set(null, null);
        }
    }

    /** What Android grants at install: the normal permissions the manifest declares (Bluetooth state and switch). */
    private void installedAsDeclared() throws PackageManager.NameNotFoundException {
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest declares none, and the loop then simply
        // does nothing.
        for (String permission : declared == null ? new String[0] : declared) {
            // Only the two Bluetooth permissions are granted; any other declared permission is
            // left as Robolectric sets it.
            if (permission.equals(Manifest.permission.BLUETOOTH) || permission.equals(Manifest.permission.BLUETOOTH_ADMIN)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }

    private void deviceLocation(boolean on) {
        // Written into the secure settings that the app reads, so the location screen sees the
        // device's location mode as on or off.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    private void notifications(boolean on) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(on);
    }

    /** The screen a smart-action link opens. */
    private Activity openByLink(String url) {
        // Forgets activities started earlier, so getNextStartedActivity below returns the one this
        // broadcast starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse(url)));
        // Runs the receiver and the work it posts before the started activity is read.
        AndroidHost.idle();
        return AndroidHost.follow(shadowOf(app).getNextStartedActivity());
    }

    private static void tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        AndroidHost.idle();
    }

    /** The permission statuses the app recorded (statistics the page observer sends for each status event). */
    private List<String> statusesRecorded() {
        List<String> statuses = new ArrayList<>();
        for (StatisticEvent event : JobHost.recordedStatistics(app)) {
            if ("permissionState".equals(event.getAction())) {
                // An empty second parameter leaves the label as one word, for example
                // "bluetooth_disabled". Otherwise the two are joined with a space, as in
                // "location_disabled Denied".
                statuses.add(event.getActionParameter1() + (event.getActionParameter2().isEmpty() ? "" : " " + event.getActionParameter2()));
            }
        }
        return statuses;
    }

    @Test
    public void theLocationScreenTurnsLocationOnStepByStep() {
        Activity screen = openByLink("demo://openpermissionpage");
        assertEquals(LocationPermissionActivity.class, screen.getClass());
        // resources.json includes the geolocation feature: its page, not the beacons one.
        assertEquals("PermissionsLocationView", ATouchApplication.getInstance(app).getCurrentPageId());

        // With device location off, accepting stores the geolocation preference and sends the user
        // to the system location settings for a result.
        tap(screen, R.id.onboarding_button_yes);
        assertTrue(ContainerPreferencesKt.globalPreference(app).getBoolean("geolocation_enable_key", false));
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // The user turns location on and comes back: the app asks for its permission.
        deviceLocation(true);
        // The system settings screen returns no result, so RESULT_CANCELED is what the screen gets
        // back. It must check the device state again, now on, and go on to request the permission.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AndroidHost.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        // The grant is made in the shadow before the result is delivered, so a later permission
        // check by the app agrees with the result array.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AndroidHost.idle();

        // Location counts only with Bluetooth on: the app turns it on, and the screen closes once it is.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("Bluetooth has been turned on.", ShadowToast.getTextOfLatestToast());
        // Turning Bluetooth on is not enough to close the screen; it waits for the adapter's
        // state-change broadcast.
        assertFalse(screen.isFinishing());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AndroidHost.idle();
        assertTrue(screen.isFinishing());
        // The first three statuses go out when the screen starts watching. Then the location
        // status changes once the permission is granted, and the Bluetooth status changes after
        // the STATE_ON broadcast.
        assertEquals(List.of("bluetooth_disabled", "location_disabled Denied", "push_notifications_enabled",
                "location_enabled WhileInUse", "bluetooth_enabled"), statusesRecorded());
    }

    @Test
    public void thePermissionDashboardShowsEachServicesState() {
        // A bare FragmentActivity hosts the fragment, so only PermissionFragment's own views are
        // tested.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before findViewById.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PermissionFragment()).commitNow();
        AndroidHost.idle();

        // Notifications are on, so their button has nothing left to do.
        assertFalse(screen.findViewById(R.id.permission_dialog_button_notifications).isEnabled());
    }

    @Test
    public void theNotificationScreenOpensTheAppsNotificationSettings() {
        // Off at the start, so the screen has something to ask for.
        notifications(false);
        // Opened by an explicit intent rather than a link, and the page id is still set to the
        // notification permission page.
        Activity screen = AndroidHost.follow(new Intent(app, NotificationPermissionActivity.class));
        assertEquals("PermissionsPushNotificationsView", ATouchApplication.getInstance(app).getCurrentPageId());

        tap(screen, R.id.onboarding_button_yes);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        // These are the values of Settings.ACTION_APP_NOTIFICATION_SETTINGS and
        // Settings.EXTRA_APP_PACKAGE, the system screen for one app's notifications.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.intent.getAction());
        assertEquals(app.getPackageName(), settings.intent.getStringExtra("android.provider.extra.APP_PACKAGE"));

        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Coming back with notifications still off keeps the screen open for another try.
        assertFalse(screen.isFinishing());
        notifications(true);
        tap(screen, R.id.onboarding_button_yes);
        // The second round trip, with notifications now on, is what lets the screen finish.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void statusEventsGoOutOnlyWhenAStatusChanges() {
        // The screen starts watching once the user accepts: the statuses of that moment go out.
        Activity screen = openByLink("demo://openpermissionpage");
        tap(screen, R.id.onboarding_button_yes);
        // Bluetooth on its way, not on yet; location on for the device but not for the app: unchanged.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        deviceLocation(true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AndroidHost.idle();
        assertEquals(List.of("bluetooth_disabled", "location_disabled Denied", "push_notifications_enabled"), statusesRecorded());

        // Bluetooth on: reported; location still off for the app, so the screen stays.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AndroidHost.idle();
        assertFalse(screen.isFinishing());

        // Notifications turned off in the system settings: seen when an app page comes back.
        notifications(false);
        // Cleared so that PageScreens.show picks up the page screen started by this navigation.
        shadowOf(app).clearNextStartedActivities();
        PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app, "pageItems"));
        // "bluetooth_enabled" comes from the broadcast above, and "push_notifications_disabled"
        // only appears once the page screen is shown.
        assertEquals(List.of("bluetooth_disabled", "location_disabled Denied", "push_notifications_enabled",
                "bluetooth_enabled", "push_notifications_disabled"), statusesRecorded());
    }

    @Test
    public void refusingOrLeavingTheLocationScreenIsRemembered() {
        Activity refused = openByLink("demo://openpermissionpage");
        // "No" closes the screen at once and stores an explicit false.
        tap(refused, R.id.onboarding_button_no);
        assertTrue(refused.isFinishing());
        // The default of true makes this pass only if false was actually written.
        assertFalse(ContainerPreferencesKt.globalPreference(app).getBoolean("geolocation_enable_key", true));

        // Back leaves without an answer; either way the first launch's permission page counts as shown.
        ContainerPreferencesKt.globalPreference(app).edit().remove("geolocation_enable_key").commit();
        // An AndroidHost instance keeps the screen stack, so back returns to the page started
        // first instead of leaving nothing below.
        AndroidHost host = new AndroidHost();
        host.start(PageScreens.broadcast(NavigationIntentFactory.buildGoToPageIntent(app, "pageItems")));
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo://openpermissionpage")));
        // settle returns the screen that the link broadcast started on top of the page.
        Activity left = host.settle();
        assertEquals(LocationPermissionActivity.class, left.getClass());
        host.back();
        assertTrue(left.isDestroyed());
        assertFalse(ContainerPreferencesKt.globalPreference(app).contains("geolocation_enable_key"));
        // Even without an answer, the first-launch permission page no longer counts as pending.
        assertFalse(PermissionManager.newInstance(app).isFirstAppLaunch());
    }

    @Test
    public void theMapAsksForLocationOnlyWhileTheShowIsLive() {
        // The sample show runs in 2030: location off matters nowhere yet.
        Activity map = PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app, "mapportraitHall1"));
        shadowOf(app).clearNextStartedActivities();
        map.findViewById(R.id.floor_plan_activity_fab_geolocation).performClick();
        AndroidHost.idle();
        // A null here means the geolocation button started no permission screen for a result.
        assertEquals(null, shadowOf(map).getNextStartedActivityForResult());

        // The show runs today.
        String today = SimpleDateFormatCache.getEditionConfigSQLDateFormat().format(new Date());
        // Rewrites show_start_date in the edition's show database; :today is bound as a string
        // parameter, not spliced into the SQL.
        SQLiteQueryFactory.buildShowDataQuery(app, "UPDATE edition_config SET value = :today WHERE name = 'show_start_date'")
                .addStringParam(":today", today).exec();
        // The map is opened again so it reads the new start date; the screen shown earlier already
        // had the old one.
        map = PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app, "mapportraitHall1"));
        map.findViewById(R.id.floor_plan_activity_fab_geolocation).performClick();
        AndroidHost.idle();
        assertEquals(LocationPermissionActivity.class.getName(),
                shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
