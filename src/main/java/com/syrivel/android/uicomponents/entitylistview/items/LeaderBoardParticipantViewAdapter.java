package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leaderboard of participants (the node's table and query select them).
 */
public class LeaderBoardParticipantViewAdapter extends LeaderBoardViewAdapter {

    public LeaderBoardParticipantViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }
}
