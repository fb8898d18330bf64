package com.syrivel.android.fullpagead;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.broadcast;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The decision to show a full-page ad before a page (the page's promo slot and its display
 * frequency, the category of the page, ads never before ads) and the ad screen, left by its close
 * button or at the end of its timer for the page asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class FullPageAdTest {

    @After
    public void stopTheApp() throws Exception {
        ShadowChoreographer.setPaused(false);
        stopApp();
    }

    @Before
    public void startTheApp() {
        startApp();
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void adIsShownBeforeThePageThenClosed() {
        Intent ad = broadcast(NavigationIntentFactory.buildGoToPageIntent(app(), "adDemo"));
        assertEquals(FullPageAdActivity.class.getName(), screenOf(ad));
        assertEquals(1, ad.getIntExtra("purchasedPromoID", 0));
        assertEquals("openPage/templateDemo", ad.getStringExtra("smartAction"));

        Activity screen = AndroidHost.follow(ad);
        assertNotNull(((ImageView) screen.findViewById(R.id.advertisementPage)).getDrawable());
        screen.findViewById(R.id.close_button).performClick();
        AndroidHost.idle();

        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(PageFragmentActivity.class.getName(), screenOf(page));
        assertEquals("adDemo", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void categoryAdLeavesAtTheEndOfItsTimer() {
        Intent ad = broadcast(NavigationIntentFactory.buildGoToPageIntent(app(), "categoryAds", "7"));
        assertEquals(3000, ad.getIntExtra("closeDelay", 0));

        // The close timer is an animator. Robolectric runs animation frames back to back unless
        // the choreographer is paused; paused, one frame runs per clock advance.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(FullPageAdActivity.class, ad).setup();
        idleInFrames(2000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        idleInFrames(2000);

        assertEquals("categoryAds", shadowOf(app()).getNextStartedActivity().getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void noAdWithoutASlotNoDisplayFrequencyOrComingFromAnAd() {
        assertEquals(PageFragmentActivity.class.getName(), screenOf(broadcast(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"))));
        assertEquals(PageFragmentActivity.class.getName(), screenOf(broadcast(NavigationIntentFactory.buildGoToPageIntent(app(), "neverAds"))));
        Intent fromAd = NavigationIntentFactory.buildGoToPageIntent(app(), "adDemo").putExtra("fromAd", true);
        assertEquals(PageFragmentActivity.class.getName(), screenOf(broadcast(fromAd)));
    }

    /** Lets the given milliseconds pass, one 50 ms frame at a time. */
    private static void idleInFrames(int millis) {
        for (int elapsed = 0; elapsed < millis; elapsed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
