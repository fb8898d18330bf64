/*
 * Shows map layers as a checkable list. setLayers wraps the given list in an adapter whose rows
 * mirror each Layer's visibility. Any toggle writes straight back into that Layer and then
 * notifies the listener set by setListener. Tapping the caption, icon or row flips the same
 * checkbox, so every path goes through one change handler.
 */
package com.syrivel.infrastructure.android.view.map.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.EventListener;
import java.util.List;

public class LayersListView extends ListView {

    /**
     * May stay null; rows then update layers without notifying anyone.
     */
    private LayersChangedListener listener;

    public LayersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayersListView(Context context) {
        super(context);
    }

    /**
     * The adapter reads this same list, so rows change the caller's own Layer objects.
     */
    public void setLayers(List<Layer> layers) {
        setAdapter(new LayersListViewAdapter(getContext(), layers));
    }

    public void setListener(LayersChangedListener listener) {
        this.listener = listener;
    }


    public interface LayersChangedListener extends EventListener {
        void onLayerChange(Layer layer);
    }

    public class LayersListViewAdapter extends ArrayAdapter<Layer> {
        private final Context context;
        private final List<Layer> layers;

        public LayersListViewAdapter(Context context, List<Layer> values) {
            super(context, 0, values);
            this.context = context;
            this.layers = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Layer layer = layers.get(position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false gives the row the list's layout params
            // without adding it to the parent.
            View rowView = inflater.inflate(R.layout.map_layers_filter_row_layout, parent, false);

            final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
            // Set before the listener is attached, so restoring the saved state does not fire
            // onLayerChange.
            checkBox.setChecked(layer.isVisible());
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                layer.setVisible(isChecked);
                if (listener != null) {
                    listener.onLayerChange(layer);
                }
            });

            TextView textView = (TextView) rowView.findViewById(R.id.textViewCaption);
            textView.setText(layer.getCaption());
            // Flipping via setChecked triggers the change listener above, so caption taps also
            // update the layer and notify.
            textView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));

            ImageView icon = (ImageView) rowView.findViewById(R.id.imageViewLayerIcon);
            icon.setImageResource(layer.getImageRessourceID());
            icon.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
            rowView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));

            return rowView;
        }
    }

}
