package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

/**
 * Builds the compiled floor plans of the older map: read from the package's floorplans folder,
 * with the user's favourite booths in the favourite colour.
 */
public final class CompiledShapeProviderFactory {

    private CompiledShapeProviderFactory() {
    }

    public static ShapeProviderBuilder<CompiledShapeProvider> newBuilder(Context context) {
        return new FavoriteBoothDecorator(new BoothDataProvider(context),
                ResourceUtils.INSTANCE.getColor("map_booth_favorite_color"), new OpenGlFileBuilder(context));
    }
}
