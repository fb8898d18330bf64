/*
 * Binds a list of tiles to a grid and inflates a fresh row on each call. Each row gets a
 * ViewHolder with its two image views as its tag, and a height derived from the grid's column
 * width. It also gets the tile's title and label, after which the tile applies its own drawing to
 * the row.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.livetile.tile.Tile;

import java.util.List;

/**
 * Tiles of a tile collection; each tile is as high as its column is wide times the ratio
 * (ratioHeight / ratioWidth). The item id is the tile's index.
 */
public class TileViewAdapter extends BaseAdapter {

    /**
     * Keeps the row's image views reachable through the row's tag, so a tile such as MapTile can
     * load its images into them.
     */
    public static class ViewHolder {
        public ImageView image;
        public ImageView overlay;
    }

    private final List<Tile> tiles;
    private final double ratio;

    public TileViewAdapter(List<Tile> tiles, double ratio) {
        this.tiles = tiles;
        this.ratio = ratio;
    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_tile_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.image = view.findViewById(R.id.tile_image);
        holder.overlay = view.findViewById(R.id.tile_overlay);
        // The tag is set before applyTo because tiles read the holder from it while binding.
        view.setTag(holder);

        // Example: a column width of 300 px with a ratio of 1.5 gives a height of 450, and the
        // product is truncated to int. A width of 0, from a parent that is not a GridView or a
        // column width of 0, keeps the layout's own height.
        int columnWidth = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
        if (columnWidth > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (columnWidth * ratio)));
        }

        Tile tile = tiles.get(position);
        ((TextView) view.findViewById(R.id.tile_title)).setText(tile.getTitle());
        ((TextView) view.findViewById(R.id.label_id)).setText(tile.getLabel());
        // Title and label are set first so that applyTo can restyle them, as StyleDecorator does
        // with their colours.
        tile.applyTo(view);
        return view;
    }
}
