/*
 * Immutable width and height pair, fixed at construction since there are no setters.
 */
package com.jaltatix.entity;

public class Resolution {
    private int width;
    private int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
