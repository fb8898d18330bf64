/*
 * Lets the user pick a map location from a filterable list and hands it back to the calling
 * screen. The list layout is inflated into the container, the search box narrows the list on every
 * text change, and a click on an entry sets RESULT_OK with the name, foreign id, photo and profile
 * URL extras, then closes. Leaving without a click sets no result here.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;

/**
 * Searches a place of the map by name; the place picked is the result (GEOZONE_NAME,
 * GEOZONE_FOREIGN_ID, and the photo and profile of a shared location).
 */
public class LocationSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        setTitle(ResourceUtils.INSTANCE.getLocalizedString("location_selection"));
        LinearLayout container = findViewById(R.id.location_search_view_container);
        getLayoutInflater().inflate(R.layout.location_selector_item_layout, container);

        // The list and the search box are looked up inside the container because they come from
        // the layout inflated just above, not from the activity layout.
        LocationListView list = container.findViewById(R.id.exhibitor_list_view);
        list.setOnLocationClickListener((item, name, foreignId, photo, profileUrl) -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra("GEOZONE_NAME", name)
                    .putExtra("GEOZONE_FOREIGN_ID", foreignId)
                    .putExtra("SHARED_LOCATION_PHOTO", photo)
                    .putExtra("SHARED_PROFILE_URL", profileUrl));
            // Finishing right after setResult delivers the picked place to the activity that
            // started this one.
            finish();
        });
        ClearableEditText searchBox = container.findViewById(R.id.booth_search_box);
        searchBox.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_booth_hint"));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each change, so clearing the box passes an empty sequence to the
                // list.
                list.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
