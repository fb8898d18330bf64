package com.syrivel.infrastructure.android.appdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.host.AndroidHost;
import com.syrivel.stub.backend.BackendTests;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * How the page tests reach a screen: the sample edition opened, then a navigation broadcast
 * delivered as Android delivers it, and the screen the app starts for it.
 */
public final class PageScreens {

    private PageScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the bundled sample edition as the app's loader leaves it before its first screen (edition imported and current, loader done, application loaded).
     */
    public static void startApp() {
        BackendTests.openSampleEdition(app());
        ContainerPreferencesKt.setApplicationLoaderActivityFinished(app());
        ATouchApplication.getInstance(app()).setApplicationAsLoaded();
    }

    /** Forgets what one Robolectric test leaves behind in the process. */
    public static void stopApp() throws Exception {
        BackendTests.tearDown();
    }

    /** Sends the broadcast and returns the intent of the screen the app starts for it (or null). */
    public static Intent broadcast(Intent intent) {
        app().sendBroadcast(intent);
        AndroidHost.idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Sends the broadcast and shows the screen the app starts for it. */
    public static Activity show(Intent intent) {
        Intent started = broadcast(intent);
        if (started == null) {
            throw new AssertionError("No screen started for " + intent);
        }
        return AndroidHost.follow(started);
    }

    /** The views of that type shown under the root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    public static <T extends View> List<T> find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
