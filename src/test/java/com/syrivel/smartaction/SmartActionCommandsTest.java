/*
 * Robolectric tests that send smart-action URLs the way the app does, as a SMART_ACTION broadcast
 * carrying the URL as data, and check what each action causes: the activity the app starts, the
 * toast it shows, or stored state such as shortlist rows, visited booths, notes and login. Before
 * each test, setUp clears kept job work, starts the stub backend, starts the app and signs a user
 * in; tearDown stops the backend. Most tests go through send(), which returns the single activity
 * started by one action, or null when the action starts none. The logout and unknown-command tests
 * instead drive a running activity through AndroidHost, so they can check which screen is left on
 * top and the page history.
 */
package com.syrivel.smartaction;

import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.statistics.JobHost;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each family of smart actions, sent as the app sends them (the SMART_ACTION broadcast on the
 * edition's scheme, taken by the SmartActionReceiver ContainerCore registers), does its effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobHost.WorkKeepingJobWorkItem.class)
public class SmartActionCommandsTest {

    /**
     * Every broadcast goes out through this application, and shadowOf(app) records the activities
     * it starts; send() reads the result from that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Drops job work kept from an earlier test, so that JobHost.runWork in the logout test
        // only runs work queued during that test.
        JobHost.forgetWork();
        BackendTests.startBackend();
        PageScreens.startApp();
        // Every test starts signed in; the OAuth test resets the login itself so that only the
        // action can log the user back in.
        BackendTests.signIn("ann.smith");
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /** Broadcasts the smart action and returns the screen the app starts for it (or null). */
    private Intent send(String url) {
        // Clearing first makes getNextStartedActivity return null when the action starts nothing,
        // instead of a screen left from an earlier send; the error-path assertions depend on that
        // null.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse(url)));
        // Runs the main looper so the receiver, and anything it posts, has finished before the
        // started activity is read.
        AndroidHost.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the last toast, plain or the app's rich toast (Toaster). */
    static String toastText() {
        // A plain toast exposes its text directly; when this is null, the text is read from the
        // toastMessage view of the app's own toast layout, which fails if no toast was shown at
        // all.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString();
    }

    private static String screen(Intent intent) {
        // Only valid for explicit intents: choosers and tel or mailto intents have no component,
        // so those tests check the action or data instead.
        return intent.getComponent().getClassName();
    }

    @Test
    public void shortlistActionsAddAndRemoveTheShortlistRow() {
        // The path form adds and the un-form removes; the query form addtoshortlist toggles, so
        // sending the same URL twice leaves the product not shortlisted.
        send("demo://shortlistexhibitor/1");
        assertTrue(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
        send("demo://unshortlistexhibitor/1");
        assertFalse(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));

        send("demo://addtoshortlist?type=product&id=3");
        assertTrue(ShortListService.isShortlisted(app, 3, TargetType.PRODUCT));
        send("demo://addtoshortlist?type=product&id=3");
        assertFalse(ShortListService.isShortlisted(app, 3, TargetType.PRODUCT));
    }

    @Test
    public void exportSharesTheShortlist() {
        send("demo://shortlistexhibitor/2");
        send("demo://shortlistexhibitor/1");
        // Both exhibitors are shortlisted first, so the export has two lines; it comes back as a
        // chooser whose wrapped send intent carries the list as EXTRA_TEXT, and trim drops
        // surrounding whitespace.
        Intent export = send("demo://export/shortlistExport");
        assertEquals(Intent.ACTION_CHOOSER, export.getAction());
        assertEquals("My favourites:\n- Acme Analytics\n- Acme Bakery",
                ((Intent) export.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void noteActionsOpenTheNoteScreenOfTheirEntity() {
        // Ids reach the note screen as strings, not numbers, and the type as its lowercase name.
        Intent add = send("demo://addtonote?type=exhibitor&id=1");
        assertEquals("com.syrivel.android.gui.NoteActivity", screen(add));
        assertEquals("1", add.getStringExtra("id"));
        assertEquals("exhibitor", add.getStringExtra("NOTE_TYPE"));

        UserNote note = new UserNote();
        note.setTargetID(2);
        note.setTargetType(TargetType.PRODUCT);
        note.setContent("Ask for a quote");
        // notedetail takes the key returned by insert, but the screen is given the note's target
        // (product 2), not the note key.
        Intent open = send("demo://notedetail/" + UserDataProvider.insert(app, note));
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("product", open.getStringExtra("NOTE_TYPE"));
    }

    @Test
    public void agendaAndRequestActionsOpenTheirScreens() {
        Intent session = send("demo://addagendasession/1");
        assertEquals("com.syrivel.infrastructure.android.activity.agenda.AddSessionActivity", screen(session));
        assertEquals("1", session.getStringExtra("EVENT_ID"));
        Intent exhibitor = send("demo://addagendaexhibitor/2");
        assertEquals("com.syrivel.infrastructure.android.activity.agenda.AddExhibitorActivity", screen(exhibitor));
        assertEquals("2", exhibitor.getStringExtra("EVENT_ID"));
        // Only the parameter handed to the request screens is checked, not which screen opens.
        assertEquals("2", send("demo://requestappointment/2").getStringExtra("targetParameterValue"));
        assertEquals("2", send("demo://requestcallback/2").getStringExtra("targetParameterValue"));
    }

    @Test
    public void voteActionsShowTheServersAnswer() throws Exception {
        send("demo://addexhibitorvote/1");
        // The vote goes to the backend and its answer arrives later, so the test polls until a
        // toast exists before reading it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for your vote (1 vote)", ShadowToast.getTextOfLatestToast());

        // Without this reset the next wait would be met at once by the previous vote's toast.
        ShadowToast.reset();
        send("demo://addproductvote/4");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for your vote (1 vote)", ShadowToast.getTextOfLatestToast());

        // Deal 4 is not product 4.
        ShadowToast.reset();
        send("demo://adddealvote/4");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for your vote (1 vote)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageActionsOpenTheirPage() {
        // The query id becomes targetParameterValue, while the path segment after openpage becomes
        // the page key.
        Intent page = send("demo://openpage/pageItems?id=3");
        assertEquals("pageItems", page.getStringExtra("PAGE_KEY"));
        assertEquals("3", page.getStringExtra("targetParameterValue"));
        assertEquals("exhibitorDetail", send("demo://exhibitordetail/5").getStringExtra("PAGE_KEY"));
        assertEquals("webPages", send("demo://webPages/7").getStringExtra("PAGE_KEY"));
        assertEquals("pageItems", send("demo://openhelp/pageItems").getStringExtra("PAGE_KEY"));
        assertEquals("com.syrivel.infrastructure.android.activity.HomeActivity", screen(send("demo://gotohome")));
        // openpage with the home key opens HomeActivity, just as gotohome does.
        assertEquals("com.syrivel.infrastructure.android.activity.HomeActivity", screen(send("demo://openpage/home?tabid=news")));
    }

    @Test
    public void deviceActionsStartTheDevicesApps() {
        // The path after openphone becomes the number of a tel: URI.
        assertEquals(Uri.parse("tel:+15550100"), send("demo://openphone/+15550100").getData());

        Intent mail = send("demo://openmail/info@demo.example?subject=Booth%20103&body=See%20you");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // startsWith allows for anything added after the subject and body in the mailto URI.
        assertTrue(((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString()
                .startsWith("mailto:info@demo.example?subject=Booth%20103&body=See%20you"));

        // No installed app handles the given scheme, so the action falls back to the store page
        // named by androidurl.
        assertEquals("https://play.google.com/store/apps/details?id=com.demo.app",
                send("demo://openapp?scheme=nosuchapp://start&androidurl=com.demo.app").getDataString());
        // A PDF address is not opened as is: it is embedded in a viewer URL.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8321/guide.pdf",
                send("demo://openwebexternal/http://localhost:8321/guide.pdf").getDataString());

        // The contact travels as URL-encoded JSON in the path; the notes field receives the
        // edition's name instead of any field from the JSON.
        Intent contact = send("demo://addcontact/" + Uri.encode("{\"firstName\":\"Ann\",\"lastName\":\"Smith\",\"title\":\"CTO\","
                + "\"company\":\"Acme\",\"email\":\"ann@acme.example\",\"phone\":\"555\",\"city\":\"Lyon\",\"state\":\"\",\"country\":\"FR\"}"));
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("ann@acme.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Demo Expo", contact.getStringExtra(ContactsContract.Intents.Insert.NOTES));

        Intent share = send("demo://share/favouritesDemo");
        // Share is also a chooser; the text to share sits on the wrapped intent.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See you at the Demo Expo", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openAppWithoutAnAppLinkOpensTheStorePage() {
        // Without a scheme parameter the action goes straight to the store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.demo.app",
                send("demo://openapp?androidurl=com.demo.app").getDataString());
    }

    @Test
    public void webActionsOpenTheInAppWebViews() {
        Intent web = send("demo://openweb/http://localhost:8321/demo/news");
        assertEquals("com.syrivel.android.gui.InternalWebViewActivity", screen(web));
        // The target address is passed to the web screen whole, as targetParameterValue.
        assertEquals("http://localhost:8321/demo/news", web.getStringExtra("targetParameterValue"));
        assertEquals("com.syrivel.android.gui.InternalWebViewActivityAuth",
                screen(send("demo://openurlwithauthentication/http://localhost:8321/demo/account")));
        Intent chat = send("demo://openchat/booth101");
        assertEquals("com.syrivel.android.gui.ChatWebViewActivity", screen(chat));
        assertEquals("booth101", chat.getStringExtra("targetParameterValue"));
    }

    @Test
    public void mapActionsOpenTheMapOfTheirPlace() {
        // The booth id is looked up in the sample data to give the floor plan and booth label the
        // map screen opens on.
        Intent booth = send("demo://viewbooth?id=1&entityId=1");
        assertEquals("com.syrivel.android.map.SmartMapActivity", screen(booth));
        assertEquals("Hall1", booth.getStringExtra("FLOORPLAN_NAME"));
        assertEquals("B101", booth.getStringExtra("targetParameterValue"));

        // The mapForeignID parameter picks the floor plan; x and y are not checked here.
        assertEquals("Hall2", send("demo://openmapatlocation/mapForeignID=Hall2&x=10&y=20").getStringExtra("FLOORPLAN_NAME"));
        assertEquals("mapportrait", send("demo://openmaptouserlocation").getStringExtra("PAGE_KEY"));
    }

    @Test
    public void shareLocationAsksThePeopleFinderToShare() {
        List<String> asked = new ArrayList<>();
        // The people finder is reached through LocalBroadcastManager, not the system broadcast;
        // the list records one user id per request, so a one-element list proves exactly one
        // request.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent.getStringExtra("TargetUserID"));
            }
        }, new IntentFilter("com.syrivel.android.peoplefinder.SHARE_LOCATION"));
        send("demo://sharelocation/42");
        assertEquals(List.of("42"), asked);
    }

    @Test
    public void endOAuthFlowLogsTheUserIn() throws Exception {
        // Resetting first means isLogged can only turn true through the endoauthflow action.
        LoginDataProvider.INSTANCE.reset();
        // The path carries a login token issued by the stub backend, and providerId is given as a
        // query parameter.
        send("demo://endoauthflow/" + BackendTests.loginToken("ann.smith") + "?providerId=1");
        waitUntil(LoginDataProvider.INSTANCE::isLogged);
        assertEquals("1", LoginDataProvider.INSTANCE.getProviderId());
    }

    @Test
    public void logoutSignsOutOnceTheUserDataAreSynced() throws Exception {
        AndroidHost host = new AndroidHost();
        // Logout is sent from a running screen rather than from the application, so that the
        // screen shown afterwards can be checked.
        host.start(PageScreens.broadcast(NavigationIntentFactory.buildGoToPageIntent(app, "pageItems")));
        host.current().sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo://dologout")));
        AndroidHost.idle();
        // The sign-out waits for the sync it queues, which the job service runs.
        JobHost.runWork(UserDataService.class);
        waitUntil(() -> !LoginService.isUserLogged(app));
        // After sign-out the app is expected to settle on the home screen.
        assertEquals(HomeActivity.class, host.settle().getClass());
    }

    @Test
    public void appScreenActionsOpenTheirScreens() {
        assertEquals("com.syrivel.infrastructure.android.setting.SettingsActivity", screen(send("demo://showsettings")));
        assertEquals("com.syrivel.infrastructure.android.activity.agenda.ExportAgendaActivity", screen(send("demo://exportagenda")));
        assertEquals("com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity", screen(send("demo://scanqrcode")));
        assertEquals("com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity", screen(send("demo://openpermissionpage")));
        assertEquals("com.syrivel.infrastructure.android.activity.EditionSelectionActivity", screen(send("demo://gotoeditionselection")));
        assertEquals("com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity", screen(send("demo://popupversion")));
        send("demo://toast/See%20you%20soon");
        // The toast text is the URL-decoded path.
        assertEquals("See you soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badArgumentsEndInTheActionsOwnErrorPath() {
        // A non-numeric id starts no screen and explains itself in a toast.
        assertNull(send("demo://shortlistexhibitor/abc"));
        assertEquals("Invalid item id", ShadowToast.getTextOfLatestToast());
        assertNull(send("demo://donothing"));
        // An openmapatlocation URL without mapForeignID starts no screen.
        assertNull(send("demo://openmapatlocation/x=1"));
        assertNull(send("demo://notedetail/nosuchkey"));
        // This toast is the app's own kind, so it is read through toastText rather than the plain
        // text.
        assertEquals("This note no longer exists", toastText());
        // A link to a page the edition doesn't have tells so and goes back, the history as it was.
        ATouchApplication application = ATouchApplication.getInstance(app);
        AndroidHost host = new AndroidHost();
        Activity home = host.start(PageScreens.broadcast(NavigationIntentFactory.buildGoToHomePageIntent(app)));
        // The current and previous page ids are taken before the unknown command, to show
        // afterwards that it changed neither.
        List<String> history = Arrays.asList(application.getCurrentPageId(), application.peekPreviousPageId());
        home.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo://nosuchcommand/12")));
        // settle returning the same home activity shows that no new screen is left on top.
        assertEquals(home, host.settle());
        assertEquals("This action cannot be performed", toastText());
        assertEquals(history, Arrays.asList(application.getCurrentPageId(), application.peekPreviousPageId()));
    }

    @Test
    public void visitedActionsMarkAndUnmarkTheExhibitor() {
        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(app);
        send("demo://exhibitorvisited/1");
        assertTrue(booths.isVisited(1));
        send("demo://exhibitorunvisited/1");
        assertFalse(booths.isVisited(1));

        send("demo://addtovisited?type=exhibitor&id=2");
        assertTrue(booths.isVisited(2));
        send("demo://addtovisited?type=exhibitor&id=2");
        assertFalse(booths.isVisited(2));
    }

    @Test
    public void routeToABoothAsksForTheUsersPositionFirst() {
        // A route first goes through the location request screen, which carries the intent it
        // wraps under DECORATE_INTENT_KEY.
        Intent route = send("demo://routeto/1");
        assertEquals("com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity",
                route.getComponent().getClassName());
        assertTrue(route.hasExtra("DECORATE_INTENT_KEY"));
        // Booth 999 has no match, so the route ends in the generic failure toast.
        send("demo://routeto/999");
        assertEquals("This action cannot be performed", toastText());
    }
}
