package com.syrivel.android.qrcode;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.android.core.infrastructure.qrcode.zxing.CameraManager;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;
import com.syrivel.stub.camera.CameraFrames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The QR code scanner, opened from the leads page or the "scanqrcode" smart action as the app
 * opens it, reads the camera's preview frame with zxing; QrCodeRepository's resolvers, first match
 * wins, do each content's effect against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private BackendStandIn backend;
    private final List<ActivityController<QRCodeActivity>> scanners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendTests.startBackend();
        PageScreens.startApp();
        BackendTests.awaitPushRegistration(backend);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the scanners stops their camera and decode threads.
        for (ActivityController<QRCodeActivity> scanner : scanners) {
            scanner.pause().stop().destroy();
        }
        BackendTests.tearDown();
    }

    /** Signs in through the end of the OAuth flow, as the login page's redirect does. */
    static void signIn(String login) throws Exception {
        String token = BackendTests.loginToken(login);
        app().sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION",
                Uri.parse("demo://endoauthflow/" + token + "?providerId=1")));
        waitUntil(() -> LoginDataProvider.INSTANCE.isLogged() && LoginDataProvider.INSTANCE.getUserId() != null);
    }

    /** Taps the row of a page showing this title. */
    static void tap(Activity page, String title) {
        for (ListItemView row : find(page, ListItemView.class)) {
            for (TextView text : find(row, TextView.class)) {
                if (title.contentEquals(text.getText())) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** Shows the scanner the app starts for that intent. */
    private ActivityController<QRCodeActivity> show(Intent started) {
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<QRCodeActivity> scanner = Robolectric.buildActivity(QRCodeActivity.class, started).setup();
        scanners.add(scanner);
        return scanner;
    }

    /** The scanner the app starts for the smart action. */
    private ActivityController<QRCodeActivity> scanner() {
        shadowOf(app()).clearNextStartedActivities();
        return show(PageScreens.broadcast(NavigationIntentFactory.newSmartActionIntent("scanqrcode", app())));
    }

    /**
     * What the device does once the scanner shows: its preview surface appears, the user grants the
     * camera, and the camera delivers a frame of the printed code.
     */
    private static void showCode(QRCodeActivity scanner, String code) throws Exception {
        showPreview(scanner);
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.getCameraManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(CameraFrames.nv21WithQrCode(code, size.width, size.height, size.height / 2));
    }

    /** The scanner's preview surface appears and the user grants the camera. */
    private static void showPreview(QRCodeActivity scanner) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SurfaceView preview = scanner.findViewById(R.id.camera_view_preview_view);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        AndroidHost.idle();
    }

    /** Scans the code with a new scanner; returns it once the effect has come. */
    private QRCodeActivity scan(String code, BooleanSupplier effect) throws Exception {
        QRCodeActivity scanner = scanner().get();
        showCode(scanner, code);
        waitUntil(effect);
        return scanner;
    }

    /** The n-th scan has reached the scan service and its after-scan page has been opened. */
    private BooleanSupplier stored(int n) {
        return () -> backend.features().scans().size() == n && shadowOf(app()).peekNextStartedActivity() != null;
    }

    private static BooleanSupplier toast(String text) {
        return () -> ShadowToast.showedToast(text);
    }

    private List<String> scannedCodes() {
        List<String> codes = new ArrayList<>();
        for (Map<String, String> scan : backend.features().scans()) {
            codes.add(scan.get("code"));
        }
        return codes;
    }

    @Test
    public void aLeadScanFromTheLeadsPageIsStoredAndShown() throws Exception {
        signIn("ann.smith");
        backend.features().addBadge("BADGE-42", "Bob", "Jones", "bob@example.org", "Acme", "France");
        Activity leads = PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app(), "leads"));
        tap(leads, "Scan a code");
        QRCodeActivity scanner = show(shadowOf(app()).getNextStartedActivity()).get();

        showCode(scanner, "BADGE-42");

        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Map<String, String> scan = backend.features().scans().get(0);
        assertEquals(LoginDataProvider.INSTANCE.getUserId(), scan.get("userId"));
        assertEquals("BADGE-42", scan.get("code"));
        assertEquals("users", SQLiteQueryFactory.buildShowDataQuery(app(),
                "SELECT target_type FROM user_data WHERE class = 'scan_history'").execForString());
        // The after-scan smart action (resources.json) opens the page of the stored scan.
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals("userDataDetail", detail.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        Activity page = AndroidHost.follow(detail);
        String card = shadowOf(find(page, TemplateWebView.class).get(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(card, card.contains("<h1>Bob Jones</h1>"));
        assertTrue(card.contains("BADGE-42"));
    }

    @Test
    public void smartActionsCampaignsAndLinksDoTheirEffect() throws Exception {
        signIn("ann.smith");
        backend.features().addCampaign("spring", "You won a coffee", "toast/See%20you%20at%20booth%20101");

        assertTrue(scan("demo://toast/Welcome", toast("Welcome")).isFinishing());

        scan("http://localhost:8321/landing/qr/spring/42", () -> ShadowToast.showedToast("You won a coffee")
                && ShadowToast.showedToast("See you at booth 101"));
        Map<String, String> upload = backend.features().campaignUploads().get(0);
        assertEquals(LoginDataProvider.INSTANCE.getUserId(), upload.get("userId"));
        assertEquals("42", upload.get("id"));
        assertEquals("en", upload.get("locale").substring(0, 2));

        QRCodeActivity link = scan("https://www.example.org/expo", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertTrue(link.isFinishing());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.org/expo", view.getDataString());
        assertEquals("Open with", chooser.getStringExtra(Intent.EXTRA_TITLE));

        // Any other text is opened as a web address too.
        scan("www.example.org", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent other = shadowOf(app()).getNextStartedActivity();
        assertEquals("http://www.example.org", ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void aScannerPausedAndResumedScansAgain() throws Exception {
        signIn("ann.smith");
        ActivityController<QRCodeActivity> scanner = scanner();
        showPreview(scanner.get());
        // Something shows over the scanner for a moment: paused, not stopped, its surface stays.
        scanner.pause().resume();

        showCode(scanner.get(), "demo://toast/Welcome");
        waitUntil(toast("Welcome"));
        assertTrue(scanner.get().isFinishing());
    }

    @Test
    public void leaderboardCodesAreRecordedAsScans() throws Exception {
        signIn("ann.smith");
        for (String code : new String[]{"LB-STAND7", "A77", "K42"}) {
            backend.features().addBadge(code, "Stand", code, "", "Acme", "France");
        }

        // The leaderboard regex (resources.json), an Aventri badge (id before 0x1E), a kit group
        // badge (fourth of five ';' fields).
        assertTrue(scan("LB-STAND7", stored(1)).isFinishing());
        scan("A77\u001EAnn Smith", stored(2));
        scan("KG;2027;demo;K42;x", stored(3));

        assertEquals(List.of("LB-STAND7", "A77", "K42"), scannedCodes());
    }

    @Test
    public void aBadgeAddsAContactOnceConfirmed() throws Exception {
        signIn("ann.smith");
        BackendTests.loginToken("bob.jones");

        // As printed on the badge, spaces around the separators.
        QRCodeActivity scanner = scan("csicsi | 1001 | Bob | Jones", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Add Bob Jones to your contacts?".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.idle();
        Intent insert = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
        assertEquals("Bob Jones", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Syrivel", insert.getStringExtra(ContactsContract.Intents.Insert.NOTES));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aRescannedBadgeUpdatesItsScan() throws Exception {
        signIn("ann.smith");
        backend.features().addBadge("BADGE-42", "Bob", "Jones", "bob@example.org", "Acme", "France");
        List<String> pages = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            scan("BADGE-42", stored(i));
            pages.add(shadowOf(app()).getNextStartedActivity().getStringExtra("targetParameterValue"));
        }

        assertEquals(1, SQLiteQueryFactory.buildShowDataQuery(app(),
                "SELECT COUNT(*) FROM user_data WHERE class = 'scan_history' AND delete_dt IS NULL").execForInt());
        assertEquals(pages.get(0), pages.get(1));
    }

    @Test
    public void scansOfflineSignedOutOrRefusedTakeTheirOwnPath() throws Exception {
        // Offline: a toast, the scanner closes, nothing is sent.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(scan("BADGE-42", toast("No internet connection, please try again.")).isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(backend.features().scans().isEmpty());

        // Signed out: the login comes first, the code waits and is handled when the scanner
        // shows again with the user signed in.
        backend.features().addBadge("BADGE-42", "Bob", "Jones", "bob@example.org", "Acme", "France");
        ActivityController<QRCodeActivity> waiting = scanner();
        showCode(waiting.get(), "BADGE-42");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("com.syrivel.android.login.authentication.OAuthInternalWebViewActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(waiting.get().isFinishing());
        waiting.pause();
        signIn("ann.smith");
        waiting.resume();
        waitUntil(stored(1));

        // A badge the scan service doesn't know, a campaign it doesn't run, a contact it can't find.
        scan("BADGE-7", toast("The scan could not be completed."));
        scan("http://localhost:8321/landing/qr/winter/1", toast("This QR code could not be sent, please try again."));
        scan("csicsi|9999|No|Body", toast("This contact could not be added."));

        // Exhibitor staff may not scan badges.
        LoginDataProvider.INSTANCE.setUserType("exhibitor");
        int scans = backend.features().scans().size();
        scan("BADGE-42", toast("Exhibitor staff may not scan codes."));
        scan("csicsi|1000|Ann|Smith", toast("Exhibitors may not scan contacts."));
        assertEquals(scans, backend.features().scans().size());
    }
}
