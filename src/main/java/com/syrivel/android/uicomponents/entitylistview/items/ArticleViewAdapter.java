/*
 * Adapter for article rows that shows author and publication time, reuses the shortlist icon slot
 * as a read/unread marker, and colors the secondary texts from the entity or restores the layout's
 * own colors. A row tap also reports the article through NotificationCounterChecker before the
 * base broadcast is sent.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.infrastructure.plist.XMLNode;

public class ArticleViewAdapter extends AbstractRecyclerViewAdapter {

    public ArticleViewAdapter(Context c, XMLNode node) {
        // Null sub-layout reference, so article lists never use the near-me layout.
        super(c, node, null);
    }

    @Override
    public AbstractRecyclerViewAdapter.AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItemLayout(getLayoutId());
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView publicationTime;
        private TextView authorName;
        private ColorStateList publicationTimeColors, authorNameColors;

        public ViewHolder(View v) {
            super(v);
            publicationTime = v.findViewById(R.id.db_publicationtime);
            authorName = v.findViewById(R.id.db_authorName);
            // The layout's original color lists are kept so applyColorStyle can restore them on
            // recycled holders whose new entity has no color.
            publicationTimeColors = publicationTime.getTextColors();
            authorNameColors = authorName.getTextColors();
        }

        public void populate(AbstractEntity entity) {
            super.populate(entity);
            // The cast assumes every row is an Article, matching getEntityClass.
            Article article = (Article) entity;

            // Author
            authorName.setText(article.getAuthorName());

            // Publication time
            publicationTime.setText(article.getPublicationTime());

            // Read / Unread picto
            shortlistedView.setVisibility(View.VISIBLE);
            if (RecyclerViewBuilder.userLogged) {
                shortlistedView.setImageResource(article.isRead() ? R.drawable.ic_mail_read : R.drawable.ic_mail_unread);
            } else {
                shortlistedView.setImageResource(article.notificationLogOutRead(context, article) ? R.drawable.ic_mail_read : R.drawable.ic_mail_unread);
            }

            applyColorStyle(entity);
        }

        @Override
        public void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            Article article = (Article) entity;

            final boolean hasTitleSubtitleColor = !TextUtils.isEmpty(entity.getSubtitleTextColor());
            // Falls back to the stored ColorStateList rather than a fixed color, so the layout's
            // per-state colors come back.
            if(hasTitleSubtitleColor) {
                int textColor = ColorParser.parseColor(entity.getSubtitleTextColor());
                authorName.setTextColor(textColor);
            } else {
                authorName.setTextColor(authorNameColors);
            }

            // Time text color
            String timeColor = article.getTimeTextColor();
            final boolean hasTimeColor = !TextUtils.isEmpty(timeColor);
            if(hasTimeColor) {
                publicationTime.setTextColor(ColorParser.parseColor(timeColor));
            } else {
                publicationTime.setTextColor(publicationTimeColors);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_articles;
    }

    @Override
    protected void onClickCustom(String targetRef, String targetParameterToSend,
                                 String targetParameterValue, String dataType) {
        // targetParameterValue here is the entity's id_2, taken from the navigation intent.
        NotificationCounterChecker.updateArticleStatus(context, targetParameterValue);
    }

    @Override
    public Class getEntityClass() {
        return Article.class;
    }
}
