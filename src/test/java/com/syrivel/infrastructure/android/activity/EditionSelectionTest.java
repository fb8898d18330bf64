package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStreamReader;

/**
 * With no active edition and the configured one (demo, branch main) not held, the
 * launcher shows the edition selection, which lists the editions the app holds; choosing one opens
 * it (its detail screen, where it is opened).
 */
@RunWith(RobolectricTestRunner.class)
public class EditionSelectionTest {

    /** The tracking database is a process-wide singleton: forget the one an earlier test opened. */
    @Before
    public void forgetEarlierTrackingDatabase() throws Exception {
        Field provider = EditionTrackingProvider.class.getDeclaredField("editionTrackingProvider");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    @Test
    public void theHeldEditionsAreListedAndTheChosenOneIsOpened() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app holds (has downloaded) the sample edition on another branch than the configured
        // one; the packages folder exists, so no bundled edition is copied.
        new File(context.getFilesDir(), "packages/demo/develop").mkdirs();
        Edition demo = new Gson().fromJson(new InputStreamReader(
                context.getAssets().open("packages/demo/main/branch-packages.json")), Edition.class);
        EditionTrackingProvider.insertEntryToEditionTrackingTable(context, demo, "develop",
                demo.getBranches().get(0).getPackages().get(0));
        ContainerPreferencesKt.setEditionDownloaded(context, "demo", "develop", true);
        PolicyManager.setHasBeenDisplayed(context);

        Activity loader = Robolectric.buildActivity(ApplicationLoaderActivity.class, AndroidHost.launcherIntent()).setup().get();
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(EditionSelectionActivity.class.getName(), next.getComponent().getClassName());

        Activity selection = Robolectric.buildActivity(EditionSelectionActivity.class, next).setup().get();
        View screen = selection.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(AndroidHost.texts(selection).toString(), AndroidHost.texts(selection).contains("Demo Expo"));

        selection.findViewById(R.id.edition_big_logo).performClick();
        Intent detail = shadowOf(selection).getNextStartedActivity();
        assertEquals(EditionDetailActivity.class.getName(), detail.getComponent().getClassName());
        Edition chosen = (Edition) detail.getSerializableExtra("edition");
        assertEquals("demo", chosen.getCode());
        assertEquals("develop", chosen.getBranches().get(0).getGithubBranch());
        // Its package has no images: the detail screen still shows it, ready to open.
        Activity detailScreen = AndroidHost.follow(detail);
        assertTrue(AndroidHost.texts(detailScreen).toString(), AndroidHost.texts(detailScreen).contains("Demo Expo"));
        assertEquals(View.VISIBLE, detailScreen.findViewById(R.id.btn_open_edition).getVisibility());
    }
}
