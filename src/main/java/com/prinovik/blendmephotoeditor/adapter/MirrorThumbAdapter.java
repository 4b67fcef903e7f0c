package com.prinovik.blendmephotoeditor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.model.Dimensions;

import java.util.ArrayList;

/**
 * The mirror variants of PresetLists.getMaskItems(): each shows its thumbnail (the margin field);
 * a tap marks it and hands its position to the activity, which is the OnMirrorSelectedListener.
 */
public class MirrorThumbAdapter extends RecyclerView.Adapter<MirrorThumbAdapter.ThumbHolder> {

    public interface OnMirrorSelectedListener {
        void onMirrorSelected(int position);
    }

    private final Activity activity;
    private final ArrayList<Dimensions> maskItems;
    private final OnMirrorSelectedListener listener;
    private int selectedPosition = 0;

    public MirrorThumbAdapter(Activity activity, ArrayList<Dimensions> maskItems) {
        this.activity = activity;
        this.maskItems = maskItems;
        this.listener = (OnMirrorSelectedListener) activity;
    }

    @Override
    public int getItemCount() {
        return this.maskItems.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(this.activity).inflate(R.layout.adapter_mirrorc, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        Dimensions item = this.maskItems.get(position);
        holder.image.setImageResource(item.getMargin());
        // The fourth value of a mask is its label number.
        holder.title.setText("M-" + item.getPadding());
        holder.border.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = clicked;
                notifyDataSetChanged();
                listener.onMirrorSelected(clicked);
            }
        });
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView image, border;
        TextView title;

        ThumbHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.imageView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.border = (ImageView) itemView.findViewById(R.id.border);
        }
    }
}
