/*
 * Shows a list of exhibitor shortlist rows loaded from the local database and then reorders them
 * by the user's distance to each booth. After the rows load synchronously, their booth ids are
 * joined into one comma-separated string, the user's position is resolved, the position's
 * floorplan is mapped to a hall id by SQL, and a remote booth-distance request is sent. A
 * successful, non-empty response writes a distance into each matching row, sorts the rows nearest
 * first and refreshes the list. Registering with a view group subscribes the view to the event
 * bus, and a destroy event for that same group unsubscribes it.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorMapViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorShortlist;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistance;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistanceServices;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistancesResponse;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@SuppressWarnings("ViewConstructor")
public class DataGeolocationListView extends LinearLayout implements IViewGroup<View> {

    private View noDataIndicatorView;
    private View loadingView;
    private RecyclerView recyclerView;

    private RecyclerViewAdapterInterface adapter;

    private RecyclerViewConverterUtils converter;
    /**
     * Holds the group passed to register; lifecycle events act only when they carry this exact
     * instance.
     */
    private ViewGroup viewGroup;
    private final XMLNode node;

    public DataGeolocationListView(Context context, XMLNode node) {
        super(context);
        this.node = node;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dataaggregateview_fragment_layout, this);
        // A height of 0 with weight 1 makes the view fill the space left over in a vertical
        // LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1));

        noDataIndicatorView = findViewById(R.id.data_aggregate_no_data);
        noDataIndicatorView.setVisibility(View.GONE);

        loadingView = findViewById(R.id.data_aggregate_loading);
        // The loading view stays visible until resolveListViewVisibility hides it after the local
        // rows load.
        loadingView.setVisibility(View.VISIBLE);

        // The converter has to exist before initAdapter runs, because loadAdapter reads rows
        // through it.
        converter = new RecyclerViewConverterUtils(getContext(), node);

        initAdapter(node);
    }

    private void initAdapter(final XMLNode node) {

        // getRecyclerViewAdapter also assigns the adapter field itself, so the assignment here
        // only repeats that value.
        adapter = getRecyclerViewAdapter(node);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);

        // The rows are loaded before the loop below, because the booth id string is built from
        // them.
        loadAdapter();
        String allBoothId = "";
        // Every row is cast to ExhibitorShortlist, so this path expects a node whose dataType is
        // exhibitorShortlist.
        for (AbstractEntity entity : adapter.getDataRows()) {
            // A separator goes in front of every id except the first, so ids 12, 15 and 20 give
            // "12,15,20" and no rows give an empty string.
            if (StringUtils.isNotEmpty(allBoothId)) {
                allBoothId += ",";
            }
            allBoothId += ((ExhibitorShortlist) entity).getBoothId();
        }
        // The anonymous listener needs an effectively final copy, because allBoothId is reassigned
        // inside the loop.
        String finalAllBoothId = allBoothId;

        CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition geolocationPosition) {
                // Looks up the hall id whose foreign id matches the floorplan of the resolved
                // position, and sends it together with the x and y coordinates.
                int hallId = SQLiteQueryFactory
                        .buildShowDataQuery(getContext(), R.string.sql_req_select_exhibithall_id)
                        .addStringParam(":foreignid", geolocationPosition.getFloorplan())
                        .execForInt();
                BoothDistanceServices.boothDistances(getContext())
                        .distances(LoginDataProvider.INSTANCE.getToken(),
                                ContainerCore.INSTANCE.getEditionCode(),
                                LoginDataProvider.INSTANCE.getUserId(),
                                String.valueOf(hallId),
                                String.valueOf(geolocationPosition.getX()),
                                String.valueOf(geolocationPosition.getY()),
                                finalAllBoothId,
                                true)
                        .enqueue(new Callback<BoothDistancesResponse>() {
                            @Override
                            public void onResponse(Call<BoothDistancesResponse> call, Response<BoothDistancesResponse> response) {

                                // When the body is null, the request did not succeed or no booths
                                // come back, the rows keep their local order and no refresh
                                // happens.
                                if (response.body() != null && response.body().succes && response.body().booths.size() > 0) {

                                    // Each returned booth is matched against every row by booth
                                    // number, ignoring case. Rows that match no returned booth
                                    // keep whatever distance they had before.
                                    for (BoothDistance boothDistance : response.body().booths) {
                                        for (AbstractEntity entity : adapter.getDataRows()) {
                                            ExhibitorShortlist exhibitorShortlist = (ExhibitorShortlist) entity;
                                            if (exhibitorShortlist.getBooth().equalsIgnoreCase(boothDistance.boothNumber)) {
                                                exhibitorShortlist.setDistance(boothDistance.roundedDistanceInMeter);
                                            }
                                        }
                                    }

                                    // Sorts the list returned by getDataRows in ascending order of
                                    // distance, so distances 40, 15 and 90 become 15, 40 and 90,
                                    // and then notifies the adapter that the data changed.
                                    Collections.sort(adapter.getDataRows(),
                                            (o1, o2) -> {
                                                ExhibitorShortlist i1 = (ExhibitorShortlist) o1;
                                                ExhibitorShortlist i2 = (ExhibitorShortlist) o2;
                                                return Integer.compare(i1.getDistance(), i2.getDistance());
                                            });
                                    ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Call<BoothDistancesResponse> call, Throwable t) {
                                // On failure the error is only logged, and the list keeps its
                                // local order.
                                Timber.e(t);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private RecyclerViewAdapterInterface getRecyclerViewAdapter(final XMLNode node) {
        // Only exhibitorShortlist selects the map adapter; every other dataType, including unknown
        // ones that fromString turns into NONE, gets DefaultViewAdapter.
        String dataType = node.getAttribute("dataType");

        switch (DataTypeEnum.fromString(dataType)) {
            case EXHIBITOR_SHORTLIST:
                adapter = new ExhibitorMapViewAdapter(getContext(), node);
                break;
            case EXHIBITOR:
            case SESSION:
            case ARTICLE:
            case SPEAKER:
            case NOTE:
            case NONE:
            default:
                adapter = new DefaultViewAdapter(getContext(), node);
                break;
        }
        return adapter;
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if(event.getViewGroup() == viewGroup) {

        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if(event.getViewGroup() == viewGroup) {

        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // Only the destroy event for this view's own group unsubscribes it from the bus.
        if(event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    @Override
    public void addTo(IViewGroup parentView) {
        parentView.add(this);
    }

    @Override
    public void add(View view) {

    }

    /**
     * Subscribes to the event bus. The stored group is compared with the group carried by resume,
     * pause and destroy events.
     */
    @Override
    public void register(ViewGroup viewGroup) {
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
        // Clears the rows before appending the newly loaded ones, so calling this again replaces
        // the list instead of duplicating it.
        adapter.clearRows();
        adapter.appendRows(loadData());
        resolveListViewVisibility();
    }

    ArrayList loadData() {
        // Asks the converter for rows of the adapter's entity class, passing 0 and null as its
        // last two arguments.
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), 0, null);
    }

    private void resolveListViewVisibility() {
        loadingView.setVisibility(GONE);

        // An empty adapter shows the no-data indicator and hides the list, and a non-empty one
        // does the reverse.
        boolean empty = adapter.getItemCount() == 0;
        noDataIndicatorView.setVisibility(empty ? VISIBLE : GONE);

        recyclerView.setVisibility(empty ? GONE : VISIBLE);
    }
}
