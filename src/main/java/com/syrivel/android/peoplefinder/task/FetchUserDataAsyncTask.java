/*
 * Fetches a user's shared-location data as JSON and chains the steps that store it. In the
 * background it calls the web service with the shared-location ID. On the UI thread it saves a
 * non-empty response through `UserDataReader`. When the save succeeds, a non-empty
 * `sharer_photo_url` in the saved JSON starts a `DownloadPhotoAsyncTask` that is handed the same
 * `resultStrategy`. That task then reports the final result; otherwise this class reports true or
 * false itself.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.service.FetchUserDataWebService;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

public class FetchUserDataAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;
    private DownloadResultStrategy resultStrategy;
    /**
     * Set in `doInBackground` and read in `onPostExecute`; `AsyncTask` runs these two in that
     * order.
     */
    private String userSharedLocationID;

    public FetchUserDataAsyncTask(Context context, DownloadResultStrategy resultStrategy) {
        this.context = context;
        this.resultStrategy = resultStrategy;
    }

    @Override
    protected String doInBackground(String... sharedLocationID) {
        FetchUserDataWebService service = ShareServiceFactory.newFetchUserDataWebService(context);
        // Only the first argument is used, so `execute` must be given at least one ID, or indexing
        // throws.
        userSharedLocationID = sharedLocationID[0];
        return service.fetchUserData(sharedLocationID[0]);
    }

    @Override
    protected void onPostExecute(String userData) {
        // A null or empty response counts as a failed fetch, and nothing is saved.
        if (StringUtils.isNotNullAndNotEmpty(userData)) {
            saveUserData(userSharedLocationID, userData, context);
        } else {
            resultStrategy.onDownloadFinished(false);
        }
    }

    private void saveUserData(String userSharedLocationID, String userDataJSON, final Context context) {
        new UserDataReader(context).onSaveSharedLocation(userSharedLocationID, userDataJSON, createOnSaveUserDataResultStrategy(context));
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnSaveUserDataResultStrategy(final Context context) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(final SharedLocationData sharedLocationData) {
                    // The photo URL is read from the JSON held by the saved entity, not from the
                    // raw response string.
                    String photoURL = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), "sharer_photo_url");

                    if(StringUtils.isNotNullAndNotEmpty(photoURL))   {
                        // The strategy is passed on rather than called here, so the caller hears
                        // about the data and the photo as one result.
                        new DownloadPhotoAsyncTask(context, resultStrategy, photoURL).execute();
                    }  else   {
                        resultStrategy.onDownloadFinished(true);
                    }
            }

            @Override
            public void onFail() {
                resultStrategy.onDownloadFinished(false);
            }
        };
    }
}
