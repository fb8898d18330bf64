/*
 * A multi-select filter over categories. It holds the SQL that lists the categories, a where
 * template and the user's selected categories, and query() turns the selection into an extra SQL
 * condition.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.items.Category;

import java.util.ArrayList;
import java.util.List;

public class ListFilterCategory extends ListFilter implements Cloneable {

    protected List<Category> categories;

    protected List<Category> selectedCategories = new ArrayList<>();

    /**
     * Query that lists the categories, run by FilterProvider.filterLoadCategories.
     */
    protected final String sql;

    /**
     * Condition text whose ":where" placeholder receives the OR-joined id tests.
     */
    protected final String whereTemplate;

    public ListFilterCategory(final TYPE type, final String title, final String whereTemplate, final String sql) {
        super(type, title);
        this.whereTemplate = whereTemplate;
        this.sql = sql;
    }

    public ListFilterCategory(final String title, final String whereTemplate, final String sql) {
        super(TYPE.CATEGORY, title);
        this.whereTemplate = whereTemplate;
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getSelectedCategories() {
        return selectedCategories;
    }

    /**
     * Gives the clone its own selection list so editing it leaves the original alone. The
     * categories list stays shared.
     */
    public Object clone() throws CloneNotSupportedException {
        ListFilterCategory listFilterCategory = (ListFilterCategory)super.clone();
        listFilterCategory.selectedCategories = new ArrayList<>();
        listFilterCategory.selectedCategories.addAll(selectedCategories);
        return listFilterCategory;
    }

    public void clear() {
        selectedCategories.clear();
    }

    /**
     * Replaces this selection with the other filter's. The argument must be a ListFilterCategory.
     */
    public void update(final ListFilter updatedFilter) {
        final ListFilterCategory updatedFilterTogle = (ListFilterCategory)updatedFilter;
        this.selectedCategories.clear();
        this.selectedCategories.addAll(updatedFilterTogle.selectedCategories);
    }

    /**
     * With template "(:where)" and selected ids 7 and x'y, the result is " AND (c.id = '7' or c.id
     * = 'x''y')", with single quotes doubled inside the literals. An empty selection gives "".
     */
    @Override
    public String query() {
        String query = "";
        if(!selectedCategories.isEmpty()) {
            String where = "";
            for(int i = 0; i < selectedCategories.size(); i++) {
                if(TextUtils.isEmpty(where)) {
                    where = "c.id = '" + selectedCategories.get(i).getId().replaceAll("'", "''") + "'";
                } else {
                    where += " or c.id = '" + selectedCategories.get(i).getId().replaceAll("'", "''") + "'";
                }
            }
            query = " AND " + whereTemplate.replace(":where", where);
        }

        return query;
    }
}
