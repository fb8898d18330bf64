/*
 * Tile that loads a background image into the view holder's image view with Glide. The image name
 * is mapped to a path by ResourceUtils, then to a released file path by SherpaFileUtils. Glide is
 * told to skip both its disk and memory caches, so each bind reads the file again.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.livetile.ui.TileViewAdapter;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

class ImageTile extends AbstractTile {

    private final boolean titleExist;
    private final String backgroundImage;

    public ImageTile(final String title, final String label, final String action, final String backgroundImage) {
        super(title, label, action);
        // Computed once from the title; a null title throws here.
        this.titleExist = !title.isEmpty();
        this.backgroundImage = backgroundImage;
    }

    @Override
    protected void bindView(final View convertView) {
        // The view's tag must hold a TileViewAdapter.ViewHolder, or this cast fails.
        final TileViewAdapter.ViewHolder viewHolder = (TileViewAdapter.ViewHolder) convertView.getTag();
        final String imagePathToLoad = ResourceUtils.INSTANCE.getImagePath(backgroundImage);
        try {
            Glide.with(convertView.getContext())
                    .load(pathFromAsset(convertView.getContext(), imagePathToLoad))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(viewHolder.image);
        } catch (final NoSuchMethodError e) {
           // A NoSuchMethodError raised while building the Glide request is only logged, and the
           // image view keeps whatever it showed before.
           Timber.e(e);
        }
    }

    private String pathFromAsset(final Context context, final String imagePathToLoad) {
        return SherpaFileUtils.getReleasedFilePath(context, imagePathToLoad);
    }
}
