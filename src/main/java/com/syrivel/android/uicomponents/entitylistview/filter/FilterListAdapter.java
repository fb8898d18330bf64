/*
 * Backs an expandable filter list with copies of a FilterProvider's filters. Each filter is one
 * group. Category groups have one child per loaded category; toggle and separator groups have a
 * single child that is drawn as the row itself. Clicks on child rows change the copies only.
 * getListFilter exposes the edited copies, which FilterProvider.updateListFilter can copy back by
 * position.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.view.list.strategy.BaseTypeStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ListFilter> listFilter;
    /**
     * Category groups already expanded automatically because they had selections, keyed by group
     * position. Only true is ever stored, so a group is auto-expanded at most once and a later
     * user collapse is not undone on rebind.
     */
    private Map<Integer, Boolean> expanded = new HashMap<>();

    public FilterListAdapter(Context context, final FilterProvider filterProvider) {
        this.context = context;
        // Edits go to clones, so the provider's filters stay unchanged until the copies are
        // written back. Cloned category filters still share the provider's category lists.
        this.listFilter = filterProvider.copyListFilter();
    }

    /**
     * Empties every category selection and switches every toggle off, then redraws so checkboxes
     * and group icons match.
     */
    public void clear() {
       for(ListFilter filter : listFilter) {
           filter.clear();
       }
       notifyDataSetChanged();
    }

    /**
     * For a category filter the child is a Category. Any other filter has one child, its title
     * string.
     */
    public Object getChild(int listPosition, int expandedListPosition) {
        ListFilter filter = this.listFilter.get(listPosition);
        if(filter.getType() == ListFilter.TYPE.CATEGORY) {
            ListFilterCategory category = (ListFilterCategory)filter;
            return category.getCategories().get(expandedListPosition);
        }
        return filter.getTitle();
    }

    /**
     * Ids are plain positions; hasStableIds reports false accordingly.
     */
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    /**
     * One layout serves three row kinds, so every branch sets visibility, colours and the click
     * listener again on a recycled view.
     */
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.filter_list_item, null);
        }
        View container = convertView.findViewById(R.id.filterExpandedListContainer);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.filterExpandedListIcon);
        final TextView title = (TextView) convertView
                .findViewById(R.id.filterExpandedListItem);
        final CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.filterExpandedListCheckBox);

        if(listFilter.get(listPosition).getType() == ListFilter.TYPE.CATEGORY) {
            final ListFilterCategory listFilterCategory = (ListFilterCategory)listFilter.get(listPosition);
            // Safe to cast because getChild returns a Category for CATEGORY filters.
            final Category category = (Category) getChild(listPosition, expandedListPosition);
            container.setBackgroundColor(context.getResources().getColor(R.color.white));
            icon.setVisibility(View.GONE);
            title.setText(category.getName());
            title.setTextColor(context.getResources().getColor(R.color.black));
            checkBox.setVisibility(View.VISIBLE);
            // Checked state comes from the selected list's contains, so it depends on how Category
            // defines equals.
            checkBox.setChecked(listFilterCategory.getSelectedCategories().contains(category));
            // The new state is read from the checkbox, not from the list. notifyDataSetChanged
            // redraws the group header, whose icon shows whenever the selection is non-empty.
            convertView.setOnClickListener(v -> {
                boolean newValue = !checkBox.isChecked();
                if(newValue) {
                    listFilterCategory.getSelectedCategories().add(category);
                } else {
                    listFilterCategory.getSelectedCategories().remove(category);
                }
                checkBox.setChecked(newValue);
                notifyDataSetChanged();
            });
        } else if(listFilter.get(listPosition).getType() == ListFilter.TYPE.TOGGLE) {
            final ListFilterToggle listFilterToggle = (ListFilterToggle)listFilter.get(listPosition);
            // With no icon name the icon is hidden but keeps its layout space.
            if(TextUtils.isEmpty(listFilterToggle.getIcon())) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
                final BaseTypeStrategy strategy = new BaseTypeStrategy(context);
                strategy.buildIcon(icon, listFilterToggle.getIcon());
            }
            container.setBackgroundColor(context.getResources().getColor(R.color.white));
            title.setText(listFilterToggle.getTitle());
            title.setTextColor(context.getResources().getColor(R.color.black));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(listFilterToggle.isOn());
            // Only the flag and checkbox change here, so no redraw is requested.
            convertView.setOnClickListener(v -> {
                boolean newValue = !checkBox.isChecked();
                listFilterToggle.setOn(newValue);
                checkBox.setChecked(newValue);
            });
        } else if(listFilter.get(listPosition).getType() == ListFilter.TYPE.CATEGORY_SEPARATOR) {
            final ListFilterCategorySeparator listFilterCategorySeparator = (ListFilterCategorySeparator)listFilter.get(listPosition);
            // The separator row takes its background from the colour string configured for it and
            // has no checkbox or listener of its own.
            container.setBackgroundColor(ColorParser.parseColor(listFilterCategorySeparator.getColor()));
            checkBox.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            title.setText(listFilterCategorySeparator.getTitle());
            title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            return null;
        }

        return convertView;
    }

    /**
     * Separators are typed CATEGORY_SEPARATOR, not CATEGORY, so they fall through to a single
     * child.
     */
    public int getChildrenCount(int listPosition) {
        ListFilter filter = this.listFilter.get(listPosition);
        if(filter.getType() == ListFilter.TYPE.CATEGORY) {
            ListFilterCategory category = (ListFilterCategory)filter;
            return category.getCategories().size();
        }
        return 1;
    }

    public Object getGroup(int listPosition) {
        return this.listFilter.get(listPosition);
    }

    public int getGroupCount() {
        return this.listFilter.size();
    }

    public long getGroupId(int listPosition) {
        return listPosition;
    }

    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.filter_list_group,
                    null);
        }

        // Group backgrounds use tone 6 from the shared edition resources.
        final EditionPackageResources resources = EditionPackageResources.Companion.getInstance();

        final View container = convertView
                .findViewById(R.id.filterListGroupContainer);
        container.setBackgroundColor(resources.getTone6());
        final TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.filterListGroupTitle);
        // This view is the group divider, shown only for category groups.
        final View driver = convertView.findViewById(R.id.filterListGroupDivider);
        final View icon = convertView.findViewById(R.id.filterListGroupIcon);

        ListFilter currentListFilter = this.listFilter.get(listPosition);
        if(currentListFilter.getType() == ListFilter.TYPE.CATEGORY) {
            final ListFilterCategory currentListFilterCategory = (ListFilterCategory)getGroup(listPosition);
            // The first time a category group with existing selections is bound, it is expanded.
            // parent must be the ExpandableListView this adapter is attached to.
            if(expanded.get(listPosition) == null && !currentListFilterCategory.getSelectedCategories().isEmpty()) {
                ExpandableListView expandable = (ExpandableListView) parent;
                expandable.expandGroup(listPosition);
                expanded.put(listPosition, true);
            }
            listTitleTextView.setVisibility(View.VISIBLE);
            driver.setVisibility(View.VISIBLE);
            final String category = currentListFilterCategory.getTitle();
            listTitleTextView.setTypeface(null, Typeface.BOLD);
            listTitleTextView.setText(category);
            container.setBackgroundColor(resources.getTone6());
            if(currentListFilterCategory.getSelectedCategories().isEmpty()) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }
        } else {
            // Toggle and separator groups are expanded on every bind and their header is collapsed
            // to nothing, so only their single child row shows.
            ExpandableListView expandable = (ExpandableListView) parent;
            expandable.expandGroup(listPosition);
            listTitleTextView.setVisibility(View.GONE);
            driver.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * Returns the live list of edited copies, not a new copy.
     */
    public List<ListFilter> getListFilter() {
        return listFilter;
    }
}
