/*
 * Checks that PluginFactory's each() forwards a call to every implementation of an interface in
 * order, and does nothing when there is none. The plain Application config keeps the app's own
 * startup out of the test.
 */
package com.syrivel.atouch.infrastructure.runtime;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.domain.update.PostUpdateTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginFactoryTest {

    /**
     * Shared by both tasks to record the order of calls; the test that reads it clears it first.
     */
    static final List<String> calls = new ArrayList<>();

    public static class FirstTask implements PostUpdateTask {
        @Override
        public void onUpdateApplied(Context context) {
            calls.add("first");
        }
    }

    public static class SecondTask implements PostUpdateTask {
        @Override
        public void onUpdateApplied(Context context) {
            calls.add("second");
        }
    }

    @Test
    public void eachForwardsTheCallToEveryRegisteredImplementationInOrder() {
        // Cleared first so that only this call's entries are compared.
        calls.clear();
        ((PostUpdateTask) PluginFactory.implementationsOf(PostUpdateTask.class).each())
                .onUpdateApplied(RuntimeEnvironment.getApplication());
        // The list must read first, then second, in exactly that order.
        assertEquals(List.of("first", "second"), calls);
    }

    @Test
    public void eachOnAnInterfaceWithoutImplementationDoesNothing() {
        ((PreLogoutTask) PluginFactory.implementationsOf(PreLogoutTask.class).each())
                .onLogout(RuntimeEnvironment.getApplication());
        // The forwarded call returned without error although no implementation loads.
        assertEquals(0, PluginFactory.loadImplementationsOf(PreLogoutTask.class).size());
    }
}
