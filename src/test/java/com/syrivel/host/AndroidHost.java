package com.syrivel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host's part of a run under Robolectric: what Android itself does between the app's screens.
 * It starts an activity, then each activity the app asks for (a result goes back to its caller when
 * the started one finishes), until the app stops asking; it can read the texts of a screen, tap a view
 * as a user would, press Back, and draw the screen into a PNG.
 */
public final class AndroidHost {

    private static final int MAX_STEPS = 30;

    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final List<Object[]> pendingResults = new ArrayList<>();
    private final Set<Activity> createdOnly = new HashSet<>();

    public static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the launcher and the screens the app starts after it; returns the one left showing. */
    public static Activity startApp() {
        return new AndroidHost().launch();
    }

    /** Starts the intent's activity and the screens the app starts after it. */
    public static Activity follow(Intent first) {
        return new AndroidHost().start(first);
    }

    public Activity launch() {
        return start(launcherIntent());
    }

    public Activity start(Intent intent) {
        stack.add(create(intent));
        return settle();
    }

    /** The screen showing now. */
    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Taps the first visible text of the current screen as a finger does: on the nearest clickable
     * view that holds it (a list's row when that is a list), then follows the app.
     */
    public Activity tap(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("No \"" + text + "\" on " + current().getClass().getName());
        }
        View row = view;
        while (!view.isClickable() && !(view instanceof AdapterView) && view.getParent() instanceof View) {
            row = view;
            view = (View) view.getParent();
        }
        if (view instanceof AdapterView && row != view) {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return settle();
    }

    /** Presses Back: the screen's onBackPressed, as Android's Back key, then follows the app. */
    public Activity back() {
        current().onBackPressed();
        return settle();
    }

    /** Runs what the app queued and starts/finishes screens as it asks, until nothing changes. */
    public Activity settle() {
        for (int i = 0; i < MAX_STEPS; i++) {
            idle();
            Activity current = current();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                ShadowActivity shadow = shadowOf(current);
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                boolean wantsResult = forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(started);
                if (wantsResult) {
                    shadow.getNextStartedActivityForResult();
                }
                ActivityController<?> controller = create(started);
                if (wantsResult) {
                    pendingResults.add(new Object[]{controller.get(), current, forResult.requestCode});
                } else if (current.isFinishing()) {
                    ActivityController<?> done = stack.remove(stack.size() - 1);
                    (createdOnly.remove(current) ? done : done.pause().stop()).destroy();
                } else {
                    ActivityController<?> below = stack.get(stack.size() - 1).pause();
                    // A screen finished in onCreate never covers the one below, which stays paused.
                    if (!createdOnly.contains(controller.get())) {
                        below.stop();
                    }
                }
                stack.add(controller);
            } else if (current.isFinishing() && stack.size() > 1) {
                finishTop();
            } else {
                return current;
            }
        }
        throw new IllegalStateException("The app kept changing screens");
    }

    private void finishTop() {
        ActivityController<?> done = stack.remove(stack.size() - 1);
        Activity child = done.get();
        for (Object[] pending : new ArrayList<>(pendingResults)) {
            if (pending[0] == child) {
                pendingResults.remove(pending);
                ShadowActivity shadowChild = shadowOf(child);
                shadowOf((Activity) pending[1]).receiveResult(new Intent().setComponent(child.getComponentName()),
                        shadowChild.getResultCode(), shadowChild.getResultIntent());
            }
        }
        // As Android does: the finished screen is paused, the one below comes back, then the
        // finished one is stopped and destroyed (one finished in onCreate is only destroyed).
        boolean started = !createdOnly.remove(child);
        if (started) {
            done.pause();
        }
        if (!current().isFinishing()) {
            ActivityController<?> below = stack.get(stack.size() - 1);
            (started ? below.restart() : below).resume().visible();
        }
        (started ? done.stop() : done).destroy();
    }

    private ActivityController<?> create(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<?> controller = Robolectric.buildActivity(type, intent).create();
            // As Android does: a screen that finishes in onCreate is neither started nor resumed.
            if (controller.get().isFinishing()) {
                createdOnly.add(controller.get());
                return controller;
            }
            return controller.start().postCreate(null).resume().visible();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen (the NATIVE graphics mode draws for real) into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
