/*
 * Holds a route's start (FROM) and destination (TO) fields, each storing an entity id and an
 * optional booth id. setLocation rejects a choice that matches the opposite side's entity, or its
 * booth when one is given. Clicks on either field and taps on the swap button are forwarded to the
 * listener. A swap reorders the two holders inside locationGroup with an animated bounds change
 * and rotates the swap button. The originalOrder flag records which holder currently comes first.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;

import java.util.HashMap;

public class RouteSelector extends FrameLayout {

    /**
     * Callback interface that should be implemented by listener of RouteSelector.<br/>
     * Called when user clicked on FROM or TO button and wanted change locations, or swapped them.
     */
    public interface OnRouteSelectorListener {
        void onRouteSelectorClicked(final LocationSelectorType clickedLocation,
                                    final String currentLocationText);

        void onLocationsSwapped(boolean nowNormal);
    }

    /**
     * Sentinel stored for a side that has no location.
     */
    private static final String INVALID_ID = "";

    /**
     * Location FROM or TO enum.
     */
    public enum LocationSelectorType {
        NONE,
        FROM,
        TO,
    }

    private TextView fromButton;
    private View fromButtonHolder;
    private TextView toButton;
    private ImageView toButtonIcon;
    private View toButtonHolder;
    private ImageButton swapButton;
    private ViewGroup locationGroup;
    private OnRouteSelectorListener listener;

    /**
     * True while the FROM holder precedes the TO holder in locationGroup.
     */
    private boolean originalOrder = true;

    /**
     * Both sides start at the sentinel, so get for FROM or TO never returns null.
     */
    private final HashMap<LocationSelectorType, String> boothIds = new HashMap<LocationSelectorType, String>() {
        {
            put(LocationSelectorType.FROM, INVALID_ID);
            put(LocationSelectorType.TO, INVALID_ID);
        }
    };

    //set from and to entity ids
    private final HashMap<LocationSelectorType, String> entityIds = new HashMap<LocationSelectorType, String>() {
        {
            put(LocationSelectorType.FROM, INVALID_ID);
            put(LocationSelectorType.TO, INVALID_ID);
        }
    };

    public RouteSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public RouteSelector(final Context context) {
        this(context, null);
    }

    public RouteSelector(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflate(getContext(), R.layout.route_selector, this);

        fromButton = findViewById(R.id.route_selector_from);
        fromButtonHolder = findViewById(R.id.route_selector_from_holder);
        toButton = findViewById(R.id.route_selector_to);
        toButtonIcon = findViewById(R.id.route_selector_to_icon);
        toButtonHolder = findViewById(R.id.route_selector_to_holder);
        locationGroup = findViewById(R.id.route_selector_from_to);
        swapButton = findViewById(R.id.route_selector_swap);

        fromButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_your_location"));
        // The field's current text goes to the listener so the picker can start from it.
        fromButton.setOnClickListener(v -> locationClicked(LocationSelectorType.FROM, fromButton.getText().toString()));

        toButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_destination"));
        toButton.setOnClickListener(v -> locationClicked(LocationSelectorType.TO, toButton.getText().toString()));

        swapButton.setOnClickListener( v -> {
            // The flag is toggled first, so the rearrangement and the listener both see the new
            // order.
            originalOrder = !originalOrder;
            // The delayed transition is started before the views move, so ChangeBounds animates
            // the reorder.
            TransitionManager.beginDelayedTransition(locationGroup, new ChangeBounds());
            rearrangeFromToFields();

            // It turns -180 when returning to the original order and +180 when swapping, so two
            // taps bring the button back to its starting angle.
            swapButton.animate().rotationBy(originalOrder ? -180 : 180)
                    .setInterpolator(new AccelerateDecelerateInterpolator());

            locationsSwapped(originalOrder);
        });
    }

    private void rearrangeFromToFields() {
        if (originalOrder) {
            // One holder is removed and then re-added at the end, which makes it the last child.
            // In the original order TO ends up last, and in the swapped order FROM does.
            locationGroup.removeView(toButtonHolder);
            toButtonIcon.setImageResource(R.drawable.ic_route_selector_choose_destination);
            toButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_destination"));
        } else {
            locationGroup.removeView(fromButtonHolder);
            toButtonIcon.setImageResource(R.drawable.ic_route_selector_choose_starting_point);
            toButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_starting_point"));
        }

        locationGroup.addView(originalOrder ? toButtonHolder : fromButtonHolder);
    }

    public boolean setLocation(final LocationSelectorType selectorType,
                               final String locationText,
                               final String entityDatabaseId,
                               final String boothDatabaseId) {
        boolean isSuccess = false;

        // Any type other than FROM, including NONE, is compared against FROM.
        final LocationSelectorType opposite =
                (selectorType == LocationSelectorType.FROM ? LocationSelectorType.TO
                        : LocationSelectorType.FROM);

        //need check from and to are not same
        if (!entityIds.get(opposite).equals(entityDatabaseId)) {
            // The booth is compared only when one is supplied; without it, the entity check alone
            // decides.
            if (!TextUtils.isEmpty(boothDatabaseId)) {
                if (!boothIds.get(opposite).equals(boothDatabaseId)) {
                    //booth not same
                    isSuccess = true;
                }
            } else {
                isSuccess = true;//just set above entityDatabaseId
            }
        }

        // Example: FROM holds entity 12 at booth B1. Setting TO to entity 12 fails, entity 7 at B1
        // fails, and entity 7 with no booth succeeds.
        if (isSuccess) {
            entityIds.put(selectorType, entityDatabaseId);
            // A missing booth is stored as the sentinel, so later comparisons never see null.
            boothIds.put(selectorType, TextUtils.isEmpty(boothDatabaseId) ? INVALID_ID : boothDatabaseId);

            setLocationText(selectorType, locationText);
        } else {
            // On rejection nothing is stored, a toast is shown, and false is returned.
            Toast.makeText(getContext(),
                    ResourceUtils.INSTANCE.getLocalizedString("search_view_start_and_destination_are_same"),
                    Toast.LENGTH_SHORT).show();
        }

        return isSuccess;
    }

    public void clearLocation(final LocationSelectorType selectorType) {
        // Both ids are reset, but only the FROM text is cleared; TO keeps its displayed text.
        entityIds.put(selectorType, INVALID_ID);
        boothIds.put(selectorType, INVALID_ID);

        if (selectorType == LocationSelectorType.FROM) {
            //only the FROM field text is cleared
            setLocationText(selectorType, INVALID_ID);
        }
    }

    protected void setLocationText(final LocationSelectorType selectorType, String locationText) {
        // A null text is shown as an empty field.
        if (null == locationText) {
            locationText = "";
        }

        switch (selectorType) {
            case FROM:
                fromButton.setText(locationText);
                break;
            case TO:
                toButton.setText(locationText);
                break;
        }
    }

    public void setListener(final OnRouteSelectorListener listener) {
        this.listener = listener;
    }

    protected void locationClicked(final LocationSelectorType selectorType, final String currentLocationText) {
        // The listener is optional; clicks and swaps are dropped when none is set.
        if (null != listener) {
            listener.onRouteSelectorClicked(selectorType, currentLocationText);
        }
    }

    protected void locationsSwapped(boolean originalOrderNow) {
        if (null != listener) {
            listener.onLocationsSwapped(originalOrderNow);
        }
    }

    /**
     * Restores the original order with no transition, no button rotation and no listener callback.
     */
    public void resetOriginalOrder() {
        if (!originalOrder) {
            originalOrder = true;
            rearrangeFromToFields();
        }
    }
}
