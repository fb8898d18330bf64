/*
 * A leaf decorator that holds a broadcast Intent and, when processed, hands it to the
 * application's navigation intent consumer chain instead of starting anything itself. The same
 * Intent is exposed as a read-only original. Only that Intent is parcelled, so the decorator can
 * travel inside another Intent's extras and be rebuilt by its Creator.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.domain.intent.ReadOnlyIntentImpl;

public class ConsumerDecoratedIntent implements DecoratedIntent {

    public static final Parcelable.Creator<ConsumerDecoratedIntent> CREATOR = new Parcelable.Creator<ConsumerDecoratedIntent>() {
        @Override
        public ConsumerDecoratedIntent createFromParcel(Parcel parcel) {
            return new ConsumerDecoratedIntent(parcel);
        }

        @Override
        public ConsumerDecoratedIntent[] newArray(int size) {
            return new ConsumerDecoratedIntent[size];
        }
    };

    public ConsumerDecoratedIntent(Intent broadcastedIntent) {
        this.broadcastedIntent = broadcastedIntent;
    }

    private ConsumerDecoratedIntent(Parcel in) {
        broadcastedIntent = in.readParcelable(ConsumerDecoratedIntent.class.getClassLoader());
    }

    @Override
    public void processIntent(Context context) {
        // The boolean returned by consume, which tells whether any link handled the action, is not
        // used here.
        ATouchApplication atouch = ATouchApplication.getInstance(context);
        atouch.getNavigationIntentConsumer().consume(context, broadcastedIntent);
    }

    @Override
    public ReadOnlyIntent getOriginalIntent() {
        // A new read-only wrapper around the held Intent is built on every call.
        return new ReadOnlyIntentImpl(broadcastedIntent);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(broadcastedIntent,i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private Intent broadcastedIntent;
}
