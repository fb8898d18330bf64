/*
 * Places cells in one row of a VirtualTable so that a cell spanning later rows never shares a
 * column slot with cells in those rows. Each new cell is stored under a column index and pushed
 * into the rows it covers. Those rows, reached through the owning table, are then marked as
 * overlaid and given the same column count.
 */
package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

public class VirtualTableRow<ValueType> {

    public static final int NO_OVERLAY = -1;

    private int currentIndex;
    /**
     * Column slots in this row; rows linked by spanning cells are kept equal.
     */
    private int cellCount;
    private Map<Integer, VirtualTableCell<ValueType>> cells;
    private int firstOverlayIndex = NO_OVERLAY;
    /**
     * Set once a cell from an earlier row reaches this row, as firstOverlayIndex is set to the
     * lowest such start row.
     */
    private Boolean containOverlayCell;


    VirtualTable<ValueType> owner;

    public VirtualTableRow(VirtualTable<ValueType> owner, int row) {
        cells = new HashMap<>();
        cellCount = 0;
        containOverlayCell = false;
        this.currentIndex = row;
        this.owner = owner;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public VirtualTableCell<ValueType> getCells(int index) {
        return cells.containsKey(index) ? cells.get(index) : null;
    }

    public int getCellCount() {
        return cellCount;
    }

    public void pushCell(VirtualTableCell<ValueType> element) {
        cells.put(element.getIndex(), element);
    }

    public void removeCells() {
        cells.clear();
        cellCount = 0;
    }

    public VirtualTableCell<ValueType> addElement(int height, ValueType value) {
        VirtualTableCell<ValueType> element;

        if (containOverlayCell) {
            int elementIndex = -1;
            // A column below cellCount is taken only if it is free in this row and in each row
            // from currentIndex to currentIndex + height; rows not yet created count as free.
            for (int index = 0; index != cellCount && elementIndex == -1; index++) {
                if (!cells.containsKey(index)) {

                    // Validate cell place
                    boolean overlay = false;
                    for (int i = currentIndex; i <= currentIndex + height && !overlay; i++) {
                        VirtualTableRow<ValueType> tmpRow = owner.getRow(i);
                        if (tmpRow != null && tmpRow.cells.containsKey(index))
                            overlay = true;
                        else
                            overlay = false;
                    }

                    if (!overlay) {
                        elementIndex = index;
                    }

                }
            }

            // No free column: append one and copy the new count back to the rows down to
            // firstOverlayIndex.
            if (elementIndex == -1) {
                element = new VirtualTableCell<ValueType>(height, cellCount, currentIndex, value, this);
                cells.put(cellCount, element);
                cellCount += 1;
                if (firstOverlayIndex != NO_OVERLAY) {
                    int i = currentIndex;
                    while (i >= firstOverlayIndex && i >= 0) {
                        owner.getRow(i, true).cellCount = cellCount;
                        i -= 1;
                    }
                }
            } else {
                element = new VirtualTableCell<ValueType>(height, elementIndex, currentIndex, value, this);
                cells.put(elementIndex, element);
            }
        } else {
            element = new VirtualTableCell<ValueType>(height, cellCount, currentIndex, value, this);
            cells.put(cellCount, element);
            cellCount += 1;
        }

        // Rows up to the furthest reach of this row's spans get the new count and overlay marks,
        // but only those within the new cell's height receive the cell.
        int lastIndex = getLastIndex();
        for (int i = currentIndex + 1; i <= lastIndex && i < owner.getRowCount(); i++) {
            if (i <= currentIndex + height) {
                owner.getRow(i, true).pushCell(element);
            }
            owner.getRow(i, true).cellCount = cellCount;
            owner.getRow(i, true).containOverlayCell = true;
            if (owner.getRow(i, true).firstOverlayIndex > currentIndex || owner.getRow(i, true).firstOverlayIndex == NO_OVERLAY) {
                owner.getRow(i, true).firstOverlayIndex = currentIndex;
            }
        }
        return element;
    }

    /**
     * Takes the furthest end among this row's cells, or currentIndex if there are none, then
     * follows that end into its row; cells at row 2 with height 2 and at row 4 with height 3 give
     * 7.
     */
    private int getLastIndex() {
        int lastIndex = -1;
        for (Map.Entry<Integer, VirtualTableCell<ValueType>> entry : cells.entrySet()) {
            if (entry.getValue().getEndIndex() > lastIndex)
                lastIndex = entry.getValue().getEndIndex();
        }
        if (lastIndex != NO_OVERLAY && lastIndex != currentIndex && owner.getRow(lastIndex, true).getLastIndex() != lastIndex) {
            return owner.getRow(lastIndex, true).getLastIndex();
        }
        return lastIndex == NO_OVERLAY ? currentIndex : lastIndex;
    }


}
