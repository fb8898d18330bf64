/*
 * A VisitableBoothDataProvider that holds no booths: every lookup answers an empty list, null or
 * false, and the four mark methods change nothing.
 */
package com.syrivel.infrastructure.android.dataprovider;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;

import java.util.Collections;
import java.util.List;

public class NullVisitableBoothDataProvider implements VisitableBoothDataProvider {

    @Override
    public List<VisitableBooth> pullAllBooths() {
        return Collections.emptyList();
    }

    @Override
    public VisitableBooth getVisitableBoothByForeignID(String foreignID) {
        // Callers get null for any foreign ID, so they must handle a missing booth.
        return null;
    }

    @Override
    public boolean isBoothShortlisted(String foreignID) {
        return false;
    }

    @Override
    public void markBoothAsVisited(String boothForeignID) {

    }

    @Override
    public void markExhibitorAsVisited(int exhibitorID) {

    }

    @Override
    public void markExhibitorAsNotVisited(int exhibitorID) {

    }

    @Override
    public void markBoothAsUnvisited(String boothForeignID) {

    }

    @Override
    public boolean isVisited(int exhibitorId) {
        return false;
    }
}
