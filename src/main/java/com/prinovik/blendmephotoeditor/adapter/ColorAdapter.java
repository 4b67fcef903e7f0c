/*
 * Supplies one square colour swatch per entry of the colour list to a Gallery, with the swatch
 * side turned from 36 dp into pixels once in the constructor. getView fills a drawable with the
 * entry's colour and adds a white stroke only at selectedPosition. setSelectedPosition therefore
 * moves the ring by storing the new position and refreshing every visible swatch.
 */
package com.prinovik.blendmephotoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.List;

/**
 * Colour swatches for a Gallery. The selected swatch gets a white ring.
 */
public class ColorAdapter extends BaseAdapter {

    private final Context context;
    private final List<Integer> colors;
    private int selectedPosition;
    private final int size;

    /**
     * @param selectedPosition the swatch shown as selected until setSelectedPosition is called
     */
    public ColorAdapter(Context context, List<Integer> colors, int selectedPosition) {
        this.context = context;
        this.colors = colors;
        this.selectedPosition = selectedPosition;
        // Side in pixels from the display density: at density 2.0 this is 72 px.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                context.getResources().getDisplayMetrics());
    }

    public void setSelectedPosition(int position) {
        // The refresh redraws the old swatch without its ring as well as the new one with it.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int i) {
        return colors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only new views get the size; recycled views keep the layout params they already have.
        if (view == null) {
            view = new View(context);
            view.setLayoutParams(new Gallery.LayoutParams(size, size));
        }
        // A new drawable on each call keeps a recycled view from carrying over a ring set for
        // another position.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(colors.get(i));
        if (i == selectedPosition) {
            // Ring width is one eighth of the side in integer division: 72 px gives 9 px.
            swatch.setStroke(size / 8, Color.WHITE);
        }
        view.setBackground(swatch);
        return view;
    }
}
