/*
 * Wraps another DecoratedIntent together with a target Intent, and stores the wrapped decorator
 * inside the target as an extra before handing the target to the subclass. Whatever receives that
 * Intent can read the chain back from it. getOriginalIntent is delegated to the wrapped decorator.
 * Both fields are written to and read from a Parcel in the same fixed order.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.domain.intent.ReadOnlyIntent;

public abstract class AbstractDecoratedIntent implements DecoratedIntent {


    @Override
    public void processIntent(Context context) {
        // The class loader lets the parcelable extra be unmarshalled as a DecoratedIntent on the
        // receiving side. The key is the interface's toString, which is "interface " followed by
        // its fully qualified name.
        this.targetIntent.setExtrasClassLoader(DecoratedIntent.class.getClassLoader());
        this.targetIntent.putExtra(DecoratedIntent.class.toString() , decoratedObject);
        this.processIntent(context, this.targetIntent);
    }

    protected abstract void processIntent(Context context,Intent intentToProcess);

    protected AbstractDecoratedIntent(Intent intent,DecoratedIntent decoratedObject) {
        this.targetIntent = intent;
        this.decoratedObject = decoratedObject;
    }

    protected AbstractDecoratedIntent(Parcel in) {
        // Read order must mirror writeToParcel: the decorated object first, then the target
        // intent.
        decoratedObject = in.readParcelable(DecoratedIntent.class.getClassLoader());
        targetIntent = in.readParcelable(DecoratedIntent.class.getClassLoader());

    }

    @Override
    public ReadOnlyIntent getOriginalIntent() {
        return decoratedObject.getOriginalIntent();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(decoratedObject,0);
        parcel.writeParcelable(targetIntent,0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private DecoratedIntent decoratedObject;
    private Intent targetIntent;
}
