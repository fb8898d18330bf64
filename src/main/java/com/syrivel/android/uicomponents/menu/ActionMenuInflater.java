/*
 * Builds the action-bar menu for a page described by an XML node. inflate always adds the search
 * item and styles its SearchView with edition colours. It adds share and tutorial items when the
 * node calls for them, and last it adds an overflow spinner when the menu style yields a non-empty
 * adapter. Search styling finds framework views by resource name and reaches private fields by
 * reflection. If a reflective step fails, it is either skipped or replaced by colour listeners.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.utils.ActionUtils;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.lang.reflect.Field;
import java.util.Objects;

public class ActionMenuInflater {

    public static void inflate(final Activity activity, final Menu menu, final XMLNode forPage) {
        final String actionMenuType = forPage.getAttribute("actionMenu");
        final MenuInflater menuInflater = activity.getMenuInflater();

        // Search is inflated first, so its item comes ahead of the share, tutorial and overflow
        // items.
        initSearchView(activity, menuInflater, menu);

        if (ActionUtils.containShareActionsNode(forPage)) {
            menuInflater.inflate(R.menu.share_menu, menu);
        }

        // The tutorial item is left out on the main menu page even when the node references a
        // tutorial; the match ignores case, so "MainMenu" also counts.
        if (TutorialUtils.containTutorialRef(forPage) && !actionMenuType.equalsIgnoreCase("mainmenu")) {
            menuInflater.inflate(R.menu.tutorial_menu, menu);
        }
        createOverlayMenu(activity, actionMenuType, menu, menuInflater);
    }

    private static void initSearchView(Activity activity, MenuInflater menuInflater, Menu menu) {
        //get colours from current edition
        final EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();
        final int actionbarTitleColor = editionPackageResources.getActionbarTitleColor();
        final int searchHintColor = ContextCompat.getColor(activity,R.color.grey_ton5);
        final int searchTextColor = ContextCompat.getColor(activity,R.color.grey_ton10);

        // Must come before findItem below, because the search item and its SearchView come from
        // this menu resource.
        menuInflater.inflate(R.menu.action_bar_pages_activity, menu);
        // Set up search
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setBackgroundColor(editionPackageResources.getTone6());
        // Ties the SearchView to the searchable configuration of the current activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));

        // Ids are resolved by name at runtime, and these views must exist in the SearchView's
        // layout for the calls after each lookup to succeed.
        int searchPlateId = activity.getResources().getIdentifier("android:id/search_edit_frame", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        searchPlate.setBackground(new ColorDrawable(editionPackageResources.getTone2()));

        int searchEditTextId = activity.getResources().getIdentifier("android:id/search_src_text", null, null);
        final EditText editText = searchView.findViewById(searchEditTextId);
        editText.setHintTextColor(searchHintColor);
        editText.setTextColor(searchTextColor);
        try {
            // Setting the private cursor drawable resource to 0 makes the cursor take the text
            // colour. If the field is missing or inaccessible, the exception is swallowed and the
            // default cursor stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText,0);
        } catch (Exception e1) {
            //fail silently
        }

        //set icons colors
        setIconColor(searchView,"android:id/search_close_btn", searchTextColor);
        // Like the close icon above, the voice icon is tinted with the search text colour.
        setIconColor(searchView,"android:id/search_voice_btn", searchTextColor);

        try {
            // Giving the private hint icon zero bounds hides the magnifier inside the query field.
            // The catch branch runs only when this step fails, for example on a missing field or a
            // null drawable.
            Field searchIcon = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchIcon.setAccessible(true);
            ((Drawable) searchIcon.get(searchView)).setBounds(0,0,0,0);
        } catch (Exception e) {
            // Fallback: the magnifier starts in the action-bar title colour, switches to the hint
            // colour when search opens or the text field gains focus, and returns to the title
            // colour on close.
            setIconColor(searchView,"android:id/search_mag_icon", actionbarTitleColor);
            //set onexpand / oncolapse listener
            searchView.setOnSearchClickListener(v -> setIconColor(searchView,"android:id/search_mag_icon", searchHintColor));
            searchView.setOnCloseListener(() -> {
                setIconColor(searchView,"android:id/search_mag_icon",actionbarTitleColor);
                // Returning false lets SearchView carry out its default close behaviour.
                return false;
            });
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                // Losing focus leaves the colour unchanged; only the close listener restores the
                // title colour.
                if(hasFocus){
                    setIconColor(searchView,"android:id/search_mag_icon", searchHintColor);
                }
            });
        }
    }

    /**
     * Finds a framework ImageView by resource name and tints its drawable with MULTIPLY, blending
     * the colour into the icon's own pixels. A missing view or drawable throws.
     */
    private static void setIconColor(final View searchView, final String res, final int color){
        //utility methods in order to avoid code duplication
        ((ImageView)searchView.findViewById(searchView.getContext().getResources().getIdentifier(res, null, null)))
                .getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private static void createOverlayMenu(final Context context,
                                          final String actionStyle,
                                          final Menu menu,
                                          final MenuInflater menuInflater) {
        final SpinnerAdapter toolbarOverlayMenuAdapter =
                MenuItemStyleFactory.createToolbarOverlayMenuAdapter(context, actionStyle);
        // The overflow item is added only when the style factory returns an adapter with at least
        // one entry. A null or empty adapter leaves the menu without it.
        if (Objects.nonNull(toolbarOverlayMenuAdapter) && toolbarOverlayMenuAdapter.getCount() > 0) {
            menuInflater.inflate(R.menu.actionbar_overflow_menu, menu);
            final MenuItem menuItem = menu.findItem(R.id.item_overflow);
            if (Objects.nonNull(menuItem)) {
                // The overflow item's action view must be a Spinner. The null checks skip the
                // adapter wiring if the item or its view is absent.
                final Spinner toolbarOverlaySpinner = (Spinner) menuItem.getActionView();
                if (Objects.nonNull(toolbarOverlaySpinner)) {
                    toolbarOverlaySpinner.setAdapter(toolbarOverlayMenuAdapter);
                }
            }
        }
    }
}
