/*
 * Wraps another PushNotificationEventListener and adds shared-location handling before delegating
 * to it. The shared-location id is taken from the push bundle's smart action. When a notification
 * arrives with such an id, a background fetch of that user's data starts and the wrapped listener
 * is called at once. When it is opened, local storage is checked first. A stored entry forwards
 * the open at once; a missing one triggers a fetch that forwards on success or shows a failure
 * toast. Registration passes straight through.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class PeopleFinderPushNotificationEventDecorated implements PushNotificationEventListener{


    private static final String SMART_ACTION = "smartAction";
    private static final String USER_SHARED_LOCATION_ID = "routeToSharedLocation";

    private final PushNotificationEventListener decoratedObject;


    PeopleFinderPushNotificationEventDecorated(PushNotificationEventListener decoratedObject){
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent) {
        // The push message is cast to a Bundle, so any other payload type throws
        // ClassCastException here.
        Bundle bundle = (Bundle) intent.getPushMessage();

        String userSharedLocationID = getUserSharedLocationID(context, bundle);

        if(StringUtils.isNotNullAndNotEmpty(userSharedLocationID)){
            // The fetch runs asynchronously and is not awaited, so the delegation below happens
            // whether or not it finishes.
            this.fetchUserData(userSharedLocationID, context, DownloadResultStrategy.NULL);
        }

        this.decoratedObject.onPushNotificationReceived(context, intent);
    }

    // Extracts the id from a smart action of the form "<scheme>://routeToSharedLocation/<id>"
    private String getUserSharedLocationID(Context context, Bundle bundle) {
        String userSharedLocationID  = Constants.EMPTY_STRING;
        String smartAction = bundle.getString(SMART_ACTION);
        if(StringUtils.isNotNullAndNotEmpty(smartAction)){
            String scheme = smartAction.replace(context.getString(R.string.scheme_name) + "://", Constants.EMPTY_STRING);
            String[] parts = scheme.split("/");
            // split always returns at least one element, so parts[0] exists. The prefix matches
            // case-insensitively, and "routeToSharedLocation/" splits to one part, giving no id.
            boolean partsAreCorrect = parts[0].equalsIgnoreCase(USER_SHARED_LOCATION_ID) && parts.length > 1;
            if(partsAreCorrect){
                userSharedLocationID =  parts[1];
            }
        }
        return userSharedLocationID;
    }

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent) {
        this.decoratedObject.onRegistrationCompleted(context, intent);
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator intent) {
        Bundle bundle = (Bundle) intent.getPushMessage();
        String userSharedLocationID = getUserSharedLocationID(context, bundle);
        if(StringUtils.isNotNullAndNotEmpty(userSharedLocationID)){
            // Local lookup comes first; the wrapped listener is only told of the open from the
            // strategy's callbacks, after the data is known to exist.
            new UserDataReader(context).onLoadSharedLocation(userSharedLocationID,
                    createOnLoadSharedLocationResultStrategy(userSharedLocationID, context, intent));

        }else{
            this.decoratedObject.onNotificationOpened(context, intent);
        }
    }

    private void fetchUserData(String userSharedLocationID, Context context, DownloadResultStrategy resultStrategy) {
        // A new task is built for each fetch because an AsyncTask instance can be executed only
        // once.
        FetchUserDataAsyncTask fetchUserDataAsyncTask = new FetchUserDataAsyncTask(context, resultStrategy);
        fetchUserDataAsyncTask.execute(userSharedLocationID);
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(final String sharedLocationID, final Context context, final PushNotificationIntentDecorator intent) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData entity) {
                PeopleFinderPushNotificationEventDecorated.this.decoratedObject.onNotificationOpened(context, intent);
            }

            @Override
            public void onFail() {
                // Unlike the receive path, this fetch carries a strategy, so the open is forwarded
                // only after a successful download.
                fetchUserData(sharedLocationID, context, createDownloadResultStrategy(context, intent));
            }
        };
    }

    private DownloadResultStrategy createDownloadResultStrategy(final Context context, final PushNotificationIntentDecorator intent) {
        return (isSuccess) -> {
            if (isSuccess) {
                PeopleFinderPushNotificationEventDecorated.this.decoratedObject.onNotificationOpened(context, intent);
            } else {
                // On a failed download the wrapped listener never hears of the open; the user only
                // sees the localized error toast.
                Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
            }
        };
    }
}
