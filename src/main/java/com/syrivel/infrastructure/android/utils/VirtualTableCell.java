/*
 * Holds one value placed in a VirtualTable: its column slot, the row it starts on, and how many
 * further rows it spans.
 */
package com.syrivel.infrastructure.android.utils;

public class VirtualTableCell<ValueType> implements Comparable<VirtualTableCell<ValueType>> {
    private int height;
    private VirtualTableRow<ValueType> owner;

    private int index;
    private int startAt;
    private ValueType value;

    public VirtualTableCell(int height, int index, int startAt, ValueType value, VirtualTableRow<ValueType> owner) {
        this.height = height;
        this.index = index;
        this.startAt = startAt;
        this.value = value;
        this.owner = owner;
    }

    public VirtualTableRow<ValueType> getOwner() {
        return owner;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int heigth) {
        this.height = heigth;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public ValueType getValue() {
        return value;
    }

    public void setValue(ValueType value) {
        this.value = value;
    }

    /**
     * The arguments are swapped, so sorting puts taller cells first.
     */
    @Override
    public int compareTo(VirtualTableCell<ValueType> another) {
        return Integer.compare(another.height, height);
    }

    /**
     * Every row a cell spans holds the same object; only the row at startAt counts as its owner.
     */
    public Boolean isOwnedBy(VirtualTableRow<ValueType> row) {
        return row.getCurrentIndex() == startAt;
    }


    /**
     * startAt 2 with height 3 gives 5, the last row addElement pushes the cell into, so the cell
     * covers rows 2 to 5.
     */
    public int getEndIndex() {
        return startAt + height;
    }
}
