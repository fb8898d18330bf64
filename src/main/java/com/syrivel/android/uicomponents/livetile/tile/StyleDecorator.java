package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;

/**
 * Gives the tile its style: the name of an edition colour (resources.json) used for the tile's
 * title and label. An empty or unknown style keeps the layout's colours.
 */
class StyleDecorator implements Tile {

    private final AbstractTile tile;
    private final String style;

    StyleDecorator(AbstractTile tile, String style) {
        this.tile = tile;
        this.style = style;
    }

    @Override
    public String getTitle() {
        return tile.getTitle();
    }

    @Override
    public String getLabel() {
        return tile.getLabel();
    }

    @Override
    public String getAction() {
        return tile.getAction();
    }

    @Override
    public Tile applyTo(View convertView) {
        tile.applyTo(convertView);
        if (StringUtil.isNotNullAndNotEmpty(style)) {
            int color = ResourceUtils.INSTANCE.getColor(style);
            if (color != 0) {
                ((TextView) convertView.findViewById(R.id.tile_title)).setTextColor(color);
                ((TextView) convertView.findViewById(R.id.label_id)).setTextColor(color);
            }
        }
        return this;
    }
}
