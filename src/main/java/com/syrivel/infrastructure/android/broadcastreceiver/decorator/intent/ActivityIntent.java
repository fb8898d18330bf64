/*
 * Launches the base class's target Intent as an activity, after the base class has embedded the
 * wrapped decorator in it. Its Creator rebuilds an instance from a Parcel through the base class
 * constructor.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityIntent extends AbstractDecoratedIntent {

    public static final Parcelable.Creator<ActivityIntent> CREATOR = new Parcelable.Creator<ActivityIntent>() {
        @Override
        public ActivityIntent createFromParcel(Parcel parcel) {
            return new ActivityIntent(parcel);
        }

        @Override
        public ActivityIntent[] newArray(int size) {
            return new ActivityIntent[size];
        }
    };

    public ActivityIntent(Intent intent,DecoratedIntent decoratedObject) {
        super(intent,decoratedObject);
    }

    private ActivityIntent(Parcel in) {
        super(in);
    }

    @Override
    protected void processIntent(Context context, Intent intentToProcess) {
        // Starting an activity from a non-Activity context, such as a receiver or application
        // context, requires FLAG_ACTIVITY_NEW_TASK. From an Activity, the new screen joins the
        // current task.
        if(!(context instanceof Activity)) {
            intentToProcess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intentToProcess);
    }

}
