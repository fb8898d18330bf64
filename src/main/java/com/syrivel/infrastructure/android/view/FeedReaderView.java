/*
 * Renders a feed as a vertical block: a last-sync label, a progress bar and a ListView of feed
 * entries, all from feed_list_view. Both constructors build a FeedReaderPresenter and call
 * initView(this), after which the presenter drives the view through the IFeedReaderUI methods.
 * When it calls requestFeedsRawContent, an AsyncTask downloads the URL off the main thread and
 * hands the text back to the presenter via onFeedRequestSuccessful, or shows a toast when nothing
 * arrived. displayFeeds then binds the entries to FeedListAdapter, which recycles row views,
 * formats each entry's age and opens its link in a browser on click.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.android.core.domain.feedreader.FeedReaderPresenter;
import com.syrivel.android.core.domain.feedreader.FeedReaderType;
import com.syrivel.android.core.domain.feedreader.IFeedReaderUI;
import com.syrivel.android.core.infrastructure.feedreader.FeedReaderFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.TimeFormater;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderFacade;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import okhttp3.Response;

import timber.log.Timber;

/**
 * Kept deprecated as a whole, while the XMLNode constructor is the undeprecated entry point.
 */
@Deprecated
public class FeedReaderView extends LinearLayout implements IFeedReaderUI, IView<View> {

    private final String query;
    private FeedReaderPresenter presenter;
    private final FeedReaderType feedReaderType;
    /**
     * The last task started; updatingFeeds reads its status, and a new request overwrites it
     * without cancelling the old one.
     */
    private AsyncTask<Void, Void, String> feedUpdateTask;

    @Deprecated
    public FeedReaderView(Context context, FeedReaderType feedReaderType, String query) {
        super(context);

        setOrientation(VERTICAL);
        inflate(context, R.layout.feed_list_view, this);
        this.feedReaderType = feedReaderType;
        this.query = query;
        this.presenter = new FeedReaderPresenter(new FeedReaderFactory(context));

        presenter.initView(this);
    }

