/*
 * Sends a map position to another user in the background, then shows a localized success or
 * failure toast on the UI thread. Only the first user ID given to `execute` is used.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.peoplefinder.service.ShareLocationRequest;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationAsyncTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private MapPosition position;

    public ShareLocationAsyncTask(Context context, MapPosition position) {
        this.context = context;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(String... userIDs) {
        // A new request is built for the target user on each run.
        ShareLocationRequest request = ShareServiceFactory.newShareLocationRequest(context, userIDs[0]);
        SharedLocationUtils.newFactory()
                .newSharedLocation(position)
                .share(context, request);
        // Success is read from the request's state after `share` has run with it, so the sharing
        // call must come first.
        return request.hasBeenSuccessfullySend();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The toast needs a valid context on the UI thread, which `onPostExecute` provides.
        if (success) {
            Toaster.newInfoToast(context, ResourceUtils.INSTANCE.getLocalizedString("sharelocation_success_message")).show();
        } else {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("sharelocation_error_message")).show();
        }
    }
}
