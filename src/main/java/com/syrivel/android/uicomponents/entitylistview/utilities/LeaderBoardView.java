/*
 * Shows a leaderboard list that is filled after a server-side data sync. When a resume event for
 * its own view group arrives, it registers a sync receiver and starts DataAggregateService.sync
 * with the rank limit, table name and only-today flag read from the node. If a refresh interval is
 * set, it also starts a Timer that repeats the same registration and sync. The receiver
 * unregisters itself on the first sync-finished event it gets, then either reloads rows from the
 * local database through the converter or shows the no-data text. A pause event for the same group
 * unregisters the receiver and cancels the timer.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractRecyclerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardParticipantViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardProductViewAdapter;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.service.DataAggregateService;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ViewConstructor")
public class LeaderBoardView extends LinearLayout implements IViewGroup<View> {
    private View loadingView;
    private TextView noDataIndicatorView;
    private RecyclerView recyclerView;

    private AbstractRecyclerViewAdapter adapter;
    private RecyclerViewConverterUtils converter;
    private ViewGroup viewGroup;
    private final XMLNode node;
    private String maxRank;
    private String tableName;
    private Timer timer;
    /**
     * Stays 0 when the attribute is missing or empty, and a value of 0 means no periodic refresh.
     */
    private int refreshInterval;
    private boolean onlyToday;

    /**
     * Registered on the bus separately from the view, so sync results can be received only while a
     * sync is pending.
     */
    private Object eventSyncReceiver = new Object() {
        @Subscribe
        public void onReceive(OnDataAggregateSyncFinishedEvent event) {
            // Unregisters itself on the first event, so it is registered again before each sync,
            // both on resume and on each timer tick.
            BaseEventBus.unregister(this);

            if (event.isSuccess()) {
                // After loadAdapter sets visibility by row count, the lines below force the list
                // visible and hide the no-data text, so an empty successful result shows an empty
                // list.
                loadAdapter();
                noDataIndicatorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // A failed sync shows the no-data text and hides both the loading view and the
                // list.
                noDataIndicatorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    };

    public LeaderBoardView(Context context, XMLNode node) {
        super(context);
        this.node = node;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dataaggregateview_fragment_layout, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1));
        noDataIndicatorView = findViewById(R.id.data_aggregate_no_data);
        noDataIndicatorView.setText(ResourceUtils.INSTANCE.getLocalizedString("no_item_found"));
        noDataIndicatorView.setVisibility(View.GONE);

        loadingView = findViewById(R.id.data_aggregate_loading);
        loadingView.setVisibility(View.VISIBLE);

        converter = new RecyclerViewConverterUtils(getContext(), node);

        initAdapter(node);
    }

    private void initAdapter(final XMLNode node) {

        adapter = getRecyclerViewAdapter(node);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);

        maxRank = node.getAttribute("maxRank");
        tableName = node.getAttribute("tableName");
        // The flag is true only when the attribute equals "true" exactly, with matching case.
        onlyToday = node.getAttribute("only_today").compareTo("true") == 0;

        String attr = node.getAttribute("refreshInterval");
        // The attribute is parsed as an integer count of milliseconds, the unit Timer uses.
        // Non-numeric text throws NumberFormatException.
        if(!TextUtils.isEmpty(attr)) refreshInterval = Integer.parseInt(attr);
    }

    private AbstractRecyclerViewAdapter getRecyclerViewAdapter(final XMLNode node) {
        String dataType = node.getAttribute("dataType");

        // The three leaderboard types get their own adapters, and every other type falls back to
        // DefaultViewAdapter.
        switch (DataTypeEnum.fromString(dataType)) {
            case LEADER_BOARD_EXHIBITOR:
                adapter = new LeaderBoardExhibitorViewAdapter(getContext(), node);
                break;
            case LEADER_BOARD_PRODUCT:
                adapter = new LeaderBoardProductViewAdapter(getContext(), node);
                break;
            case LEADER_BOARD_PARTICIPANT:
                adapter = new LeaderBoardParticipantViewAdapter(getContext(),  node);
                break;
            case EXHIBITOR:
            case SESSION:
            case ARTICLE:
            case SPEAKER:
            case NOTE:
            case NONE:
            default:
                adapter = new DefaultViewAdapter(getContext(),  node);
                break;
        }
        return adapter;
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {

        if(event.getViewGroup() == viewGroup) {
            BaseEventBus.register(eventSyncReceiver);
            DataAggregateService.sync(getContext(), maxRank, tableName, onlyToday);

            // The interval serves as both the first delay and the period, so 30000 syncs again
            // after 30 seconds and then every 30 seconds after that.
            if(refreshInterval > 0 ){
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread and registers the receiver again
                        // before each repeated sync.
                        BaseEventBus.register(eventSyncReceiver);
                        DataAggregateService.sync(getContext(), maxRank, tableName, onlyToday);
                    }
                }, refreshInterval, refreshInterval);
            }
        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {

        if(event.getViewGroup() == viewGroup) {
            // Pausing stops the receiver and the timer. A later resume creates a new Timer rather
            // than reusing the cancelled one.
            BaseEventBus.unregister(eventSyncReceiver);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void addTo(IViewGroup parentView ) {
        parentView.add(this);
    }

    @Override
    public void add(View view)  {

    }

    @Override
    public void register(ViewGroup viewGroup) {
        // The stored group is compared with the group carried by later resume and pause events.
        BaseEventBus.register(this);
        this.viewGroup = viewGroup;
    }

    @Override
    public void apply(IViewBehavior iViewBehavior, XMLNode xmlNode) {

    }

    @Override
    public void onCompositionComplete() {

    }

    public void loadAdapter() {
        adapter.clearRows();
        adapter.appendRows(loadData());
        resolveListViewVisibility();
    }

    ArrayList loadData() {
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), 0, null);
    }

    private void resolveListViewVisibility() {

        // The loading view is left alone here, because the sync receiver hides it itself.
        boolean empty = adapter.getItemCount() == 0;

        noDataIndicatorView.setVisibility(empty ? VISIBLE : GONE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
    }
}
