/*
 * Reads the last saved map position. An empty floor plan name means no position is stored, so the
 * map list is broadcast; otherwise the map activity starts at that position.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;

/**
 * Opens the map at the user's last known position, or the list of maps when there is none.
 */
class OpenMap implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        MapPosition position = MapPositionPersistentStorage.INSTANCE.loadAsMapPosition();
        // TextUtils.isEmpty treats null and "" the same, so both fall back to the map list.
        if (TextUtils.isEmpty(position.getFloorplanName())) {
            context.sendBroadcast(MapIntentFactory.buildGoToMapListBroadcastIntent(context));
        } else {
            // NEW_TASK lets the activity start from a Context that is not an activity.
            context.startActivity(MapIntentFactory.buildGoToLocation(context, position).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
