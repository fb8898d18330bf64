/*
 * Shows a list whose rows are ready-made View objects rather than data bound through a row layout.
 * Views passed to add go straight into an ArrayAdapter, and the adapter hands each one back as its
 * own row with a white background. The constructor sizes the list to take the leftover weight of a
 * LinearLayout parent and sets its id and divider. It then hooks a scroll listener that
 * re-notifies the adapter on every scroll, unless the node's itemLayoutRef is searchResultLayout.
 * Height measurement is widened so the list can sit inside a scroll view.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class CustomListView extends ListView implements IViewGroup<View> {

    protected ArrayAdapter<View> listAdapter;

    public CustomListView(Context context, XMLNode xmlNode) {
        super(context);

        // Height 0 with weight 1 lets the list take whatever vertical space the LinearLayout
        // parent has left.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        this.setLayoutParams(llParams);

        this.setId(R.id.custom_list_view_id);

        this.setDivider(getResources().getDrawable(R.drawable.divider));

        this.listAdapter = this.buildAdapter(context);

        // Read once and captured by the scroll listener below, so later changes to the node do not
        // change whether scrolling refreshes the list.
        final boolean isSearchResultLayout = xmlNode.getAttribute("itemLayoutRef").equals("searchResultLayout");

        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // nothing to do here...
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isSearchResultLayout) {
                    CustomListView.this.refreshList();
                }
            }
        });

        this.setAdapter(this.listAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In a scroll view the height is unspecified, and a ListView would then be measured to its
        // first row only: every row is measured instead.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A measure spec packs its mode into the top two bits, so the largest size it can
            // carry is Integer.MAX_VALUE shifted right by two. AT_MOST with that bound lets every
            // row be measured.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected ArrayAdapter<View> buildAdapter(Context context) {
        return new CustomListView.ListViewAdapter(context, R.layout.datatype_listview_layout);
    }

    protected void refreshList() {
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void addTo(IViewGroup<View> parentViewGroup) {
        parentViewGroup.add(this);
    }

    @Override
    public void add(View view) {
        this.listAdapter.add(view);
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode xmlNode) {
        // do nothing
    }

    @Override
    public void onCompositionComplete() {
        // do nothing more
    }

    @Override
    public void register(ViewGroup applicationForm) {
        // do nothing
    }

    private class ListViewAdapter extends ArrayAdapter<View> {

        public ListViewAdapter(Context context, int layoutId) {
            super(context, layoutId, R.id.item_container_title);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are the stored views themselves, so convertView is never reused. The layout and
            // title id given to the constructor play no part in this getView.
            View listItem = this.getItem(position);
            listItem.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.white));
            return listItem;
        }
    }
}
