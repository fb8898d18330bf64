/*
 * Shows a tap-blocking info panel over a floor plan for one selected exhibitor, session or booth
 * (a search entity), or for a shared location. A caller sets a listener, then calls one of the two
 * show methods; each picks between the toolbar and the shared-location layout and fills the title,
 * the booth button and the favorite and visited buttons. For entities, the stored user data comes
 * from a FavoriteAndVisitedStrategy held with the entity id, and the shortlisted and visited flags
 * mirror it. Favorite and visited taps first pass through a login step, then post their change
 * back to the button, write it through the strategy and notify the listener. updateRouteInfo,
 * called separately, shows or hides the go-now button for the current route.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class FloorPlanInfoPanel extends FrameLayout {
    private static final int PICTURE_PLACEHOLDER_MAX_TEXT_LENGTH = 3;

    /**
     * Maps database booth id to booth name in cursor order. After show(SearchEntity) for an
     * exhibitor it holds only the exhibitor's other booths, not the one on screen. selectItem
     * counts through it in the same order the picker dialog lists its values.
     */
    private final LinkedHashMap<String, String> booths = new LinkedHashMap<>();
    private OnFloorPlanInfoPanelListener listener;
    /**
     * Set by each show call; the more-info click and the booth-type switch in show(SearchEntity)
     * both branch on it.
     */
    private SearchSelectorOptions.SearchObjectOfInterest entityType;

    /**
     * Null while a shared location is shown, which makes setVisited do nothing.
     */
    private String entityId;
    /**
     * Null for booths and until an exhibitor or session is first shown; showUserData and
     * setVisited skip their work while it is null.
     */
    private FavoriteAndVisitedStrategy favoriteAndVisitedStrategy;
    /**
     * Local copies of the stored favorite and visited state, reloaded by showUserData and changed
     * by setFavorite and setVisited.
     */
    private boolean shortlisted;
    private boolean visited;

    private Button goNowButton;

    private View sharedLocationLayout;
    private TextView title;
    private View subtitleLayout;
    private TextView subtitle;
    private View toolBar;
    private Button moreInfoButton;
    private ImageView sharedLocationPicture;
    private TextView sharedLocationFullName;
    private TextView sharedLocationPicturePlaceholder;

    private Button boothSelectButton;
    /**
     * The layout's own background, captured in init so setSelectBoothButtonClickable(false) can
     * put it back after a white background was set.
     */
    private Drawable boothSelectButtonBackground;
    /**
     * The booth on screen: database id and display name, matching one key and value of the query
     * result.
     */
    private String currentBoothName;
    private String currentBoothDatabaseId;
    private Button favoriteButton;
    private Button visitedButton;
    private Button optionsButton;

    private SharedLocation sharedLocation;

    /**
     * Route values from the last updateRouteInfo; both stay 0 until a non-empty route arrives.
     */
    private boolean routeEnabled;
    private int routeWalkTime;
    private int routeDistance;

    /**
     * Last entity given to show(SearchEntity); show(SharedLocation) leaves it unchanged. It is
     * passed to onGoNowClicked.
     */
    private SearchEntity entity;

    public FloorPlanInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloorPlanInfoPanel(Context context) {
        this(context, null);
    }

    public FloorPlanInfoPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Runs once from the constructor chain: inflates the layout, looks up its children and wires
     * each button's click handler.
     */
    private void init() {
        routeEnabled = false;
        routeWalkTime = 0;
        routeDistance = 0;

        // Passing this as the root attaches the inflated views under the panel, so every
        // findViewById below must come after this call.
        inflate(getContext(), R.layout.floor_plan_info_panel, this);

        this.title = (TextView) findViewById(R.id.floor_plan_info_panel_title);
        subtitleLayout = findViewById(R.id.floor_plan_info_panel_subtitle_layout);
        subtitle = (TextView) findViewById(R.id.floor_plan_info_panel_subtitle);
        toolBar = findViewById(R.id.floor_plan_info_panel_toolbar);
        sharedLocationLayout = findViewById(R.id.floor_plan_info_panel_shared_location_layout);
        sharedLocationPicture = (ImageView) findViewById(R.id.floor_plan_info_panel_picture);
        sharedLocationPicturePlaceholder = (TextView) findViewById(R.id.floor_plan_info_panel_picture_placeholder);
        sharedLocationFullName = (TextView) findViewById(R.id.floor_plan_info_panel_full_name);

        moreInfoButton = (Button) findViewById(R.id.floor_plan_info_panel_more_info);
        moreInfoButton.setText(ResourceUtils.INSTANCE.getLocalizedString("more_info"));
        // Exhibitors and sessions get a go-to-page intent carrying the entity id and the enum name
        // as extras. A shared location gets a smart-action intent whose action is the
        // authenticated-URL action, a "/" and the profile URL. Any other type, such as BOOTH,
        // leaves the intent null.
        moreInfoButton.setOnClickListener(v -> {
            Intent actionIntent = null;
            switch (entityType) {
                case EXHIBITOR:
                case SESSION:
                    actionIntent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(
                            getContext(), entityType.eventStatType.getType());
                    actionIntent.putExtra("targetParameterValue", entityId);
                    actionIntent.putExtra("DATA_TYPE_KEY", entityType.name());
                    break;

                case SHARED_LOCATION:
                    actionIntent = NavigationIntentFactory.newSmartActionIntent(
                            SmartActionType.OPEN_URL_WITH_AUTHENTICATION.action() + "/" + sharedLocation.getProfileUrl(), getContext());
                    break;
            }

            // The statistic is sent only when an intent was built, just before the intent goes out
            // as a broadcast.
            if (actionIntent != null) {
                StatisticSender.send(getContext(), EventStatType.VIEW_EXHIBITOR_FROM_MAP, "Map", entityId);

                getContext().sendBroadcast(actionIntent);
            }
        });

        boothSelectButton = (Button) findViewById(R.id.floor_plan_info_panel_booth);
        // The dialog lists the booth names in map order, and the tapped index goes to selectItem.
        // The plural title uses the booth count both as quantity and as format argument, so 2
        // booths give the "2" form. The cancel text sits on the positive button with no handler,
        // so it only closes the dialog.
        boothSelectButton.setOnClickListener(v -> {
            CharSequence[] items = booths.values().toArray(new CharSequence[0]);
            DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setTitle(getContext().getResources().getQuantityString(R.plurals.search_select_a_booth, booths.size(), booths.size()))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.cancel, null)
                    .setItems(items, (dialogInterface, i) -> selectItem(i))
                    .create().show();
        });
        // Read before any setBackgroundColor call so it holds the layout's original background.
        boothSelectButtonBackground = boothSelectButton.getBackground();

        goNowButton = (Button) findViewById(R.id.floor_plan_info_panel_go_now);
        goNowButton.setText(ResourceUtils.INSTANCE.getLocalizedString("go_now"));
        goNowButton.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());

        // Without the location feature the button is detached from its parent and the field set to
        // null, so every later use must check goNowButton for null, as updateRouteInfo does.
        if (PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION)) {
            goNowButton.setOnClickListener(v -> {
                if (listener != null) {
                    // Uses the title text as it is at click time, along with the booth name last
                    // chosen or shown.
                    listener.onGoNowClicked(entity, currentBoothName, title.getText().toString());
                }
            });
        } else {
            ((ViewManager) goNowButton.getParent()).removeView(goNowButton);
            goNowButton = null;
        }

        favoriteButton = (Button) findViewById(R.id.floor_plan_info_panel_favorite);
        favoriteButton.setText(ResourceUtils.INSTANCE.getLocalizedString("favorite"));
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_map_favorite, 0, 0);

        // Login runs first; on success the change is posted to the button's queue. setFavorite
        // takes the current state and stores its negation, so passing shortlisted flips it: true
        // leads to unShortList. onError is empty, so a failed login changes nothing.
        favoriteButton.setOnClickListener(v -> LoginDSL.login(getContext(), new LoginListener() {
            @Override
                public void onSuccess() {
                v.post(() -> setFavorite(shortlisted));
            }

            @Override
                public void onError() {
            }
        }));

        visitedButton = (Button) findViewById(R.id.floor_plan_info_panel_visited);
        visitedButton.setText(ResourceUtils.INSTANCE.getLocalizedString("visited"));
        visitedButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.check_circle, 0, 0);

        // Unlike setFavorite, setVisited takes the target value, hence the negation here.
        visitedButton.setOnClickListener(v -> LoginDSL.login(getContext(), new LoginListener() {
            @Override
            public void onSuccess() {
                v.post(() -> setVisited(!visited));
            }

            @Override
            public void onError() {
            }
        }));

        optionsButton = (Button) findViewById(R.id.floor_plan_info_panel_settings_button);
        // Hidden from the start and given no click handler.
        optionsButton.setVisibility(View.GONE);
    }

    /**
     * Walks the map, counting entries until the count equals position. For example, with booths
     * {"12"→"A1", "15"→"B3"} and position 1, the current id becomes "15" and the name "B3". A
     * position past the end matches nothing and changes nothing.
     */
    private void selectItem(int position) {
        int i = 0;
        for (Map.Entry<String, String> booth : booths.entrySet()) {
            if (i == position) {
                currentBoothDatabaseId = booth.getKey();
                currentBoothName = booth.getValue();
                boothSelectButton.setText(currentBoothName);
                if (listener != null) {
                    listener.onRelatedBoothSelected(currentBoothDatabaseId, currentBoothName);
                }
                break;
            }
            i++;
        }
    }

    private void selectUnitType(final View v) {
        final PopupMenu popupMenu = new PopupMenu(ProgressDialogUtil.getDefaultDeviceTheme(getContext()), v);
        popupMenu.getMenuInflater().inflate(R.menu.floor_plan_info_panel_settings, popupMenu.getMenu());
        final MenuItem feetMenuItem = popupMenu.getMenu().findItem(R.id.floor_plan_info_panel_settings_feet);
        final MenuItem meterMenuItem = popupMenu.getMenu().findItem(R.id.floor_plan_info_panel_settings_meters);
        if (UnitTypeProvider.unitTypeIsMetric(getContext())) {
            meterMenuItem.setChecked(true);
        } else {
            feetMenuItem.setChecked(true);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            item.setChecked(true);
            if (item == feetMenuItem) {
                UnitTypeProvider.setUserUnitType(getContext(), false);
            } else if (item == meterMenuItem) {
                UnitTypeProvider.setUserUnitType(getContext(), true);
            }
            updateDistanceText();
            return true;
        });
        popupMenu.show();
    }

    protected void shareLocation() {
        Toast.makeText(getContext(), "Share Location", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the entity visited through setVisited, so its guards and login check apply.
     */
    public void reachedToDestination() {
        setVisited(true);
    }

    public void setVisited(boolean value) {
        // Does nothing when the value is unchanged. So reachedToDestination on an entity already
        // marked visited shows no toast and does not notify the listener. It also does nothing
        // when the shown item has no strategy or no entity id.
        if (visited != value && favoriteAndVisitedStrategy != null && entityId != null) {
            // When no user is logged in, only the login toast appears and visited keeps its old
            // value. The listener is still notified, and the button is recolored to that unchanged
            // state.
            if (LoginService.isUserLogged(getContext())) {
                if (value) {
                    favoriteAndVisitedStrategy.setAsVisited(getContext(), entityId);
                    Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_visited"), Toast.LENGTH_SHORT).show();
                }  else {
                    favoriteAndVisitedStrategy.setAsUnvisited(getContext(), entityId);
                    Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unvisited"), Toast.LENGTH_SHORT).show();
                }

                // The flag changes only after the strategy call, so the UI follows the stored
                // state.
                visited = value;
            } else {
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("login_required"), Toast.LENGTH_SHORT).show();
            }

            if (listener != null) {
                listener.onUpdateBoothUserData();
            }
            showVisited();
        }
    }

    /**
     * Black means visited, grey means not; only the top icon is tinted.
     */
    private void showVisited() {
        if (visited) {
            setButtonDrawableTopColor(visitedButton, R.color.black);
        } else {
            setButtonDrawableTopColor(visitedButton, R.color.grey_ton4);
        }
    }

    /**
     * The argument is the current state and its negation becomes the new state. For example, false
     * leads to shortlisted true, shortList and the "favorite" toast. The strategy is used without
     * a null check, so this must only run after an exhibitor or session was shown; the favorite
     * button is hidden for booths.
     */
    protected void setFavorite(final boolean shortlistedVal) {
        shortlisted = !shortlistedVal;

        if (LoginService.isUserLogged(getContext())) {
            if (shortlisted) {
                favoriteAndVisitedStrategy.shortList(getContext(), entityId);
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_favorite"), Toast.LENGTH_SHORT).show();
            } else {
                favoriteAndVisitedStrategy.unShortList(getContext(), entityId);
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unfavorite"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("login_required"), Toast.LENGTH_SHORT).show();
        }

        // Notified after every attempt, including one refused for lack of login.
        if (listener != null) {
            listener.onUpdateBoothUserData();
        }

        showFavorite();
    }

    private void showFavorite() {
        if (shortlisted) {
            setButtonDrawableTopColor(favoriteButton, R.color.black);
        } else {
            setButtonDrawableTopColor(favoriteButton, R.color.grey_ton4);
        }
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom), so the
     * button must have a top icon, as init gives both the favorite and visited buttons. SRC_ATOP
     * paints the color over the icon's opaque pixels only.
     */
    private void setButtonDrawableTopColor(Button button, int colorId) {
        button.getCompoundDrawables()[1].setColorFilter(
                ContextCompat.getColor(getContext(), colorId),
                PorterDuff.Mode.SRC_ATOP);
    }

    public void setListener(final OnFloorPlanInfoPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Switches to the shared-location layout, which hides the toolbar, and sets entityId to null.
     * The name, placeholder and photo are written only when present, so a missing value leaves the
     * previous content on screen. Unlike show(SearchEntity), this does not call onPanelShown.
     */
    public void show(final SharedLocation sharedLocation, FloorElement floorElement) {
        this.entityId = null;
        this.entityType = SearchSelectorOptions.SearchObjectOfInterest.SHARED_LOCATION;
        this.sharedLocation = sharedLocation;

        setupVisibilitySharedLocation();

        this.title.setText(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_info_panel_shared_location"));
        if (sharedLocation.getFullName() != null) {
            this.sharedLocationFullName.setText(sharedLocation.getFullName());
            // Takes at most the first three characters, uppercased. "abcdef" gives "ABC", and
            // Math.min keeps a short name such as "ab" in range, giving "AB".
            this.sharedLocationPicturePlaceholder.setText(sharedLocation.getFullName().substring(0,
                    Math.min(PICTURE_PLACEHOLDER_MAX_TEXT_LENGTH, sharedLocation.getFullName().length())).toUpperCase());
        }

        if (sharedLocation.getPhoto() != null) {
            // Glide loads the ".png" copy made by getFileForGlide and crops it to a circle.
            Glide.with(this)
                    .load(getFileForGlide(sharedLocation.getPhoto()))
                    .apply(RequestOptions.circleCropTransform())
                    .into(sharedLocationPicture);
        }

        // With a floor element, the booth id is shown on a non-clickable button; without one, the
        // button is hidden.
        if (floorElement != null) {
            boothSelectButton.setText(floorElement.getBoothId());
            setSelectBoothButtonClickable(false);
        } else {
            boothSelectButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the panel for one entity and, per type, picks the strategy, button visibility, title
     * and booth list. It then reloads the favorite and visited flags and ends with onPanelShown.
     */
    public void show(final SearchEntity entity) {
        this.entity = entity;
        this.entityId = entity.getId();
        this.entityType = entity.getEntityType();
        this.sharedLocation = null;
        final String boothDbEntryId = entity.getBoothId();

        setupVisibilityEntity();

        switch (entityType) {
            case EXHIBITOR:
                // valueOf needs a TargetType constant named like entityType.toString(); any other
                // name throws IllegalArgumentException.
                favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.valueOf(entityType.toString()));
                visitedButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                moreInfoButton.setVisibility(View.VISIBLE);

                final Exhibitor exhibitor = ExhibitorDataProvider.getExhibitorByID(getContext(), entityId);
                title.setText(exhibitor.getName());
                booths.clear();
                final String sqlReq = getContext().getString(R.string.sql_req_select_exhibitor_booth_list_by_exhibitor_id);
                Cursor cursor = null;
                try {
                    final String[] args = new String[] { entityId };
                    // Each row gives the booth id in column 0 and the booth name in column 1, for
                    // the exhibitor id passed as the single argument.
                    cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), sqlReq, args);
                    if (cursor.moveToFirst()) {
                        do {
                            booths.put(cursor.getString(0), cursor.getString(1));
                        } while (cursor.moveToNext());
                    }
                } catch (final Exception e) {
                    Timber.e(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // The booth on screen is looked up and then removed, so the picker offers only the
                // other booths. For example, with rows {"7"→"A1", "9"→"B2"} and booth id "9", the
                // button shows "B2" and booths becomes {"7"→"A1"}. An id not among the rows gives
                // a null name.
                currentBoothName = booths.get(boothDbEntryId);
                booths.remove(boothDbEntryId);
                currentBoothDatabaseId = boothDbEntryId;

                boothSelectButton.setText(currentBoothName);
                // Clickable only when at least one other booth remains.
                setSelectBoothButtonClickable(booths.size() > 0);
                if (listener != null) {
                    // The listener receives the panel's own map, not a copy.
                    listener.onRelatedBoothListChanged(booths);
                }
                break;

            case SESSION:
                favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.valueOf(entityType.toString()));
                visitedButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                moreInfoButton.setVisibility(View.VISIBLE);

                // Session ids must be numeric strings; anything else throws NumberFormatException
                // here.
                final Session session = SessionDataProvider.getSessionByID(getContext(), Integer.parseInt(entityId));
                title.setText(session.getName());
                boothSelectButton.setVisibility(View.GONE);
                break;

            case BOOTH:
                // With no strategy, showUserData and setVisited do nothing for booths.
                favoriteAndVisitedStrategy = null;
                visitedButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                moreInfoButton.setVisibility(View.GONE);

                title.setText(entity.getName());
                boothSelectButton.setVisibility(View.GONE);
                break;
        }
        showUserData();

        if (listener != null) {
            // Sent for every entity type with the entity's booth id as given.
            listener.onPanelShown(boothDbEntryId);
        }
    }

    /**
     * Always shows the button. When clickable it gets a white background and a drop-down icon;
     * otherwise the original background returns with only the booth icon.
     */
    private void setSelectBoothButtonClickable(boolean value) {
        boothSelectButton.setVisibility(View.VISIBLE);
        boothSelectButton.setClickable(value);
        if (value) {
            boothSelectButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            boothSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_booth, 0, R.drawable.ic_drop_down, 0);
        } else {
            boothSelectButton.setBackground(boothSelectButtonBackground);
            boothSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_booth, 0, 0, 0);
        }
    }

    public void updateRouteInfo(final RouteMaker route) {
        // An empty route turns the route off but leaves the stored walk time and distance as they
        // were.
        routeEnabled = !route.isEmpty();

        if (!routeEnabled) {
            // Hide the button and the route subtitle
            if (goNowButton != null) {
                goNowButton.setVisibility(View.GONE);
            }
            subtitleLayout.setVisibility(View.GONE);
        } else {
            // Show the button, keep the subtitle hidden and store the route values
            if (goNowButton != null) {
                goNowButton.setVisibility(View.VISIBLE);
            }
            subtitleLayout.setVisibility(View.GONE);

            // Walk time in minutes and distance in meters, as the route reports them.
            routeWalkTime = route.getWalkTimeInMinutes();
            routeDistance = route.getWalkDistanceInMeters();
        }
    }

    private void updateDistanceText() {
        if (routeEnabled) {
            final String distanceString = UnitTypeProvider.getDistanceInUserUnitsAsString(getContext(), routeDistance);
            String subtitleText;
            if (routeWalkTime < 1) {
                subtitleText = String.format(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_info_panel_route_description_less_than_1min"),
                        distanceString);
            } else {
                subtitleText = String.format(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_info_panel_route_description"),
                        routeWalkTime, distanceString);
            }
            subtitle.setText(subtitleText);
        }
    }

    /**
     * The toolbar and the shared-location layout are mutually exclusive; each show method picks
     * one.
     */
    private void setupVisibilitySharedLocation() {
        toolBar.setVisibility(GONE);
        sharedLocationLayout.setVisibility(VISIBLE);
    }

    private void setupVisibilityEntity() {
        toolBar.setVisibility(VISIBLE);
        sharedLocationLayout.setVisibility(GONE);
    }

    /**
     * Public so callers can reload the flags after the stored user data changes elsewhere; it does
     * nothing when there is no strategy.
     */
    public void showUserData() {
        if (favoriteAndVisitedStrategy != null) {
            shortlisted = favoriteAndVisitedStrategy.isShortlisted(getContext(), entityId);
            visited = favoriteAndVisitedStrategy.isVisited(getContext(), entityId);
            showFavorite();
            showVisited();
        }
    }

    /**
     * Copies the released file to the same path with ".png" added, e.g. a path ending in "logo" is
     * copied to one ending in "logo.png". The copy is made again on every call. On IOException the
     * error is logged and null is returned.
     */
    public File getFileForGlide(String fileName) {
        try {
            // Copy the released file to a ".png" path and hand that copy to Glide
            File glideFriendlyFile = new File(SherpaFileUtils.getReleasedFilePath(getContext(), fileName) + ".png");
            File originalFile = new File(SherpaFileUtils.getReleasedFilePath(getContext(), fileName));
            FileUtils.copyFile(originalFile, glideFriendlyFile);
            return glideFriendlyFile;
        } catch (IOException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Returning true for every event, including the first down event, keeps whole gestures on the
     * panel, so views beneath it receive none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //Do not let touch through
        return true;
    }

    /**
     * Callbacks from the panel to its host; all are optional, since every call site checks the
     * listener for null.
     */
    public interface OnFloorPlanInfoPanelListener {
        /**
         * Fired only by the go-now button, which exists only when the location feature is
         * included.
         */
        void onGoNowClicked(SearchEntity entity, String boothName, String title);
        void onPanelShown(String boothDbEntryId);
        /**
         * Receives the exhibitor's other booths, keyed by database id, after each exhibitor show.
         */
        void onRelatedBoothListChanged(HashMap<String, String> relatedBoothMap);
        /**
         * Fired after a booth is picked from the dialog, with the new current id and name.
         */
        void onRelatedBoothSelected(String boothId, String boothName);
        /**
         * Fired after each favorite or visited attempt, whether or not it was stored.
         */
        void onUpdateBoothUserData();
    }
}
