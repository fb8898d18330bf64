/*
 * Checks how HomeActivity and SplashscreenActivity handle an edition's splash promos. setUp copies
 * the bundled sample package into the files folder and opens it through ContainerCore. It then
 * inserts into the show database a promo slot coded splashscreen, with two purchased promos and
 * their images, and clears the shown flag. HomeActivity is then expected to start
 * SplashscreenActivity for a result, passing the screens as JSON together with their total delay.
 * The splash runs on real time, so tests poll it with AndroidHost.idle and short sleeps under a 10
 * second deadline.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.splashscreen.Splashscreen;
import com.syrivel.infrastructure.android.activity.splashscreen.SplashscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The first home of an opened edition shows the edition's splash screens (the ads
 * of its splash promo slot), each for its delay; the splash is then marked as shown and returns
 * RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSplashscreensTest {

    /**
     * The application context, set in setUp and reused to build intents.
     */
    private Context context;

    @Before
    public void openTheSampleEditionWithTwoSplashScreens() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The sample edition's package, held as the bundled copy leaves it, then opened.
        File packages = new File(context.getFilesDir(), "packages/demo/main");
        // The copy keeps the asset's layout, packages/demo/main/demo-main-1.zip, before
        // initEdition opens edition demo on branch main.
        packages.mkdirs();
        try (InputStream zip = context.getAssets().open("packages/demo/main/demo-main-1.zip")) {
            Files.copy(zip, new File(packages, "demo-main-1.zip").toPath());
        }
        ContainerCore.INSTANCE.initEdition(context, new ContainerEdition("demo", "main"));
        DataProvider show = DataProviderFactory.getShowDatabase(context);
        // Slot 900 has display frequency 100. Its two promos are 901, with weight 2 and close
        // delay 300, and 902, with weight 1 and close delay 200.
        show.execSQL(context, "INSERT INTO promo_slot (id, code, category_id, display_frequency) VALUES (?, ?, ?, ?)",
                900, "splashscreen", "", 100);
        show.execSQL(context, "INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, display_weight, smart_action, close_delay) VALUES (?, ?, ?, ?, ?, ?)",
                901, 900, 1, 2, "", 300);
        show.execSQL(context, "INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, display_weight, smart_action, close_delay) VALUES (?, ?, ?, ?, ?, ?)",
                902, 900, 1, 1, "", 200);
        // Both promos get the same portrait image row, 480 by 800, so each screen has an image to
        // show.
        for (int promo = 901; promo <= 902; promo++) {
            show.execSQL(context, "INSERT INTO purchased_promo_image (purchased_promo_id, filename, lookupkey, width, height, type) VALUES (?, ?, ?, ?, ?, ?)",
                    promo, "ad_portrait_480.png", "a1/b2/c3/d4", 480, 800, "portrait");
        }
        // As EditionLoaderActivity leaves it before the edition's first screen.
        EditionPreferences.INSTANCE.setSplashscreenDisplayed(false);
    }

    @Test
    public void theSplashScreensShowOneAfterTheOtherThenAreMarkedShown() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.IntentForResult splash = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SplashscreenActivity.class.getName(), splash.intent.getComponent().getClassName());
        // The screens arrive as a JSON array under splashcreensData. The test expects 901 (weight
        // 2) before 902 (weight 1), and expects the first screen's delay to equal its close_delay
        // of 300.
        Splashscreen[] screens = new Gson().fromJson(splash.intent.getStringExtra("splashcreensData"), Splashscreen[].class);
        assertEquals(2, screens.length);
        assertEquals(901, screens[0].getId());
        assertEquals(300, screens[0].getDelay());
        assertEquals(902, screens[1].getId());
        // delaysData carries the total of the close delays: 300 + 200 = 500.
        assertEquals(500, splash.intent.getIntExtra("delaysData", 0));

        Activity splashScreen = Robolectric.buildActivity(SplashscreenActivity.class, splash.intent).setup().get();
        // Idles the main looper and sleeps 20 ms at a time until the splash finishes by itself or
        // 10 s pass. The assertion below turns a timeout into a failure.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!splashScreen.isFinishing() && System.currentTimeMillis() < deadline) {
            AndroidHost.idle();
            Thread.sleep(20);
        }
        // One more idle runs anything posted as the loop ended, before the result code and the
        // shown flag are read.
        AndroidHost.idle();
        assertTrue(splashScreen.isFinishing());
        assertNotNull(((ImageView) splashScreen.findViewById(R.id.splashImageView)).getDrawable());
        assertEquals(Activity.RESULT_OK, shadowOf(splashScreen).getResultCode());
        assertTrue(EditionPreferences.INSTANCE.getSplashscreenDisplayed());
    }

    @Test
    public void aSplashScreenLeftAndResumedShowsItsImageAgain() throws Exception {
        // A single screen for promo 901 lasting 1000 ms, passed directly instead of through
        // HomeActivity.
        Intent intent = new Intent(context, SplashscreenActivity.class)
                .putExtra("splashcreensData", new Gson().toJson(new Splashscreen[]{new Splashscreen(901, 1000)}))
                .putExtra("delaysData", 1000);
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup();
        ImageView image = splash.get().findViewById(R.id.splashImageView);
        // One deadline covers both waits: first for the image to appear, then, after the pause and
        // resume, for the splash to finish.
        long deadline = System.currentTimeMillis() + 10_000;
        while (image.getDrawable() == null && System.currentTimeMillis() < deadline) {
            AndroidHost.idle();
            Thread.sleep(20);
        }
        // Pausing and resuming must leave the shown bitmap usable, not recycled.
        splash.pause().resume();
        assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
        // No assertion follows; this loop only lets the splash run out before the test ends.
        while (!splash.get().isFinishing() && System.currentTimeMillis() < deadline) {
            AndroidHost.idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void onceShownTheSplashScreensAreNotShownAgain() {
        // With the flag already set, HomeActivity must start nothing for a result.
        EditionPreferences.INSTANCE.setSplashscreenDisplayed(true);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
