/*
 * Builds its layout in code: a one-line search field above a location list, where every change to
 * the field filters the list. An optional default search is put into the field once the layout is
 * set. Picking a location ends the activity with that location as its result.
 */
package com.syrivel.android.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.infrastructure.android.view.LocationListView;

/**
 * The map's "search a location" dialog: a search field over the list of locations. The picked
 * location is the result (GEOZONE_NAME, GEOZONE_FOREIGN_ID, SHARED_LOCATION_PHOTO,
 * SHARED_PROFILE_URL), read by the map's SearchIntentResultHandler. The list's item arguments are
 * used as WayFindingActivity uses them.
 */
public class LocationSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setSingleLine();
        search.setHint(getIntent().getStringExtra("INTENT_KEY_CUSTOM_HINT_TEXT"));
        // Both item callbacks pick in the same way, mapping the lambda's type to the foreign id,
        // picture to the photo and locationId to the profile URL.
        final LocationListView list = new LocationListView(this,
                (info, displayedName, type, picture, locationId) -> select(displayedName, type, picture, locationId),
                (info, displayedName, type, picture, locationId) -> select(displayedName, type, picture, locationId),
                false,
                false);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each change with the full current text, so pasted or programmatically
                // set text filters the list too.
                list.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        layout.addView(search);
        layout.addView(list);
        setContentView(layout);
        // This runs after the listener is attached, so setText triggers onTextChanged and the
        // default search filters the list at once.
        String defaultSearch = getIntent().getStringExtra("INTENT_KEY_DEFAULT_SEARCH");
        if (defaultSearch != null) {
            search.setText(defaultSearch);
        }
    }

    /**
     * Ends the activity with RESULT_OK; leaving without a pick, for example with back, gives the
     * default cancelled result.
     */
    private void select(String name, String foreignId, String photo, String profileUrl) {
        setResult(RESULT_OK, new Intent()
                .putExtra("GEOZONE_NAME", name)
                .putExtra("GEOZONE_FOREIGN_ID", foreignId)
                .putExtra("SHARED_LOCATION_PHOTO", photo)
                .putExtra("SHARED_PROFILE_URL", profileUrl));
        finish();
    }
}
