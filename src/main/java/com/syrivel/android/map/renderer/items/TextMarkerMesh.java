/*
 * Builds a text label for every booth that has text on a worker thread, and draws these labels
 * over the floor map on the GL thread. update first calls destroy, which interrupts and joins any
 * earlier worker and releases its labels, and only then starts a new worker. The worker fills the
 * concurrent labels map while draw may already be iterating it. When it has added at least one
 * label, it asks floorMesh to update its model and render again. draw sets the textured shader and
 * the quad buffers once, then binds and draws each visible label's texture with its own matrix.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.opengl.GLES20;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLProgram;
import com.syrivel.android.map.renderer.gl.GLProgramProvider;
import com.syrivel.android.map.renderer.gl.GLTextMarker;
import com.syrivel.android.map.renderer.gl.GLTexture;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Saves labels and draws onto floor map
 */
public class TextMarkerMesh {

  private static final float LABEL_TEXT_SIZE_SP = 30;

  private final FloorMesh floorMesh;
  private final int labelTextSizePx;
  private final ConcurrentHashMap<FloorElement, MultiLineLabel> labels =
      new ConcurrentHashMap<>();
  private Thread createLabelThread;

  public TextMarkerMesh(Context context, FloorMesh floorMesh) {
    this.floorMesh = floorMesh;
    // The size is converted from sp to pixels once, at construction; configuration changes made
    // later are not picked up.
    labelTextSizePx = Utils.SpToPx(context.getResources(), LABEL_TEXT_SIZE_SP);
  }

  public void update(final FloorPlan floorPlan) {
    // Joining the old worker before clearing ensures that only the new worker adds entries, so the
    // size check at the end of the run counts only this run's labels.
    destroy();

    createLabelThread =
        new Thread() {
          @Override
          public void run() {
            for (FloorElement booth : floorPlan.getBooths()) {
              // Interruption is checked only between booths, so stopThread's join may wait for the
              // label that is being built at that moment.
              if (isInterrupted()) {
                break;
              }
              if (booth.hasText()) {
                MultiLineLabel multiLineLabel = new MultiLineLabel(booth, labelTextSizePx,
                    floorPlan.getFloorPlanProvider().getBoothTextColor(), 0);
                labels.put(booth, multiLineLabel);
              }
            }

            if (labels.size() != 0) {
              floorMesh.updateModel();
              floorMesh.requestRender();
            }
          }
        };
    createLabelThread.start();
  }

  public void destroy() {
    stopThread();
    for (MultiLineLabel multiLineLabel : labels.values()) {
      multiLineLabel.destroy();
    }
    labels.clear();
  }

  private void stopThread() {
    if (createLabelThread != null) {
      try {
        createLabelThread.interrupt();
        // join blocks the caller until the worker exits. If the caller itself is interrupted while
        // waiting, the wait ends and the reference is cleared regardless.
        createLabelThread.join();
      } catch (InterruptedException e) {
        // ignore
      }
      createLabelThread = null;
    }
  }

  public void draw(float scale) {
    GLProgram shader = GLProgramProvider.getTexturedShader();

    shader.begin();
    // Standard alpha blending lets transparent texels in the label textures show the floor
    // underneath.
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    // Set the repeat mode
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    int uTexture = shader.getUniformId("uTexture");
    int aTexCoordinateAttribute = shader.getAttributeId("aTexCoordinate");

    int uMVPMatrixId = shader.getUniformId("uMVPMatrix");
    int vPositionId = shader.getAttributeId("vPosition");

    // Set the attributes
    GLES20.glVertexAttribPointer(aTexCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, GLMarker.TEXTURE_COORDINATE_BUFFER);
    GLES20.glEnableVertexAttribArray(aTexCoordinateAttribute);

    GLES20.glEnableVertexAttribArray(vPositionId);
    GLES20.glVertexAttribPointer(vPositionId, 3, GLES20.GL_FLOAT, false, 12, GLMarker.VERTEX_BUFFER);

    for (Map.Entry<FloorElement, MultiLineLabel> entry : labels.entrySet()) {
      FloorElement floorElement = entry.getKey();
      MultiLineLabel multiLineLabel = entry.getValue();
      if (multiLineLabel == null) {
        continue;
      }
      // A hidden element's label is destroyed but stays in the map, so initTexture runs for it
      // again on any later frame where the element is visible.
      if (!floorElement.visible()) {
        multiLineLabel.destroy();
        continue;
      }

      // Both calls run on every frame with the current scale, so the label chosen can change as
      // the user zooms.
      multiLineLabel.initTexture(scale);
      multiLineLabel.fit(scale);

      GLTextMarker label = multiLineLabel.getVisibleLabel();
      if (label == null || !label.visible()) {
        continue;
      }
      GLTexture texture = label.getTexture();
      // Texture id 0 is GL's "no texture" name, so a label whose texture has not been uploaded is
      // skipped.
      if (texture == null || texture.getTextureId() == 0) {
        continue;
      }


      label.setAngle(floorElement.getAngle());
      float[] drawMarkerMatrix = floorMesh.getDrawMarkerMatrix(label, entry.getKey().getCenter(), 0.01f);
      GLES20.glUniformMatrix4fv(uMVPMatrixId, 1, false, drawMarkerMatrix, 0);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      // Bind the texture
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, label.getTexture().getTextureId());
      // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
      GLES20.glUniform1i(uTexture, 0);

      // Draw
      GLES20.glDrawElements(GLES20.GL_TRIANGLES, GLMarker.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, GLMarker.INDEX_BUFFER);
    }

    // Restores the default blend function and disables blending, so draws that come later are not
    // blended.
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
    GLES20.glDisable(GLES20.GL_BLEND);

    GLES20.glDisableVertexAttribArray(vPositionId);
    GLES20.glDisableVertexAttribArray(aTexCoordinateAttribute);
    shader.end();
  }
}
