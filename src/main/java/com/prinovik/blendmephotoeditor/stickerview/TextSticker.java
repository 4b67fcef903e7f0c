/*
 * Draws a text sticker in two layers: a background drawable and wrapped text held in a
 * StaticLayout. The drawable defaults to a transparent resource, and its intrinsic size sets the
 * sticker's width and height. fitText sizes the text to the bounds rect by shrinking it from
 * maxTextSize toward minTextSize, cuts it with an ellipsis if it still does not fit, and then
 * builds the layout that draw uses. Because draw reads staticLayout directly, fitText has to run
 * with non-empty text and non-empty bounds before the first draw. Both rects start at the
 * drawable's size and setDrawable resets them to it.
 */
package com.prinovik.blendmephotoeditor.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.prinovik.blendmephotoeditor.R;

/**
 * @description Textview in form of sticker
 */

public class TextSticker extends Sticker {
    private Context context;
    private String text;
    private Drawable drawable;
    /**
     * Area the background drawable is stretched to in draw.
     */
    private Rect realBounds;
    /**
     * Area the text is fitted into and centered in; fitText uses its width as the wrap width and
     * its height as the limit.
     */
    private Rect bounds;
    private TextPaint textPaint;
    private StaticLayout staticLayout;

    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;
    private float minTextSize;
    private float maxTextSize;
    private Alignment align;

    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(Context context, Drawable drawable) {

        this.context = context;
        this.drawable = drawable;

        // The default must be in place before the Rects below, because getWidth and getHeight read
        // the drawable's intrinsic size.
        if (this.drawable == null)
            this.drawable = ContextCompat.getDrawable(context, R.drawable.transparent_background);

        matrix = new Matrix();

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        bounds = new Rect(0, 0, getWidth(), getHeight());

        // Sizes are kept in pixels; with a scaledDensity of 2.0, 30sp becomes 60px and 50sp
        // becomes 100px.
        minTextSize = spToPx(30);
        maxTextSize = spToPx(50);
        align = Alignment.ALIGN_CENTER;

        textPaint.setTextSize(maxTextSize);
    }

    private float spToPx(float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public int measureTextHeight(CharSequence text, int textWidth, float textSize) {
        // This leaves textPaint at textSize, which is why fitText sets the final size again before
        // building staticLayout. Alignment does not affect line breaks, so ALIGN_NORMAL gives the
        // same height as the sticker's own alignment.
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth,
                Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
        return staticLayout.getHeight();
    }


    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setTextColor(int textColor) {
        // A shader on the paint overrides its color, so the shader is cleared for the plain color
        // to show.
        textPaint.setShader(null);
        textPaint.setColor(textColor);
    }

    public void setShadowLayer(int radius, int dx, int dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);

        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);
        float transX;
        float transY;
        // When bounds spans the full drawable width, the text is centered on the drawable's
        // middle; otherwise it is centered on the middle of bounds. Integer division applies: with
        // a height of 200 and a layout 120 high, the text starts at y = 100 - 60 = 40.
        if (bounds.width() == getWidth()) {
            transX = 0;
            transY = getHeight()/2;
        } else {
            transX = bounds.left;
            transY = bounds.top + bounds.height()/2;
        }
        canvas.translate(transX, transY - staticLayout.getHeight()/2);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Both rects are reset to the new drawable's size, so drawable must be non-null.
        realBounds.set(0, 0, getWidth(), getHeight());
        bounds.set(0, 0, getWidth(), getHeight());
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setAlpha(int alpha) {
        // Only the text paint's alpha changes; the background drawable keeps its own.
        textPaint.setAlpha(alpha);
    }

    public int getAlpha() {
        return textPaint.getAlpha();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        // Needs a non-null drawable, so width and height cannot be read after recycle has cleared
        // it.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void recycle() {
        super.recycle();

        if (drawable != null)
            drawable = null;
    }


    public String getText() {
        return text;
    }

    /**
     * The size drops from maxTextSize in 2px steps until the wrapped height fits. Null or empty
     * text, or empty bounds, return early and leave staticLayout as it was.
     */
    public void fitText() {
        int targetHeight = bounds.height();
        int targetWidth = bounds.width();
        CharSequence text = getText();

        if (text == null || text.length() <= 0 || targetHeight <= 0 || targetWidth <= 0 || maxTextSize <= 0) {
            return;
        }

        float targetTextSize = maxTextSize;
        int textHeight = measureTextHeight(text, targetWidth, targetTextSize);

        // Each pass lowers the size by 2px, clamped so that it lands exactly on minTextSize, which
        // the check below relies on. Going from 100px to 60px takes at most 20 steps after the
        // first measure.
        while (textHeight > targetHeight && targetTextSize > minTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            textHeight = measureTextHeight(text, targetWidth, targetTextSize);
        }

        // If the text still doesn't fit at the minimum size, cut it and add an ellipsis.
        if (targetTextSize == minTextSize && textHeight > targetHeight) {
            TextPaint paint = new TextPaint(this.textPaint);
            paint.setTextSize(targetTextSize);

            StaticLayout layout = new StaticLayout(text, paint, targetWidth,
                    Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // The line just above the one at y = targetHeight is the last one that fits; if
                // the first line alone is taller than the target, lastLine is -1 and nothing is
                // cut.
                int lastLine = layout.getLineForVertical(targetHeight) - 1;
                if (lastLine >= 0) {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipsisWidth = paint.measureText("\u2026");

                    // Characters are dropped from the end of that line and the rest is re-measured
                    // until it plus the ellipsis fits within targetWidth.
                    while (targetWidth < lineWidth + ellipsisWidth) {
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
                    }

                    // This overwrites the stored text, so later calls fit the shortened string,
                    // and the layout below reads this.text rather than the local copy.
                    setText(text.subSequence(0, end) + "\u2026");
                }
            }
        }

        textPaint.setTextSize(targetTextSize);
        staticLayout = new StaticLayout(this.text, textPaint,
                bounds.width(), align, lineSpacingMultiplier, lineSpacingExtra, true);
    }
}
