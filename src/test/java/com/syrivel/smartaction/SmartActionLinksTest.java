/*
 * Robolectric tests for links arriving from outside the app through
 * SmartActionRedirectionActivity: links on the edition's own scheme, universal https links, a link
 * with no data and a URI without slashes. open() builds the redirection activity around the link,
 * idles the looper, requires the activity to have finished itself, and returns the screen it
 * started. Each test starts the stub backend and the app, without signing in.
 */
package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.smartaction.android.MalformedSmartActionException;
import com.syrivel.smartaction.android.SmartActionRedirectionActivity;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links from outside the app (SmartActionRedirectionActivity: the edition's scheme, universal links)
 * and the ill-formed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActionLinksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendTests.startBackend();
        PageScreens.startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /** Opens the link as Android does (the redirection activity) and returns the screen the app starts. */
    private Intent open(Intent link) {
        // Clearing first ensures the returned intent is the one this link caused, not an earlier
        // start.
        shadowOf(app).clearNextStartedActivities();
        SmartActionRedirectionActivity activity = Robolectric.buildActivity(SmartActionRedirectionActivity.class, link).setup().get();
        AndroidHost.idle();
        // The redirection activity only hands the link on, so it must finish itself in every
        // successful case.
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void linksOnTheEditionsSchemeAndUniversalLinksRunTheirAction() {
        Intent scheme = open(new Intent(Intent.ACTION_VIEW, Uri.parse("demo://openpage/pageItems?id=3")));
        assertEquals("pageItems", scheme.getStringExtra("PAGE_KEY"));
        assertEquals("3", scheme.getStringExtra("targetParameterValue"));

        // The universal-link form carries the command after the edition name in an https path; a
        // trailing slash still yields the page key.
        Intent universal = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://events.example.com/app/demo/openpage/webPages/")));
        assertEquals("webPages", universal.getStringExtra("PAGE_KEY"));
    }

    @Test
    public void aLinkWithoutAddressIsRefusedAndOneWithoutSchemeOpensItsPage() {
        // An intent with no data fails while the activity is being set up, with the exception
        // thrown out of setup().
        assertThrows(MalformedSmartActionException.class,
                () -> Robolectric.buildActivity(SmartActionRedirectionActivity.class, new Intent(Intent.ACTION_VIEW)).setup());

        // The opaque URI demo:pageItems has no host, so the resolver finds no scheme and no
        // command; the page opened is keyed by the scheme text demo, not by pageItems.
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo:pageItems")));
        AndroidHost.idle();
        assertEquals("demo", shadowOf(app).getNextStartedActivity().getStringExtra("PAGE_KEY"));
    }
}
