/*
 * Shows a cancellable progress dialog and looks up a shared location whose id comes from the
 * launching intent. UserDataReader is asked first. If it reports failure, FetchUserDataAsyncTask
 * downloads the data. On success from either path, the DecoratedIntent carried in the extras is
 * processed and the activity finishes. A failed download shows a toast and finishes. Cancelling
 * the dialog also finishes. Each of these exits goes through the overridden finish, which clears
 * the dialog.
 */
package com.syrivel.android.peoplefinder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class FetchPeopleFinderDataActivity extends Activity implements DialogInterface.OnCancelListener {

    public static final String SHARE_LOCATION_ID_INTENT_KEY = "SHARE_LOCATION_ID";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the lookup starts, so it stays up through the read and any
        // download that follows.
        displayProcessDialog();
        String sharedLocationID = getIntent().getStringExtra(SHARE_LOCATION_ID_INTENT_KEY);
        UserDataReader reader = new UserDataReader(this);

        // The strategy keeps the id so that a failed read can start the download with that same
        // id.
        reader.onLoadSharedLocation(sharedLocationID, createOnLoadSharedLocationResultStrategy(sharedLocationID));
    }

    private void displayProcessDialog() {
        progressDialog = ProgressDialogUtil.create(this, ResourceUtils.INSTANCE.getLocalizedString("sharelocation_lookup_dialog_title"),
                ResourceUtils.INSTANCE.getLocalizedString("sharelocation_lookup_dialog_content"));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(final String sharedLocationID) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData result) {
                processNextIntent();
            }

            @Override
            public void onFail() {
                // The download is started only after the reader reports failure, and it uses a
                // fresh download strategy.
                fetchUserData(sharedLocationID, createDownloadResultStrategy());
            }
        };
    }

    private void fetchUserData(String userSharedLocationID, final DownloadResultStrategy downloadResultStrategy) {
        new FetchUserDataAsyncTask(this, downloadResultStrategy).execute(userSharedLocationID);
    }

    private DownloadResultStrategy createDownloadResultStrategy() {
        return result -> {
            // A true result means the download succeeded, and the activity goes on just as after a
            // successful read.
            if (result)  {
                processNextIntent();
            } else {
                Toaster.newFailedMessage(FetchPeopleFinderDataActivity.this,
                        ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
                finish();
            }
        };
    }


    /**
     * The intent must carry a DecoratedIntent parcelable under "DECORATE_INTENT_KEY". It is
     * processed with this activity as context before the activity closes.
     */
    private void processNextIntent() {
        ((DecoratedIntent) getIntent().getParcelableExtra("DECORATE_INTENT_KEY")).processIntent(this);
        finish();
    }

    @Override
    public void finish() {
        // Success, failure and cancel all end here, so the dialog is handed to
        // ProgressDialogUtil.delete in one place, and the field takes what that call returns.
        progressDialog = ProgressDialogUtil.delete(progressDialog);
        super.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // setCancelable(true) in displayProcessDialog lets the user cancel the dialog, and
        // cancelling closes the activity.
        finish();
    }
}
