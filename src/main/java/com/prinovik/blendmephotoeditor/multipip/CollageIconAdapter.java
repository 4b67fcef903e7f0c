/*
 * Inflates item_collage1 rows for the list of layout icons and loads each icon into imageitem with
 * Glide, using its resource id. A border drawable goes on the fl_Main frame only at
 * selectedPosition. selectedPosition starts at 0, so the first icon has the border until
 * setSelectedPosition is called and the caller refreshes the list.
 */
package com.prinovik.blendmephotoeditor.multipip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prinovik.blendmephotoeditor.R;

import java.util.ArrayList;

/**
 * Lists the collage layout icons (drawable resource ids) of the editor and draws a border around
 * the icon at selectedPosition.
 */
public class CollageIconAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList icons;
    /**
     * Starts at Java's default of 0, so the first icon has the border at first.
     */
    private int selectedPosition;

    public CollageIconAdapter(Context context, ArrayList icons) {
        this.context = context;
        this.icons = icons;
    }

    /**
     * Does not refresh the list; the caller calls notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; the two child views are looked up again
            // on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collage1, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageitem);
        LinearLayout frame = (LinearLayout) convertView.findViewById(R.id.fl_Main);
        // Each entry must be an Integer resource id for this cast to succeed.
        Glide.with(context).load((Integer) icons.get(position)).into(imageView);
        // Resource 0 removes the frame background, so a recycled row that had the border loses it.
        frame.setBackgroundResource(selectedPosition == position ? R.drawable.rectangle_border1 : 0);
        return convertView;
    }
}
