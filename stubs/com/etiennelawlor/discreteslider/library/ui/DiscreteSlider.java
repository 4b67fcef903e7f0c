// Stand-in for the unserved DiscreteSlider library's slider, written from its callers: tick marks and a thumb that snaps to the tick the user lands on.
package com.etiennelawlor.discreteslider.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;


/**
 * Reads the app attributes tickMarkCount, tickMarkRadius and discretePosition. Tick i sits at
 * 32dp + radius + i * step from the left edge, where step spreads the ticks over the width less
 * 32dp of padding on each side, so labels placed by the same rule line up with the ticks.
 */
public class DiscreteSlider extends View {

    /** Hears the tick the user lands on when the finger lifts. */
    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }

    private int tickMarkCount = 5;
    private float tickMarkRadius;
    private int position;
    private float thumbX = -1;
    private final int endPadding;
    private OnDiscreteSliderChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSlider(Context context) {
        this(context, null);
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        endPadding = DisplayUtility.dp2px(context, 32);
        tickMarkRadius = DisplayUtility.dp2px(context, 8);
        if (attrs != null) {
            tickMarkCount = readInt(context, attrs, "tickMarkCount", tickMarkCount);
            position = readInt(context, attrs, "discretePosition", 0);
            int id = context.getResources().getIdentifier("tickMarkRadius", "attr", context.getPackageName());
            if (id != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
                tickMarkRadius = a.getDimension(0, tickMarkRadius);
                a.recycle();
            }
        }
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(tickMarkRadius / 2);
        thumbPaint.setColor(Color.parseColor("#FF4081"));
    }

    private static int readInt(Context context, AttributeSet attrs, String name, int fallback) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return fallback;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = a.getInt(0, fallback);
        a.recycle();
        return value;
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }

    public int getTickMarkCount() {
        return tickMarkCount;
    }

    public float getTickMarkRadius() {
        return tickMarkRadius;
    }

    private float tickX(int i) {
        float step = tickMarkCount > 1
                ? (getWidth() - 2 * endPadding - 2 * tickMarkRadius) / (tickMarkCount - 1) : 0;
        return endPadding + tickMarkRadius + i * step;
    }

    /** The tick nearest to x. */
    private int nearestTick(float x) {
        int best = 0;
        for (int i = 1; i < tickMarkCount; i++) {
            if (Math.abs(tickX(i) - x) < Math.abs(tickX(best) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(tickX(0), y, tickX(tickMarkCount - 1), y, barPaint);
        for (int i = 0; i < tickMarkCount; i++) {
            canvas.drawCircle(tickX(i), y, tickMarkRadius, barPaint);
        }
        canvas.drawCircle(thumbX >= 0 ? thumbX : tickX(position), y, tickMarkRadius * 1.5f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = Math.max(tickX(0), Math.min(tickX(tickMarkCount - 1), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The thumb snaps to the nearest tick and the listener hears that tick.
                thumbX = -1;
                position = nearestTick(x);
                invalidate();
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                thumbX = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
