package com.syrivel.android.map.panels;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

/**
 * Panel widget responsible for navigation:<br/>
 * 1) view for displaying the destination (see {@link #show(FloorElement, SearchEntity, String, String, View)}) <br/>
 * where displayed current distance (see {@link #updateDistanceToDestination(GeolocationPosition)}) <br/>
 * 2) view for exit navigation (see {@link #showExitNavigationPrompt()})
 */

public class NavigationPanel extends FrameLayout {

    public interface OnNavigationPanelListener {
        void onExitNavigation(boolean visited);
    }

    /**
     * The destination counts as reached on the fourth qualifying update, since the check below is
     * "greater than".
     */
    private static final int REACHED_DESTINATION_EVENT_COUNT = 3;
    /**
     * Compared after truncation to int: 2.9 m becomes 2 and counts, while 3.7 m becomes 3 and does
     * not.
     */
    private static final int MIN_DISTANCE_TO_DESTINATION_IN_METERS = 3;

    private OnNavigationPanelListener listener;
    private TextView destinationTitle;
    private TextView boothTitle;
    private TextView counter;

    private View reachedDestinationView;
    private SearchEntity entity;
    private String destination;
    private String boothId;
    private FloorElement destinationBooth;
    private boolean reachedDestination;
    private int reachedDestinationCounter;
    private View counterContainer;
    private boolean displayAlertDialog;

    public NavigationPanel(Context context) {
        this(context, null);
    }