    public FeedReaderView(Context context, XMLNode node) {
        super(context);

        setOrientation(VERTICAL);
        inflate(context, R.layout.feed_list_view, this);
        // The feed type and the URL-encoded query both come from attributes of the configuration
        // node.
        this.feedReaderType = FeedReaderType.from(node.getAttribute("feedType"));
        this.query = StringUtils.encodeURL(node.getAttribute("query"));
        this.presenter = new FeedReaderPresenter(new FeedReaderFactory(context));

        presenter.initView(this);

        ((TextView) findViewById(R.id.fedd_last_sync_txt)).setText(ResourceUtils.INSTANCE.getLocalizedString("last_sync"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the page's scroll view the height is unspecified, and the feed list would then be
        // measured to its first row only: every row is measured instead.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // MeasureSpec keeps the mode in the top two bits, so the size must fit in the
            // remaining 30: Integer.MAX_VALUE >> 2 is 536870911, the largest value that fits, and
            // AT_MOST lets the children take as much height as they need.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestFeedsRawContent(String url) {
        feedUpdateTask = new AsyncFeedRequestTask(url).execute();
    }

    @Override
    public void displayProgressBar() {
        findViewById(R.id.feedSyncProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void displayUpdateMessage() {
        TextView updateBtn = (TextView) findViewById(R.id.feedLastSynchDate);
        updateBtn.setText("Updating...");
    }

    @Override
    public void hideProgressBar() {
        findViewById(R.id.feedSyncProgressBar).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean updatingFeeds() {
        // Only RUNNING counts; a task that is still PENDING or already FINISHED reports false.
        return feedUpdateTask != null && feedUpdateTask.getStatus().equals(AsyncTask.Status.RUNNING);
    }

    @Override
    public void displayFeeds(Collection<Feed> feeds) {
        final ListView view = (ListView) findViewById(R.id.FeedViewContainer);
        // The cast requires the presenter to pass an ArrayList; any other Collection throws
        // ClassCastException here.
        FeedListAdapter adapter = new FeedListAdapter(getContext(), R.layout.feed_view, (ArrayList<Feed>) feeds);
        view.setAdapter(adapter);

        findViewById(R.id.FeedViewContainer).setVisibility(View.VISIBLE);

        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public FeedReaderType getFeedReaderType() {
        return this.feedReaderType;
    }

    @Override
    public void refreshLastUpdateDate(Date lastUpdateDate) {
        TextView updateBtn = (TextView) findViewById(R.id.feedLastSynchDate);
        updateBtn.setText(DateUtils.INSTANCE.formatShortDayShortMonth(lastUpdateDate));

        updateBtn.setVisibility(VISIBLE);
    }

    @Override
    public boolean isFeedListEmpty() {
        ListView lv = (ListView) findViewById(R.id.FeedViewContainer);
        // True both before the first displayFeeds call, when no adapter is set, and when it got an
        // empty list.
        return lv.getAdapter() == null || lv.getAdapter().getCount() == 0;
    }

    @Override
    public void onRefreshRequest() {
        this.presenter.onRefreshRequest(this);
    }

    @Override
    public String getQuery() {
        return this.query;
    }

    @Override
    public void addTo(IViewGroup<View> panelComponent) {
        panelComponent.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> visibility, XMLNode node) {

    }

    @Override
    public void register(ViewGroup viewGroup) {

    }

    private class FeedListAdapter extends ArrayAdapter<Feed> {
        /**
         * Captured once from the list at construction and returned by getCount, so it reflects the
         * list as it was when the adapter was built.
         */
        private int size;
        private LayoutInflater inflater;
        private ImageLoaderFacade imageLoader;


        public FeedListAdapter(Context context, int textViewResourceId, ArrayList<Feed> feeds) {
            super(context, textViewResourceId, feeds);
            this.inflater = LayoutInflater.from(context);
            size = feeds.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Feed feed = this.getItem(position);

            FeedItemViewHolder holder;
            View feedView;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                feedView = inflater.inflate(R.layout.feed_view, parent, false);
                holder = new FeedItemViewHolder();
                holder.date = (TextView) feedView.findViewById(R.id.datetimeTextView);
                holder.message = (TextView) feedView.findViewById(R.id.messageTextView);
                holder.author = (TextView) feedView.findViewById(R.id.authorTextView);
                holder.image = (ImageView) feedView.findViewById(R.id.twitterProfileImage);
                feedView.setTag(holder);
            } else {
                feedView = convertView;
                holder = (FeedItemViewHolder) feedView.getTag();
            }

            String s = formatElapsedTimeSinceFeedCreation(feed.dateTime);
            holder.date.setText(s);
            holder.message.setText(feed.getMessage());
            holder.author.setText(feed.getAuthor());
            // A fresh listener per bind ties the click to the entry now shown in this row.
            feedView.setOnClickListener(new FeedViewOnClickListener(feed.getLink()));

            feedView.setBackgroundResource(R.drawable.action_bar_item);

            // Cleared first so a recycled row does not show the previous entry's image while the
            // new one loads.
            holder.image.setImageDrawable(null);
            // Created lazily on first use and then shared by every row of this adapter.
            if (imageLoader == null) {
                imageLoader = new ImageLoaderFacade(getContext());
            }
            imageLoader.loadImageInto(feed.getImageUrl(), holder.image);

            return feedView;
        }

        private String formatElapsedTimeSinceFeedCreation(long feedDateTimeInMillis) {
            String formattedElapsedTime = "";
            long elapsedTimeInSeconds = TimeFormater.resolveElapsedTimeInSecondsSince(feedDateTimeInMillis);
            // Under a minute, e.g. 45 s, shows the "just_now" string; from 60 s on, the formatted
            // duration is inserted into the "ago" format string.
            if (elapsedTimeInSeconds < 60L) {
                formattedElapsedTime = ResourceUtils.INSTANCE.getLocalizedString("just_now");
            } else {
                formattedElapsedTime = String.format(ResourceUtils.INSTANCE.getLocalizedString("ago"),
                        TimeFormater.formatElapsedTime(getContext(), elapsedTimeInSeconds));
            }
            return formattedElapsedTime;
        }
    }

    private class FeedItemViewHolder {
        public ImageView image;
        TextView date;
        TextView message;
        TextView author;
    }

    private class FeedViewOnClickListener implements OnClickListener {
        private final String url;

        FeedViewOnClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            v.getContext().startActivity(browserIntent);
        }
    }

    private class AsyncFeedRequestTask extends AsyncTask<Void, Void, String> {
        private String url;

        AsyncFeedRequestTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... unused) {
            // Stays "" when the response is not successful or any exception is thrown, which
            // onPostExecute treats as failure.
            String feedRawContent = "";
            try {
                Response response = HttpUtil.getResponse(url);
                if (response.isSuccessful()) {
                   feedRawContent = response.body().string();
                } else {
                    // The body is left unread on failure, so the response is closed explicitly to
                    // release the connection.
                    response.close();
                }
            } catch (Exception e) {
                Timber.e(e, "ERROR while getting feeds from url [%s]", url);
            }
            return feedRawContent;
        }

        @Override
        protected void onPostExecute(String feedRawContent) {
            // Null or empty content shows the no-connection toast and does not reach the
            // presenter, so the presenter is not notified of the failure.
            if (StringUtils.isNullOrEmpty(feedRawContent)) {
                Toast.makeText(
                        FeedReaderView.this.getContext(),
                        ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"),
                        Toast.LENGTH_LONG).show();
            } else {
                presenter.onFeedRequestSuccessful(FeedReaderView.this, feedRawContent);
            }
        }
    }
}
