package com.syrivel.android.map.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public abstract class AbstractSurfaceView extends GLSurfaceView {

    /**
     * The version of open gl to use.
     */
    private static final int OPEN_GL_VERSION = 2;
    protected MapRenderer renderer;

    public AbstractSurfaceView(Context context) {
        this(context, null);
    }

    public AbstractSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initOpenGL();
    }

    private void initOpenGL() {
        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer; setting them afterwards throws IllegalStateException.
        setEGLContextClientVersion(OPEN_GL_VERSION);

        // Check glGetError after every GL call and log all GL calls.
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR |
                GLSurfaceView.DEBUG_LOG_GL_CALLS);

        // RGBA with 8 bits per channel, 24 bit depth buffer, no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 24, 0);
        setRenderer(renderer = new MapRenderer(this::draw));
        // Frames are drawn only when requestRender is called, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    protected abstract void draw(boolean isTransformed);
}
