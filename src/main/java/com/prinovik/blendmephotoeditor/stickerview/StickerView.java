package com.prinovik.blendmephotoeditor.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over its children. A touch selects the sticker under it; one finger drags it, two
 * fingers zoom and rotate it, the handle on the selected sticker's top-left corner deletes it.
 * While locked, touches go to the children and no border or handle is drawn, so a capture shows
 * the stickers alone.
 */
public class StickerView extends FrameLayout {

    /**
     * Set once a text sticker has been added on the current screen; the screens clear it when the
     * text is done with.
     */
    public static boolean textStickerActive;

    /**
     * Hears what happens to the stickers. Every event has an empty default, so a screen overrides
     * only those it needs. Flipping is not offered by this view.
     */
    public interface OnStickerOperationListener {
        default void onStickerAdded(Sticker sticker) {
        }

        default void onStickerClicked(Sticker sticker) {
        }

        default void onStickerDoubleTapped(Sticker sticker) {
        }

        default void onStickerDeleted(Sticker sticker) {
        }

        default void onStickerDragFinished(Sticker sticker) {
        }

        default void onStickerZoomFinished(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;

    private int mode = NONE;
    private boolean moved;
    private float downX, downY;
    private float oldDistance, oldAngle, midX, midY;
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(handleRadius / 6);
        handlePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(handleRadius / 4);
        setWillNotDraw(false);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * While constrained, a moved sticker is kept inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Adds the sticker centred on the view, scaled to half the view's size, selects it and tells
     * the listener. A view not yet laid out places it once it has a size.
     */
    public void addSticker(final Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(sticker);
                    invalidate();
                }
            });
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void placeSticker(Sticker sticker) {
        if (sticker.getWidth() <= 0 || sticker.getHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()) / 2;
        Matrix m = new Matrix();
        m.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.setMatrix(m);
    }

    /** Makes the sticker the selected one, which shows its border and delete handle. */
    public void selectSticker(Sticker sticker) {
        if (stickers.contains(sticker)) {
            handlingSticker = sticker;
            invalidate();
        }
    }

    /** Selects the sticker and redraws it, so a change to its content shows. */
    public void updateSticker(Sticker sticker) {
        selectSticker(sticker);
    }

    /** Draws the sticker above all others. */
    public void bringStickerToFront(Sticker sticker) {
        if (stickers.remove(sticker)) {
            stickers.add(sticker);
            invalidate();
        }
    }

    /** Removes the sticker and tells the listener; false if it is not on this view. */
    private boolean removeSticker(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        return true;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            float d = handleRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
        }
    }

    private boolean onDeleteHandle(float x, float y) {
        if (handlingSticker == null) {
            return false;
        }
        float[] c = handlingSticker.getMappedCorners();
        return Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (onDeleteHandle(ev.getX(), ev.getY()) || findStickerAt(ev.getX(), ev.getY()) != null) {
                return true;
            }
            // A touch beside every sticker clears the selection and goes on to the children.
            if (handlingSticker != null) {
                handlingSticker = null;
                invalidate();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                if (onDeleteHandle(x, y)) {
                    mode = DELETE;
                    return true;
                }
                handlingSticker = findStickerAt(x, y);
                invalidate();
                if (handlingSticker == null) {
                    mode = NONE;
                    return false;
                }
                mode = DRAG;
                downMatrix.set(handlingSticker.getMatrix());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() >= 2 && mode != DELETE) {
                    mode = ZOOM;
                    oldDistance = distance(event);
                    oldAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downMatrix.set(handlingSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && handlingSticker != null) {
                    if (Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        moveMatrix.set(downMatrix);
                        moveMatrix.postTranslate(x - downX, y - downY);
                        handlingSticker.setMatrix(moveMatrix);
                        if (constrained) {
                            constrain(handlingSticker);
                        }
                        invalidate();
                    }
                } else if (mode == ZOOM && handlingSticker != null && event.getPointerCount() >= 2
                        && oldDistance > 0) {
                    float scale = distance(event) / oldDistance;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(scale, scale, midX, midY);
                    moveMatrix.postRotate(angle(event) - oldAngle, midX, midY);
                    handlingSticker.setMatrix(moveMatrix);
                    if (constrained) {
                        constrain(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && handlingSticker != null && listener != null) {
                    listener.onStickerZoomFinished(handlingSticker);
                }
                // The remaining finger does not go on dragging, so the sticker does not jump.
                if (mode == ZOOM) {
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE) {
                    if (onDeleteHandle(x, y)) {
                        removeSticker(handlingSticker);
                    }
                } else if (mode == DRAG && handlingSticker != null) {
                    if (moved) {
                        if (listener != null) {
                            listener.onStickerDragFinished(handlingSticker);
                        }
                    } else {
                        onClick(handlingSticker, event.getEventTime());
                    }
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** A tap reports a click; a second tap on the same sticker within the double-tap time also a double tap. */
    private void onClick(Sticker sticker, long time) {
        boolean doubleTap = sticker == lastClicked
                && time - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClicked = doubleTap ? null : sticker;
        lastClickTime = time;
        if (listener != null) {
            listener.onStickerClicked(sticker);
            if (doubleTap) {
                listener.onStickerDoubleTapped(sticker);
            }
        }
    }

    /**
     * Moves the sticker back inside the view: its bounding box when it fits, else its centre.
     */
    private void constrain(Sticker sticker) {
        float[] c = sticker.getMappedCorners();
        RectF box = new RectF(c[0], c[1], c[0], c[1]);
        for (int i = 1; i < 4; i++) {
            box.union(c[2 * i], c[2 * i + 1]);
        }
        float dx = shift(box.left, box.right, getWidth());
        float dy = shift(box.top, box.bottom, getHeight());
        if (dx != 0 || dy != 0) {
            Matrix m = new Matrix(sticker.getMatrix());
            m.postTranslate(dx, dy);
            sticker.setMatrix(m);
        }
    }

    private static float shift(float start, float end, int size) {
        if (end - start > size) {
            float centre = (start + end) / 2;
            return centre < 0 ? -centre : centre > size ? size - centre : 0;
        }
        return start < 0 ? -start : end > size ? size - end : 0;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }
}
