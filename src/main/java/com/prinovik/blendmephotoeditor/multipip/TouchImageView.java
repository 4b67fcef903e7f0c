package com.prinovik.blendmephotoeditor.multipip;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image pane that fills itself with its image (zoom 1), pans with one finger and zooms with two
 * on its own image matrix, and reports each touch to its TouchImageViewListener. The match methods
 * give it another pane's zoom and pan, mirrored along the axes on which this pane's bitmap is
 * flipped against the other pane's.
 */
public class TouchImageView extends ImageView {

    public interface TouchImageViewListener {
        void onImageTouched();
    }

    private static final int FLIP_H = 1;
    private static final int FLIP_V = 2;
    private static final float MAX_ZOOM = 5.0f;

    /**
     * Flips of tiles imageView3 to imageView6 against the photo, per four-tile variant, as
     * MirrorActivity.applyMirror places the bitmaps.
     */
    private static int[] quadFlips(int variant) {
        switch (variant) {
            case 5:
                return new int[]{0, FLIP_H, FLIP_V, FLIP_H | FLIP_V};
            case 6:
                return new int[]{FLIP_H, 0, FLIP_H | FLIP_V, FLIP_V};
            case 7:
                return new int[]{FLIP_V, FLIP_H | FLIP_V, 0, FLIP_H};
            case 8:
                return new int[]{FLIP_H | FLIP_V, FLIP_V, FLIP_H, 0};
            case 13:
                return new int[]{FLIP_H, 0, FLIP_H, 0};
            case 14:
                return new int[]{0, FLIP_H, FLIP_H, 0};
            case 15:
                return new int[]{FLIP_H, 0, 0, FLIP_H};
            case 16:
                return new int[]{0, FLIP_H, 0, FLIP_H};
            default:
                return new int[]{0, 0, 0, 0};
        }
    }

    private Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float baseScale = 1.0f;
    private float lastX, lastY;
    private boolean anchored = false;
    private ScaleGestureDetector scaleDetector;
    private TouchImageViewListener touchListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                float factor = Math.max(1.0f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        fitImage();
    }

    public void setOnTouchImageViewListener(TouchImageViewListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Zoom 1: the image covers the pane, centred. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (this.matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        this.baseScale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        this.matrix.setScale(this.baseScale, this.baseScale);
        this.matrix.postTranslate((getWidth() - dw * this.baseScale) / 2.0f, (getHeight() - dh * this.baseScale) / 2.0f);
        setImageMatrix(this.matrix);
    }

    private float getZoom() {
        this.matrix.getValues(this.values);
        return this.values[Matrix.MSCALE_X] / this.baseScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        this.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.anchored = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The finger under index 0 may change: take the next move as a new start.
                this.anchored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.anchored && event.getPointerCount() == 1 && !this.scaleDetector.isInProgress()) {
                    this.matrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.anchored = true;
                break;
        }
        keepCovered();
        setImageMatrix(this.matrix);
        if (this.touchListener != null) {
            this.touchListener.onImageTouched();
        }
        return true;
    }

    /** Moves the image back so it still covers the whole pane. */
    private void keepCovered() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.matrix.mapRect(rect);
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        this.matrix.postTranslate(dx, dy);
    }

    /**
     * Takes the source's zoom, and shows the image point the source shows at its centre, mirrored
     * on the flipped axes, at this pane's centre.
     */
    private void copyFrom(TouchImageView source, int flips) {
        Drawable drawable = getDrawable();
        Drawable sourceDrawable = source.getDrawable();
        if (drawable == null || sourceDrawable == null) {
            return;
        }
        source.matrix.getValues(this.values);
        float sourceScale = this.values[Matrix.MSCALE_X];
        // The source's centre as a fraction of its image.
        float u = (source.getWidth() / 2.0f - this.values[Matrix.MTRANS_X]) / (sourceScale * sourceDrawable.getIntrinsicWidth());
        float v = (source.getHeight() / 2.0f - this.values[Matrix.MTRANS_Y]) / (sourceScale * sourceDrawable.getIntrinsicHeight());
        if ((flips & FLIP_H) != 0) {
            u = 1.0f - u;
        }
        if ((flips & FLIP_V) != 0) {
            v = 1.0f - v;
        }
        float scale = sourceScale / source.baseScale * this.baseScale;
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate(getWidth() / 2.0f - u * scale * drawable.getIntrinsicWidth(),
                getHeight() / 2.0f - v * scale * drawable.getIntrinsicHeight());
        setImageMatrix(this.matrix);
    }

    /** Two-tile variants: 1 and 2 are flipped left to right, 3 and 4 top to bottom, 11 and 12 both. */
    public void matchMirrorImage(TouchImageView source, int variant) {
        int flips = 0;
        if (variant == 1 || variant == 2) {
            flips = FLIP_H;
        } else if (variant == 3 || variant == 4) {
            flips = FLIP_V;
        } else if (variant == 11 || variant == 12) {
            flips = FLIP_H | FLIP_V;
        }
        copyFrom(source, flips);
    }

    /** Tiles are numbered 3 to 6, as imageView3 to imageView6. */
    public void matchQuadImage(TouchImageView source, int variant, int sourceTile, int thisTile) {
        int[] flips = quadFlips(variant);
        copyFrom(source, flips[sourceTile - 3] ^ flips[thisTile - 3]);
    }

    /** Shape panes 1 to 4 alternate between the photo and its left-to-right flip. */
    public void matchShapeImage(TouchImageView source, int sourcePane, int thisPane) {
        copyFrom(source, (sourcePane + thisPane) % 2 == 1 ? FLIP_H : 0);
    }

    /** The two shape panes are each other's left-to-right flip. */
    public void setShapeImagePosition(TouchImageView source) {
        copyFrom(source, FLIP_H);
    }
}
