package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one image as a textured quad. The texture and the image bounds are loaded lazily on the
 * first draw after construction, after setImageName/setImageResID, or after init(GL10).
 */
public class ImageOpenGLShape implements OpenGLShape {

    private boolean isBitmapLoaded = false;
    /**
     * 4 vertices x 2 coordinates x 4 bytes per float = 32 bytes.
     */
    public static final int VERTEX_LENGHT = (4 * 2 * 4);
    private float alpha = 1f;
    private boolean visible = true;
    private boolean isScalable = true;
    private FloatBuffer vertexBuffer; // buffer holding the vertices
    private BitmapFactory imageFactory;
    private float currentVertexScale = 1f;
    private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
    private float anchorOffset = 0f;
    /**
     * Vertex order must match the order written in updateVertixPosition (V2, V1, V4, V3), so the
     * triangle strip maps each corner to its texel.
     */
    private final float texture[] = { // Mapping coordinates for the vertices
            0.0f, 0.0f, // top left (V2)
            0.0f, 1.0f, // bottom left (V1)
            1.0f, 0.0f, // top right (V4)
            1.0f, 1.0f // bottom right (V3)
    };
    private RectF imageBounds; // The bound area of the image.
    private PointF centerPoint; // Represent the center of the image.
    /**
     * NaN means no area limit, so getScaleForMaxArea returns 1.
     */
    private float maxArea = Float.NaN;
    private float degreeOrientation = 0f;
    private Bitmap imageBitmap;
    private String imageName;
    private Integer imageResID;
    /**
     * This is false only when the caller passed explicit bounds. Those bounds are then never
     * replaced by the image's own size.
     */
    private boolean shouldSetImageBounds = true;
    private int textureID;
    private FloatBuffer textureBuffer;

    public ImageOpenGLShape(BitmapFactory imageFactory, int imageResID, PointF centerPoint, float degreeOrientation) {
        this.imageFactory = imageFactory;
        this.imageBounds = null;
        this.centerPoint = centerPoint;
        this.imageResID = imageResID;
        this.degreeOrientation = degreeOrientation;
        init();
    }