    public NavigationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.floor_plan_navigation_panel, this);

        this.destinationTitle = findViewById(R.id.go_now_destination_title);
        this.boothTitle = findViewById(R.id.go_now_Booth_title);
        this.counter = findViewById(R.id.go_now_destination_counter);
        this.counterContainer = findViewById(R.id.go_now_destination_counter_container);
    }

    public void setListener(OnNavigationPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the navigation view for the chosen destination
     *
     * @param destinationBooth      booth was chosen as destination
     * @param entity                target entity of destination booth
     * @param boothName             booth name for displaying above destination view
     * @param entityName            target entity of destination booth name for displaying in destination view
     * @param reachedDestinationView view for showing to user when he went to the destination
     */
    public void show(FloorElement destinationBooth, SearchEntity entity, String boothName, String entityName,
                     View reachedDestinationView) {

        this.destinationBooth = destinationBooth;
        this.entity = entity;
        // Precondition: entity must not be null; its booth id and logo path are read here.
        this.boothId = entity.getBoothId();
        this.destination = entityName;
        this.reachedDestinationView = reachedDestinationView;

        initReachedDestinationViews();

        this.destinationTitle.setText(entityName);
        this.boothTitle.setText(boothName);
    }

    private void initReachedDestinationViews() {

        // Each new destination starts as not reached, so a previous navigation's reached state is
        // not carried over.
        reachedDestination = false;
        reachedDestinationCounter = 0;

        TextView name = reachedDestinationView.findViewById(R.id.reached_destination_title_tv);
        name.setText(destination);

        setDestinationImageLogo();

        Button doneButton = reachedDestinationView.findViewById(R.id.reached_destination_done_btn);
        doneButton.setText(ResourceUtils.INSTANCE.getLocalizedString("done"));

        doneButton.setOnClickListener(v -> doneClick());
    }

    private void setDestinationImageLogo() {
        ImageView imageView = reachedDestinationView.findViewById(R.id.reached_destination_logo_iv);

        String logoPath = entity.getLogoPath();
        if (!TextUtils.isEmpty(logoPath)) {

            // The logo path is relative and is appended to the show's resource URL.
            String logoUrl = ShowService.resolveShowParameters(getContext()).getResourceUrl() + logoPath;

            Glide.with(this).load(logoUrl).into(imageView);

        } else {
            // The image is cleared so a previous destination's logo is not left showing.
            imageView.setImageDrawable(null);
        }
    }

    private void doneClick() {
        // Precondition: setListener must have been called; the listener is used without a null
        // check here and in the prompt buttons.
        listener.onExitNavigation(true);
        reachedDestinationView.setVisibility(View.GONE);
    }

    /**
     * Show user prompt 'are you sure want to exit from navigation now'?
     */
    public void showExitNavigationPrompt() {
        // Once the destination is reached, exiting skips the prompt and reports a visit.
        if (reachedDestination) {
            doneClick();
        } else {
            View root = inflate(getContext(), R.layout.alert_exit_navigation_mode, null);
            View background = root.findViewById(R.id.alert_exit_navigation_background);
            TextView title = root.findViewById(R.id.exit_navigation_title);
            title.setText(ResourceUtils.INSTANCE.getLocalizedString("exit_navigation_title"));
            background.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
            View yes = root.findViewById(R.id.alert_exit_navigation_mode_yes);
            View yesVisited = root.findViewById(R.id.alert_exit_navigation_mode_yes_visited);
            TextView yesVisitedYes = root.findViewById(R.id.alert_exit_navigation_mode_yes_visited_button_yes);
            TextView noButton = root.findViewById(R.id.alert_exit_navigation_mode_yes_button_no);
            yesVisitedYes.setText(ResourceUtils.INSTANCE.getLocalizedString("yes"));
            noButton.setText(ResourceUtils.INSTANCE.getLocalizedString("no"));

            final AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setView(root)
                    .setCancelable(true);

            final AlertDialog dialog = builder.create();

            yes.setOnClickListener(v -> {
                listener.onExitNavigation(false);
                dialog.dismiss();
            });

            yesVisited.setOnClickListener(v -> {
                listener.onExitNavigation(true);
                dialog.dismiss();
            });
            dialog.show();
            // While the prompt is open, updateDistanceToDestination does not count updates toward
            // reaching the destination. The dismiss listener clears this flag.
            displayAlertDialog = true;
            dialog.setOnDismissListener(dialog1 -> displayAlertDialog = false);
        }
    }

    /**
     * Update distance displayed in view. When the distance to destination is below
     * {@link #MIN_DISTANCE_TO_DESTINATION_IN_METERS} for more than {@link #REACHED_DESTINATION_EVENT_COUNT}
     * updates, the reached destination view is shown.
     *
     * @param geolocationPosition new user position
     */
    public void updateDistanceToDestination(GeolocationPosition geolocationPosition) {
        // With a fake geo configuration, neither the distance text nor the reached state is
        // updated.
        if (!destinationBooth.getFloorPlan().isFakeGeoConfiguration()) {
            int distance = (int) getDistanceToDestination(geolocationPosition);
            counter.setText(UnitTypeProvider.getDistanceInUserUnitsAsString(getContext(), distance));
            if (distance < MIN_DISTANCE_TO_DESTINATION_IN_METERS && !reachedDestination && !displayAlertDialog) {
                // The counter is only reset when the destination is reached or a new destination is
                // shown. Qualifying updates
                // therefore add up even when far updates fall between them.
                if (++reachedDestinationCounter > REACHED_DESTINATION_EVENT_COUNT) {
                    reachedDestination = true;
                    reachedDestinationView.setVisibility(View.VISIBLE);
                    reachedDestinationCounter = 0;
                }
            }
        }
    }

    private double getDistanceToDestination(GeolocationPosition geolocationPosition) {
        final LatLng latLng = destinationBooth.getFloorPlan().getConverter().fromWeirdUnits(geolocationPosition.getX(),
                geolocationPosition.getY());
        // Distance to the nearest booth outline point, in meters. Zero doubles as "none seen yet",
        // and the result is 0 when the booth has no points.
        double min = 0;
        for (LatLng mark : destinationBooth.getPoints()) {
            double distance = SphericalUtil.computeDistanceBetween(latLng, mark);
            if (distance < min || min == 0) {
                min = distance;
            }
        }
        return min;
    }
}
