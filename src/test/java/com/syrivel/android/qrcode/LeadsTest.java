package com.syrivel.android.qrcode;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.domain.entity.userdata.ScanHistory;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

/**
 * The leads the scans stored (scan_history rows, the lead's JSON in pl_str1, as
 * QRCodeScannerReader stores the scan service's answer) are read by UserDataDao and sent as a CSV
 * file by e-mail from the leads page (smart action exportCsv, LeadsRepository).
 */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendTests.startBackend();
        PageScreens.startApp();
        BackendTests.awaitPushRegistration(backend);
        // Uses the same end-of-OAuth broadcast as the scanner tests and waits until a user id is
        // stored.
        QrScanTest.signIn("ann.smith");
        // A mail app on the device.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The filter matches what the mail intent is asserted to be below: ACTION_SENDTO, the
        // default category and the mailto scheme.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // The activity must be added before its filter: Robolectric's package manager throws
        // NameNotFoundException when a filter is added for an unknown component.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mail, mailto);
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
        // FileProvider keeps the export folder it found (this test's cache folder) for the process.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    private static void storeScan(String leadJson, String code) {
        // The lead's JSON goes first and the scanned code third. The first test shows that the
        // code becomes the row's description on the leads page.
        UserDataProvider.insert(app(), new ScanHistory(leadJson, "participant", code, new Date(), 1, "participant", 1));
    }

    private static Activity leadsPage() {
        return PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app(), "leads"));
    }

    /** Taps "Send my leads by e-mail" on the leads page; returns the screen the app starts (or null). */
    private static Intent sendLeads() throws Exception {
        return sendLeads(leadsPage());
    }

    private static Intent sendLeads(Activity leads) throws Exception {
        // The count is taken before the tap, so the wait can tell a new toast from ones shown
        // earlier in the test.
        int toasts = ShadowToast.shownToastCount();
        QrScanTest.tap(leads, "Send my leads by e-mail");
        // Either outcome ends the wait: a started screen when leads are sent, or a toast when
        // there are none or a lead cannot be read.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // getNextStartedActivity also removes the intent from the queue, so the next sendLeads
        // does not see it again. It returns null when only a toast came.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The file the mail app is given: the FileProvider's "exports" path is the cache's exports folder. */
    private static String attachment(Intent mail) throws Exception {
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is asserted before the read, so the file read is the one the mail app is given.
        assertEquals("content://com.syrivel.android.fileprovider/exports/leads_export.csv", uri.toString());
        return new String(Files.readAllBytes(new File(app().getCacheDir(), "exports/leads_export.csv").toPath()), StandardCharsets.UTF_8);
    }

    /** The row at that position, as the list binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound directly. A row can then be read by position whether or
        // not the list has laid it out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theLeadsAreListedAndSentByEmailAsCsv() throws Exception {
        storeScan("{\"firstName\":\"Bob\",\"lastName\":\"Jones\",\"email\":\"bob@example.org\",\"company\":\"Acme\",\"country\":\"France\"}", "BADGE-42");
        storeScan("{\"firstName\":\"Eve\",\"lastName\":\"Moss\",\"email\":\"eve@example.org\",\"company\":\"Moss & Co\",\"country\":\"Spain\"}", "BADGE-43");

        Activity leads = leadsPage();
        RecyclerView list = find(leads, RecyclerViewBuilder.class).get(0).findViewById(R.id.recyclerview_list);
        // Rows arrive after the page opens, so the count is awaited before any row is read.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Eve was stored second but is at position 0: the newest scan comes first, and the CSV
        // below keeps the same order.
        assertEquals("Eve Moss", text(row(list, 0), R.id.db_name));
        assertEquals("BADGE-43", text(row(list, 0), R.id.db_description));
        assertEquals("Bob Jones", text(row(list, 1), R.id.db_name));
        Intent chooser = sendLeads(leads);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("My leads from Syrivel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each row is firstName;lastName;email;company;country with a newline after it, the last
        // row included. There is no header, and "Moss & Co" is written unchanged.
        assertEquals("Eve;Moss;eve@example.org;Moss & Co;Spain\nBob;Jones;bob@example.org;Acme;France\n",
                attachment(mail));
        assertEquals("Send with", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void leadRowsAreReadFromTheirJson() throws Exception {
        // With no scans stored, no screen starts and only the toast below appears.
        assertNull(sendLeads());
        assertEquals("You have no leads yet.", ShadowToast.getTextOfLatestToast());

        // Missing, null and unknown fields; quotes the storage escapes.
        storeScan("{\"firstName\":\"Seán\",\"lastName\":\"O'Brien\",\"badge\":\"X1\"}", "BADGE-1");
        storeScan("{\"firstName\":null,\"lastName\":\"Li\",\"email\":\"li@example.org\",\"company\":null,\"country\":\"China\"}", "BADGE-2");
        // Null and missing fields become empty fields, the unknown badge field is dropped, and the
        // apostrophe and accent come through. Li, stored second, is again the first row.
        assertEquals(";Li;li@example.org;;China\nSeán;O'Brien;;;\n", attachment(sendLeads().getParcelableExtra(Intent.EXTRA_INTENT)));

        // A scan whose data is no lead stops the export.
        storeScan("Visitor without badge", "VISITOR");
        // One unreadable scan fails the whole export: the two readable leads stored before it are
        // not sent either.
        assertNull(sendLeads());
        assertEquals("This action cannot be performed", ShadowToast.getTextOfLatestToast());
    }
}
