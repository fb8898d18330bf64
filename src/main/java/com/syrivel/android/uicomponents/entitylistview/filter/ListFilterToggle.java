/*
 * An on/off filter that starts off. While on, query() appends " AND " plus its where clause, and
 * off gives "". clear switches it off, and update copies only the on flag from another toggle.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

public class ListFilterToggle extends ListFilter implements Cloneable {

    private final String where;

    private boolean on;

    private final String icon;

    public ListFilterToggle(String title, String where, String icon) {
        super(TYPE.TOGGLE, title);
        this.where = where;
        this.icon = icon;
    }

    public String getWhere() {
        return where;
    }

    public String getIcon() { return icon;}

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void clear() {
        on = false;
    }

    public void update(final ListFilter updatedFilter) {
        final ListFilterToggle updatedFilterTogle = (ListFilterToggle)updatedFilter;
        this.on = updatedFilterTogle.on;
    }

    @Override
    public String query() {
        return isOn() ? " AND " + getWhere() : "";
    }
}
