package com.syrivel.domain.entity;

/**
 * A marker of the floor plan: an icon (image name with a state placeholder) or an image downloaded
 * from the resource server under its lookup key.
 */
public class Marker {

    public enum Type {ICON, IMAGE}

    private int id;
    private String imageName;
    private int priority;
    private String name;
    private boolean showLabel;
    private Type type;
    private String lookupKey;

    public Marker(int id, String groupName, String imageName, int priority, String description, String name, boolean showLabel, Type type) {
        this.id = id;
        this.imageName = imageName;
        this.priority = priority;
        this.name = name;
        this.showLabel = showLabel;
        this.type = type;
    }

    public Marker(int id) {
        this.id = id;
    }

    public Marker(String imagePath, String lookupKey) {
        this.imageName = imagePath;
        this.lookupKey = lookupKey;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public int getPriority() {
        return priority;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public Type getType() {
        return type;
    }
}
