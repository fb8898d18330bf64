package com.syrivel.atouch.domain.geolocalization.peoplefinder;

/**
 * A share-location request being built: arguments are added, then it is sent or cancelled.
 */
public interface ShareRequestAggregate {

    ShareRequestAggregate putArg(String key, String value);

    void send();

    void cancel();
}
