package com.syrivel.data.remote;

import com.syrivel.data.local.ResourceUtils;

/**
 * Flags the backend sets for an edition; they come with the edition package (resources.json), so
 * a content update changes them.
 */
public final class RemoteConfig {

    public static final RemoteConfig INSTANCE = new RemoteConfig();

    private RemoteConfig() {
    }

    /** "force_show_live": "true" makes the show live whatever its dates. */
    public boolean isForceShowLive() {
        return "true".equalsIgnoreCase(ResourceUtils.INSTANCE.getString("force_show_live"));
    }
}
