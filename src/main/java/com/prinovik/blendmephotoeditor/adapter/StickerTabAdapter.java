package com.prinovik.blendmephotoeditor.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.model.NamedCount;

import java.util.ArrayList;

/**
 * The filters of PresetLists.getFilterItems() (thumbnail and name): a tap marks the filter and
 * hands its position to the activity, which is the OnFilterSelectedListener.
 */
public class StickerTabAdapter extends ThumbAdapter<NamedCount> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    public StickerTabAdapter(Activity activity, ArrayList<NamedCount> filterItems) {
        super(activity, filterItems);
    }

    @Override
    protected void bind(NamedCount item, ImageView image, TextView title) {
        image.setImageResource(item.getCount());
        title.setText(item.getName());
    }

    @Override
    protected void onItemSelected(int position) {
        ((OnFilterSelectedListener) this.activity).onFilterSelected(position);
    }
}
