package com.syrivel.infrastructure.android.utils;

import android.os.Parcel;

import com.syrivel.domain.map.utils.SerializeStream;

/**
 * SerializeStream over an Android Parcel: values are read back in the order they were written.
 * The parcel belongs to the caller, so close() leaves it as it is.
 */
public class AndroidParcel implements SerializeStream {

    private final Parcel parcel;

    public AndroidParcel(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public Integer readInt() {
        return parcel.readInt();
    }

    @Override
    public Float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public Boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public void writeInt(Integer value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }

    @Override
    public void writeFloat(Float value) {
        parcel.writeFloat(value);
    }

    @Override
    public void writeBoolean(Boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void close() {
    }
}
