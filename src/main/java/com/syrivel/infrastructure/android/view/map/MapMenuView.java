/*
 * Lays out a strip of map menu items, vertical only when the orientation attribute is exactly
 * "vertical" and horizontal otherwise. Each added MapMenuAction inflates its own view. That view
 * is recorded in viewActionMap and tagged with its action, so one shared click listener can
 * dispatch back to the right action. enableAction and disableAction look actions up in the same
 * map, so they affect only actions that have been added.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class MapMenuView extends LinearLayout implements View.OnClickListener {

    private enum Orientation {VERTICAL, HORIZONTAL}

    private LayoutInflater inflater;
    private LinearLayout menuItemContainer;
    private Map<MapMenuAction, View> viewActionMap = new HashMap<>();
    private Orientation currentOrientation;

    public MapMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapMenuView);
        String orientation = a.getString(R.styleable.MapMenuView_orientation);
        currentOrientation = (orientation != null && orientation.equals("vertical"))
                ? Orientation.VERTICAL : Orientation.HORIZONTAL;
        // The TypedArray is recycled once the value has been read, as Android requires for styled
        // attribute arrays.
        a.recycle();

        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.map_menu_layout, this);

        menuItemContainer = findViewById(R.id.mapMenuItemContainer);
        // Both the container's orientation and its background drawable follow currentOrientation,
        // which the constructor sets before calling init.
        menuItemContainer.setOrientation(currentOrientation.equals(Orientation.VERTICAL)
                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        menuItemContainer.setBackgroundResource(currentOrientation.equals(Orientation.VERTICAL)
                ? R.drawable.map_menu_background_vertical : R.drawable.map_menu_background_horizontal);

        String colorToken = ResourceUtils.INSTANCE.getColorAsString("ton3");
        String alphaValue = getResources().getString(R.string.map_menu_alpha);
        // Deletes the two characters after the leading one and inserts the map_menu_alpha string
        // in their place. For a token shaped #AARRGGBB and an alpha string of 80, the result is
        // #80RRGGBB. A token shorter than three characters makes delete throw
        // StringIndexOutOfBoundsException.
        StringBuffer colorBufferWithAlpha = new StringBuffer(colorToken).delete(1, 3).insert(1, alphaValue);
        setBackgroundColor(ColorParser.parseColor(colorBufferWithAlpha.toString()));
    }

    private void addAction(MapMenuAction action, int position) {
        final View view = inflateAction(action);
        menuItemContainer.addView(view);
    }

    public void addAction(MapMenuAction action) {
        // Passing the current child count places the new view after the existing items.
        addAction(action, menuItemContainer.getChildCount());
    }

    public void removeAction(MapMenuAction action) {
        menuItemContainer.removeView(viewActionMap.get(action));
    }

    private View inflateAction(MapMenuAction action) {
        final View view = action.inflate(inflater, menuItemContainer);
        // Registering the view lets removeAction, enableAction and disableAction find it, and the
        // tag is what onClick reads back.
        viewActionMap.put(action, view);
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    public void removeAllActions() {
        menuItemContainer.removeAllViews();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only views tagged in inflateAction dispatch an action; clicks on any other view are
        // ignored.
        if (tag instanceof MapMenuAction) {
            ((MapMenuAction) tag).performAction(view);
        }
    }

    public void enableAction(MapMenuAction action) {
        // Actions that were never added are ignored rather than failing.
        if (viewActionMap.containsKey(action)) {
            viewActionMap.get(action).setEnabled(true);
        }
    }

    public void disableAction(MapMenuAction action) {
        if (viewActionMap.containsKey(action)) {
            viewActionMap.get(action).setEnabled(false);
        }
    }
}
