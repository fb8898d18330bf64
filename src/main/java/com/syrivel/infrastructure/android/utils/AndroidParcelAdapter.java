/*
 * Lets an ISerializable travel as an Android Parcelable. writeToParcel serializes the target into
 * a scratch Parcel through AndroidParcel, then writes a length followed by those bytes. CREATOR
 * reads them back by copying exactly that many bytes into a private Parcel. deserializeParcelable
 * rebuilds the object from that copy using a caller-supplied factory, or returns the wrapped
 * target when the adapter was built from an object.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

public class AndroidParcelAdapter implements Parcelable{
	
	private ISerializable target;
	private Parcel input;

	public static final Parcelable.Creator<AndroidParcelAdapter> CREATOR = new Parcelable.Creator<AndroidParcelAdapter>() {
        public AndroidParcelAdapter createFromParcel(Parcel in) {
        	return new AndroidParcelAdapter(in);
        }
        
        public AndroidParcelAdapter[] newArray(int size) {
            return new AndroidParcelAdapter[size];
        }
    };
    
	public AndroidParcelAdapter(ISerializable target) {
		super();
		this.target = target;
	}
	
	public AndroidParcelAdapter(Parcel in) {
		super();
		// The length written by writeToParcel bounds the copy. For example, a size of 40 read with
		// the position then at 4 copies bytes 4 to 43 and leaves in at 44, where the next field of
		// the outer parcel starts.
		int size = in.readInt();
		int start = in.dataPosition();
		this.input = Parcel.obtain();
		this.input.appendFrom(in, start, size);
		this.input.setDataPosition(0);
		in.setDataPosition(start + size);
	}
	

	public <T extends ISerializable> T deserializeParcelable(ISerializableFactory<T> factory){
		if(input != null){
			T serialzed = factory.create();
			SerializeStream stream = new AndroidParcel(input);
			serialzed.deserialize(stream);
			stream.close();
			return serialzed;
		}else {
			// Unchecked cast: the caller must ask for the type the wrapped target really has.
			return (T) target;
		}
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Parcel data = Parcel.obtain();
		SerializeStream stream = new AndroidParcel(data);
		target.serialize(stream);
		stream.close();
		// This length prefix is what the Parcel constructor reads to know how many bytes belong to
		// this object.
		int size = data.dataSize();
		dest.writeInt(size);
		dest.appendFrom(data, 0, size);
		data.recycle();
	} 
	
    public int describeContents() {
        return 0;
    }

}
