/*
 * Keeps one reusable renderer per floor id, binds it to a MapSurfaceView and a FloorPlan, and
 * builds the layers drawn on that floor: background image, booths, route, text labels, user data,
 * related booths and the current-location marker. The floor's placement on screen comes from
 * shared state: drag offset, zoom/rotate focus, scale, rotation and tilt. Gesture methods first
 * test a candidate transform against the floorBounds quad through scrollLimitMatrixProvider and
 * only then commit it. updateModel publishes the committed matrix under a lock, refreshes the
 * click-test matrix and recomputes booth visibility on several threads. draw copies that matrix
 * and paints the layers in a fixed order; getInstance must run before anything else, and after
 * destroy most calls return early.
 */
package com.syrivel.android.map.renderer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.opengl.Visibility;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.ShowUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.renderer.gl.GLBackground;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLObject;
import com.syrivel.android.map.renderer.items.BoothMesh;
import com.syrivel.android.map.renderer.items.CurrentLocationMarker;
import com.syrivel.android.map.renderer.items.PointFAnimator;
import com.syrivel.android.map.renderer.items.RelatedBoothMesh;
import com.syrivel.android.map.renderer.items.RouteMesh;
import com.syrivel.android.map.renderer.items.TextMarkerMesh;
import com.syrivel.android.map.renderer.items.UserDataMesh;
import com.syrivel.android.map.renderer.providers.FinalMatrixProvider;
import com.syrivel.android.map.renderer.providers.LocalMatrixProvider;
import com.syrivel.android.map.threading.ParallelRunnableFactory;
import com.syrivel.android.map.threading.Threading;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.LocaleUtils;
import com.syrivel.data.local.ResourceUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import timber.log.Timber;

public class FloorMesh extends GLObject {

    /**
     * Compared against results of Visibility.visibilityTest for booth culling and for the
     * scroll-limit tests.
     */
    private static final int VISIBILITY_NONE = 0;
    private static final int VISIBILITY_PARTIAL = 1;
    /**
     * Z offsets that stack the layers: floor 0, favorite labels 0.005, overlay labels 0.010,
     * location marker 0.015, path 0.0175, pins 0.020.
     */
    private static final float FLOOR_DISTANCE_TO_SURFACE = 0.000f;
    private static final float PATH_DISTANCE_TO_SURFACE = 0.0175f;
    public static final float LOCATION_MARKER_DISTANCE_TO_SURFACE = 0.015f;
    public static final float PIN_DISTANCE_TO_SURFACE = 0.020f;             // Should be higher than PATH_DISTANCE_TO_SURFACE
    public static final float OVERLAY_LABEL_DISTANCE_TO_SURFACE = 0.010f;
    public static final float FAVORITE_LABEL_DISTANCE_TO_SURFACE = 0.005f;
    private static final float DISTANCE_BETWEEN_LAYERS = 0.005f;

    /**
     * Created in bind and set to null by destroy.
     */
    private CurrentLocationMarker locationMarker;

    /**
     * Cache keyed by floor id. destroy does not remove the entry, so a later getInstance for the
     * same floor rebinds the old object with init false and keeps its earlier drag, scale and
     * rotation.
     */
    private static HashMap<String, FloorMesh> floorMeshes = new HashMap<>();

    /**
     * Thread count passed to Threading.syncThreads when booth visibility is recomputed.
     */
    public static final int VISIBILITY_THREAD_COUNT = 4;

