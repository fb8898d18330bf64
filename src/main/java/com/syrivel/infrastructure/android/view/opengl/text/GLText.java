package com.syrivel.infrastructure.android.view.opengl.text;

import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws one glyph at a time with glDrawTexfOES, so the GL passed in must also implement GL11 and
 * GL11Ext.
 */
public class GLText {
    public int textureID; // GL id of the BFF texture
    public GLFont font; // font to use (from GLFontLoader.loadMapFont)

    public float redVal = 1f, greenVal = 1f, blueVal = 1f; // text color

    public float xScale = 1f, yScale = 1f; // text scale multiplier

    public int[] UVarray = new int[4]; // UV array for drawTexture command

    private boolean isInit = false;

    // Constructor
    public GLText(GLFont f) {
        font = f;
        isInit = false;
    }

    // Sets the text color, each component is 0..1
    public void setColor(float r, float g, float b) {
        redVal = r;
        greenVal = g;
        blueVal = b;
    }

    // Sets the text color with the specified color int
    public void setColor(int color) {
        redVal = ColorUtils.getRedFloat(color);
        greenVal = ColorUtils.getGreenFloat(color);
        blueVal = ColorUtils.getBlueFloat(color);
    }

    // To be called when the OpenGL texture is destroyed.
    public void reset() {
        isInit = false;
    }

    //---------------------------------------------------------------------
    // Function to draw a string of text

    public void printAt(GL10 gl, String str, float x, float y) {

        // The texture is uploaded lazily on first draw; after reset() the next draw uploads it
        // again.
        if (!isInit) {
            textureID = font.loadIntoGLContext(gl);
            isInit = true;
        }

        // character rectangle dimensions:
        float chrHeight = (font.fntCellHeight * yScale);
        float chrWidth = (font.fntCellWidth * xScale);

        UVarray[2] = font.fntCellWidth;   // UV-rect dimensions are equal to
        UVarray[3] = font.fntCellHeight;  // character cell size within texture

        // ENTER 2D DRAWING STATE!
        gl.glColor4f(redVal, greenVal, blueVal, 1.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Draw the string
        for (int i = 0; i != str.length(); i++) {
            int chr = str.charAt(i);
            // Skips NUL, any char below the font's first character, and any char past 255, since
            // charWidth has only 256 entries.
            if (chr <= 0 || chr < font.firstCharOffset || chr >= font.charWidth.length) {
                continue;
            }

            chr -= font.firstCharOffset;

            // Example: colCount 16, firstCharOffset 32, 'A' (65) gives chr 33, column 1, row 1,
            // then row 2 after the increment.
            int hChr = chr % font.colCount;
            int hRow = chr / font.colCount;
            hRow += 1;

            UVarray[0] = hChr * font.fntCellWidth;     // u
            // The crop origin is the cell's lower edge measured from the texture bottom. Example:
            // height 256, cell 16, row 2 gives v = 224.
            UVarray[1] = font.fntTexHeight - (hRow * font.fntCellHeight) ;   // v
            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, UVarray, 0);
            ((GL11Ext) gl).glDrawTexfOES(x, y, 0.0f, chrWidth, chrHeight);
            // Each glyph is drawn at full cell width but advances by its own width, giving
            // proportional spacing.
            x += font.charWidth[chr + font.firstCharOffset] * xScale; // advance to next character position
        }
    }

    public void setScale(float s) {
        yScale = s;
        xScale = s;
    }

    public void setScale(float xs, float ys) {
        xScale = xs;
        yScale = ys;
    }

    public void setPolyColor(float r, float g, float b) {
        redVal = r;
        greenVal = g;
        blueVal = b;
    }

    public int getTextLength(String str) {
        float len = 0.0f;
        for (int i = 0; i != str.length(); i++) {
            char chr = str.charAt(i);
            // characters outside the font are not drawn, so they take no width
            if (chr < font.charWidth.length)
                len += font.charWidth[chr] * xScale;
        }
        // Uses the same per-character advance as printAt, truncated toward zero.
        return (int) len;
    }

    public int getTextHeight() {
        // This is the scaled cell height, not the height of the drawn glyphs.
        return (int) (font.fntCellHeight * yScale);
    }
}
