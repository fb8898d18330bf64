/*
 * Builds a booth-location picker: a search box above a location list. Each text change in the box
 * filters the list. A click on a list item goes to the listener given at construction.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;

public class CurrentUserPositionSelectorView extends LinearLayout {

    private final LocationListView.onItemClickListener onItemClickListener;
    private LocationListView locationListView;
    /**
     * Filtering runs in onTextChanged, on every keystroke, with the full current text. The other
     * two callbacks do nothing.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            locationListView.filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The listener is assigned before buildView runs, because buildView hands it to the list.
     */
    public CurrentUserPositionSelectorView(Context context, LocationListView.onItemClickListener itemClickListener) {
        super(context);
        this.onItemClickListener = itemClickListener;
        buildView(context);
    }

    private void buildView(Context context) {
        // Inflates the layout into this view, so the findViewById calls below search that inflated
        // content.
        inflate(context, R.layout.location_selector_item_layout, this);

        // The watcher uses this field, so it must be set before the watcher is registered on the
        // search box below.
        this.locationListView = (LocationListView) findViewById(R.id.exhibitor_list_view);
        locationListView.setOnLocationClickListener(onItemClickListener);

        ClearableEditText searchBoxView = (ClearableEditText) findViewById(R.id.booth_search_box);
        searchBoxView.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_booth_hint"));
        searchBoxView.addTextChangedListener(filterTextWatcher);

    }
}
