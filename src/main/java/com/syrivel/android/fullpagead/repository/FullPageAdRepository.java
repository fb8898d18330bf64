package com.syrivel.android.fullpagead.repository;

import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;

/**
 * The ads that may be shown before a navigation; the list may be changed by the caller.
 */
public interface FullPageAdRepository {

    List<FullPageAd> find(DecoratedIntent decoratedIntent);
}
