/*
 * Draws a floor-plan tile as two stacked images and picks its tap action from whether the user's
 * current position is known. getAction checks the position on each call, so the choice follows the
 * position at that moment. bindView loads both images into the view holder that the row view
 * carries as its tag.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.livetile.ui.TileViewAdapter;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;

/**
 * Floor-plan tile: the placeholder image of the plan with the overlay image over it. A tap runs
 * its smart action while the user's position is known, and the "not geolocated" one otherwise.
 */
class MapTile extends AbstractTile {

    private final String actionNotGeolocated;
    private final String placeholderImage;
    private final String overlayImage;

    MapTile(String title, String label, String action, String actionNotGeolocated, String placeholderImage, String overlayImage) {
        super(title, label, action);
        this.actionNotGeolocated = actionNotGeolocated;
        this.placeholderImage = placeholderImage;
        this.overlayImage = overlayImage;
    }

    @Override
    public String getAction() {
        // The not-geolocated action wins only when resolve() returns null and that action is
        // non-empty. With a known position, or with no fallback given, the tile's own action from
        // AbstractTile is used.
        if (CurrentUserPositionProvider.resolve() == null && StringUtil.isNotNullAndNotEmpty(actionNotGeolocated)) {
            return actionNotGeolocated;
        }
        return super.getAction();
    }

    @Override
    protected void bindView(View convertView) {
        // The tag must already hold a TileViewAdapter.ViewHolder, which TileViewAdapter sets
        // before the tile is applied.
        TileViewAdapter.ViewHolder viewHolder = (TileViewAdapter.ViewHolder) convertView.getTag();
        load(convertView, placeholderImage, viewHolder.image);
        load(convertView, overlayImage, viewHolder.overlay);
    }

    private void load(View convertView, String image, android.widget.ImageView into) {
        // A null or empty image name leaves the target view's visibility and content as they are.
        if (StringUtil.isNotNullAndNotEmpty(image)) {
            into.setVisibility(View.VISIBLE);
            // The name goes through ResourceUtils to an image path, then to the released file's
            // path, before Glide loads it into the target view.
            Glide.with(convertView.getContext())
                    .load(SherpaFileUtils.getReleasedFilePath(convertView.getContext(), ResourceUtils.INSTANCE.getImagePath(image)))
                    .into(into);
        }
    }
}
