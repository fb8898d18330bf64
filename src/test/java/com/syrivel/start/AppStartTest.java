package com.syrivel.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.syrivel.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app started from its launcher as Android starts it, a user going through its first screens.
 * Also the README's start command: it prints each screen reached with its texts, and draws the last
 * one into target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        AndroidHost.screenshot(shown, new File("target/start/home.png"));
        assertEquals("com.syrivel.infrastructure.android.activity.HomeActivity", shown.getClass().getName());
    }

    private static Activity print(Activity shown) {
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println("Texts: " + AndroidHost.texts(shown));
        return shown;
    }
}
