/*
 * Launches ApplicationLoaderActivity with the launcher intent and follows the policy screen it
 * asks for, with both activities built by Robolectric and the result handed back by hand. The test
 * unticks the statistics checkbox, confirms the change by comparing two renderings of its icon,
 * then continues and feeds the policy's result code back to the loader. The loader moves on to
 * edition selection and finishes, and PolicyManager reports statistics refused and the policy no
 * longer due.
 */
package com.syrivel.atouch.infrastructure.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicyMainActivity;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

/**
 * With the policy on (R.bool.gdpr_on) and not yet shown, the launcher shows the
 * policy screen first; the user's statistics choice is stored and the start goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyFirstTest {

    /** The tracking database is a process-wide singleton: forget the one an earlier test opened. */
    @Before
    public void forgetEarlierTrackingDatabase() throws Exception {
        // The field is static, so it is set on a null instance.
        Field provider = EditionTrackingProvider.class.getDeclaredField("editionTrackingProvider");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    private static Bitmap drawn(View view) {
        // Draws the view at its laid-out size into an ARGB bitmap; with the native graphics mode
        // set on the test, the pixels are really drawn, so two renderings can be compared.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePolicyComesFirstThenTheStartGoesOnWithTheRefusalStored() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getResources().getBoolean(R.bool.gdpr_on));
        // No edition held: the start goes on to the edition selection.
        new File(context.getFilesDir(), "packages").mkdirs();

        Activity loader = Robolectric.buildActivity(ApplicationLoaderActivity.class, AndroidHost.launcherIntent()).setup().get();
        ShadowActivity.IntentForResult policyRequest = shadowOf(loader).getNextStartedActivityForResult();
        assertEquals(PolicyMainActivity.class.getName(), policyRequest.intent.getComponent().getClassName());
        // The loader waits for the policy's result rather than finishing.
        assertFalse(loader.isFinishing());

        Activity policy = Robolectric.buildActivity(PolicyMainActivity.class, policyRequest.intent).setup().get();
        View box = policy.findViewById(R.id.policy_checkbox_app_user_icon);
        Bitmap accepted = drawn(box);
        // Clicking the container toggles the checkbox, so the redrawn icon must differ from the
        // first rendering.
        policy.findViewById(R.id.policy_checkbox_app_container).performClick();
        assertFalse(accepted.sameAs(drawn(box)));
        policy.findViewById(R.id.policy_button_continue).performClick();
        assertTrue(policy.isFinishing());

        // The policy's result code reaches the loader only through receiveResult here, with no
        // data intent.
        shadowOf(loader).receiveResult(policyRequest.intent, shadowOf(policy).getResultCode(), null);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(EditionSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loader.isFinishing());
        assertFalse(PolicyManager.hasPermissionStats(context));
        assertFalse(PolicyManager.shouldDisplayPolicy(context));
    }
}
