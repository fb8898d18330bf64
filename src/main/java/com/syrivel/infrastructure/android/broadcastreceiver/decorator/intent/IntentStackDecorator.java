/*
 * Runs a sequence of child decorators one after another with the same Context, and reports an
 * original intent supplied separately at construction. writeToParcel stores the child count
 * followed by each child. The Parcel constructor reads them back in that order, using the class
 * loader ClassLoaderUtils gives for this class.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.infrastructure.android.utils.ClassLoaderUtils;

import java.util.ArrayList;

public class IntentStackDecorator implements DecoratedIntent {

    public static final Parcelable.Creator<IntentStackDecorator> CREATOR = new Parcelable.Creator<IntentStackDecorator>() {
        @Override
        public IntentStackDecorator createFromParcel(Parcel parcel) {
            return new IntentStackDecorator(parcel);
        }

        @Override
        public IntentStackDecorator[] newArray(int size) {
            return new IntentStackDecorator[size];
        }
    };

    /**
     * Varargs, so zero decorators may be passed, in which case processIntent does nothing.
     */
    public IntentStackDecorator(ReadOnlyIntent originalIntent, DecoratedIntent... intentToProcess) {
        this.originalIntent = originalIntent;
        this.intentToProcess = intentToProcess;
    }

    private IntentStackDecorator(Parcel in) {
        // The count prefix written by writeToParcel; for example, two children are stored as 2
        // followed by two parcelables, and exactly that many are read.
        final int nbIntents = in.readInt();
        final ArrayList<DecoratedIntent> intents = new ArrayList<>();
        for (int i = 0; i < nbIntents; i++) {

            intents.add((DecoratedIntent)in.readParcelable(ClassLoaderUtils.classLoaderFor(IntentStackDecorator.class)));
        }
        this.intentToProcess = intents.toArray(new DecoratedIntent[0]);
    }

    @Override
    public void processIntent(Context context) {
        // Children run synchronously in array order; an exception from one stops the ones after
        // it.
        for (DecoratedIntent intentDecorator : intentToProcess) {
            intentDecorator.processIntent(context);
        }
    }

    @Override
    public ReadOnlyIntent getOriginalIntent() {
        return this.originalIntent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(intentToProcess.length);
        for (DecoratedIntent intentToWrite : intentToProcess) {
            parcel.writeParcelable(intentToWrite,i);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private DecoratedIntent[] intentToProcess;
    private ReadOnlyIntent originalIntent;
}
