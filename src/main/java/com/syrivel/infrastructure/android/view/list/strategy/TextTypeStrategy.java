/*
 * Fills a list row with an icon and a title that may carry a count. The count attribute is either
 * a URL, whose value is read in the background through a web service, or a query run on the local
 * database. A positive count is merged with the title through the localized text_type_cell_title
 * format.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

class TextTypeStrategy extends BaseTypeStrategy implements ITypeViewStrategy {

    TextTypeStrategy(Context context) {
        super(context);
    }

    @Override
    public void populateView(ImageView imageView, TextView textView, XMLNode node) {
        buildIcon(imageView, resolveIconPath(node));
        buildTextView(node, textView);
    }

    private void buildTextView(XMLNode node, final TextView textView) {
        String title = node.getAttribute("title");
        String counter = node.getAttribute("count");

        if (StringUtils.isNotNullAndNotEmpty(counter)) {
            int count = 0;
            // For a URL the plain title is shown at once and count stays 0 here. The background
            // task replaces the text later if its count is positive.
            if (URLUtil.isValidUrl(counter)) {
                setURLCountValue(counter, textView, title);
            } else {
                count = SQLiteQueryFactory.buildShowDataQuery(getContext(), counter).execForInt();
            }

            if (count > 0) {
                title = String.format(ResourceUtils.INSTANCE.getLocalizedString("text_type_cell_title"), title, count);
            }
        }
        textView.setText(title);
    }

    private void setURLCountValue(String url, final TextView textView, final String title) {
        new RemoteCountTask(textView, title).execute(url);
    }

    private class RemoteCountTask extends AsyncTask<String, Void, Integer> {

        private TextView textView;
        private String title;

        private RemoteCountTask(TextView textView, String title) {
            this.textView = textView;
            this.title = title;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            // Runs off the main thread, and only the first URL passed to execute is read.
            return new BadgeCountWebService(getContext()).getCount(urls[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // onPostExecute runs on the main thread, so the TextView can be updated here. A count
            // of zero or less leaves the plain title in place.
            if (count > 0) {
                this.title = String.format(ResourceUtils.INSTANCE.getLocalizedString("text_type_cell_title"), title, count);
                textView.setText(this.title);
            }
        }
    }
}
