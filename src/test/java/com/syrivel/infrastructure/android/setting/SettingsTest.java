/*
 * Tests the settings screen opened by the "showsettings" smart action, and the privacy screen
 * reached from it. A backend runs for each test, so manual synchronization can fetch a published
 * revision and the sign-in switch can sync user data. The asynchronous steps are awaited with
 * waitUntil. The queued UserDataService work is run explicitly through JobHost. Entries are looked
 * up by their string-resource keys.
 */
package com.syrivel.infrastructure.android.setting;

import static com.syrivel.stub.backend.BackendTests.EDITION;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.statistics.JobHost;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.policy.PolicySettingsActivity;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The settings screen as the "showsettings" smart action opens it (about text,
 * manual synchronization, the sections of the PreferenceBuilderFactory plug-ins) and its privacy
 * entry, PolicySettingsActivity, with the statistics and sign-in switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobHost.WorkKeepingJobWorkItem.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp before the app opens the edition; the tests publish revisions to it.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        JobHost.freshProcess();
        // The backend is started before the sample edition opens.
        backend = BackendTests.startBackend();
        PageScreens.startApp();
    }

    @After
    public void tearDown() throws Exception {
        JobHost.forgetWork();
        // Clears the backend and the opened edition that PageScreens.startApp set up.
        BackendTests.tearDown();
    }

    /** The settings screen, opened by its smart action as a menu entry or page link sends it. */
    private PreferenceFragmentCompat openSettings() {
        // Forgets activities started earlier, so the next started activity is the settings screen.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo://showsettings")));
        AndroidHost.idle();
        Activity settings = AndroidHost.follow(shadowOf(app).getNextStartedActivity());
        assertEquals(SettingsActivity.class, settings.getClass());
        // The preference fragment sits in android.R.id.content of the settings activity.
        return (PreferenceFragmentCompat) ((AppCompatActivity) settings).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Preference entry(PreferenceFragmentCompat screen, int key) {
        // Keys are string resources, so they are resolved to text through the fragment before the
        // lookup.
        return screen.findPreference(screen.getString(key));
    }

    @Test
    public void theSettingsShowTheAboutTextThePluginSectionsAndSynchronizeOnDemand() throws Exception {
        // Publishes revision 1 on the backend only; the app still shows revision 0 until it
        // synchronizes.
        backend.publishRevision(EDITION, "en_US", "UPDATE edition_config SET value = 'Demo Expo 2030' WHERE name = 'shortname';");
        PreferenceFragmentCompat settings = openSettings();

        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The summary combines the edition name, the app's versionName, the content revision and
        // the current year. Before the sync the revision is 0.
        assertEquals(String.format("Demo Expo %s, content revision 0, \u00a9 %d", version, Calendar.getInstance().get(Calendar.YEAR)),
                entry(settings, R.string.preference_version_key).getSummary());
        assertEquals("Agenda reminders", entry(settings, R.string.notification_agenda_preference_key).getTitle());
        assertEquals("Privacy", entry(settings, R.string.policy_preference_key).getTitle());
        assertEquals("Push notifications", entry(settings, R.string.push_preference_key).getTitle());

        Preference sync = entry(settings, R.string.manual_synchronization_preference_key);
        assertEquals("Synchronize now", sync.getTitle());
        sync.performClick();
        // The sync runs asynchronously, so the test polls until its toast appears instead of
        // asserting right after the click.
        waitUntil(() -> "The content has been updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, DatabaseService.resolveLastDatabaseRevision(app));
        // The about text of the screen shown follows the update.
        String updated = String.format("Demo Expo %s, content revision 1, \u00a9 %d", version, Calendar.getInstance().get(Calendar.YEAR));
        // contentEquals compares the String with the CharSequence summary, and the summary is
        // polled because it is refreshed after the update.
        waitUntil(() -> updated.contentEquals(entry(settings, R.string.preference_version_key).getSummary()));
    }

    @Test
    public void thePrivacyEntryOpensTheStatisticsAndSignInSwitches() throws Exception {
        // Signed in before the settings open, so the profile switch starts checked.
        BackendTests.signIn("ann.smith");
        entry(openSettings(), R.string.policy_preference_key).performClick();
        Activity privacy = AndroidHost.follow(shadowOf(app).getNextStartedActivity());
        assertEquals(PolicySettingsActivity.class, privacy.getClass());
        PreferenceFragmentCompat switches = (PreferenceFragmentCompat) ((AppCompatActivity) privacy)
                .getSupportFragmentManager().findFragmentById(R.id.policy_content);
        TwoStatePreference statistics = (TwoStatePreference) entry(switches, R.string.policy_preference_checkbox_app_user_information_key);
        TwoStatePreference profile = (TwoStatePreference) entry(switches, R.string.policy_preference_checkbox_profile_key);
        assertTrue(statistics.isChecked());
        assertTrue(profile.isChecked());

        // Unchecking the statistics switch takes effect at once in PolicyManager.
        statistics.performClick();
        assertFalse(PolicyManager.hasPermissionStats(app));

        // Turning the profile off signs the user out once the user-data sync the app queues has run.
        profile.performClick();
        // The sign-out waits on the queued user-data work, so that work is run here before the
        // sign-in state is polled.
        JobHost.runWork(UserDataService.class);
        waitUntil(() -> !LoginDataProvider.INSTANCE.isLogged());
    }
}
