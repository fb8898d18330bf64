/*
 * Compiles a vertex shader and a fragment shader from source, links them into one GL program, and
 * wraps that handle for binding, location lookup and deletion. Like all GLES20 calls, these must
 * run on the thread whose GL context is current.
 */
package com.syrivel.android.map.renderer.gl;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import timber.log.Timber;

public class GLProgram {

    private int program;

    public GLProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        // Once linked, the program keeps what it needs, so the shader objects are detached and
        // deleted.
        GLES20.glDetachShader(program, vertexShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDetachShader(program, fragmentShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    /**
     * glCreateProgram gives 0 on failure, and destroy also resets the handle to 0.
     */
    public boolean valid(){
        return program != 0;
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            int errorCode = GLES20.glGetError();
            // The handle is cleared only when the delete raised no error, so a failed destroy can
            // be retried.
            if (errorCode == 0) {
                program = 0;
            } else {
                Timber.e(GLUtils.getEGLErrorString(errorCode));
            }
        }
    }

    public int getAttributeId(String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    public int getUniformId(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    private static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        // Each glGetError call reads and clears the pending GL error flag.
        GLES20.glGetError();
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glGetError();
        GLES20.glCompileShader(shader);
        GLES20.glGetError();

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile is only logged, and the shader handle is still returned and attached.
        if (compiled[0] == 0) {
            Timber.e("GLProgram: %s", GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
