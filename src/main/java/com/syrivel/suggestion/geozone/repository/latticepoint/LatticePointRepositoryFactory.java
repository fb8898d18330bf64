package com.syrivel.suggestion.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;

/**
 * The places of the floors, from the lattices of the edition's floor plans.
 */
public class LatticePointRepositoryFactory {

    public GeoZoneRepository newLatticePointRepository(Context context) {
        return new LatticePointRepository(context, SherpaFileUtils.getReleaseRootPath(context));
    }
}
