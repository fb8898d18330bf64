package com.syrivel.domain.map.route;

/**
 * The outcome of a way-finding query: the route, one path per floor walked, when one was found.
 */
public class PathQueryResult {

    private final PathCollection resultPath;

    public PathQueryResult(PathCollection resultPath) {
        this.resultPath = resultPath;
    }

    public boolean isResolved() {
        return !resultPath.isEmpty();
    }

    public PathCollection getResultPath() {
        return resultPath;
    }
}
