/*
 * Fills a grid with one ImageView per entry of thumbnailIds, an untyped list whose entries getView
 * casts to Integer resource ids. New cells are fit-centred squares of 96 dp. Recycled cells keep
 * their size and only get a new image.
 */
package com.prinovik.blendmephotoeditor.multipip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The collage thumbnails of one grid on the select screen, one drawable resource id per cell.
 */
public class CollageGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList thumbnailIds;

    public CollageGridAdapter(Context context, ArrayList thumbnailIds) {
        this.context = context;
        this.thumbnailIds = thumbnailIds;
    }

    @Override
    public int getCount() {
        return thumbnailIds.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbnailIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 96 dp rounded to pixels: at density 1.5 this is 144 px, and at 2.625 it is 252 px.
            int size = Math.round(96 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Every entry must be an Integer; any other type fails this cast with a
        // ClassCastException.
        imageView.setImageResource((Integer) thumbnailIds.get(position));
        return imageView;
    }
}
