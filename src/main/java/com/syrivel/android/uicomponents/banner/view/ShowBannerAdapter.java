/*
 * Adapter that maps each position to one BannerViewBuilder and lets that builder create or recycle
 * the page view. It is built only through newBannerAdapter and shares the flipper's context for
 * inflation.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;

import java.util.List;

public class ShowBannerAdapter extends BaseAdapter {

    /**
     * Holds the caller's list as given; later changes to that list show up after
     * notifyDataSetChanged.
     */
    private final List<BannerViewBuilder> builderList;
    private final LayoutInflater inflater;

    private ShowBannerAdapter(Context context, final List<BannerViewBuilder> builders) {
        this.builderList = builders;
        this.inflater = LayoutInflater.from(context);
    }

    static ShowBannerAdapter newBannerAdapter(final Context context, final List<BannerViewBuilder> builders) {
        return new ShowBannerAdapter(context, builders);
    }

    @Override
    public int getCount() {
        return builderList.size();
    }

    @Override
    public Object getItem(int position) {
        return builderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are only stable while the builder list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through unchanged; the builder decides whether it can reuse it.
        return builderList.get(position).createView(inflater, convertView, parent);
    }

}
