/*
 * Turns a list of BackgroundItem entries into rows for an adapter-backed view. Each row shows the
 * item's image resource, loaded with Glide. The row whose position equals selectedPosition gets a
 * border behind it.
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

public class CollageItemAdapter extends BaseAdapter {

    Context context;
    ArrayList<BackgroundItem> items;
    /**
     * Starts at 0, so the first row has the border until setSelectedPosition is called. The setter
     * does not notify the view, so rows only change on their next getView.
     */
    private int selectedPosition;

    /**
     * Reassigned on every getView call, so it holds the layout of the row bound last.
     */
    public LinearLayout mainLayout;
    private LayoutInflater inflater;
    ImageView imageView;

    public CollageItemAdapter(Context context, ArrayList<BackgroundItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition=position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row already holds the inflated layout, so inflation only happens for rows the
        // view has not handed back.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_collage1, null);
        }

        imageView = (ImageView)convertView.findViewById(R.id.imageitem);
        mainLayout = (LinearLayout)convertView.findViewById(R.id.fl_Main);
        Glide.with(this.context).load(Integer.valueOf(items.get(position).getImageResId())).into(imageView);
        System.gc();

        if(selectedPosition==position)
        {
            mainLayout.setBackgroundResource(R.drawable.rectangle_border1);
        }  else
            mainLayout.setBackgroundResource(0);

        return convertView;
    }

}
