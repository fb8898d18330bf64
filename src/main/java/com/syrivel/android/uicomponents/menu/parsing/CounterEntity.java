/*
 * Holds one counter parsed from menu XML: its type, taken case-insensitively from a tag name, its
 * type-specific data, and a result count that starts at zero and is set later.
 */
package com.syrivel.android.uicomponents.menu.parsing;

public class CounterEntity {
    private String counterTypeData;
    private CounterList.CounterTypeEnum counterType;
    private int counterResult;

    public CounterEntity(String counterTypeTag, String counterTypeData) {
        setCounterType(counterTypeTag);
        this.counterTypeData = counterTypeData;
        this.counterResult = 0;
    }

    public CounterList.CounterTypeEnum getCounterType() {
        return counterType;
    }

    private void setCounterType(String counterType) {
        this.counterType = CounterList.CounterTypeEnum.fromString(counterType);
    }

    public String getCounterTypeData() {
        return counterTypeData;
    }


    /**
     * Negative results are reported as zero, so a stored -3 reads back as 0, and sums built from
     * these values never go below zero.
     */
    public int getCounterResult() {
        return (counterResult > 0) ? counterResult : 0;
    }

    public void setCounterResult(int counterResult) {
        this.counterResult = counterResult;
    }
}