    /**
     * Auto-follow recenters the map only when the marker's x is above this, so a marker whose x is
     * at or below it is not followed.
     */
    public static final double MIN_CURRENT_POSITION_X = 0.0001;
    private static final float SCROLL_OFFSET = 0.5f;
    private MapSurfaceView mapSurfaceView;
    private PointFAnimator centerMapAtAnimator;
    private FloorPlan floorPlan;
    private GLBackground background;
    private RouteMesh routeMesh;
    private UserDataMesh userDataMesh;
    private RelatedBoothMesh relatedBoothMesh;
    private BoothMesh boothMesh;
    private TextMarkerMesh textLabelMesh;
    /**
     * Final so it can serve as the lock between updateModel, which writes it, and draw, which
     * copies it into drawMatrix.
     */
    private final float[] modelMatrix = new float[16];
    private float[] drawMatrix = new float[16];
    /**
     * Scratch array reused by every draw helper and returned by getDrawMarkerMatrix, so its
     * content lasts only until the next helper call.
     */
    private float[] mvpMatrix = new float[16];
    /**
     * Written before the visibility workers start, so all of them read the same matrix.
     */
    private float[] visibilityMvpMatrix = new float[16];
    /**
     * Holds the candidate transform that the scale, rotation, pan and tilt limit tests check.
     */
    private float[] scrollLimitsMvpMatrix = new float[16];

    /**
     * Pivot for scale and rotation passed to the matrix providers; centerMapAt resets it to (0,0).
     */
    private final PointF zoomRotateFocus = new PointF();
    /**
     * Floor translation; init sets it to minus half the world size, so the floor's center sits at
     * the origin.
     */
    private final PointF dragTo = new PointF();
    private float rotationAngle = 0;
    private float tiltAngle = 0;
    /**
     * Running product of pinch factors; setScale adds fitScreenScale to it to get the real scale,
     * and setFinalScale resets it.
     */
    private float preScale = 1.0f;
    private float scale = 1.0f;        // Current scale without the fit screen scale
    /**
     * Set in updateGeometry to the smaller screen-to-world ratio minus 1. Screen 10x8 in world
     * units and floor 20x10 give min(0.5, 0.8) - 1 = -0.5, so a preScale of 1 yields a real scale
     * of 0.5.
     */
    private float fitScreenScale;
    /**
     * Four x,y,z corners that a candidate transform must keep visible; floorBoundsIndices splits
     * them into two triangles.
     */
    private float[] floorBounds;
    private final char[] floorBoundsIndices = {0, 1, 2, 1, 3, 2};
    /**
     * Hides the location marker. Every updateGeometry sets it and setLocation clears it.
     */
    private boolean locationLost;
    /**
     * True when the last position's floorplan equals this floor's id; auto-follow and marker
     * animation depend on it.
     */
    private boolean currentFloor;

    /**
     * View times model from the last updateModel, used by getBoothFromPoint to map screen taps
     * onto the floor.
     */
    float[] clickTestMatrix = new float[16];

    /**
     * The committed transform copied into modelMatrix; scrollLimitMatrixProvider gets the same
     * values in updateModel and is then reused for candidate tests.
     */
    private final FinalMatrixProvider drawSurfaceMatrixProvider = new FinalMatrixProvider();
    private final LocalMatrixProvider localDrawMatrixProvider = new LocalMatrixProvider();
    private final FinalMatrixProvider scrollLimitMatrixProvider = new FinalMatrixProvider();
    /**
     * Set only at the end of bind, once the sub-meshes exist, and cleared by destroy; most methods
     * return early while it is false.
     */
    private boolean enabled = false;

    /**
     * Instances are created only through getInstance, which also registers them in floorMeshes.
     */
    private FloorMesh() {

    }

    /**
     * Destroys the meshes that own resources and drops references to the rest. enabled is cleared
     * first, so requestRender, setLocation and updateModel become no-ops once mapSurfaceView is
     * null.
     */
    public void destroy() {
        enabled = false;
        mapSurfaceView = null;
        background = null;
        if (relatedBoothMesh != null) {
            relatedBoothMesh.destroy();
            relatedBoothMesh = null;
        }
        if (userDataMesh != null) {
            userDataMesh.destroy();
            userDataMesh = null;
        }
        if (locationMarker != null) {
            locationMarker.destroy();
            locationMarker = null;
        }
        if (routeMesh != null) {
            routeMesh.destroy();
            routeMesh = null;
        }
        if (textLabelMesh != null) {
            textLabelMesh.destroy();
            textLabelMesh = null;
        }
        boothMesh = null;
        floorPlan = null;
        centerMapAtAnimator = null;
    }

