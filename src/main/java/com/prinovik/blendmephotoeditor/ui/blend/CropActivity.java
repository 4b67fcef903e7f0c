/*
 * Decodes the picture named in the intent and hands it to CropView, which draws it fitted into the
 * view with a framed crop area and a shaded outside. CropView keeps the frame in bitmap pixels.
 * Drawing and touch handling both first call fit() to get the scale and offset that convert
 * between bitmap and screen. The done button copies the frame's area out of the bitmap into
 * MainActivity.bitmap.
 */
package com.prinovik.blendmephotoeditor.ui.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.ui.MainActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.BitmapUtil;

/**
 * Crops the picture at EXTRA_CROP_IMAGE_PATH: the user moves the frame by dragging inside it and
 * sizes it by dragging a corner. Done puts the cropped picture into MainActivity.bitmap and
 * returns RESULT_OK; back returns without a result.
 */
public class CropActivity extends AppCompatActivity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Bitmap bitmap = BitmapUtil.decodeBitmap(getIntent().getStringExtra(AppConstants.EXTRA_CROP_IMAGE_PATH));
        // Without a decodable picture the screen closes before CropView gets a bitmap, and no
        // result is set.
        if (bitmap == null) {
            finish();
            return;
        }
        cropView = (CropView) findViewById(R.id.cropView);
        cropView.setBitmap(bitmap);

        findViewById(R.id.cropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cropped copy passes through the static field; the result itself carries no
                // data.
                MainActivity.bitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows a bitmap fitted into the view with a crop frame over it. The frame is kept in bitmap
     * pixels and starts as the whole picture.
     */
    public static class CropView extends View {
        /**
         * In bitmap pixels, not screen pixels: a corner drag never makes the frame narrower or
         * shorter than this.
         */
        private static final float MIN_SIZE = 20;
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        private Bitmap bitmap;
        private final RectF frame = new RectF();
        private final RectF shown = new RectF();
        /**
         * Screen pixels per bitmap pixel; a bitmap coordinate times scale, plus the shown offset,
         * gives a view coordinate.
         */
        private float scale = 1;
        /** -1 nothing, 0..3 a corner (top-left, top-right, bottom-right, bottom-left), 4 move. */
        private int mode = -1;
        private float lastX;
        private float lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3);
            shadePaint.setColor(0x99000000);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }

        public Bitmap getCroppedBitmap() {
            // Rounding can push the right or bottom edge past the bitmap, so width and height are
            // cut to what remains and kept at least 1. Example on a 100-pixel-wide bitmap: a frame
            // from 80.5 to 100 rounds to left 81 and width 20, which is cut to 19.
            int left = Math.round(frame.left);
            int top = Math.round(frame.top);
            int width = Math.max(1, Math.min(Math.round(frame.width()), bitmap.getWidth() - left));
            int height = Math.max(1, Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }

        /** Where the bitmap is drawn: fitted inside the padding and centred. */
        private void fit() {
            float areaW = getWidth() - getPaddingLeft() - getPaddingRight();
            float areaH = getHeight() - getPaddingTop() - getPaddingBottom();
            // The smaller ratio lets the whole bitmap fit. Example: a 1000 x 800 area and a 2000 x
            // 1000 bitmap give scale 0.5, a 1000 x 500 picture and a top margin of 150.
            scale = Math.min(areaW / bitmap.getWidth(), areaH / bitmap.getHeight());
            float left = getPaddingLeft() + (areaW - bitmap.getWidth() * scale) / 2;
            float top = getPaddingTop() + (areaH - bitmap.getHeight() * scale) / 2;
            shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            fit();
            canvas.drawBitmap(bitmap, null, shown, null);
            float l = shown.left + frame.left * scale;
            float t = shown.top + frame.top * scale;
            float r = shown.left + frame.right * scale;
            float b = shown.top + frame.bottom * scale;
            // Four bands shade the picture outside the frame: full-width bands above and below it,
            // and left and right strips between its top and bottom, so no area is shaded twice.
            canvas.drawRect(shown.left, shown.top, shown.right, t, shadePaint);
            canvas.drawRect(shown.left, b, shown.right, shown.bottom, shadePaint);
            canvas.drawRect(shown.left, t, l, b, shadePaint);
            canvas.drawRect(r, t, shown.right, b, shadePaint);
            canvas.drawRect(l, t, r, b, framePaint);
            float handle = 8 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(l, t, handle, framePaint);
            canvas.drawCircle(r, t, handle, framePaint);
            canvas.drawCircle(r, b, handle, framePaint);
            canvas.drawCircle(l, b, handle, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            // Recomputed so that the touch is mapped with the current layout.
            fit();
            // The touch in bitmap pixels.
            float x = (event.getX() - shown.left) / scale;
            float y = (event.getY() - shown.top) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mode = pick(x, y);
                    lastX = x;
                    lastY = y;
                    // Returning false for a touch outside the frame and its corners means the rest
                    // of that gesture is not delivered here.
                    return mode != -1;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 4) {
                        // The step is clamped so the frame stays on the bitmap. Example: a frame
                        // from 10 to 110 on a 200-pixel bitmap dragged by -30 gives dx = max(-10,
                        // min(-30, 90)) = -10, so it stops at the left edge.
                        float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
                        float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
                        frame.offset(dx, dy);
                    } else if (mode != -1) {
                        // The touch is clamped to the bitmap, and the corner's two edges follow it
                        // while keeping MIN_SIZE from the opposite edges: corners 0 and 3 move the
                        // left edge, 1 and 2 the right, 0 and 1 the top, 2 and 3 the bottom.
                        float cx = Math.max(0, Math.min(x, bitmap.getWidth()));
                        float cy = Math.max(0, Math.min(y, bitmap.getHeight()));
                        if (mode == 0 || mode == 3) {
                            frame.left = Math.min(cx, frame.right - MIN_SIZE);
                        } else {
                            frame.right = Math.max(cx, frame.left + MIN_SIZE);
                        }
                        if (mode == 0 || mode == 1) {
                            frame.top = Math.min(cy, frame.bottom - MIN_SIZE);
                        } else {
                            frame.bottom = Math.max(cy, frame.top + MIN_SIZE);
                        }
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    // Up, cancel and every other action, a second finger included, end the
                    // gesture.
                    mode = -1;
                    return true;
            }
        }

        /** The corner within reach of the touch, else 4 inside the frame, else -1. */
        private int pick(float x, float y) {
            // Reach is 24 dp on screen turned into bitmap pixels; with density 2 and scale 0.5 it
            // is 96 pixels.
            float reach = 24 * getResources().getDisplayMetrics().density / scale;
            float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                    {frame.right, frame.bottom}, {frame.left, frame.bottom}};
            // Corners are tried in order, so on a small frame where their reaches overlap the
            // lower index wins, and any corner takes priority over moving the frame.
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                    return i;
                }
            }
            return frame.contains(x, y) ? 4 : -1;
        }
    }
}
