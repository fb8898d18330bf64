/*
 * Builds and draws the flat fill and outline geometry of floor-plan elements with the simple
 * shader. update copies each booth into three parallel lists of native-order direct buffers, with
 * one entry per element at the same index in each list, but only when the
 * floor_background_draw_booth resource allows it. It then does the same for each wall, unless a
 * background image was flagged. draw walks those lists in order with depth testing off, so later
 * entries paint over earlier ones. It picks each fill colour from visit state and adds a line
 * outline for outlinable booth types.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.util.Pair;

import androidx.core.graphics.ColorUtils;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLObject;
import com.syrivel.android.map.renderer.gl.GLProgram;
import com.syrivel.android.map.renderer.gl.GLProgramProvider;
import com.syrivel.android.map.renderer.providers.BoothUserData;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;
import com.syrivel.data.local.EditionPackageResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static android.opengl.GLES20.*;

public class BoothMesh extends GLObject {
    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int SHORT_SIZE_BYTES = 2;

    /**
     * Parallel to indexBufferList and outlineBufferList: entry i of each belongs to the same
     * element, and draw relies on all three having equal length, which addVerticesIndices keeps by
     * appending to all of them together.
     */
    private final List<Pair<FloatBuffer, FloorElement>> vertexBufferList = new ArrayList<>();
    private final List<Pair<ShortBuffer, Integer>> indexBufferList = new ArrayList<>();
    /**
     * The second value is the float count of the closed outline, not a vertex count; draw divides
     * it by 3 to get the points to draw.
     */
    private final List<Pair<FloatBuffer, Integer>> outlineBufferList = new ArrayList<>();
    private final BoothUserDataProvider provider;
    /**
     * Shared map taken from the provider and looked up per element on every draw, so a change in
     * visit state shows on the next frame without calling update.
     */
    private final ConcurrentHashMap<FloorElement, BoothUserData> userData;
    private final int visitedBoothColor;
    private final int outlineBoothSize;
    private final int outlineBoothColor;
    private Context context;
    private boolean hasBackgroundImage = false;

    public BoothMesh(MapSurfaceView mapSurfaceView) {
        this.context = mapSurfaceView.getContext();
        this.provider = mapSurfaceView.getBoothUserDataProvider();
        this.userData = provider.getUserData();
        //get alpha 50 for booth color
        this.visitedBoothColor = ColorUtils.setAlphaComponent(mapSurfaceView.getFloorPlanProvider().getVisitedBoothColor(), 50);
        this.outlineBoothColor = mapSurfaceView.getFloorPlanProvider().getOutlineBoothColor();
        // A size of zero or less turns outlines off entirely in draw.
        this.outlineBoothSize = EditionPackageResources.Companion.getInstance().getMapOutlineBoothSize();
    }

    @Override
    public void draw(float[] uProjMatrix) {
        GLProgram shader = GLProgramProvider.getSimpleShader();

        shader.begin();

        // With depth testing off, overlap is settled by list order alone, so walls added after
        // booths in update are drawn on top of them.
        glDisable(GL_DEPTH_TEST);

        // Blending is needed for the alpha of 50 out of 255 given to visitedBoothColor in the
        // constructor, and for any alpha in element colours.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        
        glUniformMatrix4fv(shader.getUniformId("uMVPMatrix"), 1, false, uProjMatrix, 0);

        int mColorHandle = shader.getUniformId("vColor");
        int mPositionHandle = shader.getAttributeId("vPosition");

        glEnableVertexAttribArray(mPositionHandle);
        for (int i = 0; i < vertexBufferList.size(); i++) {
            if (!vertexBufferList.get(i).second.visible()) {
                continue;
            }
            // Elements with no user data keep their own colour; only an element whose data the
            // provider reports as visited switches to visitedBoothColor.
            BoothUserData data = userData.get(vertexBufferList.get(i).second);
            if (data != null) {
                if (provider.isVisited(data)) {
                    setColor(visitedBoothColor);
                } else {
                    setColor(vertexBufferList.get(i).second.getColor());
                }
            } else {
                setColor(vertexBufferList.get(i).second.getColor());
            }
            glUniform4fv(mColorHandle, 1, getColor(), 0);
            // Stride of 12 bytes: each vertex is three packed floats x, y, z.
            glVertexAttribPointer(mPositionHandle, 3, GL_FLOAT, false, 3 * FLOAT_SIZE_BYTES, vertexBufferList.get(i).first);
            glDrawElements(GL_TRIANGLES, indexBufferList.get(i).second, GL_UNSIGNED_SHORT, indexBufferList.get(i).first);

            // The outline reuses the same colour uniform, so it is set only after the fill has
            // been drawn; the next iteration sets the fill colour again.
            if(outlineBoothSize > 0 && canHaveOutline(i) ) {
                glLineWidth(outlineBoothSize);
                setColor(outlineBoothColor);
                glUniform4fv(mColorHandle, 1, getColor(), 0);
                glVertexAttribPointer(mPositionHandle, 3, GL_FLOAT, false, 3 * FLOAT_SIZE_BYTES, outlineBufferList.get(i).first);
                // Example: a square with 4 vertices has 12 floats and a closed outline of 15, so 5
                // points are drawn and the last returns to the first corner.
                glDrawArrays(GL_LINE_STRIP, 0, outlineBufferList.get(i).second / 3);
            }

        }


        // Restores the default blend factors and turns blending off, so objects drawn later don't
        // inherit this state.
        glBlendFunc(GL_ONE, GL_ZERO);
        glDisable(GL_BLEND);

        glDisableVertexAttribArray(mPositionHandle);

        shader.end();
    }

    private boolean canHaveOutline(int element) {
        return vertexBufferList.get(element).second.getType().equals(BoothType.NORMAL_BOOTH) ||
                vertexBufferList.get(element).second.getType().equals(BoothType.FEATURED_BOOTH) ||
                vertexBufferList.get(element).second.getType().equals(BoothType.EMPTY_BOOTH);
    }

    /**
     * Rebuilds every buffer from scratch; setHasBackgroundImage only flips a flag, so the wall
     * change takes effect on the next call here.
     */
    public void update(FloorPlan floorPlan) {
        vertexBufferList.clear();
        indexBufferList.clear();
        outlineBufferList.clear();
        if (context.getResources().getBoolean(R.bool.floor_background_draw_booth)) {
            for (FloorElement booth : floorPlan.getBooths()) {
                addVerticesIndices(booth);
            }
        }
        if (!hasBackgroundImage) {
            for (FloorElement wall : floorPlan.getWalls()) {
                addVerticesIndices(wall);
            }
        }
    }

    /**
     * Turns one element into three direct buffers in native byte order, the form OpenGL reads
     * client-side arrays in, and appends them at the same index in all three lists.
     */
    private void addVerticesIndices(FloorElement element) {
        short[] indices = element.getIndices();
        float[] vertices = element.getVertices();
        // outline vertices: the polygon closed by repeating its first vertex
        float[] verticesStripped = new float[(vertices.length + 3)];
        System.arraycopy(vertices, 0, verticesStripped, 0, vertices.length);
        System.arraycopy(vertices, 0, verticesStripped, vertices.length, 3);

        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 3 * FLOAT_SIZE_BYTES);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        // Rewinding to 0 matters because glVertexAttribPointer and glDrawElements read from the
        // buffer's current position.
        vertexBuffer.position(0);

        ByteBuffer ib = ByteBuffer.allocateDirect(indices.length * SHORT_SIZE_BYTES);
        ib.order(ByteOrder.nativeOrder());
        ShortBuffer drawListBuffer = ib.asShortBuffer();
        drawListBuffer.put(indices);
        drawListBuffer.position(0);

        ByteBuffer bbStripped = ByteBuffer.allocateDirect(verticesStripped.length * 3 * FLOAT_SIZE_BYTES);
        bbStripped.order(ByteOrder.nativeOrder());
        FloatBuffer strippedVertexBuffer = bbStripped.asFloatBuffer();
        strippedVertexBuffer.put(verticesStripped);
        strippedVertexBuffer.position(0);

        vertexBufferList.add(new Pair<>(vertexBuffer, element));
        indexBufferList.add(new Pair<>(drawListBuffer, indices.length));
        outlineBufferList.add(new Pair<>(strippedVertexBuffer, verticesStripped.length));
    }

    /**
     * Affects only walls, and only from the next update on.
     */
    public void setHasBackgroundImage() {
        hasBackgroundImage = true;
    }
}
