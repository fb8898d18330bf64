/*
 * Makes sure device location is switched on, then calls the given Callback. With Google Play
 * services available, it asks the settings client whether a low-power location request is already
 * satisfied. On success the callback runs at once; on a resolvable failure the system resolution
 * dialog is launched. When resolution is unavailable or fails, and also when Play services are
 * missing, the system location settings screen opens instead. Callback.result carries no outcome,
 * so the caller reads the setting again afterwards.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import timber.log.Timber;

public class LocationSettingHelper {


    public static void checkLocationSettings(final FragmentActivity fragmentActivity, final Callback callback) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS goes straight to the settings-screen fallback.
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(fragmentActivity);

        if (resultCode == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            playServiceSetting(fragmentActivity, callback);
        } else {
            fallback(fragmentActivity, callback);
        }
    }

    private static void playServiceSetting(final FragmentActivity fragmentActivity, final Callback callback) {
        // The check is made against this low-power request, so any device mode that satisfies it
        // counts as success.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();

        SettingsClient client = LocationServices.getSettingsClient(fragmentActivity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(request);
        // When the settings already satisfy the request, callback.result() is called directly.
        task.addOnSuccessListener(fragmentActivity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                callback.result();
            }
        });
        task.addOnFailureListener(fragmentActivity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                // Only the two status codes below are handled; any other status ends here without
                // calling the callback.
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Timber.d("RESOLUTION_REQUIRED");
                        try {
                            // The resolution PendingIntent shows the system dialog for turning
                            // location on; if it cannot be sent, the settings screen opens
                            // instead.
                            applyResolution(((ResolvableApiException) e).getResolution(), fragmentActivity, callback);
                        } catch (Exception e1) {
                            Timber.w(e, "RESOLUTION_REQUIRED failed - applying fallback");
                            fallback(fragmentActivity, callback);
                        }

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Timber.d("SETTINGS_CHANGE_UNAVAILABLE");
                        fallback(fragmentActivity, callback);
                        break;
                }
            }
        });
    }

    private static void applyResolution(PendingIntent pendingEvent, FragmentActivity fragmentActivity, final Callback callback) throws IntentSender.SendIntentException {
        // Request code 101 ties the result back to this flow; the callback fires for any result
        // code, whether the user accepted or dismissed the dialog.
        FragmentUtils.startIntentSenderForResult(fragmentActivity, pendingEvent.getIntentSender(), 101, new FragmentUtils.ActivityResultCallback() {
            @Override public void onInit() {}
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (101 == requestCode) {
                    callback.result();
                }
            }
        });
    }

    private static void fallback(final FragmentActivity fragmentActivity, final Callback callback) {
        // Opens the system location source settings; when the user comes back with request code
        // 101 the callback runs, whatever they changed.
        FragmentUtils.startActivityForResult(fragmentActivity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101, new FragmentUtils.ActivityResultCallback() {
            @Override public void onInit() {}
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (101 == requestCode) {
                    callback.result();
                }
            }
        });
    }

    /**
     * Signals only that the settings flow finished, not whether location is now on.
     */
    public interface Callback {
        void result();
    }

}
