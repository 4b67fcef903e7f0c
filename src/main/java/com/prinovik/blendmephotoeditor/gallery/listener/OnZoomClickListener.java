package com.prinovik.blendmephotoeditor.gallery.listener;

import android.view.View;

/**
 * A tap on a grid cell's zoom button.
 */
public interface OnZoomClickListener {
    void onZoomClick(View view, int position);
}
