/*
 * Handles the go-to-home broadcast by building a home-activity intent, clearing the application's
 * navigation history, then starting that activity; when the broadcast names a page, the page and
 * tab are passed into the home intent.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class GotoHomePageConsumer extends AbstractIntentConsumer{

	@Override
	protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
		return "com.syrivel.android.intent.GO_TO_HOME".equals(action);
	}

	@Override
	protected void doConsume(Context applicationContext, Intent broadcastedIntent) {
        Intent mainIntent;
        // The tab id is read only when a page key is present; without a page key the default home
        // intent is used and any tab extra is ignored.
        if(broadcastedIntent.hasExtra("PAGE_KEY")) {
            mainIntent = NavigationIntentFactory.buildStartHomeActivityIntent(applicationContext, broadcastedIntent.getStringExtra("PAGE_KEY"), broadcastedIntent.getStringExtra("TAB_ID_KEY"));
        } else {
            mainIntent = NavigationIntentFactory.buildStartHomeActivityIntent(applicationContext);
        }

        // The history is cleared before the activity starts, so the home start begins a fresh
        // navigation sequence.
        ATouchApplication.getInstance(applicationContext).resetNavigationHistory();
        applicationContext.startActivity(mainIntent);
	}

}
