package com.prinovik.blendmephotoeditor.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinovik.blendmephotoeditor.ui.blend.BlendActivity;

/**
 * The touch listener of one Blend layer (the layout BlendActivity.setPhotoBitmap builds: the
 * hidden full copy first, the visible scaled copy second). Touching the layer makes it the
 * current one for the size and alpha bars; dragging it moves it.
 */
public class OverlayTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                makeCurrent((ViewGroup) view);
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setX(view.getX() + event.getRawX() - lastX);
                view.setY(view.getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return true;
        }
    }

    private void makeCurrent(ViewGroup layer) {
        ImageView source = (ImageView) layer.getChildAt(0);
        BlendActivity.sourceBitmap = ((BitmapDrawable) source.getDrawable()).getBitmap();
        BlendActivity.overlayView = (ImageView) layer.getChildAt(1);
        // The size bar was turned off by a move before any touch; the layer's size is kept in
        // its content description.
        BlendActivity.opacitySeekBar.setEnabled(true);
        BlendActivity.opacitySeekBar.setProgress(
                Integer.parseInt(BlendActivity.overlayView.getContentDescription().toString()));
    }
}
