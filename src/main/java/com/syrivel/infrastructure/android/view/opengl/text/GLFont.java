package com.syrivel.infrastructure.android.view.opengl.text;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds a bitmap laid out as a grid of character cells and uploads it as a single GL texture.
 */
public class GLFont {
    public int textureID; // unique ID for this font texture

    public int[] charWidth = new int[256]; // width of each character (in pixels)

    public int fntTexWidth, fntTexHeight; // font texture dimensions

    public int fntCellWidth, fntCellHeight; // size of each character cell on texture

    public int BPP; // bits-per-pixel (8=Grayscale, 24=RGB, 32=RGBA)

    public int colCount; // number of character cell columns in texture

    public int firstCharOffset; // ASCII code of first font character

    /**
     * Raw pixels with the bottom row first, fntTexWidth * fntTexHeight * BPP/8 bytes long.
     */
    public byte[] bitmapData;

    //---------------------------------------------------------------------
    // This method loads a font texture into the GL context
    //---------------------------------------------------------------------
    public int loadIntoGLContext(GL10 gl) {
        // Create a texture into which the font bitmap will be loaded.
        //	-- returns a unique ID for the texture

        int[] texIDbuffer = new int[1];
        // Each call generates a new texture name and overwrites textureID. It must run on the
        // thread that owns the current GL context.
        gl.glGenTextures(1, texIDbuffer, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, (textureID = texIDbuffer[0]));

        // Set filter parameters, to scale without interpolation.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        // Specify clamping so characters don't bleed over common boundaries.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Now upload the bitmap data in the format matching its bit depth
        switch (BPP) {
            case 32:  // 32bpp (Red, Green, Blue, Alpha)
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, fntTexWidth, fntTexHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bitmapData));
                break;
            case 24:  // 24bpp (Red, Green, Blue)
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, fntTexWidth, fntTexHeight, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bitmapData));
                break;
            case 8:   // 8bpp (Grayscale)
                // Grayscale goes in as alpha, so glyph shape comes from alpha and colour from
                // glColor.
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_ALPHA, fntTexWidth, fntTexHeight, 0, GL10.GL_ALPHA, GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bitmapData));
                break;
        }
        // Unbinding keeps later texture parameter calls from altering this font texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        return textureID;
    }
}
