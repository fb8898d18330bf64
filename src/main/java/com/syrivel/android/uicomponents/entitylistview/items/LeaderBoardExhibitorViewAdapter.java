package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leaderboard of exhibitors (the node's table and query select them).
 */
public class LeaderBoardExhibitorViewAdapter extends LeaderBoardViewAdapter {

    public LeaderBoardExhibitorViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }
}
