/*
 * Creates StartupImageFragment subclasses by reflection and fills their argument bundle. The
 * private overload stores the layout id under FRAGMENT_RES_ID. The public overloads then add the
 * image under IMAGE_RES_ID, either as an int drawable id or as a string URI under the same key. A
 * class that cannot be instantiated yields null, and the image step is then skipped.
 */
package com.syrivel.infrastructure.android.activity.startup;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

public class StartupScreenFragmentFactory {

    public static final String IMAGE_RES_ID = "imageRes";
    public static final String FRAGMENT_RES_ID = "fragmentResId";

    public static <T extends StartupImageFragment> T newFragment(Class<T> fragmentClass, @LayoutRes int fragmentLayoutResId, @DrawableRes int imageRes) {
        T fragment = newFragment(fragmentClass, fragmentLayoutResId);
        if (fragment != null) {
            // getArguments returns the bundle attached in the private overload, so the image id
            // joins the layout id there.
            fragment.getArguments().putInt(IMAGE_RES_ID, imageRes);
        }
        return fragment;
    }

    public static <T extends StartupImageFragment> T newFragment(Class<T> fragmentClass, @LayoutRes int fragmentLayoutResId, String imageUri) {
        T fragment = newFragment(fragmentClass, fragmentLayoutResId);
        if (fragment != null) {
            // Shares the key used for drawable ids, so the reader must call getString or getInt
            // depending on which overload built the fragment.
            fragment.getArguments().putString(IMAGE_RES_ID, imageUri);
        }
        return fragment;
    }

    private static <T extends StartupImageFragment> T newFragment(Class<T> fragmentClass, @LayoutRes int fragmentResId) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt(FRAGMENT_RES_ID, fragmentResId);
        try {
            // Needs a public no-argument constructor; any exception, including one thrown inside
            // that constructor, is swallowed and null is returned.
            T fragment = fragmentClass.newInstance();
            fragment.setArguments(fragmentArgs);
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }
}
