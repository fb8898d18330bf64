package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * One statistic event, ready to send.
 */
public interface Statistic {

    void send();
}
