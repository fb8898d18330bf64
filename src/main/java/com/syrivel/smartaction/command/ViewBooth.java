/*
 * Turns smart-action URL parameters into a booth, finds that booth's exhibit hall, and opens the
 * hall's map focused on the booth. The booth id is looked up twice in the local show database. The
 * first lookup gets the hall id, which forms the map page key. The second gets the booth's foreign
 * object id, which the map uses as its target. A missing id or hall stops the action with a
 * failure toast, before any statistic is sent or any navigation starts. Otherwise a view-booth
 * statistic is sent just before the map activity starts.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.Toaster;

import java.util.Map;

public class ViewBooth implements SmartAction {

    private final String parameters;

    public ViewBooth(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public void execute(final Context context) {
        // Passes an empty bundle; the two-argument form never reads its bundle anyway.
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle arguments) {
        Map myParams = SmartActionURLParser.parseParametersPutStandardID(parameters);
        String id = (String) myParams.get("id");
        String exhibitorId = (String) myParams.get("entityId");
        // Both early returns mean no further query, statistic or intent runs for a booth that
        // cannot be resolved.
        if (TextUtils.isEmpty(id)) {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("map_cannot_find_booth")).show();
            return;
        }

        String exhibitorHallId = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_exhibithallid).addStringParam(":id", id).execForString();
        if (TextUtils.isEmpty(exhibitorHallId)) {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("map_cannot_find_exhibitor_hall")).show();
            return;
        }

        // For example, hall id "12" gives the OPEN_MAP action string followed by "12". The same
        // key goes to the intent factory and into the PAGE_KEY extra.
        String pageKey = SmartActionType.OPEN_MAP.action() + exhibitorHallId;
        String boothForeignId = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_foreignobjectid)
                .addStringParam(":id", id)
                .execForString();

        // The foreign id is used here and as the map target without any emptiness check, unlike
        // the id and the hall id.
        sendViewBoothStatistics(context, boothForeignId, exhibitorId);

        Intent mapIntent = MapIntentFactory.buildGoToMapIntent(context, new Intent(context, AndroidNavigationBroadcastReceiver.class), pageKey);
        mapIntent.putExtra("targetParameterName", "id");
        mapIntent.putExtra("targetParameterValue", boothForeignId);
        mapIntent.putExtra("PAGE_KEY", pageKey);
        mapIntent.putExtra("com.syrivel.intent.STICKY", true);

        context.startActivity(mapIntent);
    }

    private static void sendViewBoothStatistics(Context context, String boothForeignId, String exhibitorId) {
        StatisticSender.sendFromCurrentPage(context, EventStatType.VIEW_BOOTH, boothForeignId, exhibitorId);
    }
}
