/*
 * A heading row among category filters, typed CATEGORY_SEPARATOR, with a title and colour string
 * and empty template and SQL.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

public class ListFilterCategorySeparator extends ListFilterCategory implements Cloneable {

    private final String color;

    public ListFilterCategorySeparator(final String title, final String color) {
        super(TYPE.CATEGORY_SEPARATOR, title, "", "");
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
