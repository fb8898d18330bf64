package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One branch of an edition (e.g. "main", "release/2") and its packages, in install order.
 */
public class Branch implements Serializable {

    private String githubBranch;
    private List<Package> packages = new ArrayList<>();

    public String getGithubBranch() {
        return githubBranch;
    }

    public List<Package> getPackages() {
        return packages;
    }
}
