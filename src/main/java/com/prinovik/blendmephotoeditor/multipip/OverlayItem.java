package com.prinovik.blendmephotoeditor.multipip;

/**
 * One choice of the Blend screen's overlay list: the drawable laid over the picture, and the
 * number the list gives it alongside.
 */
public class OverlayItem {
    public int drawableRes;
    public int number;

    public OverlayItem(int drawableRes, int number) {
        this.drawableRes = drawableRes;
        this.number = number;
    }
}
