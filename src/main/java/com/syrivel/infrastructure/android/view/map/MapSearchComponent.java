/*
 * Binds the search bar and the way-finding bar of a map screen to SearchBarPresenter and
 * WayFindingBarPresenter. Both presenters are built with this object as their view and plugged
 * into the event bus. buildView wires the bar's click listeners to presenter callbacks. The
 * presenters then call back into the setters and display methods here, which look widgets up by id
 * under the root view. Opening search or way-finding starts an Activity whose request code is a
 * ResultCodeType ordinal, so the host Activity can tell the results apart.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.presenter.SearchBarPresenter;
import com.syrivel.domain.map.presenter.WayFindingBarPresenter;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;
import com.syrivel.domain.map.view.WayFindingBarView;
import com.syrivel.infrastructure.android.activity.map.LocationSearchActivity;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class MapSearchComponent implements SearchBarView, WayFindingBarView, BarView {

    private View view;
    private SearchBarPresenter searchBarPresenter;
    private WayFindingBarPresenter wayFindingBarPresenter;
    private EventBus eventBus;
    private ViewEventFactory viewFactory;

    public MapSearchComponent(View view, ViewEventFactory viewEventFactory, EventBus eventBus){
        this.view = view;
        this.eventBus = eventBus;
        viewFactory = viewEventFactory;
        initPresenter();
    }

    private void initPresenter() {
        // This component is passed in two view roles, so the presenters drive the widgets below
        // through its methods. Plugging them into the bus lets them receive events.
        searchBarPresenter = new SearchBarPresenter(viewFactory, eventBus, this, this);
        wayFindingBarPresenter = new WayFindingBarPresenter(view.getContext(), viewFactory, eventBus, this, this);
        eventBus.plug(searchBarPresenter);
        eventBus.plug(wayFindingBarPresenter);
    }

    public void buildView() {
        buildSearchBar();
    }

    private void buildSearchBar(){
        LinearLayout linearLayout = view.findViewById(R.id.search_layout);
        linearLayout.setVisibility(View.VISIBLE);
        ImageView imageView = view.findViewById(R.id.way_finding_button);
        // The way_finding_button and the whole way-finding bar both route to
        // searchBarPresenter.onWayFindingClicked.
        imageView.setOnClickListener(v -> searchBarPresenter.onWayFindingClicked());
        TextView searchButton = view.findViewById(R.id.search_bar);
        // Sets the localized "location_selection" string as the bar's initial text until setText
        // replaces it.
        searchButton.setText(ResourceUtils.INSTANCE.getLocalizedString("location_selection"));
        searchButton.setOnClickListener(v -> searchBarPresenter.onSearchClicked());
        Button clearText = view.findViewById(R.id.clear_text_button);
        clearText.setOnClickListener(v -> searchBarPresenter.onClearTextClicked());
        ImageView clearWayFinding = view.findViewById(R.id.clear_way_finding);
        clearWayFinding.setOnClickListener(v -> wayFindingBarPresenter.onClearWayFinding());
        RelativeLayout wayFindingMapBar = view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingMapBar.setOnClickListener(v -> {
            searchBarPresenter.onWayFindingClicked();
        });
    }

    @Override
    public void openWayFindingView() {
        // Uses plain startActivity, with no extras and no result, unlike displayWayFindingView.
        Intent intent = new Intent(view.getContext(), (WayFindingActivity.class));
        view.getContext().startActivity(intent);
    }

    /**
     * Replaces only this field. initPresenter is not run again, so the presenters keep the bus
     * they were created and plugged with.
     */
    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void openSearch() {
        Intent intent = new Intent(view.getContext(), LocationSearchActivity.class);
        ((Activity)view.getContext()).startActivityForResult(intent, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());
    }

    @Override
    public void setText(String text) {
        TextView searchButton = view.findViewById(R.id.search_bar);
        searchButton.setText(text);
    }

    @Override
    public void setClearButtonVisible() {
        Button clearButton = view.findViewById(R.id.clear_text_button);
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setClearButtonInvisible() {
        Button clearButton = view.findViewById(R.id.clear_text_button);
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the bars.
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideSearchBar() {
        LinearLayout searchLayout = view.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchBar() {
        LinearLayout searchLayout = view.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideWayFindingBar() {
        RelativeLayout wayFindingLayout = view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayWayFindingBar() {
        RelativeLayout wayFindingLayout = view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWayFindingOrigin(String text) {
        TextView origin = view.findViewById(R.id.origin_location);
        origin.setText(text);
    }

    @Override
    public void setWayFindingDestination(String text) {
        TextView destination = view.findViewById(R.id.destination_location);
        destination.setText(text);
    }

    @Override
    public void displayWayFindingView() {

        Intent intent = new Intent(view.getContext(), WayFindingActivity.class);
        Bundle extras = null;

        // First case: the presenter already holds both ends, so all four extras come from them.
        if (wayFindingBarPresenter.getStart() != null && wayFindingBarPresenter.getDestination() != null) {
            extras = new Bundle();
            extras.putString("ORIGIN_NAME", wayFindingBarPresenter.getStart().getPositionName());
            extras.putString("ORIGIN_FOREIGN_ID", wayFindingBarPresenter.getStart().getForeignID());
            extras.putString("DESTINATION_NAME", wayFindingBarPresenter.getDestination().getPositionName());
            extras.putString("DESTINATION_FOREIGN_ID", wayFindingBarPresenter.getDestination().getForeignID());
        } else {
            // Second case: a saved finding of the location-search type supplies the destination.
            // With any other saved type, no extras are added and the activity opens empty.
            if (SaveFindingComponent.getType(view.getContext()) == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
                // The value read through loadStartLocation is the one passed as the destination.
                MapPosition destination = SaveFindingComponent.loadStartLocation(view.getContext(), ResultCodeType.LOCATION_SEARCH_TYPE);
                extras = new Bundle();
                extras.putString("DESTINATION_NAME", destination.getPositionName());
                extras.putString("DESTINATION_FOREIGN_ID", destination.getForeignID());
                GeolocationConstants.PositionType type = MapPositionPersistentStorage.INSTANCE.getType();
                // With an I_AM_HERE type, the stored position gives both the origin name and its
                // foreign ID.
                if (type == GeolocationConstants.PositionType.I_AM_HERE) {
                    GeolocationPosition start = MapPositionPersistentStorage.INSTANCE.load();
                    extras.putString("ORIGIN_NAME", start.getPositionName());
                    extras.putString("ORIGIN_FOREIGN_ID", start.getForeignID());
                } else {
                    // A NONE type leaves the origin out. Any other type gets only the localized
                    // "my position" name, with no foreign ID.
                    if (type != GeolocationConstants.PositionType.NONE) {
                        extras.putString("ORIGIN_NAME", ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
                    }
                }
            }
        }

        // extras stays null when neither case applies, and the intent is then sent without extras.
        if (null != extras) {
            intent.putExtras(extras);
        }

        ((Activity)view.getContext()).startActivityForResult(intent, ResultCodeType.WAY_FINDING_TYPE.ordinal());
    }
}
