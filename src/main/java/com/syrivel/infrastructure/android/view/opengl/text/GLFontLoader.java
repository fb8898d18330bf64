package com.syrivel.infrastructure.android.view.opengl.text;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Loads GLFont objects, with some caching so the same font is not loaded twice.
 */
public class GLFontLoader {
    private static final String LOG_TAG = "GLFontLoader";

    public static final String MAP_FONT_PATH = "map_font.bff";

    /**
     * Soft references let the GC drop idle fonts. A cleared entry is simply loaded again.
     */
    private static Map<String, SoftReference<GLFont>> fontRefs = new HashMap<>();

    /**
     * Loads or retrieves a font with a given name.
     */
    public static GLFont loadMapFont(Context context, String name) {
        try {
            GLFont result = null;
            if (fontRefs.containsKey(name)) {
                // get() returns null once the font has been collected, which falls through to a
                // reload.
                result = fontRefs.get(name).get();
            }

            if (result == null) {
                result = load(context, name);
                fontRefs.put(name, new SoftReference<>(result));
            }
            return result;
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers of loadMapFont need no handler.
            throw new RuntimeException(e);
        }
    }

    /**
     * Load the legacy BFF format, which only supports 256 characters
     */
    @Deprecated
    private static GLFont load(Context context, String font) throws IOException {
        GLFont result = new GLFont();    // create new font

        DataInputStream inputstream = new DataInputStream(new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, font)));
        try {


        // Verify BFF Header
        int b1 = inputstream.readUnsignedByte(); // should be 0xBF
        int b2 = inputstream.readUnsignedByte(); // should be 0xF2
        if (b1 == 0xBF && b2 == 0xF2) {
            // Header ints are little-endian, but DataInputStream reads big-endian, so each one is
            // byte-swapped.
            result.fntTexWidth = flipEndian(inputstream.readInt());        // font texture dimensions
            result.fntTexHeight = flipEndian(inputstream.readInt());
            result.fntCellWidth = flipEndian(inputstream.readInt());       // size of each character cell on texture
            result.fntCellHeight = flipEndian(inputstream.readInt());
            // Checked before the division below, which would otherwise divide by zero.
            if (result.fntCellWidth <= 0 || result.fntCellHeight <= 0) {
                inputstream.close();
                throw new IOException("Invalid font header data in " + font);
            }

            // Example: a 256 px wide texture with 16 px cells gives 16 columns.
            result.colCount = result.fntTexWidth / result.fntCellWidth;   // # of char columns on font texture
            result.BPP = inputstream.readUnsignedByte();                   // bits per pixel
            result.firstCharOffset = inputstream.readUnsignedByte();       // ASCII code of first character

            // Read each of the character sizes from the font file
            for (int i = 0; i < 256; i++)
                result.charWidth[i] = inputstream.readUnsignedByte();
        } else {
            // the file was not an BFF file
            inputstream.close();
            throw new IOException("Bad font header in " + font);
        }

        // Example: 256 x 256 at 8 bpp is 65536 bytes; at 32 bpp it is 262144.
        int bitmapDataSize = result.fntTexHeight * result.fntTexWidth * (result.BPP / 8);
        int bytesPerRow = result.fntTexWidth * (result.BPP / 8);
        byte[] data = new byte[bitmapDataSize];
        for (int i = result.fntTexHeight - 1; i >= 0; i--) { // rows are stored upside down, so fill from the last row
            // On a short read the loop stops, the unread rows stay zero, and the font is still
            // returned.
            int bytesRead = inputstream.read(data, i * bytesPerRow, bytesPerRow);
            if (bytesRead != bytesPerRow) {
                //font file does not contain correct amount of data, so most likely is corrupted
                Timber.e("Font %s file contains less data than expected. It may be corrupted.", font);
                break;
            }
        }

        result.bitmapData = data;
        } finally {
            // We've finished reading the file, close it
            inputstream.close();
        }


        return result;
    }

    // flip from MSB-first (big-endian) to LSB-first (little-endian) or vice versa
    private static int flipEndian(int x) {
        // Example: bytes 00 01 00 00 read as 65536 and flip to 256. The top byte uses >>> so the
        // sign is not carried in.
        return ((x >>> 24) | (x << 24) | ((x << 8) & 0x00FF0000) | ((x >> 8) & 0x0000FF00));
    }
}
