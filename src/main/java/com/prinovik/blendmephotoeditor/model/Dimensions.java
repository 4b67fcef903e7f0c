/*
 * Holds a titled size made of width, height, padding and margin, all set once in the constructor.
 * The title sits in a package-private field with no getter.
 */
package com.prinovik.blendmephotoeditor.model;

public class Dimensions {
    String title;
    int width;
    int height;
    int padding;
    int margin;
    public Dimensions(String title, int width, int height, int padding, int margin){
        this.title=title;
        this.width=width;
        this.height=height;
        this.padding=padding;
        this.margin=margin;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPadding() {
        return padding;
    }

    public int getMargin() {
        return margin;
    }
}
