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
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run under Robolectric: what Android itself does between the app's screens.
 * It starts the launcher, then each activity the app asks for (results go back to the caller), until
 * the app stops asking; it can read the texts of the screen and draw it into a PNG.
 */
public final class AndroidHost {

    private static final int MAX_SCREENS = 20;

    private AndroidHost() {
    }

    public static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the launcher and follows the screens the app starts; returns the one left showing. */
    public static Activity startApp() {
        return follow(launcherIntent());
    }

    /** Starts the intent's activity, then every activity started after it, as Android would. */
    public static Activity follow(Intent first) {
        List<ActivityController<?>> stack = new ArrayList<>();
        stack.add(start(first));
        for (int i = 0; i < MAX_SCREENS; i++) {
            idle();
            Activity current = top(stack);
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            Intent started = next != null ? next.intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                if (current.isFinishing() && stack.size() > 1) {
                    finish(stack);
                    continue;
                }
                return current;
            }
            ActivityController<?> controller = start(started);
            if (next != null && next.requestCode >= 0) {
                deliverResultWhenDone(stack, controller, current, next.requestCode);
            }
            if (current.isFinishing() && !(next != null && next.requestCode >= 0)) {
                stack.remove(stack.size() - 1);
                stack.add(controller);
            } else {
                stack.add(controller);
            }
        }
        throw new IllegalStateException("The app kept starting screens");
    }

    private static void deliverResultWhenDone(List<ActivityController<?>> stack, ActivityController<?> child,
                                              Activity caller, int requestCode) {
        // The result is delivered when the child finishes: see finish().
        pending.add(new Object[]{child.get(), caller, requestCode});
    }

    private static final List<Object[]> pending = new ArrayList<>();

    private static void finish(List<ActivityController<?>> stack) {
        ActivityController<?> done = stack.remove(stack.size() - 1);
        Activity child = done.get();
        for (Object[] p : new ArrayList<>(pending)) {
            if (p[0] == child) {
                pending.remove(p);
                ShadowActivity shadowChild = shadowOf(child);
                shadowOf((Activity) p[1]).receiveResult(new Intent().setComponent(child.getComponentName()),
                        shadowChild.getResultCode(), shadowChild.getResultIntent());
            }
        }
        done.pause().stop().destroy();
        Activity back = top(stack);
        if (!back.isFinishing()) {
            ActivityController<?> controller = stack.get(stack.size() - 1);
            controller.restart().resume().visible();
        }
    }

    private static ActivityController<?> start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity top(List<ActivityController<?>> stack) {
        return stack.get(stack.size() - 1).get();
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

    /** Draws the screen (the NATIVE graphics mode draws for real) into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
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
