/*
 * Reroutes an intent aimed at the portrait map page that carries a shared-location id. It is sent
 * through FetchPeopleFinderDataActivity, with the original decorated intent and the id passed as
 * extras. Any other intent, including one without a PAGE_KEY extra, is returned unchanged.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class ShareLocationFetchDataIntentDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context currentContext) {

        IBundle extras = decoratedIntent.getOriginalIntent().getExtras();

        if(extras.containKey("PAGE_KEY")) {
            // The page id is matched as a prefix of the resource string, so longer page ids that
            // start with it also qualify.
            boolean isWebviewIntent = extras.getString("PAGE_KEY").startsWith(currentContext.getString(R.string.root_map_portrait_page_id));
            boolean containsShareLocationId = extras.containKey("ROUTE_TO_SHARED_LOCATION");

            if (isWebviewIntent && containsShareLocationId) {
                Intent fetchDataIntent = new Intent(currentContext, FetchPeopleFinderDataActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity.
                fetchDataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The unmodified decorated intent travels along as an extra, so the fetch activity
                // receives what would have run.
                fetchDataIntent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
                fetchDataIntent.putExtra("SHARE_LOCATION_ID", extras.getString("ROUTE_TO_SHARED_LOCATION"));

                // The returned intent is replaced by one that starts the fetch activity.
                decoratedIntent = new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(fetchDataIntent);
            }
        }
        return decoratedIntent;
    }
}
