package com.syrivel.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host's asset listing as Android lists it: AssetManager.list(dir) gives the entries directly in
 * dir. Robolectric's own listing gives every file below dir ("demo/main/x.zip" for "packages"), so
 * ContainerAssetsService, which walks the folders one level at a time, could not copy the bundled
 * editions. Registered for every test in robolectric.properties.
 */
@Implements(AssetManager.class)
public class ShadowAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager14.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String entry : entries) {
            children.add(entry.split("/", 2)[0]);
        }
        return children.toArray(new String[0]);
    }
}
