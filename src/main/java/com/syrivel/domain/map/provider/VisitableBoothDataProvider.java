/*
 * Declares access to the visitable booths and to visited marks. Marks can be set by booth foreign
 * id or by exhibitor id, but they can be read back only by exhibitor id.
 */
package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.VisitableBooth;

import java.util.List;

/**
 * The booths the user may visit (shortlisted) and their visited marks.
 */
public interface VisitableBoothDataProvider {

    List<VisitableBooth> pullAllBooths();

    VisitableBooth getVisitableBoothByForeignID(String foreignID);

    boolean isBoothShortlisted(String foreignID);

    void markBoothAsVisited(String boothForeignID);

    void markBoothAsUnvisited(String boothForeignID);

    void markExhibitorAsVisited(int exhibitorID);

    void markExhibitorAsNotVisited(int exhibitorID);

    boolean isVisited(int exhibitorId);
}
