/*
 * Asks for the user's current position each time the activity resumes. When a position result
 * arrives, it processes the DecoratedIntent carried in its extras against this activity and then
 * closes. When the position request is cancelled, it closes without processing anything.
 */
package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.app.Activity;

import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/*
 * Activity requesting the user's position before processing the decorated intent
 */
public class GeoLocationRequestActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // Resolution starts in onResume rather than onCreate, so it is requested again whenever
        // the activity comes back to the foreground before finishing.
        CurrentUserPositionProvider.resolve(this, new CurrentUserPositionProvider.MapPositionListener() {

            @Override
            public void onResult(GeolocationPosition position) {
                receiveLocation(position);
            }

            @Override
            public void onCancel() {
                requestLocationCanceled();
            }
        });
    }

    public void requestLocationCanceled() {
        finish();
    }
    //
    //
    // internal business logic
    //
    //

    private void receiveLocation(GeolocationPosition position) {
        // Hands the work to the UI thread, so the decorated intent is processed and finish() is
        // called there, whatever thread delivered the position result.
        runOnUiThread(newProcessNextIntentRunnable());
    }

    private Runnable newProcessNextIntentRunnable() {
        return () -> {
            // The starting intent must carry a DecoratedIntent under DECORATE_INTENT_KEY for
            // processIntent to run.
            DecoratedIntent intent = getIntent().getParcelableExtra("DECORATE_INTENT_KEY");
            intent.processIntent(GeoLocationRequestActivity.this);
            finish();
        };
    }

}
