/*
 * Fills each row of a calendar list with a colour swatch and two captions taken from a
 * ListCalendarEntity. ExportAgendaActivity passes in the calendars it loaded, and reads the
 * clicked position back from that same list.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.ArrayList;

public class ListCalendarAdapter extends ArrayAdapter<ListCalendarEntity> {

    public ListCalendarAdapter(Context context, ArrayList<ListCalendarEntity> layers) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using a
        // default one.
        super(context, 0, layers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListCalendarEntity listCalendarEntity = getItem(position);
        // Only a missing row is inflated. Recycled rows are reused and their views overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.export_agenda_select_calendar_item_layout, parent, false);
        }

        if (listCalendarEntity != null) {
            // set the background color of the rectangle view
            GradientDrawable rectangleSolidColorDrawObj = (GradientDrawable) convertView.findViewById(R.id.coloRectangleView).getBackground();
            // The swatch's background must be a GradientDrawable, or the cast above throws.
            rectangleSolidColorDrawObj.setColor(listCalendarEntity.getColor());
            ((TextView) convertView.findViewById(R.id.textViewName))
                    .setText(listCalendarEntity.getCaption());
            ((TextView) convertView.findViewById(R.id.textViewOwner))
                    .setText(listCalendarEntity.getSecondCaption());
        }

        return convertView;
    }
}
