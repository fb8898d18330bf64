package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * A statistic that sends nothing.
 */
public class NullStatistics implements Statistic {

    @Override
    public void send() {
    }
}
