package com.syrivel.android.uicomponents.searchView;

import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Options of the search selector.
 */
public class SearchSelectorOptions {

    /**
     * The kinds of result the selector searches. eventStatType names the statistic (and, for
     * exhibitors and sessions, the detail page) of a result of that kind. toString() is the name.
     */
    public enum SearchObjectOfInterest {
        EXHIBITOR(EventStatType.EXHIBITOR_DETAIL),
        SESSION(EventStatType.SESSION_DETAIL),
        BOOTH(EventStatType.VIEW_BOOTH),
        SHARED_LOCATION(EventStatType.OPEN_MAP_TO_USER_LOCATION);

        public final EventStatType eventStatType;

        SearchObjectOfInterest(EventStatType eventStatType) {
            this.eventStatType = eventStatType;
        }
    }
}
