/*
 * Adapts a plain Intent to the DecoratedIntent contract: processing it re-broadcasts the intent,
 * and the wrapper can itself travel through a Parcel. writeToParcel stores the intent as the only
 * content, and the private Parcel constructor, reached through CREATOR, reads it back. Both must
 * keep the same order if fields are added.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.domain.intent.ReadOnlyIntentImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Delegates processing of intent to {@link Context#sendBroadcast(Intent)}.
 */
public class BroadcastIntentDelegator implements DecoratedIntent {

    private final Intent intent;

    public BroadcastIntentDelegator(Intent intent) {
        this.intent = intent;
    }

    private BroadcastIntentDelegator(Parcel in) {
        intent = in.readParcelable(BroadcastIntentDelegator.class.getClassLoader());
    }

    @Override
    public void processIntent(Context context) {
        context.sendBroadcast(intent);
    }

    @Override
    public ReadOnlyIntent getOriginalIntent() {
        // Each call creates a new read-only wrapper around the same held intent.
        return new ReadOnlyIntentImpl(intent);
    }

    @Override
    public int describeContents() {
        // 0 states that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(intent, flags);
    }

    public static final Parcelable.Creator<BroadcastIntentDelegator> CREATOR
            = new Parcelable.Creator<BroadcastIntentDelegator>() {
        @Override
        public BroadcastIntentDelegator createFromParcel(Parcel in) {
            return new BroadcastIntentDelegator(in);
        }

        @Override
        public BroadcastIntentDelegator[] newArray(int size) {
            return new BroadcastIntentDelegator[size];
        }
    };

}
