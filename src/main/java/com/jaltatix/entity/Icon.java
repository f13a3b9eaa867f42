package com.jaltatix.entity;

/**
 * An entry of the icon grid: its picture and its name.
 */
public class Icon {
    private int drawableId;
    private String name;

    public Icon(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }
}