    public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, PointF centerPoint) {
        this.imageFactory = imageFactory;
        this.centerPoint = centerPoint;
        this.imageName = imageName;
        this.imageBounds = null;
        init();
    }

    public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, RectF imageBound) {
        this.imageFactory = imageFactory;
        this.imageBounds = imageBound;
        this.centerPoint = new PointF(imageBound.centerX(), imageBound.centerY());
        this.imageName = imageName;
        this.shouldSetImageBounds = false;
        init();
    }

    public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, PointF centerPoint, float maxArea) {
        this.imageFactory = imageFactory;
        this.centerPoint = centerPoint;
        this.imageName = imageName;
        this.maxArea = maxArea;
        this.imageBounds = null;
        init();
    }

    private void resolveImageBounds() {
        if (this.centerPoint != null || this.imageBounds == null || this.imageBitmap != null) {
            RectF rectF;
            if (this.imageName == null) {
                rectF = this.imageFactory.getImageTextureRectF(this.imageResID);
            } else {
                rectF = this.imageFactory.getImageTextureRectF(this.imageName);
            }
            // A missing texture rect collapses the bounds to a zero-size rectangle at the center
            // point.
            if (rectF == null) {
                rectF = new RectF();
            }

            if (this.shouldSetImageBounds) {
                imageBounds = getBoundsWithMaxArea(rectF.width(), rectF.height());
            }
        }

        // Always rebuilds at scale 1. A non-scalable shape is counter-scaled again on the next
        // draw, because the state scale then differs from currentVertexScale.
        updateVertixPosition(1f);
    }

    /**
     * Keeps the aspect ratio while capping the area. With maxArea 100 and a 20x20 image (area
     * 400), sqrt(100/400) = 0.5 gives 10x10, area 100. Images already within the limit are never
     * enlarged.
     */
    private double getScaleForMaxArea(float width, float height) {
        float area;
        if (Float.isNaN(this.maxArea)) {
            return 1.0;
        }

        area = width * height;
        if (area > this.maxArea) {
            return Math.sqrt(this.maxArea / area);
        }
        return 1.0;
    }

    private void init() {
        // Given a square :
        // V2----V4
        // | |
        // | |
        // V1----V3
        // The vertex buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTEX_LENGHT);
        // GL pointer calls read direct buffers in native byte order.
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();

        // The texture buffer
        ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        textureBuffer = tbb.asFloatBuffer();
        textureBuffer.put(texture);
        // Rewind so GL reads from the first coordinate.
        textureBuffer.position(0);

        initImageBitmapAndBounds();
    }

    /**
     * Only name-based images without explicit bounds get bounds here. Resource-ID images keep null
     * bounds until the first draw resolves them.
     */
    private void initImageBitmapAndBounds() {

        RectF rectF = null;

        if (this.imageName != null && this.shouldSetImageBounds) {
            imageBitmap = this.imageFactory.getImageBitmap(this.imageName);
            if (imageBitmap != null) {
                rectF = getBoundsWithMaxArea(imageBitmap.getWidth(), imageBitmap.getHeight());
            } else {
                rectF = new RectF();
            }
            this.imageBounds = rectF;
        }
    }

    /**
     * The rectangle is centered on centerPoint, which must be non-null here.
     */
    private RectF getBoundsWithMaxArea(float imageWidth, float imageHeight) {
        float scale = (float) getScaleForMaxArea(imageWidth, imageHeight);
        imageWidth *= scale;
        imageHeight *= scale;
        float x1 = this.centerPoint.x - imageWidth / 2;
        float x2 = this.centerPoint.x + imageWidth / 2;
        float y1 = this.centerPoint.y - imageHeight / 2;
        float y2 = this.centerPoint.y + imageHeight / 2;

        return new RectF(x1, y1, x2, y2);
    }

    /**
     * Load the texture for the square
     * 
     * @param gl
     */
    private void loadGLTexture(GL10 gl) {
        // The image name takes precedence; imageResID is used only when no name is set.
        if (this.imageName == null) {
            // loading texture
            textureID = this.imageFactory.createImageTexture(gl, this.imageResID);
        } else {
            textureID = this.imageFactory.createImageTexture(gl, this.imageName);
        }

        isBitmapLoaded = true;
    }

    /**
     * Dividing by the scale keeps a non-scalable image at a constant on-screen size. At state
     * scale 2, bounds 40 units wide become 20 drawing units. Requires imageBounds to be non-null.
     */
    private void updateVertixPosition(float scale) {
        vertexBuffer.position(0);
        final float width = this.imageBounds.width() / scale;
        final float height = this.imageBounds.height() / scale;
        final PointF position = new PointF(this.imageBounds.centerX(), this.imageBounds.centerY());
        PointF anchoredPosition = OpenGLUtil.getAnchoredCenter(position, this.anchor, height / 2, this.anchorOffset/scale);
        final float x1 = anchoredPosition.x - width / 2;
        final float x2 = anchoredPosition.x + width / 2;
        final float y1 = anchoredPosition.y - height / 2;
        final float y2 = anchoredPosition.y + height / 2;
        // Indices are absolute, so the buffer position does not matter while writing. This vertex
        // is V2, the top left.
        vertexBuffer.put(0 * 2 + 0, x1);
        vertexBuffer.put(0 * 2 + 1, y1);
        // bottom left (V1)

        vertexBuffer.put(1 * 2 + 0, x1);
        vertexBuffer.put(1 * 2 + 1, y2);

        // top right (V4)
        vertexBuffer.put(2 * 2 + 0, x2);
        vertexBuffer.put(2 * 2 + 1, y1);

        // bottom right (V3)
        vertexBuffer.put(3 * 2 + 0, x2);
        vertexBuffer.put(3 * 2 + 1, y2);

        // Recorded so draw recomputes the vertices only when the state scale changes.
        currentVertexScale = scale;
        vertexBuffer.position(0);
    }

    @Override
    public void translate(float deltaDrawingLeft, float deltaDrawingTop) {
        // The arguments replace the center; they are not added to it. Before the texture loads,
        // the first draw picks up the new center.
        this.centerPoint.x = deltaDrawingLeft;
        this.centerPoint.y = deltaDrawingTop;
        if (isBitmapLoaded) {
            this.resolveImageBounds();
        }
    }

    @Override
    public void scale(float scaleFactor2d) {
    }

    @Override
    public void rotate(float degrees) {
        this.degreeOrientation = degrees;
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper currentState) {
        if (!visible) {
            return;
        }

        if (!isBitmapLoaded) {
            loadGLTexture(gl);
            this.resolveImageBounds();
        }

        // Scalable images follow the GL transform. Non-scalable ones are resized against it.
        if (!isScalable) {
            // Recalculate the vertex position in case of a scaleup/scaledown;
            if (currentState.getScale() != currentVertexScale) {
                updateVertixPosition(currentState.getScale());
            }
        }

        // Translate and rotate.
        if (this.degreeOrientation != 0f && imageBounds != null) {
            // Rotation pivots on the anchored center point, using the same anchor math as the
            // vertices.
            float height = this.imageBounds.height()/ this.currentVertexScale;
            PointF position = OpenGLUtil.getAnchoredCenter(this.centerPoint, this.anchor, height / 2, this.anchorOffset/this.currentVertexScale);
            gl.glPushMatrix();
            gl.glTranslatef(position.x, position.y, 0);
            gl.glRotatef(this.degreeOrientation, 0, 0, 1);
            gl.glTranslatef(-position.x, -position.y, 0);
        }

        // Set the drawing color and alpha
        gl.glColor4f(1f, 1f, 1f, alpha);

        // Enable texturing
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Bind the texture according to the set texture filter
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureID);

        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // Mode transparence
        gl.glEnable(GL10.GL_BLEND);
        // The GL_ONE source factor assumes texel colors are already multiplied by their alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // This only has an effect when face culling is enabled.
        gl.glFrontFace(GL10.GL_CW);

        // Point to our vertex and texture buffers
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

        // Draw the vertices as triangle strip
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // Deactivate transparence
        gl.glDisable(GL10.GL_BLEND);
        // Clean the drawing preferences
        gl.glDisable(GL10.GL_LINE_SMOOTH);

        if (this.degreeOrientation != 0f && imageBounds != null) {
            // Undo all the operation we ever to in the begininng
            gl.glPopMatrix();
        }
    }

    /**
     * Null bounds count as visible, so the first draw can still load the image and resolve its
     * bounds. A scalable image is visible when it overlaps the rendered area.
     */
    @Override
    public boolean isVisible(RenderStateWrapper currentState) {
        if (imageBounds == null) {
            return true;
        } else if (this.isScalable) {
            return RectF.intersects(currentState.getRenderedBounds(), imageBounds);
        }

        final float height = this.imageBounds.height()/this.currentVertexScale;
        PointF position = OpenGLUtil.getAnchoredCenter(new PointF(this.imageBounds.centerX(), this.imageBounds.centerY()), this.anchor, height / 2, this.anchorOffset/this.currentVertexScale);
        // Overlap test using the on-screen size divided by the state scale. The visible area spans
        // the surface size / scale from the rendered top-left corner.
        return currentState.getRenderedBounds().top < (position.y + (this.imageBounds.height() / currentState.getScale() / 2))
                && currentState.getRenderedBounds().left < (position.x + (this.imageBounds.width() / currentState.getScale() / 2))
                && (position.y - (this.imageBounds.height() / currentState.getScale() / 2)) - currentState.getRenderedBounds().top < currentState.getSurfaceHeight() / currentState.getScale()
                && (position.x - (this.imageBounds.width() / currentState.getScale() / 2)) - currentState.getRenderedBounds().left < currentState.getSurfaceWidth() / currentState.getScale();
    }

    public boolean isScalable() {
        return isScalable;
    }

    /**
     * Set if the image should be scale or not based on the current state scaling.
     * 
     * @param scalable
     *            {@link Boolean}
     */
    public void setScalable(boolean scalable) {
        // Turning scaling on restores the unscaled vertices at once. Turning it off takes effect
        // on the next draw.
        isScalable = scalable;
        if (isScalable) {
            this.updateVertixPosition(1f);
        }
    }

    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    /**
     * Set the image drawable bound. This method should be use carefully if you'd like to set the Bounds by yourself,
     * since they'll be override if you call {@link ImageOpenGLShape#setImageName(String)} or
     * {@link ImageOpenGLShape#setImageResID(Integer)}.
     * 
     * @param top
     *            {@link Float}
     * @param left
     *            {@link Float}
     * @param bottom
     *            {@link Float}
     * @param right
     *            {@link Float}
     */
    public void setBounds(float top, float left, float bottom, float right) {
        // Needs existing bounds. It edits the same RectF that getBounds hands out, and keeps the
        // current vertex scale.
        this.imageBounds.top = top;
        this.imageBounds.left = left;
        this.imageBounds.bottom = bottom;
        this.imageBounds.right = right;
        this.updateVertixPosition(this.currentVertexScale);
    }

    public RectF getBounds() {
        // Returns the live rectangle, so caller edits affect the next vertex rebuild.
        return this.imageBounds;
    }

    /**
     * Set the image name.<br>
     * <b>Warning</b> after use of this call, the ImageOpenGLShape will reload its texture on the next draw,
     * and update the bounds.
     * 
     * @param imageName
     *            {@link String}
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
        // The resource ID is cleared because loadGLTexture prefers a non-null name anyway.
        this.imageResID = null;
        this.isBitmapLoaded = false;
    }

    /**
     * Set the image resource ID.<br>
     * <b>Warning</b> after use of this call, the ImageOpenGLShape will reload its texture on the next draw,
     * and update the bounds.
     * 
     * @param imageResID
     *            {@link Integer}
     */
    public void setImageResID(Integer imageResID) {
        this.imageName = null;
        this.imageResID = imageResID;
        this.isBitmapLoaded = false;
    }

    @Override
    public void init(GL10 gl) {
        // A new GL context invalidates the texture ID, so the texture is recreated on the next
        // draw.
        this.isBitmapLoaded = false;
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (this.imageBounds == null)
            return false;
        RectF rectF = null;
        float height = this.imageBounds.height()/this.currentVertexScale;
        PointF position = OpenGLUtil.getAnchoredCenter(this.centerPoint, this.anchor, height / 2, this.anchorOffset/this.currentVertexScale);
        // The hit area follows the anchored position around centerPoint, not the raw bounds
        // center.
        rectF = OpenGLUtil.getAnchoredBounds(position, this.imageBounds);
        return rectF.contains(x, y);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAlpha(float value) {
        this.alpha = value;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
        // Until resolveImageBounds runs again through translate, isVisible returns true and
        // hitTest returns false.
        this.imageBounds = null;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setAnchor(OpenGLUtil.Anchor anchor) {
        this.anchor = anchor;
    }
    
    public void setAnchorOffset(float anchorOffset){
        this.anchorOffset = anchorOffset;
    }
}
