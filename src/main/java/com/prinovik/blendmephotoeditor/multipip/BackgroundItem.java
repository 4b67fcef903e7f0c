package com.prinovik.blendmephotoeditor.multipip;

/**
 * One choice of the collage editor's background list: the thumbnail shown in the list and the
 * full picture that becomes the blurred background.
 */
public class BackgroundItem {
    private final int imageResId;
    private final int backgroundRes;

    public BackgroundItem(int imageResId, int backgroundRes) {
        this.imageResId = imageResId;
        this.backgroundRes = backgroundRes;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
