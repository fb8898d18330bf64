package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leaderboard of products (the node's table and query select them).
 */
public class LeaderBoardProductViewAdapter extends LeaderBoardViewAdapter {

    public LeaderBoardProductViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }
}
