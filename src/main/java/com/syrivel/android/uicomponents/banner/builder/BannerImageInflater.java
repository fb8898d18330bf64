/*
 * Builds one banner cell: it inflates the banner layout or reuses a recycled view, then asks the
 * supplied ImageLoader to fill the cell's image view from the stored path. A small holder kept in
 * the view tag caches the image view, so recycled cells skip the lookup.
 */
package com.syrivel.android.uicomponents.banner.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.banner.loader.ImageLoader;

class BannerImageInflater implements BannerViewBuilder {

    private String imagePath;
    private ImageLoader imageLoader;

    BannerImageInflater(final String imagePath, final ImageLoader imageLoader) {
        this.imagePath = imagePath;
        this.imageLoader = imageLoader;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View v;
        ShowBannerHolder holder;
        // A null convertView means there is nothing to recycle, so a fresh layout is inflated and
        // its holder attached as the tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.banner_show, parent, false);
            holder = newHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            // A recycled view is assumed to come from this layout, since its tag is cast straight
            // to the holder type.
            holder = (ShowBannerHolder) v.getTag();
        }
        // The image is reloaded on every call, so a recycled cell never keeps the previous
        // banner's picture.
        imageLoader.loadImage(v.getContext(), imagePath, holder.imageView);
        return v;
    }

    private ShowBannerHolder newHolder(final View v) {
        ShowBannerHolder holder = new ShowBannerHolder();
        holder.imageView = (ImageView) v.findViewById(R.id.banner_view);
        return holder;
    }

    private class ShowBannerHolder {
        public ImageView imageView;
    }
}
