/*
 * Keeps the rows of a table of spanning cells, creating each row only when it is first written;
 * rows reach one another through getRow while cells are placed.
 */
package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

public class VirtualTable<ValueType> {

    private Map<Integer, VirtualTableRow<ValueType>> rows;
    private int rowCount;

    public VirtualTableRow<ValueType> getRow(int index, Boolean createIfNotExist) {
        // Without the flag a missing row yields null, which VirtualTableRow treats as a free row.
        if (createIfNotExist && !rows.containsKey(index)) {
            rows.put(index, new VirtualTableRow<ValueType>(this, index));
        }
        return rows.get(index);
    }

    public VirtualTableRow<ValueType> getRow(int index) {
        return getRow(index, false);
    }

    public VirtualTable(int tableRowsCount) {
        rowCount = tableRowsCount;
        rows = new HashMap<>();
    }

    public int getRowCount() {
        return rowCount;
    }

    public VirtualTableCell<ValueType> addToRow(int startRowIndex, ValueType elt, int height) {
        return getRow(startRowIndex, true).addElement(height, elt);
    }

    public void releaseCells() {
        // Only cells and counts are cleared; the rows and their overlay marks remain.
        for (VirtualTableRow<ValueType> row : rows.values()) {
            row.removeCells();
        }
    }
}
