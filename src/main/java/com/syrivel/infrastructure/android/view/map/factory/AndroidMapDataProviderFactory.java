/*
 * Gives the map its data providers, each one built on the context passed at construction.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Context;

import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;

/**
 * The exhibitors at booths and the user's visitable (shortlisted) booths, from the show database.
 */
public class AndroidMapDataProviderFactory implements MapDataProviderFactory {

    private final Context context;

    public AndroidMapDataProviderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ExhibitorDataProvider createExhibitorDataProvider() {
        // Every call makes a new provider and nothing is cached here, so callers that want a
        // single instance must keep it themselves.
        return new ExhibitorDataProvider(context);
    }

    @Override
    public VisitableBoothDataProvider createVisitableBoothProvider() {
        // Returns the favourites-based provider under the domain's VisitableBoothDataProvider
        // type.
        return new FavoriteVisitableBoothDataProvider(context);
    }
}
