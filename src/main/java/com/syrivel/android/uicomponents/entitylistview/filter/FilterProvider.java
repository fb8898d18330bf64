/*
 * Builds the filter list from an XML filter definition, loads the category rows for each category
 * filter, hands out cloned copies for editing and takes edits back by position. filterLoad must
 * run first. filterLoadCategories must run before copyListFilter, because a clone keeps whatever
 * categories reference the original held at clone time, and until then that reference is null.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FilterProvider {

    /**
     * Filters in document order. FilterListAdapter copies and updateListFilter rely on this order.
     */
    private List<ListFilter> listFilters = new ArrayList<>();

    /**
     * Filters are only appended, so calling this again adds to the existing list.
     */
    public void filterLoad(final Context context, final XMLNode node) {
        try {
            String filterRefId = node.getAttribute(ElementType.FILTERREF.name());
            // With no FILTERREF attribute nothing is loaded and the list stays as it was.
            if (!TextUtils.isEmpty(filterRefId)) {
                XMLNode filter = new AppDriverItemReader().readFilter(context, filterRefId);
                for (XMLNode filterItem : filter.getChildNodes()) {
                    if (filterItem.getNodeName().equals(ElementType.CATEGORYMULTISELECTS.name())) {
                        // The first WHERETEMPLATE child is the where template shared by every
                        // category filter in this group.
                        String firstSql = ((XMLNode) filterItem.getChildNodesByTag(ElementType.WHERETEMPLATE.name()).get(0)).getContent();
                        for (XMLNode categoryMultiSelect : filterItem.getChildNodes()) {
                            if(categoryMultiSelect.getNodeName().equals(ElementType.CATEGORYMULTISELECT.name())) {
                                // SQL lists the selectable categories and becomes the filter's
                                // sql. The group's template becomes its whereTemplate.
                                String where = ((XMLNode) categoryMultiSelect.getChildNodesByTag(ElementType.SQL.name()).get(0)).getContent();
                                String title = ((XMLNode) categoryMultiSelect.getChildNodesByTag(ElementType.TITLE.name()).get(0)).getContent();
                                ListFilterCategory listFilterCategory = new ListFilterCategory(title, firstSql, where);
                                listFilters.add(listFilterCategory);
                            } else if(categoryMultiSelect.getNodeName().equals(ElementType.SEPARATOR.name())) {
                                String title = ((XMLNode) categoryMultiSelect.getChildNodesByTag(ElementType.TITLE.name()).get(0)).getContent();
                                String color = ((XMLNode) categoryMultiSelect.getChildNodesByTag(ElementType.COLOR.name()).get(0)).getContent();
                                ListFilterCategorySeparator listFilterCategorySeparator = new ListFilterCategorySeparator(title, color);
                                listFilters.add(listFilterCategorySeparator);
                             }
                        }
                    } else if (filterItem.getNodeName().equals(ElementType.TOGGLE.name())) {
                        String title = ((XMLNode) filterItem.getChildNodesByTag(ElementType.TITLE.name()).get(0)).getContent();
                        String where = ((XMLNode) filterItem.getChildNodesByTag(ElementType.WHERE.name()).get(0)).getContent();
                        // ICON is optional and becomes an empty string when absent. TITLE and
                        // WHERE are required.
                        String icon = filterItem.getChildNodesByTag(ElementType.ICON.name()).size() > 0 ? ((XMLNode) filterItem.getChildNodesByTag(ElementType.ICON.name()).get(0)).getContent() : "";
                        ListFilterToggle listFilterToggle = new ListFilterToggle(title, where, icon);
                        listFilters.add(listFilterToggle);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as get(0) on a missing required child, discards every filter
            // loaded so far, not only this definition's.
            listFilters.clear();
            Timber.e(e);
        }
    }

    public void filterLoadCategories(final Context context) {
        for(ListFilter listFilter : listFilters) {
            if(listFilter.getType() ==  ListFilter.TYPE.CATEGORY) {
                ListFilterCategory listFilterCategory = (ListFilterCategory)listFilter;
                // Runs each category filter's SQL and maps every row to a Category.
                List<Category> categories = SQLiteQueryFactory.buildShowDataQuery(context, listFilterCategory.getSql()).list(Category::new);
                listFilterCategory.setCategories(categories);
            }
        }
    }

    /**
     * Clones are made in order. If a clone is refused, the error is logged and the copies made up
     * to that point are returned.
     */
    public List<ListFilter> copyListFilter() {
        List<ListFilter> listFilter = new ArrayList<>();
        try {
            for(ListFilter filter : listFilters) {
                listFilter.add((ListFilter)filter.clone());
            }
        } catch(CloneNotSupportedException e) {
            Timber.d(e);
        }
        return listFilter;
    }

    /**
     * Matches filters by position, so the updated list must have the same order and types and be
     * no longer than this list. Each filter then copies only its selection state.
     */
    public void updateListFilter(final List<ListFilter> updatedListFilter) {
        for(int i = 0; i < updatedListFilter.size(); i++) {
            final ListFilter updatedFilter = updatedListFilter.get(i);
            final ListFilter filter = listFilters.get(i);
            filter.update(updatedFilter);
        }
    }

    /**
     * Returns the live list; changes through it affect later copies.
     */
    public List<ListFilter> getFilters() {
        return listFilters;
    }

    public boolean isEmpty() {
        return listFilters.isEmpty();
    }
}
