/*
 * Describes a menu entry by title, count, order, color and icon, all set once in the constructor
 * and returned by getters. The icon Drawable is stored as given.
 */
package com.prinovik.blendmephotoeditor.model;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
    String title;
    int count;
    int order;
    int color;
    Drawable icon;
    public MenuItem2(String title, int count, int order, int color, Drawable icon){
        this.title=title;
        this.count=count;
        this.order=order;
        this.color=color;
        this.icon=icon;

    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public int getCount() {
        return count;
    }

    public int getColor() {
        return color;
    }

    public Drawable getIcon() {
        return icon;
    }
}
