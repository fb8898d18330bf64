/*
 * Builds direct, native-order buffers for OpenGL from float or short arrays, positioned back at
 * their start.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native order, as OpenGL reads them, rewound to their start.
 */
public final class BufferFactory {

    /**
     * Only static builders, so no instances.
     */
    private BufferFactory() {
    }

    public static FloatBuffer buildFloatBuffer(float[] values) {
        // Four bytes per float: an array of 6 floats takes a 24-byte buffer.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, and OpenGL reads from the current position, so it is
        // moved back to 0.
        buffer.put(values).position(0);
        return buffer;
    }

    public static ShortBuffer buildShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
