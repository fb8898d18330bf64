/*
 * Lets the user pick a way-finding origin and destination with two editable fields above a
 * filterable location list, while a BoothSelectionDialogPresenter holds the selection logic.
 * Typing in either field filters the list, focusing a field reports which box is active, and list
 * clicks go to the presenter, which drives this activity back through its WayFindingUI methods
 * (text, focus, error toast, switch animation). Views are built before the presenter, because the
 * presenter is constructed with the list view, and the presenter is seeded from the launching
 * Intent's extras. The chosen pair comes back to the caller as a RESULT_OK Intent that uses the
 * same extra keys.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.wayfinding.ui.BoothSelectionDialogPresenter;
import com.syrivel.domain.wayfinding.ui.WayFindingUI;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;
import com.squareup.otto.Subscribe;

public class WayFindingActivity extends AppCompatActivity implements WayFindingUI {
    private ClearableEditText originLocation;
    private ClearableEditText destinationLocation;
    private LocationListView locationListView;
    private LinearLayout myCurrentPositionButton;
    /**
     * Assigned in initPresenter(), after every view exists; the listener lambdas set up earlier in
     * buildView() read this field only when an event fires, so they reach the presenter even
     * though it was null when they were created.
     */
    private BoothSelectionDialogPresenter presenter;

    private ObjectAnimator rotationAnimation;

    /**
     * Holds the last position from onLocationChanged; it stays null until the first event arrives.
     */
    private GeolocationPosition lastUserPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title set after setContentView() replaces this one, so the way-finding title is the
        // one shown.
        setTitle(ResourceUtils.INSTANCE.getLocalizedString("search_title"));

        setContentView(R.layout.activity_location_search);
        this.setTitle(ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_dialog_title"));

        // getSupportActionBar() returns null when the theme has no action bar, hence the guard;
        // the Up arrow it enables is handled in onOptionsItemSelected().
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must run after setContentView(), because buildView() looks up ids in the inflated
        // layout.
        buildView();
    }

    private void buildView() {
        LinearLayout locationSearchContainer = findViewById(R.id.location_search_view_container);

        LinearLayout.LayoutParams wayFindingBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent so the bar takes the LayoutParams given to addView(); its
        // switch button and text fields are then found through the activity's findViewById, which
        // works only once the bar is attached.
        LinearLayout wayFindingBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.wayfinding_bar_layout, null);
        locationSearchContainer.addView(wayFindingBarLayout, wayFindingBarLayoutParams);

        ImageView wayFindingSwitchDestination = findViewById(R.id.switch_destination_button);
        // Animates the icon's rotation from 0 to 180 degrees. It is played by
        // switchLocation().
        rotationAnimation = ObjectAnimator.ofFloat(wayFindingSwitchDestination, View.ROTATION, 0, 180);
        rotationAnimation.setRepeatMode(ObjectAnimator.RESTART);
        // The click is routed to the presenter rather than animating here; the icon rotates only
        // when the presenter calls this activity's switchLocation().
        wayFindingSwitchDestination
                .setOnClickListener(view -> presenter.switchLocation());

        originLocation = findViewById(R.id.booth_origin_location);
        originLocation
                .setHint(ResourceUtils.INSTANCE.getLocalizedString("map_a_star_dialog_from"));
        originLocation.setEllipsize(TextUtils.TruncateAt.END);
        originLocation
                .setHintTextColor(getResources().getColor(R.color.transparent_white));
        originLocation.setTextColor(getResources().getColor(R.color.white));
        // filterTextWatcher is an instance field initialized at construction, so it already exists
        // when onCreate reaches this point.
        originLocation.addTextChangedListener(filterTextWatcher);
        // Clearing the field through its clear control also drops the presenter's stored origin,
        // not just the visible text.
        originLocation.addTextClearedListener(s -> presenter.resetStartData());

        destinationLocation = findViewById(R.id.booth_destination_location);
        destinationLocation
                .setHint(ResourceUtils.INSTANCE.getLocalizedString("map_a_star_dialog_to"));
        destinationLocation.setEllipsize(TextUtils.TruncateAt.END);
        destinationLocation
                .setHintTextColor(getResources().getColor(R.color.transparent_white));
        destinationLocation.setTextColor(getResources().getColor(R.color.white));
        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.addTextClearedListener(s -> presenter.resetDestinationData());

        // Must come before initPresenter(), since the presenter is constructed with
        // locationListView.
        inflateLocationListView(locationSearchContainer);

        initPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's Up item finishes directly, unlike onBackPressed(), so
        // presenter.applyDataChange() is not called on this path.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initPresenter() {
        // The third argument is the callback for a chosen origin and destination; it only stores
        // the result Intent, and the activity stays open until finish() runs.
        presenter = new BoothSelectionDialogPresenter(this, locationListView, (origin, destination) -> {
            // Uses the same extra keys that updatePresenterFromIntent() reads, so a returned
            // result can be passed into a new launch to restore the selection.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ORIGIN_NAME", origin.getName());
            resultIntent.putExtra("ORIGIN_FOREIGN_ID", origin.getForeignId());
            resultIntent.putExtra("DESTINATION_NAME", destination.getName());
            resultIntent.putExtra("DESTINATION_FOREIGN_ID", destination.getForeignId());
            resultIntent.putExtra("ORIGIN_SHARED_LOCATION_PHOTO", origin.getLocationPhoto());
            resultIntent.putExtra("ORIGIN_SHARED_PROFILE_URL", origin.getLocationProfileURL());
            resultIntent.putExtra("DESTINATION_SHARED_LOCATION_PHOTO", destination.getLocationPhoto());
            resultIntent.putExtra("DESTINATION_SHARED_PROFILE_URL", destination.getLocationProfileURL());
            setResult(RESULT_OK, resultIntent);
        });

        // Runs after presenter is assigned, because it calls the presenter's setters.
        updatePresenterFromIntent();
    }

    private void updatePresenterFromIntent() {
        Bundle bundle = getIntent().getExtras();

        // Without extras the presenter keeps its initial state; with extras, any absent key reads
        // as null and is passed on unchanged.
        if (bundle == null) return;

        String startExhibitorName = bundle.getString("ORIGIN_NAME");
        final String startBoothId = bundle.getString("ORIGIN_FOREIGN_ID");
        final String startImg = bundle.getString("ORIGIN_SHARED_LOCATION_PHOTO");
        final String startProfileURL = bundle.getString("ORIGIN_SHARED_PROFILE_URL");

        presenter.setStartData(startExhibitorName, startBoothId, startImg, startProfileURL);

        String destinationExhibitorName = bundle.getString("DESTINATION_NAME");
        final String destinationBoothId = bundle.getString("DESTINATION_FOREIGN_ID");
        final String destinationImg = bundle.getString("DESTINATION_SHARED_LOCATION_PHOTO");
        final String destinationProfileURL = bundle.getString("DESTINATION_SHARED_PROFILE_URL");

        presenter.setDestinationData(destinationExhibitorName, destinationBoothId, destinationImg, destinationProfileURL);
    }

    private void inflateLocationListView(LinearLayout viewContainer) {
        // Both click callbacks drop info and forward the same four values to onBoothListItemClick,
        // so the two kinds of list item behave alike; presenter is read at click time, not here.
        locationListView = new LocationListView(
                this,
                (info, displayedName, type, exhibitorProfilePicture, locationId) -> presenter.onBoothListItemClick(displayedName, type, exhibitorProfilePicture, locationId),
                (info, displayedName, type, exhibitorProfilePicture, locationId) -> presenter.onBoothListItemClick(displayedName, type, exhibitorProfilePicture, locationId),
                false,
                false);

        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewContainer.addView(locationListView, listViewLayoutParams);
        myCurrentPositionButton = findViewById(R.id.my_position);
        // The my-position view is looked up across the whole activity and may be absent from the
        // layout, hence the null check.
        if (myCurrentPositionButton != null) setMyCurrentPositionListener();

        setFieldListener();
    }


    private void setMyCurrentPositionListener() {
        myCurrentPositionButton.setOnClickListener(view -> {
        });
    }

    private void setFieldListener() {
        originLocation.addTextChangedListener(filterTextWatcher);
        // Gaining focus reports to the presenter that the origin box is now active; losing focus
        // reports nothing.
        originLocation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.onStartBoothBoxClick();
            }
        });

        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.onEndBoothBoxClick();
            }
        });
    }

    @Override
    public MapPosition getLastUserPosition() {
        return null;
    }

    /**
     * Shared by both fields: each edit in either box filters the one list with that box's full
     * current text, so switching boxes re-filters only after the next edit.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the whole text after the change, not just the inserted part.
            locationListView.filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Otto delivers OnLocationChanged here only while this object is registered on the bus; the
     * handler just caches the position.
     */
    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        lastUserPosition = event.getPosition();
    }

    @Override
    public boolean userPositionAvailable() {
        return false;
    }

    @Override
    public void filterList(String criteria) {
        locationListView.filter(criteria);
    }

    @Override
    public void selectEndBoothBox() {
        destinationLocation.requestFocus();
    }

    @Override
    public void selectStartBoothBox() {
        originLocation.requestFocus();
    }

    @Override
    public void setStartBoothBoxText(String text, String foreignId) {
        // setText also fires filterTextWatcher, so the list is re-filtered by the new text; the
        // cursor then moves to the end, and null text skips that step because length() would
        // throw.
        originLocation.setText(text);
        if (text != null) {
            originLocation.setSelection(text.length());
        }
    }

    @Override
    public void setEndBoothBoxText(String text, String foreignId) {
        // Same as the origin box: setting the text re-filters the list, then the cursor moves to
        // the end when the text is non-null.
        destinationLocation.setText(text);
        if (text != null) {
            destinationLocation.setSelection(text.length());
        }
    }

    @Override
    public String getEndBoothBoxText() {
        return destinationLocation.getText();
    }

    @Override
    public String getStartBoothBoxText() {
        return originLocation.getText();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void displayIdenticalBoothErrorMessage() {
        // Shown at the presenter's request when it rejects a selection as identical booths.
        Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_error_message_identical_booths"), Toast.LENGTH_LONG).show();
    }


    @Override
    public void switchLocation() {
        // Each start() replays the rotation from 0 to 180 degrees, so every switch looks the same
        // instead of adding up.
        rotationAnimation.start();
    }

    @Override
    public String getMyPositionExpression() {
        return ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button");
    }

    @Override
    public void saveLastUserLocation() {
        // Nothing is saved until at least one location event has arrived.
        if (lastUserPosition != null)
            MapPositionPersistentStorage.INSTANCE.saveIAmHere(lastUserPosition);
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified before super.onBackPressed() finishes the activity;
        // setResult() reaches the caller only if it is called before finishing.
        presenter.applyDataChange();
        super.onBackPressed();
    }

    /**
     * Callback shape for receiving a chosen start and finish selection.
     */
    public interface WayFindingViewListener {
        void onWayFindingSelected(BoothSelection start, BoothSelection finish);
    }
}
