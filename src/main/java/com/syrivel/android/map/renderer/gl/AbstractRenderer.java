/*
 * Base GLSurfaceView renderer that stores the surface size, sets the viewport and a white clear
 * color when the surface changes, and clears the color and depth buffers each frame before handing
 * drawing to the subclass. After each surface change, initSurface runs once and the next draw call
 * gets true as its flag.
 */
package com.syrivel.android.map.renderer.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractRenderer implements GLSurfaceView.Renderer {

    // True until the first frame after a surface change has been drawn.
    private boolean firstDraw = true;

    private int height = -1;
    private int width = -1;

    private long lastTime = System.currentTimeMillis();

    private int FPS = 0;

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Reset on a new surface so getWidth and getHeight report -1 until onSurfaceChanged
        // supplies the real size.
        height = -1;
        width = -1;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Re-arming the flag makes the next onDrawFrame pass true to draw.
        firstDraw = true;

        // Runs after the size and viewport are stored, so the subclass can already read getWidth
        // and getHeight here.
        initSurface();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Depth testing starts each frame switched off; standing markers enable it only for their
        // own draw call.
        GLES20.glFrontFace(GLES20.GL_CW);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The flag is cleared only after draw returns, so exactly one frame per surface change
        // sees true.
        this.draw(firstDraw);
        if(firstDraw) {
            firstDraw = false;
        }
    }

    protected abstract void initSurface();

    public abstract void draw(boolean firstDraw);

    public int getFPS() {
        return FPS;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
