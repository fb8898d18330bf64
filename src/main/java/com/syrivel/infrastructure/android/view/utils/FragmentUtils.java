/*
 * Launches an activity, an intent sender or a permission request through a fragment with no view,
 * added to the given activity, so that the result goes to a callback instead of to the activity.
 * Each public method first stores the callback in a static field of the matching fragment class,
 * then adds a new fragment instance and calls the framework request on it. When the fragment
 * receives the result, it forwards it to the stored callback and sets a static flag, and on its
 * next resume it removes itself. Because the callback and the flag are static, only one request of
 * each kind can be pending, and a second call replaces the first callback.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {
    
    /**
     * init must run before addFragment, because the fragment's result handler reads the static
     * callback. init also clears the removal flag left over from an earlier request.
     */
    public static void startActivityForResult(final FragmentActivity activity, final Intent chooserIntent, final int requestCode, final ActivityResultCallback callback) {
        ActivityForResultFragment.init(callback);
        final Fragment fragment = addFragment(activity, new ActivityForResultFragment());
        fragment.startActivityForResult(chooserIntent, requestCode);
    }

    public static void startActivityForResultWithBundle(final FragmentActivity activity, final Intent chooserIntent, final int requestCode, final Bundle options, final ActivityResultCallback callback) {
        ActivityForResultFragment.init(callback);
        final Fragment fragment = addFragment(activity, new ActivityForResultFragment());
        fragment.startActivityForResult(chooserIntent, requestCode, options);
    }

    public static void startIntentSenderForResult(final FragmentActivity activity, final IntentSender intent, final int requestCode, final ActivityResultCallback callback)
            throws IntentSender.SendIntentException {
        ActivityForResultFragment.init(callback);
        final Fragment fragment = addFragment(activity, new ActivityForResultFragment());
        // Passes an empty fill-in intent, zero flag masks, zero extra flags and an empty options
        // bundle along with the sender.
        fragment.startIntentSenderForResult(intent, requestCode, new Intent(), 0, 0, 0, new Bundle());
    }

    public static void requestPermissionsResult(final FragmentActivity activity, final String[] permissions, final int requestCode, final RequestPermissionsResultCallback callback) {
        RequestPermissionsFragment.init(callback);
        final Fragment fragment = addFragment(activity, new RequestPermissionsFragment());
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * The fragment is added with its simple class name as the tag. commitAllowingStateLoss lets
     * the add go ahead even after the activity state is saved, and executePendingTransactions
     * attaches the fragment at once, so the caller can start the request on it straight away.
     */
    private static Fragment addFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    /**
     * Skips removal once the fragment manager is destroyed, because a transaction cannot be
     * committed on it then.
     */
    private static void removeFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * onInit is called synchronously from ActivityForResultFragment.init, before the fragment is
     * added.
     */
    public interface ActivityResultCallback {

        void onInit();

        void onResult(int requestCode, int resultCode, Intent data);

    }

    public interface RequestPermissionsResultCallback {

        void onResult(int requestCode, String[] permissions, int[] grantResults);

    }

    public static class ActivityForResultFragment extends Fragment {
        
        /**
         * Set when a result arrives so that the following onResume removes the fragment. It is
         * static, so every instance shares it.
         */
        private static boolean canRemoveFragment;
        private static ActivityResultCallback callback;
        
        /**
         * callback must be non-null, since onInit is called on it directly here.
         */
        public static void init(ActivityResultCallback callback) {
            ActivityForResultFragment.callback = callback;
            callback.onInit();
            ActivityForResultFragment.canRemoveFragment = false;
        }
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (callback != null) {
                callback.onResult(requestCode, resultCode, data);
            }
            // Removal is deferred to onResume instead of happening here, because the result is
            // delivered before the fragment resumes again.
            ActivityForResultFragment.canRemoveFragment = true;
        }
        
        @Override
        public void onResume() {
            super.onResume();
            // Removes the fragment only after a result has arrived. A resume without a result,
            // such as the first one after the fragment is added, leaves it in place.
            if(canRemoveFragment) {
                removeFragment(getActivity(), this);
                ActivityForResultFragment.canRemoveFragment = false;
            }
        }
    }

    public static class RequestPermissionsFragment extends Fragment {

        private static boolean canRemoveFragment;
        private static RequestPermissionsResultCallback callback;

        /**
         * Unlike ActivityForResultFragment.init, this calls no onInit hook.
         */
        public static void init(RequestPermissionsResultCallback callback) {
            RequestPermissionsFragment.callback = callback;
            RequestPermissionsFragment.canRemoveFragment = false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (callback != null) {
                callback.onResult(requestCode, permissions, grantResults);
            }
            RequestPermissionsFragment.canRemoveFragment = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            if(canRemoveFragment) {
                removeFragment(getActivity(), this);
                RequestPermissionsFragment.canRemoveFragment = false;
            }
        }
    }
}
