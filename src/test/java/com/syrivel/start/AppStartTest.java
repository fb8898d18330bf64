package com.syrivel.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.syrivel.android.R;
import com.syrivel.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app started from its launcher as Android starts it, a user going through its first screens
 * (the policy, the onboarding's splash images and pages).
 * Also the README's start command: it prints each screen reached with its texts, and draws the last
 * one into target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {

    @Test
    public void theLauncherShowsTheHomePageOfTheSampleEdition() throws Exception {
        // What Firebase's content provider does when Android starts the process.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        AndroidHost host = new AndroidHost();
        Activity shown = print(host.launch());
        if (shown.getClass().getSimpleName().equals("PolicyMainActivity")) {
            shown = print(host.tap("Continue"));
        }
        // The onboarding: the splash images go by on their timers, then each page is left by its button.
        assertEquals("OnboardingActivity", shown.getClass().getSimpleName());
        while (shown.getClass().getSimpleName().equals("OnboardingActivity")) {
            ViewPager pages = shown.findViewById(R.id.onboarding_activity_pager);
            System.out.println("Page " + (pages.getCurrentItem() + 1) + " of " + pages.getAdapter().getCount());
            shown = print(host.tap(AndroidHost.texts(shown).contains("Get started") ? "Get started" : "Next"));
        }
        AndroidHost.screenshot(shown, new File("target/start/home.png"));
        assertEquals("com.syrivel.infrastructure.android.activity.HomeActivity", shown.getClass().getName());
    }

    private static Activity print(Activity shown) {
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println("Texts: " + AndroidHost.texts(shown));
        return shown;
    }
}
