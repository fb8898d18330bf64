package com.syrivel.domain.map.route.query;

import com.syrivel.domain.map.route.PathQueryResult;

/**
 * A route to compute.
 */
public interface PathQuery {
    PathQueryResult execute();
}
