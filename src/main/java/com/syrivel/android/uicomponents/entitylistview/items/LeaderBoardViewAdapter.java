/*
 * Leaderboard rows that show rank, name and score in the leaderboard layout. A row takes the base
 * click listener only when the node's targetRef attribute is non-empty; otherwise it gets no
 * listener from here.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leaderboard rows: rank, name and score. A row opens a page only when the node has a targetRef.
 */
abstract class LeaderBoardViewAdapter extends AbstractRecyclerViewAdapter {

    private final boolean opensPage;

    LeaderBoardViewAdapter(final Context context, final XMLNode node) {
        super(context, node, null);
        // Read once in the constructor, so a node's targetRef changed later has no effect on this
        // adapter.
        opensPage = !node.getAttribute("targetRef").isEmpty();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(inflateItemLayout(getLayoutId()));
    }

    @Override
    protected void setClickListener(final AbstractViewHolder holder, final String entityId) {
        // When false, super is never called, so these rows get no click listener from the base
        // adapter.
        if (opensPage) {
            super.setClickListener(holder, entityId);
        }
    }

    @Override
    public Class getEntityClass() {
        return LeaderBoardEntry.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_leaderboard;
    }

    private class ViewHolder extends AbstractViewHolder {
        private final TextView rank;
        private final TextView score;

        ViewHolder(final View view) {
            super(view);
            rank = view.findViewById(R.id.db_rank);
            score = view.findViewById(R.id.db_score);
        }

        @Override
        protected void populate(final AbstractEntity entity) {
            super.populate(entity);
            final LeaderBoardEntry entry = (LeaderBoardEntry) entity;
            // Passed as text, since an int given to setText would be taken as a string resource
            // id.
            rank.setText(String.valueOf(entry.rank));
            score.setText(String.valueOf(entry.score));
            applyColorStyle(entity);
        }
    }
}
