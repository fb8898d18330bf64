/*
 * Adapter for deal rows that adds an exhibitor name and an optional product image loaded with
 * Glide from the show's resource URL. Passing "suggestedDealLayout" to the base enables the
 * near-me target icons when the XML node's subLayoutRef has that value.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class DealViewAdapter extends AbstractRecyclerViewAdapter {
    private static final String SUGGESTED_DEAL_LAYOUT = "suggestedDealLayout";
    private final String resourceUrl;

    public DealViewAdapter(final Context c, final XMLNode node) {
        super(c, node, SUGGESTED_DEAL_LAYOUT);
        // Resolved once per adapter; each image URL is this prefix followed by the deal's
        // imagePath.
        resourceUrl = ShowService.resolveShowParameters(c).getResourceUrl();
    }

    @Override
    public AbstractRecyclerViewAdapter.AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItemLayout(getLayoutId());
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView exhibitorName;
        private ImageView productImage;

        public ViewHolder(View v) {
            super(v);
            exhibitorName = v.findViewById(R.id.db_exhibitor);
            // Default exhibitor color; applyColorStyle resets to the same tone 6 when the deal has
            // no subtitle color.
            exhibitorName.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            productImage = v.findViewById(R.id.db_path);
        }

        public void populate(AbstractEntity entity) {
            super.populate(entity);
            // Colors are applied before the deal-specific text; the cast below assumes Deal rows.
            applyColorStyle(entity);
            Deal deal = (Deal) entity;

            exhibitorName.setText(deal.exhibitorName);

            // A null or empty path hides the image view, so a recycled holder doesn't show the
            // previous deal's picture.
            if (TextUtils.isEmpty(deal.imagePath)) {
                productImage.setVisibility(View.GONE);
            } else {
                String imageUrl = resourceUrl + deal.imagePath;
                // Glide loads asynchronously into the view, which is made visible right away.
                Glide.with(context)
                        .load(imageUrl).into(productImage);
                productImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);

            final boolean hasTitleSubtitleColor = !TextUtils.isEmpty(entity.getSubtitleTextColor());
            if (hasTitleSubtitleColor) {
                int textColor = ColorParser.parseColor(entity.getSubtitleTextColor());
                exhibitorName.setTextColor(textColor);
            } else {
                exhibitorName.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_products;
    }

    @Override
    public Class getEntityClass() {
        return Deal.class;
    }
}
