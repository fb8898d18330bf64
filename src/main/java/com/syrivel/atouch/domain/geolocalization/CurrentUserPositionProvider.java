package com.syrivel.atouch.domain.geolocalization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;

public class CurrentUserPositionProvider {

    private static final int PROGRESS_DIALOG_DELAY = 2000;
    /**
     * Cleared when a selector dialog is scheduled and set again in its dismiss listener. While it
     * is false, further requests are dropped without calling the listener.
     */
    private static boolean canShowSelectPositionDialog = true;
    /**
     * Static cache shared by both resolve methods; it is null until saveLiveMapPosition is called.
     */
    private static GeolocationPosition liveMapPosition;

    public static void saveLiveMapPosition(GeolocationPosition mapPosition){
        CurrentUserPositionProvider.liveMapPosition = mapPosition;
    }

    /**
     * Returns true when a selector was requested, even if it was suppressed by the flag. Returns
     * false when the cached position was already delivered synchronously and stored.
     */
    public static boolean resolve(final Context context, final MapPositionListener positionListener){
        if(liveMapPosition == null){
            requestLocation(context, positionListener);
            return true;
        }
        MapPositionPersistentStorage.INSTANCE.saveIAmHere(liveMapPosition);
        positionListener.onResult(liveMapPosition);
        return false;
    }

    public static GeolocationPosition resolve(){
        return liveMapPosition;
    }


    private static void requestLocation(final Context context, final MapPositionListener positionListener) {
        if (canShowSelectPositionDialog) {
            canShowSelectPositionDialog = false;
            ATouchMainLooper.runOnUiHandler(new Runnable() {
                // Reported through the progress dialog's CanShowListener; it becomes true once the
                // position has been resolved.
                private boolean canCancelProgressDialog = false;
                @Override
                public void run() {
                    final Activity currentActivity = ATouchApplication.getInstance(context).getCurrentActivity();
                    final Dialog dialog = new Dialog(ProgressDialogUtil.getDefaultDeviceTheme(currentActivity));

                    CurrentUserPositionSelectorView view = new CurrentUserPositionSelectorView(currentActivity,
                            (name, eventId, exhibitorId, x, y) -> {
                                // The progress dialog appears only after the 2000 ms delay.
                                final ProgressDialog progressDialog = createProgressDialog(currentActivity, () -> canCancelProgressDialog);

                                MapPosition mapPosition = new MapPositionResolver(currentActivity).newPositionFromGeozone(exhibitorId, eventId);
                                GeolocationPosition position = new DefaultGeolocationPosition(mapPosition);
                                MapPositionPersistentStorage.INSTANCE.saveIAmHere(position);
                                // Set before the progress dialog is deleted, so the
                                // CanShowListener already returns true at that point.
                                canCancelProgressDialog = true;
                                ProgressDialogUtil.delete(progressDialog);
                                positionListener.onResult(position);
                                // Dismissing here runs the dismiss listener, which re-enables the
                                // selector for later requests.
                                dialog.dismiss();
                            });

                    dialog.setContentView(view);
                    dialog.setTitle(ResourceUtils.INSTANCE.getLocalizedString("select_booth_dialog_title"));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // On Android, cancelling also dismisses the dialog, so the flag resets after
                    // onCancel as well.
                    dialog.setOnCancelListener(di -> positionListener.onCancel());
                    dialog.setOnDismissListener(di -> canShowSelectPositionDialog = true);
                    dialog.show();
                }
            });
        }
    }

    private static ProgressDialog createProgressDialog(Context context, ProgressDialogUtil.CanShowListener canShowListener) {
        return ProgressDialogUtil.createAndShowWithDelay(context, Constants.EMPTY_STRING,
                ResourceUtils.INSTANCE.getLocalizedString("map_object_coordinates_lookup"), PROGRESS_DIALOG_DELAY, canShowListener);
    }

    public interface MapPositionListener{
        public void onResult(GeolocationPosition mapPosition);
        public void onCancel();
    }
}
