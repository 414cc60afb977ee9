package com.telsano.textart.model;

import java.io.Serializable;

/**
 * The picked photo: its uri string, its size as shown (already swapped for a 90 or 270 degree
 * rotation) and its EXIF rotation in degrees. Serializable so it can travel in an intent extra.
 */
public class ImageInfo implements Serializable {

    private final String uri;
    private final int width;
    private final int height;
    private final int orientation;

    public ImageInfo(String uri, int width, int height, int orientation) {
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }
}
