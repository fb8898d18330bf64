/*
 * Fluent builder that collects tile attributes as strings and picks a concrete tile in build().
 * Each setter only stores its argument and returns the builder, so calls chain in any order and a
 * repeated call overwrites the earlier value. build() reads the fields once and always wraps the
 * chosen tile in a StyleDecorator carrying the style string.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import com.syrivel.common.util.StringUtil;

public class TileBuilder {

    private String title;
    private String label;
    private String actionNotGeolocated;
    private String action;
    private String tileType;
    private String placeholderImage;
    private String overlayImage;
    private String backgroundImage;
    private String backgroundColor;
    private String style;

    public TileBuilder title(final String title) {
        this.title = title;
        return this;
    }

    public TileBuilder label(final String label) {
        this.label = label;
        return this;
    }

    public TileBuilder actionNotGeolocated(final String actionNotGeolocated) {
        this.actionNotGeolocated = actionNotGeolocated;
        return this;
    }

    public TileBuilder action(final String action) {
        this.action = action;
        return this;
    }

    public TileBuilder tileType(final String tileType) {
        this.tileType = tileType;
        return this;
    }

    public TileBuilder placeholderImage(final String placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public TileBuilder overlayImage(final String overlayImage) {
        this.overlayImage = overlayImage;
        return this;
    }

    public TileBuilder backgroundImage(final String backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public TileBuilder backgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TileBuilder style(final String style) {
        this.style = style;
        return this;
    }

    public Tile build() {
        final AbstractTile tile;
        // tileType must be set before build(), or equals throws. "floorplanTile" wins over any
        // image or colour. Otherwise a non-null, non-empty backgroundImage gives an ImageTile:
        // tileType "x" with backgroundImage "a.png" yields ImageTile, and backgroundColor is
        // ignored.
        if (tileType.equals("floorplanTile")) {
            tile = new MapTile(title, label, action, actionNotGeolocated, placeholderImage, overlayImage);
        } else if (StringUtil.isNotNullAndNotEmpty(backgroundImage)) {
            tile = new ImageTile(title, label, action, backgroundImage);
        } else {
            // Fallback when no image is set; backgroundColor is passed through as-is, null
            // included.
            tile = new ColoredTile(title, label, action, backgroundColor);
        }

        return new StyleDecorator(tile, style);
    }
}
