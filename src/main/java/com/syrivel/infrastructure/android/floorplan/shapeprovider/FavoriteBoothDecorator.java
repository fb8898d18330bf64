/*
 * Wraps another shape provider builder and recolors favorite booths in what it builds. The wrapped
 * builder runs first and produces the compiled shapes for the floor plan. Each favorite booth from
 * the data provider is then looked up by its foreign ID in that result. Only shapes whose color
 * type is the normal-booth type get the favorite color. Every other shape keeps the color the
 * wrapped builder gave it.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.ColorType;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

/**
 * Decorates a shape provider by coloring the normal booths that are favorites.
 */
public class FavoriteBoothDecorator implements ShapeProviderBuilder<CompiledShapeProvider> {

    private final BoothDataProvider boothDataProvider;
    private final int favoriteBoothColor;
    /**
     * Builder whose output is recolored; it must be set, because its result is the only source of
     * shapes here.
     */
    private final ShapeProviderBuilder<CompiledShapeProvider> decoratedObject;

    FavoriteBoothDecorator(BoothDataProvider boothDataProvider, int favoriteBoothColor,
            ShapeProviderBuilder<CompiledShapeProvider> decoratedObject) {
        this.boothDataProvider = boothDataProvider;
        this.favoriteBoothColor = favoriteBoothColor;
        this.decoratedObject = decoratedObject;
    }

    @Override
    public CompiledShapeProvider buildShapeProviderForIdentifier(String floorPlanName) {
        CompiledShapeProvider compiledShapeProvider = decoratedObject
                .buildShapeProviderForIdentifier(floorPlanName);
        for (Booth favoriteBooth : boothDataProvider.getAllFavoriteBooth()) {
            Integer shapeGUID = compiledShapeProvider
                    .getShapeByForeignID(favoriteBooth.getForeignID());
            // A favorite with no shape on this floor plan gives null and is skipped, so favorites
            // on other floors cause no error.
            if (shapeGUID != null && compiledShapeProvider.getShapeColorType(shapeGUID)
                    == ColorType.NORMAL_BOOTH.toByte()) {
                compiledShapeProvider.setShapeColor(shapeGUID, favoriteBoothColor);
            }
        }
        return compiledShapeProvider;
    }
}