    /**
     * Guarded because mapSurfaceView is null after destroy.
     */
    public void requestRender() {
        if (enabled)
            mapSurfaceView.requestRender();
    }

    /**
     * Sub-meshes and callbacks are built before enabled becomes true, and updateGeometry runs
     * after it, because updateModel inside updateGeometry returns early while disabled.
     * currentFloor is reset so the first setLocation after binding places the marker without
     * animating it.
     */
    public void bind(final MapSurfaceView mapSurfaceView, FloorPlan floorPlan, boolean init) {
        this.mapSurfaceView = mapSurfaceView;
        this.floorPlan = floorPlan;
        currentFloor = false;
        Context context = mapSurfaceView.getContext();
        background = loadBG(context);
        boothMesh = new BoothMesh(mapSurfaceView);
        routeMesh = new RouteMesh(context, this, mapSurfaceView, mapSurfaceView.getFloorPlanSelectorListener());
        textLabelMesh = new TextMarkerMesh(context, this);
        userDataMesh = new UserDataMesh(mapSurfaceView, this);
        relatedBoothMesh = new RelatedBoothMesh(mapSurfaceView, this);

        // Marker callback. When following on this floor, the map is recentered by setting dragTo
        // to the negated marker position. The angles are swapped: the marker takes the map's
        // rotation and the map takes the marker's bearing. Otherwise it only asks for a render.
        locationMarker = new CurrentLocationMarker(context, () -> {
            if (enabled && currentFloor && locationMarker.isAutoFollow() && locationMarker.getPosition().x > MIN_CURRENT_POSITION_X) {
                PointF newPos = new PointF(-locationMarker.getPosition().x, -locationMarker.getPosition().y);
                float bearingOrientation = locationMarker.getAngle();
                locationMarker.setAngle(rotationAngle);
                rotationAngle = bearingOrientation; // Assigned directly instead of setRotationAngle, which would also update the model and request a render
                centerMapAt(newPos.x, newPos.y, false);
            } else if (enabled) {
                mapSurfaceView.requestRender();
            }
        });
        // Animator that commits each interpolated point as the new drag offset and renders it.
        centerMapAtAnimator = new PointFAnimator(new PointFAnimator.PointFAnimatorListener() {

            @Override
            public void onAnimate(PointF newPos) {
                setDragTo(newPos.x, newPos.y);
                mapSurfaceView.requestRender();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        }, PointFAnimator.ANIMATION_INTERVAL);
        enabled = true;
        updateGeometry(floorPlan, init);
    }

    /**
     * Opens the floor background and returns null on any failure; callers check for that. When the
     * edition's background name is empty, the asset name comes from a string resource formatted
     * with the floor id. Otherwise the pattern is formatted with density, edition code, locale and
     * floor id, in that order, and resolved to a released file. IOExceptions and decode errors are
     * only logged.
     */
    private GLBackground loadBG(Context context) {
        InputStream bg = null;
        GLBackground glBackground = null;
        String backgroundFileName = EditionPackageResources.Companion.getInstance().getFloorBackgroundFileName();
        try {
            if (backgroundFileName.equals("")) {
                String bgFileName = context.getResources().getString(R.string.floor_background_file_name, floorPlan.getFloorId());
                bg = context.getAssets().open(bgFileName);
            } else {
                String formattedBGFilePath = String.format(backgroundFileName,
                        ResourceUtils.INSTANCE.getRequiredNamedDensity(), // Density
                        ContainerCore.INSTANCE.getEditionCode(), // Edition code
                        LocaleUtils.localeToString(ShowUtils.INSTANCE.getShowLocale()), // locale
                        floorPlan.getFloorId()); // Floor ID

                String bgFilePath = SherpaFileUtils.getReleasedFilePath(context, formattedBGFilePath);
                bg = new BufferedInputStream(new FileInputStream(bgFilePath), 16384);
                // BufferedInputStream.mark lets a reader reset to the start within the first 16384
                // bytes.
                bg.mark(16384);
            }
        } catch (IOException e) {
            Timber.e(e);
        }
        if (bg != null) {
            try {
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromIS(context, bg);
                glBackground = new GLBackground(context, bitmap);
                glBackground.setStanding(false);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return glBackground;
    }

    /**
     * A new instance is bound with init true, which centers the floor. It then gets a rotation
     * delta of 0 and a pinch factor of 1; with preScale 1 and fitScreenScale -0.5 the real scale
     * becomes 0.5. Both are committed only if they pass the bounds test. An existing instance is
     * only rebound and keeps its transform.
     */
    public static FloorMesh getInstance(final MapSurfaceView mapSurfaceView, FloorPlan floorPlan) {
        FloorMesh floorMesh = floorMeshes.get(floorPlan.getFloorId());
        if (floorMesh == null) {
            floorMesh = new FloorMesh();
            floorMeshes.put(floorPlan.getFloorId(), floorMesh);
            floorMesh.bind(mapSurfaceView, floorPlan, true);
            floorMesh.setRotationAngle(0, 0, 0);
            floorMesh.setScale(1f, 0, 0);
        } else {
            floorMesh.bind(mapSurfaceView, floorPlan, false);
        }
        return floorMesh;
    }

    public MapSurfaceView getMapSurfaceView() {
        return mapSurfaceView;
    }

    public FloorPlan getFloorPlan() {
        return floorPlan;
    }

    /**
     * Converts position and accuracy to world units by dividing by the vertex scale ratio; with a
     * ratio of 2, x = 100 becomes 50. If the previous fix was already on this floor, accuracy
     * (times scale) and bearing are animated; otherwise the marker jumps there with accuracy and
     * angle set to 0.
     */
    public void setLocation(GeolocationPosition newGeoPosition, boolean forceAutoFollow) {
        if (!enabled)
            return;

        // Update current location marker position with basic values: accuracy, angle and position
        locationLost = false;
        // Applied on every call, so a call with false turns following off.
        locationMarker.setAutoFollow(forceAutoFollow);
        boolean prevCurrentFloor = currentFloor;
        currentFloor = floorPlan.getFloorId().equals(newGeoPosition.getFloorplan());
        if (currentFloor) {
            // Bearing angle is held in an array so the callback can set it
            final float[] newBearingAngle = new float[1];
            newGeoPosition.applyBearing(new GeolocationPosition.BearingStrategy() {
                @Override
                public void rotate(float angle) {
                    newBearingAngle[0] = angle;
                    locationMarker.setBearingEnabled(true);
                }

                @Override
                public void noBearingAvailable() {
                    locationMarker.setBearingEnabled(false);
                }
            });

            if (prevCurrentFloor) {
                locationMarker.animateTo(newGeoPosition.getAccuracy() / floorPlan.getVertexScaleRatio() * scale,
                        newBearingAngle[0],
                        newGeoPosition.getX() / floorPlan.getVertexScaleRatio(),
                        newGeoPosition.getY() / floorPlan.getVertexScaleRatio());
            } else {
                locationMarker.setPosition(newGeoPosition.getX() / floorPlan.getVertexScaleRatio(), newGeoPosition.getY() / floorPlan.getVertexScaleRatio());
                locationMarker.setAccuracy(0.0f);
                locationMarker.setAngle(0);
            }
        }
        // The marker is hidden whenever the fix belongs to another floor.
        locationMarker.setVisible(currentFloor);
    }

    public void setLocationLost() {
        locationLost = true;
    }

    /**
     * Only acts while the marker is visible.
     */
    public void stopAutoFollow() {
        if (enabled && locationMarker != null && locationMarker.visible()) {
            locationMarker.setAutoFollow(false);
        }
    }

    /**
     * Recomputes fitScreenScale and rebuilds floorBounds for the current scale before init moves
     * dragTo, so the later tests use the new floor's size. It then syncs the clear color,
     * sub-meshes and model. setLocationLost hides the marker until the next setLocation.
     */
    public void updateGeometry(FloorPlan floorPlan, boolean init) {
        this.floorPlan = floorPlan;
        setLocationLost();
        PointF screenInWorld = mapSurfaceView.screenToWorldSize();
        fitScreenScale = Math.min(screenInWorld.x / floorPlan.getWorldWidth(), screenInWorld.y / floorPlan.getWorldHeight()) - 1;
        updateBoundsWithNewScale(scale);
        if (init)
            init(floorPlan);
        setColor(floorPlan.getFloorPlanProvider().getBackgroundColor());
        float[] backgroundColor = getColor();
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        locationMarker.invalidateForNewFloor();
        routeMesh.updateGeometry();
        textLabelMesh.update(floorPlan);
        boothMesh.update(floorPlan);

        updateModel();
    }

    private void init(FloorPlan floorPlan) {
        PointF newDragTo = new PointF(-floorPlan.getWorldWidth() / 2, -floorPlan.getWorldHeight() / 2);
        setDragTo(newDragTo.x, newDragTo.y);
    }

    /**
     * Called on bind to init matrices or from main thread to set the new surface scale, rotation and translation
     */
    public synchronized void updateModel() {
        if (!enabled)
            return;

        // Prepare definitive matrix with last parameters as its parameters.
        drawSurfaceMatrixProvider.prepareFinalMatrix(dragTo, zoomRotateFocus, scale, rotationAngle, tiltAngle);
        scrollLimitMatrixProvider.prepareFinalMatrix(dragTo, zoomRotateFocus, scale, rotationAngle, tiltAngle);

        // Store the new matrix under lock so a running draw doesn't read it while it is being replaced.
        synchronized (modelMatrix) {
            System.arraycopy(drawSurfaceMatrixProvider.getFinalMatrix(), 0, modelMatrix, 0, 16);
        }
        // Needs the new modelMatrix, so it comes after the locked copy.
        Matrix.multiplyMM(clickTestMatrix, 0, mapSurfaceView.getRenderer().getViewMatrix(), 0, modelMatrix, 0);

        // Booth visibility is recomputed on every model change.
        updateFloorElementsVisibility();
    }

    private void updateFloorElementsVisibility() {
        // Heavy multi threaded calculation
        Matrix.multiplyMM(visibilityMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, modelMatrix, 0);
        // Splits the booth list into index ranges over VISIBILITY_THREAD_COUNT threads; each range
        // is handled by an UpdateVisibility runnable.
        Threading.syncThreads(VISIBILITY_THREAD_COUNT, new UpdateVisibilityParallelRunnableFactory(), floorPlan.getBooths().size());
    }

    private boolean checkFloorElementVisibility(float[] mvpMatrix, FloorElement floorElement) {
        int visibilityValue = Visibility.visibilityTest(
                mvpMatrix,
                0,
                floorElement.getFloorElementVerticesBounds(),
                0,
                FloorElement.FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES,
                0,
                FloorElement.FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES.length
        );
        // Anything other than VISIBILITY_NONE counts as visible, including partial visibility.
        return visibilityValue != VISIBILITY_NONE;
    }

    /**
     * Draws the floor plan.
     * <p>
     * It uses a copy of modelMatrix, which changes only when another updateModel is called.
     */
    public void draw() {
        // Use in draw the floor model matrices synced with the last updateModel call
        synchronized (modelMatrix) {
            // A concurrent updateModel cannot change the matrix partway through a frame.
            System.arraycopy(modelMatrix, 0, drawMatrix, 0, 16);
        }
        // Draw order: background first, then booths, user data, labels, path, location marker, and
        // related booths last.
        drawBackground();
        drawFloorPlan();
        userDataMesh.draw(scale);
        textLabelMesh.draw(scale);
        drawPath();
        drawLocationMarker();
        relatedBoothMesh.draw();
    }

    /**
     * Tells the booth mesh about the background on every frame in which one exists.
     */
    private void drawFloorPlan() {
        Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, drawMatrix, 0);
        if (background != null) {
            boothMesh.setHasBackgroundImage();
        }
        boothMesh.draw(mvpMatrix);
    }

    /**
     * Places the background at the world center: translate by half the width and height, apply the
     * image scale, then premultiply by MVP. The last product writes into translateMatrix because
     * android.opengl.Matrix.multiplyMM needs a result array distinct from its inputs.
     */
    private void drawBackground() {
        if (background == null) return;
        Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, drawMatrix, 0);
        float[] translateMatrix = new float[16];
        float[] finalMatrix = new float[16];
        float x = floorPlan.getWorldWidth() / 2.0f;
        float y = floorPlan.getWorldHeight() / 2.0f;
        Matrix.setIdentityM(translateMatrix, 0);
        Matrix.translateM(translateMatrix, 0, x, y, -FLOOR_DISTANCE_TO_SURFACE);
        Matrix.multiplyMM(finalMatrix, 0, translateMatrix, 0, background.getScaleMatrix(), 0);
        Matrix.multiplyMM(translateMatrix, 0, mvpMatrix, 0, finalMatrix, 0);
        background.draw(translateMatrix);
    }

    /**
     * The route uses the draw matrix lifted by PATH_DISTANCE_TO_SURFACE.
     */
    private void drawPath() {
        Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, localDrawMatrixProvider.getFinalMatrixCopy(drawMatrix, PATH_DISTANCE_TO_SURFACE), 0);
        routeMesh.draw(mvpMatrix);
    }

