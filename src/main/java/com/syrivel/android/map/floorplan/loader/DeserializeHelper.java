/*
 * Reads length-prefixed arrays from an object stream. Every reader first reads a short count and
 * then that many elements, and the nested readers repeat this for each inner array. Because counts
 * are shorts, an array holds at most 32767 entries, and a negative count makes the allocation
 * throw NegativeArraySizeException. Strings come back as serialised objects, primitives through
 * the stream's primitive reads. openFloorPlanStream resolves a name under the floorplans folder of
 * released files; the caller owns the returned stream and must close it.
 */
package com.syrivel.android.map.floorplan.loader;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class DeserializeHelper {
    public final static String FLOOR_PLAN_FOLDER = "floorplans";

    /**
     * Resolves assetName inside FLOOR_PLAN_FOLDER to a released-file path and opens it as a
     * buffered file stream. The ObjectInputStream constructor reads the stream header at once, so
     * an empty or non-serialised file fails here with an IOException.
     */
    public static ObjectInputStream openFloorPlanStream(Context context, String assetName) throws IOException {
        return new ObjectInputStream(new BufferedInputStream(new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(FLOOR_PLAN_FOLDER, assetName)))));
    }

    public static String[] deserialiseStringArray(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        short size = inputStream.readShort();

        String[] stringArray = new String[size];
        for (int i = 0; i < size; i++) {
            // A stored object that is not a String throws ClassCastException; the provider loaders
            // catch it as a plain Exception.
            stringArray[i] = (String) inputStream.readObject();
        }

        return stringArray;
    }

    public static String[][] deserialiseArrayOfStringArray(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        short outerSize = inputStream.readShort();

        // The outer array is sized first, and each slot is then filled by a full inner read with
        // its own count.
        String[][] outerArray = new String[outerSize][];
        for (short i = 0; i < outerSize; i++) {
            outerArray[i] = deserialiseStringArray(inputStream);
        }

        return outerArray;
    }

    public static boolean[][] deserialiseArrayOfBooleanArray(ObjectInputStream inputStream) throws IOException {
        short cellLength = inputStream.readShort();

        boolean[][] array = new boolean[cellLength][];
        for (int i = 0; i < cellLength; i++) {
            array[i] = deserialiseBooleanArray(inputStream);
        }
        return array;
    }

    public static boolean[] deserialiseBooleanArray(ObjectInputStream inputStream) throws IOException {
        short cellLength = inputStream.readShort();
        boolean[] cellArray = new boolean[cellLength];
        // Comparing with != behaves like < for any non-negative count; a count of 0 yields an
        // empty array and reads nothing more.
        for (int j = 0; j != cellLength; j++) {
            cellArray[j] = inputStream.readBoolean();
        }
        return cellArray;
    }

    public static float[] deserialiseFloatArray(ObjectInputStream inputStream) throws IOException {
        short cellLength = inputStream.readShort();
        float[] cellArray = new float[cellLength];
        for (int j = 0; j < cellLength; j++) {
            cellArray[j] = inputStream.readFloat();
        }
        return cellArray;
    }

    public static byte[] deserialiseByteArray(ObjectInputStream inputStream) throws IOException {
        short cellLength = inputStream.readShort();
        byte[] cellArray = new byte[cellLength];
        for (int j = 0; j != cellLength; j++) {
            cellArray[j] = inputStream.readByte();
        }
        return cellArray;
    }

    /**
     * For the stream count 2, then [3, a, b, c], then [0], the result is {{a, b, c}, {}}.
     */
    public static float[][] deserialiseArrayOfFloatArray(ObjectInputStream inputStream) throws IOException {
        short cellLength = inputStream.readShort();
        float[][] floatArray = new float[cellLength][];
        for (int i = 0; i != cellLength; i++) {
            floatArray[i] = deserialiseFloatArray(inputStream);
        }
        return floatArray;
    }

    public static short[] deserialiseShortArray(ObjectInputStream inputStream) throws IOException {
        short buffLength = inputStream.readShort();
        short[] cellArray = new short[buffLength];
        for (int i = 0; i != buffLength; i++) {
            cellArray[i] = inputStream.readShort();
        }
        return cellArray;
    }

    public static short[][] deserialiseArrayOfShortArray(ObjectInputStream inputStream) throws IOException {
        short outerSize = inputStream.readShort();
        short[][] outerArray = new short[outerSize][];
        for (int i = 0; i != outerSize; i++) {
            outerArray[i] = deserialiseShortArray(inputStream);
        }
        return outerArray;
    }

    public static int[] deserialiseIntegerArray(ObjectInputStream inputStream) throws IOException {
        short intLength = inputStream.readShort();
        int[] cellArray = new int[intLength];
        for (int j = 0; j != intLength; j++) {
            cellArray[j] = inputStream.readInt();
        }
        return cellArray;
    }

    /**
     * Same nesting as the float version, with ints read by readInt.
     */
    public static int[][] deserialiseArrayOfIntegerArray(ObjectInputStream inputStream) throws IOException {
        short outerSize = inputStream.readShort();
        int[][] outerArray = new int[outerSize][];
        for (int i = 0; i != outerSize; i++) {
            outerArray[i] = deserialiseIntegerArray(inputStream);
        }
        return outerArray;
    }
}
