/*
 * Grid of live tiles that is also an IView, so it can be added to a parent view group and styled
 * by a view behavior. The constructor sets the column count, a TileViewAdapter using the given
 * ratio, and a click listener over the same tile list, then computes the row count once. onMeasure
 * multiplies the height measured by GridView by that row count.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

public class LiveTileSetContainerView extends GridView implements IView<View> {

    private static final int DEFAULT_NUMBER_OF_COLUMN = 2;
    private final double nbRows;

    public LiveTileSetContainerView(final Context context, final List<Tile> items, final double ratio) {
        this(context, items, ratio, DEFAULT_NUMBER_OF_COLUMN);
    }

    public LiveTileSetContainerView(final Context context, final List<Tile> items, final double ratio,
                                    final int numberOfColumn) {
        super(context);

        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setNumColumns(numberOfColumn);
        setAdapter(new TileViewAdapter(items, ratio));
        setOnItemClickListener(new TileOnCLickListener(items));
        // Rounds up so a partial last row counts: 5 tiles in 2 columns gives ceil(2.5) = 3. An
        // empty list gives 0, which makes the measured height 0.
        this.nbRows = Math.ceil(items.size() * 1.0 / numberOfColumn);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured 200 px with 3 rows becomes 600 px.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * nbRows));
    }

    @Override
    public void register(final ViewGroup viewGroup) {
    }

    @Override
    public void addTo(final IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(final IViewBehavior<View> strategy, final XMLNode node) {
        strategy.apply(this, node);
    }

    private class TileOnCLickListener implements AdapterView.OnItemClickListener {

        private final List<Tile> items;

        private TileOnCLickListener(final List<Tile> items) {
            this.items = items;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Looks the tile up by item id, not position, so the adapter's ids must be valid
            // indexes into items.
            final Tile item = items.get((int) id);
            broadcastSmartAction(view, item.getAction());
        }

        private void broadcastSmartAction(final View view, final String action) {
            final Context context = view.getContext();
            // Sends the tile's action as a smart-action broadcast built by
            // NavigationIntentFactory, using the clicked view's context.
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(action, context));
        }
    }
}
