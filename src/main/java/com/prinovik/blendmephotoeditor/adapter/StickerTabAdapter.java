package com.prinovik.blendmephotoeditor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.model.NamedCount;

import java.util.ArrayList;

/**
 * The filters of PresetLists.getFilterItems() (thumbnail and name): a tap marks the filter and
 * hands its position to the activity, which is the OnFilterSelectedListener.
 */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.FilterHolder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    private final Activity activity;
    private final ArrayList<NamedCount> filterItems;
    private final OnFilterSelectedListener listener;
    private int selectedPosition = 0;

    public StickerTabAdapter(Activity activity, ArrayList<NamedCount> filterItems) {
        this.activity = activity;
        this.filterItems = filterItems;
        this.listener = (OnFilterSelectedListener) activity;
    }

    @Override
    public int getItemCount() {
        return this.filterItems.size();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(this.activity).inflate(R.layout.adapter_mirrorc, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        NamedCount item = this.filterItems.get(position);
        holder.image.setImageResource(item.getCount());
        holder.title.setText(item.getName());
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
                listener.onFilterSelected(clicked);
            }
        });
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        ImageView image, border;
        TextView title;

        FilterHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.imageView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.border = (ImageView) itemView.findViewById(R.id.border);
        }
    }
}