    private void drawLocationMarker() {
        if (!locationLost) {
            // The accuracy circle sits at 0.014, just under the marker's 0.015.
            drawMarker(locationMarker.accuracyCircle, locationMarker.getPosition(), 0.014f);
            drawMarker(locationMarker, locationMarker.getPosition(), LOCATION_MARKER_DISTANCE_TO_SURFACE);
        }
    }

    /**
     * Standing markers are lifted by half their height and get the map's rotation and tilt; flat
     * markers get 0 for both. It also stores view times local matrix in the marker's own model
     * matrix.
     */
    public void drawMarker(GLMarker marker, PointF pos, float z) {
        if (marker.visible()) {

            float[] matrix = localDrawMatrixProvider.getLocalModelMatrixInFinalMatrix(drawMatrix, marker.getScaleMatrix(), pos, marker.standing() ? marker.getObjectHeight() / 2.0f : 0, marker.getAngle(),
                    scale,
                    marker.standing() ? rotationAngle : 0,
                    marker.standing() ? tiltAngle : 0, z);

            Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, matrix, 0);
            Matrix.multiplyMM(marker.getModelMatrix(), 0, mapSurfaceView.getRenderer().getViewMatrix(), 0, matrix, 0);
            marker.draw(mvpMatrix);
        }
    }

    /**
     * Same computation as drawMarker, but without drawing. It returns the shared mvpMatrix field,
     * so callers must copy it before another draw helper runs.
     */
    public float[] getDrawMarkerMatrix(GLMarker marker, PointF pos, float z) {
        float[] matrix = localDrawMatrixProvider.getLocalModelMatrixInFinalMatrix(drawMatrix, marker.getScaleMatrix(), pos, marker.standing() ? marker.getObjectHeight() / 2.0f : 0, marker.getAngle(),
                scale,
                marker.standing() ? rotationAngle : 0,
                marker.standing() ? tiltAngle : 0, z);

        Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, matrix, 0);
        Matrix.multiplyMM(marker.getModelMatrix(), 0, mapSurfaceView.getRenderer().getViewMatrix(), 0, matrix, 0);
        return mvpMatrix;
    }

    /**
     * Resets the accumulated scale and rotation in both providers and the focus to (0,0) even
     * while disabled. The drag offset changes only when enabled.
     */
    public void centerMapAt(float newDragToX, float newDragToY, boolean requestRenderer) {
        drawSurfaceMatrixProvider.initAccumulatedScaleAndRotationMatrix();
        scrollLimitMatrixProvider.initAccumulatedScaleAndRotationMatrix();
        setZoomRotateFocus(0, 0);
        if (enabled) {
            dragTo.set(newDragToX, newDragToY);
            updateModel();
            if (requestRenderer)
                mapSurfaceView.requestRender();
        }
    }

    /**
     * Tests the pan as a candidate and commits it only when visibilityTest on floorBounds returns
     * a value above 0. Returns whether the pan was applied.
     */
    public boolean updateDragTo(float panOffsetX, float panOffsetY) {
        PointF newDragTo = new PointF(dragTo.x + panOffsetX, dragTo.y + panOffsetY);
        scrollLimitMatrixProvider.prepareFinalMatrix(newDragTo, zoomRotateFocus, scale, rotationAngle, tiltAngle, false);
        Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
        if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0, floorBoundsIndices, 0, floorBoundsIndices.length) > 0) {
            setDragTo(newDragTo.x, newDragTo.y);
            return true;
        }
        return false;
    }

    public void setDragTo(float x, float y) {
        dragTo.set(x, y);
        updateModel();
    }

    private void setZoomRotateFocus(float zoomRotateFocusX, float zoomRotateFocusY) {
        zoomRotateFocus.set(zoomRotateFocusX, zoomRotateFocusY);
    }

    /**
     * Absolute angle with no bounds test, followed by a render.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        updateModel();
        mapSurfaceView.requestRender();
    }

    /**
     * Relative delta: the candidate angle is rotationAngle + angle about the given focus,
     * committed with that focus only if floorBounds stays visible.
     */
    public void setRotationAngle(float angle, float rotateFocusX, float rotateFocusY) {
        scrollLimitMatrixProvider.prepareFinalMatrix(dragTo, new PointF(rotateFocusX, rotateFocusY), scale, rotationAngle + angle, tiltAngle, false);
        Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
        if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0, floorBoundsIndices, 0, floorBoundsIndices.length) > 0) {
            rotationAngle += angle;
            zoomRotateFocus.set(rotateFocusX, rotateFocusY);
            updateModel();
        }
    }

    /**
     * dragToFactor is new/old tilt when the new tilt is negative and the old one is nonzero,
     * otherwise 0. From -20 to -30 it is 1.5, so a drag of (-10,-5) may become (-15,-7.5). The
     * tilt is stored before compensation so that the test uses it.
     */
    public void setTiltAngle(float tiltAngle) {
        float dragToFactor = (tiltAngle < 0 && this.tiltAngle != 0) ? tiltAngle / this.tiltAngle : 0;
        this.tiltAngle = tiltAngle;
        applyTiltCompensation(dragToFactor);
        updateModel();
    }

    /**
     * Makes the real scale equal the argument. With fitScreenScale -0.5 and a target of 2, 2.5 is
     * passed in, preScale becomes 2.5, and the real scale is 2.0.
     */
    public void setFinalScale(float scale) {
        preScale = 1.0f;
        setScale(scale - fitScreenScale, 0, 0);
    }

    /**
     * preScale keeps the new product even when the call returns false. Example: preScale 1.2 times
     * 1.5 is 1.8; with fitScreenScale -0.5 the candidate real scale is 1.3. floorBounds is rebuilt
     * for the candidate before the test and rebuilt for the old scale if it is rejected.
     */
    public boolean setScale(float newConainerScale, float pinchCenterX, float pinchCenterY) {
        // preScale accumulates the scale factors received during a pinch.
        float preScaleTemp = preScale * newConainerScale;
        preScale = preScaleTemp;
        if (preScaleTemp < 1)
            return false;       // Prevent fling zoom out to be less than 1x while we calculate the real new scale

        float newRealScale = preScaleTemp + fitScreenScale;
        scrollLimitMatrixProvider.prepareFinalMatrix(dragTo, new PointF(pinchCenterX, pinchCenterY), newRealScale, rotationAngle, tiltAngle, false);
        Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
        updateBoundsWithNewScale(newRealScale);
        if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0, floorBoundsIndices, 0, floorBoundsIndices.length) > 0) {
            scale = newRealScale;
            zoomRotateFocus.set(pinchCenterX, pinchCenterY);
            updateModel();
            return true;
        }
        updateBoundsWithNewScale(scale);
        return false;
    }

    /**
     * Shrinks the map bounds, converted to world units, by half the visible extent divided by
     * scale. Screen width 10, floor width 20 and scale 2 give fw = 2.5, so x bounds 0..20 become
     * 2.5..17.5. The y extent runs from top + fh to bottom - fh.
     */
    private void updateBoundsWithNewScale(float newScale) {
        PointF halfScreenWorldSize = mapSurfaceView.screenToWorldSize();
        float fw = Math.min(halfScreenWorldSize.x, floorPlan.getWorldWidth()) * 0.5f / newScale;
        float fh = Math.min(halfScreenWorldSize.y, floorPlan.getWorldHeight()) * 0.5f / newScale;
        float floorXMin = floorPlan.getMapBounds().left / floorPlan.getVertexScaleRatio() + fw;
        float floorXMax = floorPlan.getMapBounds().right / floorPlan.getVertexScaleRatio() - fw;
        float floorYMin = floorPlan.getMapBounds().bottom / floorPlan.getVertexScaleRatio() - fh;
        float floorYMax = floorPlan.getMapBounds().top / floorPlan.getVertexScaleRatio() + fh;
        floorBounds = new float[]{floorXMin, floorYMax, 0, floorXMax, floorYMax, 0, floorXMin, floorYMin, 0, floorXMax, floorYMin, 0};
    }

    /**
     * If the tilted candidate leaves floorBounds less than partially visible, dragTo is scaled by
     * the factor; a factor of 0 moves it to the origin.
     */
    private void applyTiltCompensation(float dragToFactor) {
        scrollLimitMatrixProvider.prepareFinalMatrix(dragTo, zoomRotateFocus, scale, rotationAngle, tiltAngle, false);
        Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
        if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0, floorBoundsIndices, 0, floorBoundsIndices.length) < VISIBILITY_PARTIAL) {
            setDragTo(dragTo.x * dragToFactor, dragTo.y * dragToFactor);
        }
    }

    /**
     * Null check covers calls after destroy.
     */
    public void updateRouteGeometry() {
        if (routeMesh != null)
            routeMesh.updateGeometry();
    }

    /**
     * Uses clickTestMatrix from the last updateModel, so taps match the committed transform.
     */
    public FloorElement getBoothFromPoint(MapRenderer mapRenderer, float x, float y) {
        PointF pos = mapRenderer.screenToSpace(clickTestMatrix, x, y);
        return floorPlan.getBoothFromPoint(pos);
    }

    public GLClickableBitmapMarker getMarkerFromPoint(MapRenderer mapRenderer, float x, float y) {
        return routeMesh.getMarkerFromPoint(mapRenderer, x, y);
    }

    /**
     * Sets visibility for booths with index from initValue up to, not including, endValue. It
     * stops early if the mesh is disabled or the thread is interrupted, and remaining booths keep
     * their previous visibility.
     */
    class UpdateVisibility implements Runnable {

        int initValue;
        int endValue;

        UpdateVisibility(int start, int end) {
            this.initValue = start;
            this.endValue = end;
        }

        @Override
        public void run() {
            for (int i = initValue; i < endValue && enabled && !Thread.interrupted(); i++) {
                FloorElement floorElement = floorPlan.getBooths().get(i);
                floorElement.setVisible(checkFloorElementVisibility(visibilityMvpMatrix, floorElement));
            }
        }

    }

    /**
     * Gives Threading.syncThreads one UpdateVisibility runnable per index range.
     */
    class UpdateVisibilityParallelRunnableFactory implements ParallelRunnableFactory {

        @Override
        public Runnable newRunnable(int start, int end) {
            return new UpdateVisibility(start, end);
        }

    }

}
