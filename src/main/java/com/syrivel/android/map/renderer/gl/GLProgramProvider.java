package com.syrivel.android.map.renderer.gl;

/**
 * Keeps the two shader programs of the map: a textured one (markers, labels, background) and a
 * single-colour one (booths, route). They are built on first use and dropped by {@link #destroy()}
 * once the GL context is lost.
 */
public final class GLProgramProvider {

    private static final String TEXTURED_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "attribute vec2 aTexCoordinate;" +
            "varying vec2 vTexCoordinate;" +
            "void main() {" +
            "  vTexCoordinate = aTexCoordinate;" +
            "  gl_Position = uMVPMatrix * vPosition;" +
            "}";

    private static final String TEXTURED_FRAGMENT_SHADER =
            "precision mediump float;" +
            "uniform sampler2D uTexture;" +
            "varying vec2 vTexCoordinate;" +
            "void main() {" +
            "  gl_FragColor = texture2D(uTexture, vTexCoordinate);" +
            "}";

    private static final String SIMPLE_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "void main() {" +
            "  gl_Position = uMVPMatrix * vPosition;" +
            "}";

    private static final String SIMPLE_FRAGMENT_SHADER =
            "precision mediump float;" +
            "uniform vec4 vColor;" +
            "void main() {" +
            "  gl_FragColor = vColor;" +
            "}";

    private static GLProgram texturedShader;
    private static GLProgram simpleShader;

    private GLProgramProvider() {
    }

    public static synchronized GLProgram getTexturedShader() {
        if (texturedShader == null) {
            texturedShader = new GLProgram(TEXTURED_VERTEX_SHADER, TEXTURED_FRAGMENT_SHADER);
        }
        return texturedShader;
    }

    public static synchronized GLProgram getSimpleShader() {
        if (simpleShader == null) {
            simpleShader = new GLProgram(SIMPLE_VERTEX_SHADER, SIMPLE_FRAGMENT_SHADER);
        }
        return simpleShader;
    }

    /**
     * Forgets the programs; after a context loss their handles belong to no context, so they are
     * not deleted, only rebuilt on next use.
     */
    public static synchronized void destroy() {
        texturedShader = null;
        simpleShader = null;
    }
}
