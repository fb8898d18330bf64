package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.peoplefinder.task.ShareLocationAsyncTask;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;

/**
 * Receives "REQUEST_LOCATION", broadcast by GeoLocationRequestActivity once the user's position is
 * known, and shares that position with the target user.
 */
public class RequestLocationBroadcastReceiver extends BroadcastReceiver {

    static final String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.REQUEST_LOCATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        new ShareLocationAsyncTask(context, MapPositionPersistentStorage.INSTANCE.loadAsMapPosition())
                .execute(intent.getStringExtra("TargetUserID"));
    }
}
