/*
 * A parcelable unit of deferred work: processIntent performs it with a Context, and
 * getOriginalIntent reports the intent it stems from. NULL is a do-nothing implementation. It
 * returns ReadOnlyIntent.NULL, writes nothing to a Parcel and reads nothing back, so it can stand
 * wherever a decorator is required but no work should run.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;

public interface DecoratedIntent extends Parcelable {

    void processIntent(Context context);

    ReadOnlyIntent getOriginalIntent();

    /**
     * A single shared instance; processing it has no effect.
     */
    DecoratedIntent NULL = new NULLDecoratedIntent();

    static class NULLDecoratedIntent implements DecoratedIntent {

        @Override
        public ReadOnlyIntent getOriginalIntent() {
            return ReadOnlyIntent.NULL;

        }

        public static final Parcelable.Creator<NULLDecoratedIntent> CREATOR = new Parcelable.Creator<NULLDecoratedIntent>() {
            @Override
            public NULLDecoratedIntent createFromParcel(Parcel parcel) {
                return new NULLDecoratedIntent(parcel);
            }

            @Override
            public NULLDecoratedIntent[] newArray(int size) {
                return new NULLDecoratedIntent[size];
            }
        };

        /**
         * Reads nothing, matching writeToParcel, which writes nothing.
         */
        private NULLDecoratedIntent(Parcel in) {
        }

        NULLDecoratedIntent() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void processIntent(Context context) {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }


}
