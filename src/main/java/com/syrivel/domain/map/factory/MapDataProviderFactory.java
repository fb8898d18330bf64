package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;

/**
 * Makes the data providers the map's menus read.
 */
public interface MapDataProviderFactory {

    ExhibitorDataProvider createExhibitorDataProvider();

    VisitableBoothDataProvider createVisitableBoothProvider();
}
