/*
 * Holds red, green and blue integer components, set at construction with no range checks and read
 * back through getters.
 */
package com.prinovik.blendmephotoeditor.model;

public class Rgb {
    int red;
    int green;
    int blue;
    public Rgb(int red, int green, int blue){
        this.red=red;
        this.green=green;
        this.blue=blue;
    }

    public int getRed() {
        return red;
    }


    public int getGreen() {
        return green;
    }


    public int getBlue() {
        return blue;
    }


}
