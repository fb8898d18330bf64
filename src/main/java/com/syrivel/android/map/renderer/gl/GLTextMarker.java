/*
 * Draws one or more lines of text into a bitmap and uses it as the texture of a map marker. The
 * constructor stores the caption, sets the marker height from the line count and measures the text
 * to size the bitmap. initTexture then draws the bitmap and uploads it as a GLTexture, which needs
 * a current GL context, and does so only when no live texture exists. A later setCaption
 * recomputes the size and drops the texture, so the next initTexture redraws it.
 */
package com.syrivel.android.map.renderer.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;

public class GLTextMarker extends GLMarker {

    public static final float WORD_LINE_HEIGHT = 0.12f;

    private String[] caption;
    private int textColor;
    private int backgroundColor;
    private float fontSize;
    private PointF bitmapSize;
    private int lineHeight;
    private float originalObjectWidth;
    private float originalObjectHeight;

    public GLTextMarker(String caption, int textSizePx, int textColor, int backgroundColor) {
        this(new String[]{caption}, textSizePx, textColor, backgroundColor);
    }

    public GLTextMarker(String[] caption, int textSizePx, int textColor, int backgroundColor) {
        // bitmapSize is still null when setCaption runs here, so it only stores the caption, and
        // init does the measuring once.
        setCaption(caption);
        init(textSizePx, textColor, backgroundColor);
    }

    private void init(int fontSize, int textColor, int backgroundColor) {
        // Height is 0.8 of WORD_LINE_HEIGHT per line, so a two-line caption gets 0.192.
        setObjectHeight(caption.length * WORD_LINE_HEIGHT * 0.8f);

        setFontSize(fontSize);
        setTextColor(textColor);
        this.backgroundColor = backgroundColor;

        initDimensions();
    }

    private void initDimensions() {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(fontSize);

        PointF size = getTextBlockSize(textPaint, caption);

        // 10% extra space on each side
        bitmapSize = new PointF(Math.max(1, (int) (size.x * 1.2)), Math.max(1, (int) (size.y * 1.2)));

        // Reads back the size the paint actually applied, which newTextLabelBitmap then reuses.
        fontSize = textPaint.getTextSize();

        // Integer share of the measured height per line, so 60 px over 2 lines gives 30.
        lineHeight = (int) (size.y / caption.length);

        // Snapshots the values GLMarker holds at measuring time; they change only when dimensions
        // are recomputed.
        originalObjectWidth = getObjectWidth();
        originalObjectHeight = getObjectHeight();
    }

    private void createNewTexture() {
        setTexture(new GLTexture(newTextLabelBitmap()));
    }

    private Bitmap newTextLabelBitmap() {

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(fontSize);

        // ARGB_4444 stores 4 bits per channel. The whole bitmap, margins included, is filled with
        // the background colour first.
        Bitmap bitmap = Bitmap.createBitmap((int) bitmapSize.x, (int) bitmapSize.y, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        bitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(bitmap);

        // With centre alignment, x is the horizontal midpoint. Baselines fall at lineHeight, then
        // 2×lineHeight and so on, for example at 30 and 60 in a 72 px bitmap.
        int x = (int) (bitmapSize.x / 2);
        int y = lineHeight;

        for (String line : caption) {
            textPaint.setColor(textColor);
            canvas.drawText(line, x, y, textPaint);
            y += lineHeight;
        }

        return bitmap;
    }

    /**
     * Binary-searches the largest text size between 20 and 200 that keeps the text block
     * smaller than the desired size, and applies it to the paint.
     *
     * @return Text block size
     */
    private static PointF setTextSizeForWidth(final Paint paint, final float desiredWidth, final float desiredHeight, final String[] text) {
        Rect bounds = new Rect();

        float maxTextSize = 200f;
        float minTextSize = 20f;

        float textWidth = 0.0f;
        float textHeight = 0.0f;

        // Each pass halves the range, which starts at 180, so about 8 sizes are tried before it
        // narrows to 1.
        while (maxTextSize - minTextSize > 1f) {
            float testTextSize = (maxTextSize + minTextSize) / 2f;
            paint.setTextSize(testTextSize);
            textWidth = 0.0f;
            textHeight = 0.0f;

            for (String val : text) {
                paint.getTextBounds(val, 0, val.length(), bounds);
                if (textWidth < bounds.width()) {
                    textWidth = bounds.width();
                }
                textHeight += bounds.height();
            }

            if (!(textWidth >= desiredWidth) && !(textHeight >= desiredHeight)) {
                minTextSize = testTextSize;
            } else {
                maxTextSize = testTextSize;
            }
        }
        paint.setTextSize(minTextSize);

        return new PointF(textWidth, textHeight);
    }

    /**
     * @return Text block size
     */
    private static PointF getTextBlockSize(final Paint paint, final String[] lines) {
        final PointF size = new PointF();

        Rect bounds = new Rect();
        for (String line : lines) {
            // paint.getTextBounds gives tight bounding rectangle, whereas paint.measureText can leave excessive white spaces
            paint.getTextBounds(line, 0, line.length(), bounds);
            if (size.x < bounds.width()) {
                size.x = bounds.width();
            }
            size.y += bounds.height();
        }

        return size;
    }

    /**
     * ascent is negative, so descent minus ascent is the full glyph height, and leading adds the
     * gap between lines.
     */
    private static float getTextBlockHeight(final Paint paint, final int linesCount) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return linesCount * (metrics.descent - metrics.ascent + metrics.leading);
    }

    private void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    private void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private void setCaption(String caption) {
        setCaption(new String[]{caption});
    }

    public void setCaption(String[] caption) {
        this.caption = caption;
        if (bitmapSize != null) {
            setObjectHeight(caption.length * WORD_LINE_HEIGHT * 0.8f);
            initDimensions();
            // texture belongs to GLMarker. Setting it to null makes the next initTexture build a
            // fresh bitmap for the new caption.
            texture = null;
        }
    }

    public void initTexture() {
        // An id of 0 means generation failed or the texture was destroyed, and in both cases it is
        // rebuilt.
        if (getTexture() == null || getTexture().getTextureId() == 0) {
            createNewTexture();
        }
    }

    @Override
    public float getTextureRatio() {
        // A 120×36 bitmap gives about 3.33. Before any measuring, GLMarker's ratio is used.
        return (bitmapSize == null) ? super.getTextureRatio() : bitmapSize.x / bitmapSize.y;
    }

    public float getOriginalObjectWidth() {
        return originalObjectWidth;
    }

    public float getOriginalObjectHeight() {
        return originalObjectHeight;
    }
}
