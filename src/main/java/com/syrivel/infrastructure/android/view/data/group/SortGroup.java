package com.syrivel.infrastructure.android.view.data.group;

import java.util.Arrays;
import java.util.List;

/**
 * The sort keys of a list group, in order.
 */
public class SortGroup {

    private final List<FieldSort> fieldsSort;

    public SortGroup(FieldSort... fieldsSort) {
        this.fieldsSort = Arrays.asList(fieldsSort);
    }

    public List<FieldSort> getFieldsSort() {
        return fieldsSort;
    }
}
