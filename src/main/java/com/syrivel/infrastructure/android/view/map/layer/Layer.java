package com.syrivel.infrastructure.android.view.map.layer;

/**
 * A layer of map icons (meta points of one type): its caption, icon and whether it is shown.
 */
public class Layer {
    private short typeID;
    private String caption;
    private Integer imageID;
    private boolean visible;

    public short getTypeID() {
        return typeID;
    }

    public void setTypeID(short typeID) {
        this.typeID = typeID;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getImageRessourceID() {
        return imageID;
    }

    public void setImageID(Integer imageID) {
        this.imageID = imageID;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
