package com.prinovik.blendmephotoeditor.gallery.listener;

import android.view.View;

/**
 * A tap on a photo of the selected strip.
 */
public interface OnSelectedPhotoClickListener {
    void onSelectedPhotoClick(View view, int position);
}
