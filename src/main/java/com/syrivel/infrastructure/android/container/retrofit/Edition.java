/*
 * Holds one edition as Gson fills it from JSON by field name, with each getter returning the
 * stored value unchanged. Dates stay strings, so any parsing is up to callers. branchNames and
 * branchByName both walk the branches list in its order.
 */
package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An edition as the container web service and branch-packages.json describe it (Gson form):
 * its show data and, per branch, the packages that make it up.
 */
public class Edition implements Serializable {

    private String code;
    private String type;
    private String title;
    private String subTitle;
    private String description;
    private String[] images;
    private String startDate;
    private String endDate;
    private String venueName;
    private String venueCity;
    private String venueState;
    private String venueCountry;
    private long estimatedDownloadSize;
    private boolean expired;
    private String expirationAlert;
    private String supportedActivtouchVersions;
    private String maximumBuildType;
    /**
     * Starts as an empty list, so an edition read without a branches entry yields no names and a
     * null branch lookup; a JSON null here would replace the list with null.
     */
    private List<Branch> branches = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the array itself, so changes made by a caller show in the edition.
     */
    public String[] getImages() {
        return images;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getVenueCity() {
        return venueCity;
    }

    public String getVenueState() {
        return venueState;
    }

    public String getVenueCountry() {
        return venueCountry;
    }

    public long getEstimatedDownloadSize() {
        return estimatedDownloadSize;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getExpirationAlert() {
        return expirationAlert;
    }

    public String getSupportedActivtouchVersions() {
        return supportedActivtouchVersions;
    }

    public String getMaximumBuildType() {
        return maximumBuildType;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    /** The branch names in list order (the order the branch selector shows). */
    public List<String> branchNames() {
        // Keeps list order and duplicates: branches "main", "main" give two entries.
        List<String> names = new ArrayList<>();
        for (Branch branch : branches) {
            names.add(branch.getGithubBranch());
        }
        return names;
    }

    /** The branch of that name, or null. */
    public Branch branchByName(String name) {
        for (Branch branch : branches) {
            // The first branch with an equal name wins; a null argument matches nothing, while a
            // branch whose name is null makes equals fail with a NullPointerException.
            if (branch.getGithubBranch().equals(name)) {
                return branch;
            }
        }
        // Reached when the list is empty or no name matched.
        return null;
    }
}
