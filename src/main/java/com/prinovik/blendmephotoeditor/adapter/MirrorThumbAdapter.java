package com.prinovik.blendmephotoeditor.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.model.Dimensions;

import java.util.ArrayList;

/**
 * The mirror variants of PresetLists.getMaskItems(): each shows its thumbnail (the margin field);
 * a tap marks it and hands its position to the activity, which is the OnMirrorSelectedListener.
 */
public class MirrorThumbAdapter extends ThumbAdapter<Dimensions> {

    public interface OnMirrorSelectedListener {
        void onMirrorSelected(int position);
    }

    public MirrorThumbAdapter(Activity activity, ArrayList<Dimensions> maskItems) {
        super(activity, maskItems);
    }

    @Override
    protected void bind(Dimensions item, ImageView image, TextView title) {
        image.setImageResource(item.getMargin());
        // The fourth value of a mask is its label number.
        title.setText("M-" + item.getPadding());
    }

    @Override
    protected void onItemSelected(int position) {
        ((OnMirrorSelectedListener) this.activity).onMirrorSelected(position);
    }
}
