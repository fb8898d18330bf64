/*
 * Draws the map with OpenGL ES 1 on a GLSurfaceView, each frame drawing every shape from the
 * provider in iterator order. RenderStateWrapper supplies the viewport size, scale and offset, and
 * gets the surface size through onSurfaceChanged. A shape is set up with init the first time it is
 * met on the current surface, and only shapes that report themselves visible are drawn. The
 * listener runs before the frame, after it (with the GL handle and the state) and when a surface
 * is made.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.Color;
import android.opengl.GLSurfaceView;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the shapes of the map (OpenGL ES 1): the projection maps the screen's pixels, and the model
 * view puts the map's part on screen there (offset, then scale) so that shapes draw in map units.
 */
public class ShapeRenderer implements GLSurfaceView.Renderer {

    /** Runs around each frame and when the surface is made. */
    public interface RendererListener {
        void onBeforeRender();

        void onAfterRender(GL10 gl, RenderStateWrapper renderState);

        void onSurfaceCreated(GL10 gl);
    }

    private final RenderStateWrapper renderState;
    /**
     * Compares shapes by reference, so two distinct shapes that are equal by equals are still each
     * set up.
     */
    private final Set<OpenGLShape> initialized = Collections.newSetFromMap(new IdentityHashMap<>());
    private RendererListener listener;
    private AllShapesProvider shapesProvider;
    private int backgroundColor = Color.WHITE;
    private boolean paused;

    public ShapeRenderer(RenderStateWrapper renderState) {
        this.renderState = renderState;
    }

    public void setRendererListener(RendererListener listener) {
        this.listener = listener;
    }

    public void setShapeProvider(AllShapesProvider shapesProvider) {
        this.shapesProvider = shapesProvider;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Textures and buffers of a former surface are gone: every shape is set up again.
        initialized.clear();
        if (listener != null) {
            listener.onSurfaceCreated(gl);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // Passing the size on runs the state's bounds clamp and tells its listeners, on the GL
        // thread.
        renderState.setRendererSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // When paused, a frame returns before clearing or calling the listener, so nothing is
        // drawn.
        if (paused) {
            return;
        }
        if (listener != null) {
            listener.onBeforeRender();
        }
        // Android colour channels run 0 to 255 while GL wants 0 to 1; white gives 1, 1, 1, 1.
        gl.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f, Color.alpha(backgroundColor) / 255f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Top and bottom are swapped so y grows downward in pixels, as on screen and in touch
        // events.
        gl.glOrthof(0, renderState.getRendererWidth(), renderState.getRendererHeight(), 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // GL applies the last transform to vertices first: a point is offset, then scaled, so with
        // offset 100 and scale 2 map x 150 lands at (150 - 100) × 2 = 100 px.
        gl.glScalef(renderState.getScale(), renderState.getScale(), 1);
        gl.glTranslatef(-renderState.getOffsetX(), -renderState.getOffsetY(), 0);
        if (shapesProvider != null) {
            ShapeIterator shapes = shapesProvider.getShapeIterator();
            shapes.moveToFirst();
            while (shapes.moveNext()) {
                OpenGLShape shape = shapes.getCurrentOpenGLShape();
                // add is true only the first time a shape is met since the last surface creation,
                // so init runs once per surface.
                if (initialized.add(shape)) {
                    shape.init(gl);
                }
                // Hidden shapes are still set up above, so showing them later needs no init.
                if (shape.isVisible(renderState)) {
                    shape.draw(gl, renderState);
                }
            }
        }
        // The model view matrix is still the map one here, so the listener draws in map units
        // unless it resets the matrices.
        if (listener != null) {
            listener.onAfterRender(gl, renderState);
        }
    }
}
