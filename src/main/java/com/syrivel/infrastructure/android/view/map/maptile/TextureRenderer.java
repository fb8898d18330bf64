/*
 * Runs a GLSurfaceView.Renderer on a TextureView by managing its own EGL display, context and
 * window surface on a dedicated thread. When the surface texture becomes available, a RenderThread
 * starts. When the texture is destroyed, the thread is interrupted and joined, so EGL is released
 * first. Each loop pass delivers onSurfaceCreated or onSurfaceChanged under the view's lock, then
 * either draws a frame paced to about 55 frames per second or sleeps 100 ms while paused or
 * without a renderer. The UI thread and the render thread share renderer, the change flags, the
 * pause flag and the surface size.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

public class TextureRenderer extends TextureView implements TextureView.SurfaceTextureListener {
    private final static long FRAME_RATE = 55; //in FPS

    /**
     * 1000 / 55 is about 18.18, truncated to an 18 ms frame budget.
     */
    private final static long FRAME_DURATION_MS = (long) (1000.0 / (double) FRAME_RATE);

    /**
     * Lower bound on the sleep after each frame, so even a slow frame yields at least 10 ms.
     */
    private final static long MIN_FRAME_DURATION_MS = 10;
    /**
     * Poll interval of 100 ms while drawing is not possible.
     */
    private final static long NO_DRAW_INTERVAL_MS = (1000 / 10);

    public TextureRenderer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    private GLSurfaceView.Renderer renderer;
    private RenderThread thread;

    private GL10 gl;

    private boolean rendererChanged;
    private boolean paused;
    /**
     * Volatile because onSurfaceTextureSizeChanged sets it on the UI thread while the render
     * thread reads and clears it.
     */
    private volatile boolean sizeChanged;

    private SurfaceTexture surface;
    private int surfaceWidth, surfaceHeight;

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    synchronized
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // Makes the render thread call onSurfaceCreated and onSurfaceChanged for this renderer on
        // its next pass; the lock is the same one notifyRenderer takes.
        rendererChanged = true;
    }

    private void startRenderThread(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        setDimensions(width, height);
        thread = new RenderThread();
        thread.start();
    }

    private void setDimensions(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    private void stopRenderThread() {
        if (thread != null) {
            try {
                thread.interrupt();
                // The interrupt ends the loop either at the isInterrupted check or inside a sleep.
                // join waits until releaseGL in the thread's finally block has run, before the
                // surface texture is released.
                thread.join();
            } catch (InterruptedException e) {
            }
            // Cleared even when the join was interrupted, so a later start creates a fresh thread.
            thread = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startRenderThread(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopRenderThread();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        setDimensions(width, height);
        // Only flagged here; the render thread passes the new size to the renderer on its next
        // pass.
        sizeChanged = true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    private class RenderThread extends Thread {

        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLSurface eglSurface;
        private EGLConfig eglConfig;
        private EGLContext eglContext;

        private long lastFrameTime;

        RenderThread() {
            // A new thread brings a new EGL context, so the renderer must get onSurfaceCreated
            // again even if it has not been replaced.
            rendererChanged = true;
            lastFrameTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            try {
                // Any failure in initGL throws and is logged below, and finally still releases
                // whatever part of EGL was set up.
                initGL();
                while (!this.isInterrupted()) {
                    notifyRenderer();
                    try {
                        if (canDraw()) {
                            drawFrame();
                            updateFrameTime();
                        } else {
                            Thread.sleep(NO_DRAW_INTERVAL_MS);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during a sleep ends the thread, and finally then releases
                        // EGL.
                        return;
                    }
                }
            } catch (Throwable t) {
                Timber.e(t);
            } finally {
                releaseGL();
            }
        }

        private void releaseGL() {
            // Nothing to release if initialisation failed before a display was obtained.
            if (egl == null || eglDisplay == null || eglDisplay == EGL10.EGL_NO_DISPLAY) return;
            // Unbinds the context and surface from this thread before destroying them.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != null && eglContext != EGL10.EGL_NO_CONTEXT) {
                egl.eglDestroyContext(eglDisplay, eglContext);
            }
            egl.eglTerminate(eglDisplay);
        }

        private void initGL() {
            egl = (EGL10) EGLContext.getEGL();

            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            eglSuccess(eglDisplay != EGL10.EGL_NO_DISPLAY, "eglGetDisplay");

            int[] version = new int[2];
            eglSuccess(egl.eglInitialize(eglDisplay, version), "eglInitialize");

            int[] configsCount = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            // Asks for 8-bit RGBA with no depth or stencil buffer; only the first matching config
            // is used.
            int[] configSpec = new int[] {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES_BIT,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };
            eglConfig = null;
            eglSuccess(egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount), "eglChooseConfig");

            if (configsCount[0] > 0) {
                eglConfig = configs[0];
            }

            eglSuccess(eglConfig != null, "eglConfig not available");

            int[] contextSpec = new int[] { EGL10.EGL_NONE };
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextSpec);
            eglSuccess(eglContext != null, "eglCreateContext");

            // Renders straight into the TextureView's SurfaceTexture that startRenderThread
            // stored.
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, TextureRenderer.this.surface, null);
            eglSuccess(eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE, "eglCreateWindowSurface");

            eglSuccess(egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext), "eglMakeCurrent");

            gl = (GL10)eglContext.getGL();
            glSuccess(gl != null, "GL not available");
        }

        private void notifyRenderer() {
            synchronized (TextureRenderer.this) {
                if (renderer != null && rendererChanged) {
                    // A full re-creation already passes the current size, so a pending size change
                    // is dropped to avoid a second onSurfaceChanged.
                    sizeChanged = false;
                    renderer.onSurfaceCreated(gl, eglConfig);
                    renderer.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                    rendererChanged = false;
                } else if (renderer != null && sizeChanged) {
                    sizeChanged = false;
                    renderer.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                }
            }
        }

        private boolean canDraw() {
            // When this is false, run sleeps NO_DRAW_INTERVAL_MS instead of drawing, but
            // notifyRenderer still runs on each pass.
            return !paused && renderer!=null;
        }

        synchronized
        private void drawFrame() {
            renderer.onDrawFrame(gl);
            egl.eglSwapBuffers(eglDisplay, eglSurface);
        }

        private void checkCurrent() {
            if (!eglContext.equals(egl.eglGetCurrentContext())
                    || !eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
                eglSuccess(true, "eglGetCurrent");
                eglSuccess(egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext), "eglMakeCurrent");
            }
        }

        /**
         * lastFrameTime is taken after the sleep, so the next elapsed time covers only the next
         * frame's work.
         * Example: a 5 ms frame sleeps 13 ms, giving 18 ms per frame.
         */
        private void updateFrameTime() throws InterruptedException {
            long time = System.currentTimeMillis();
            long elapsedTime = time - lastFrameTime;
            // elapsedTime covers the draw since the previous sleep ended. Example: a 15 ms frame
            // leaves 3 ms, which is raised to the 10 ms minimum, so the frame takes 25 ms.
            long sleepTime = FRAME_DURATION_MS - elapsedTime;
            sleepTime = Math.max(MIN_FRAME_DURATION_MS, sleepTime);
            Thread.sleep(sleepTime);
            lastFrameTime = System.currentTimeMillis();
        }

        private void eglSuccess(boolean cond, String msg) {
            int error = egl.eglGetError();
            // Reads the pending EGL error even when cond is true, so a failure from the preceding
            // call is caught; the message carries the step's name and the hex error code.
            if (error != EGL10.EGL_SUCCESS || !cond) {
                throw new RuntimeException(msg + " "
                        + GLUtils.getEGLErrorString(error) + " " + Integer.toHexString(error));
            }
        }

        private void glSuccess(boolean cond, String msg) {
            // Same check for GL errors, used once a GL object exists.
            int error = gl.glGetError();
            if (error != GL10.GL_NO_ERROR || !cond) {
                throw new RuntimeException(msg + " GL error = 0x" + Integer.toHexString(error));
            }
        }
    }
}
