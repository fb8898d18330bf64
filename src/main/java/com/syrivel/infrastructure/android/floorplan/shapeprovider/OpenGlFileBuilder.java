/*
 * Builds a floor plan's compiled shape provider by deserializing its shapes from a released file
 * under the floorplans folder. It then sets the empty, normal and featured booth colors from named
 * color resources. As a ShapeProviderBuilder of CompiledShapeProvider, it can be the builder that
 * FavoriteBoothDecorator wraps.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.io.FileInputStream;
import java.io.IOException;

import timber.log.Timber;

public class OpenGlFileBuilder implements ShapeProviderBuilder<CompiledShapeProvider> {

    public static final String FLOORPLAN_FILE_PREFIX = "floorplan";

    private Context context;

    OpenGlFileBuilder(Context context) {
        this.context = context;
    }

    @Override
    public CompiledShapeProvider buildShapeProviderForIdentifier(String floorPlanName) {
        String fileName = AndroidFloorplanProvider.getFloorplanDrawableFileName(floorPlanName);

        // Created before the file is read, so a provider is still returned when reading fails.
        CompiledShapeProvider result = new CompiledShapeProvider(floorPlanName);
        FileInputStream shapeIS = null;
        try {
            shapeIS = new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, "floorplans/" + fileName));
            ShapesSerializer.deserialize(shapeIS, result);
        } catch (IOException e) {
            // The IOException is only logged, so callers get a provider with no error signal.
            Timber.e(e, "Error while serializing floorplan shape");
        } finally {
            // Runs in finally so the stream is closed whether deserializing succeeds or throws.
            IOUtils.closeQuietly(shapeIS);
        }

        // The colors are set after the read on every path, whatever the read's outcome.
        int emptyBoothColor = ResourceUtils.INSTANCE.getColor("map_booth_empty_color");
        int normalBoothColor = ResourceUtils.INSTANCE.getColor("map_booth_color");
        int featuredBoothColor = ResourceUtils.INSTANCE.getColor("map_booth_featured_color");

        result.setEmptyBoothColor(emptyBoothColor);
        result.setNormalBoothColor(normalBoothColor);
        result.setFeaturedBoothColor(featuredBoothColor);

        return result;
    }
}
