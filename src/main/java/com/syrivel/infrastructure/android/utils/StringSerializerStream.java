/*
 * Binary serialization stream held as Base64 text. Built with no argument, it writes ints, floats,
 * booleans and strings through a DataOutputStream into a byte buffer, and toString returns that
 * buffer as unwrapped Base64. Built from such a string, it decodes it and reads values back, which
 * must happen in the order they were written. Failed reads return a default value instead of
 * throwing.
 */
package com.syrivel.infrastructure.android.utils;

import android.util.Base64;

import com.syrivel.domain.map.utils.SerializeStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class can be used to easily serialize object in String binary form.
 */
public class StringSerializerStream implements SerializeStream {
	/**
	 * Only one of output and input is set, depending on the constructor, so a stream is either for
	 * writing or for reading.
	 */
	private DataOutputStream output;
	private DataInputStream input;

	private ByteArrayOutputStream bytesOutput;

	/**
	 * Open a serializable stream.
	 */
	public StringSerializerStream() {
		bytesOutput = new ByteArrayOutputStream();
		output = new DataOutputStream(bytesOutput);
	}

	/**
	 * Open a serializable stream from a previously saved String
	 * 
	 * @param savedString
	 */
	public StringSerializerStream(String savedString) {
		// NO_WRAP matches the encoding in toString; text that is not valid Base64 makes decode
		// throw IllegalArgumentException.
		byte[] decode = Base64.decode(savedString, Base64.NO_WRAP);
		input = new DataInputStream(new ByteArrayInputStream(decode));
	}

	/**
	 * Get the serialized string.
	 * 
	 * @return
	 */
	public String toString() {
		try {
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(bytesOutput.toByteArray(), Base64.NO_WRAP);
	}

	public String readString() {
		try {
			// The catch covers any Exception, so both the end of data and malformed modified-UTF-8
			// return "".
			return input.readUTF();
		} catch (Exception exc) {
			return "";
		}
	}

	public Integer readInt() {
		try {
			// Reading past the end throws EOFException, an IOException, so a stream that runs out
			// returns 0 from here on.
			return input.readInt();
		} catch (IOException e) {
			return 0;
		}
	}

	public Float readFloat() {
		try {
			return input.readFloat();
		} catch (IOException e) {
			return 0f;
		}
	}

    public Boolean readBoolean() {
        // Booleans take a 4-byte int of 1 or 0, so any other stored int reads as false.
        return this.readInt() == 1;
    }

	public void writeInt(Integer value) {
		try {
			output.writeInt(value);
		} catch (IOException e) {
		}
	}

	public void writeString(String value) {
		try {
			// writeUTF prefixes a 2-byte length, which readString relies on to know where the
			// string ends.
			output.writeUTF(value);
		} catch (IOException e) {
		}
	}

	public void writeFloat(Float value) {
		try {
			output.writeFloat(value);
		} catch (IOException e) {
		}
	}

    public void writeBoolean(Boolean value) {
        this.writeInt(value ?  1 : 0);
    }

	/**
	 * Each member is null-checked, so close works for a stream in either mode.
	 */
	public void close() {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
			}
		}

		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
			}
		}

		if (bytesOutput != null) {
			try {
				bytesOutput.close();
			} catch (IOException e) {
			}
		}
	}
}
