package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * One filter of an entity list. query() gives the SQL fragment, with its own leading connector,
 * that replaces the list's ":wheres" token; an inactive filter gives "".
 */
public abstract class ListFilter implements Cloneable {

    public enum TYPE {
        CATEGORY,
        CATEGORY_SEPARATOR,
        TOGGLE
    }

    private final TYPE type;
    private final String title;

    protected ListFilter(final TYPE type, final String title) {
        this.type = type;
        this.title = title;
    }

    public TYPE getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** Drops the selection. */
    public abstract void clear();

    /** Takes the selection of a filter of the same kind (an edited copy of this one). */
    public abstract void update(ListFilter updatedFilter);

    public abstract String query();
}
