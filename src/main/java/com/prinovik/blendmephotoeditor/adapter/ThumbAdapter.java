/*
 * Base for thumbnail strips: a subclass says what each item shows through bind and what a tap does
 * through onItemSelected. Each row inflates adapter_mirrorc, and its border view shows only at
 * selectedPosition. selectedPosition starts at 0, so the first item is marked before any tap. A
 * tap stores the holder's current position, redraws the list, then calls onItemSelected, so the
 * subclass runs after the marker has moved.
 */
package com.prinovik.blendmephotoeditor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.R;

import java.util.ArrayList;

/**
 * A row of thumbnails with a title each (adapter_mirrorc): a tap marks the item and hands its
 * position to onItemSelected.
 */
public abstract class ThumbAdapter<T> extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {

    protected final Activity activity;
    protected final ArrayList<T> items;
    /**
     * 0 marks the first item until the user taps another one.
     */
    private int selectedPosition = 0;

    protected ThumbAdapter(Activity activity, ArrayList<T> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Shows the item's thumbnail and title. */
    protected abstract void bind(T item, ImageView image, TextView title);

    /**
     * Receives the tapped position after the marker has already moved to it.
     */
    protected abstract void onItemSelected(int position);

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(this.activity).inflate(R.layout.adapter_mirrorc, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        bind(this.items.get(position), holder.image, holder.title);
        // GONE as well as VISIBLE is set, so a recycled row drops a border it showed at its old
        // position.
        holder.border.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time, not the position captured
                // when the row was bound, so the index stays right if items shift after binding.
                int clicked = holder.getAdapterPosition();
                // NO_POSITION (-1) comes while the holder has no valid position; returning here
                // keeps -1 out of selectedPosition and onItemSelected.
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = clicked;
                // Redraws the previously marked row and the newly marked one.
                notifyDataSetChanged();
                onItemSelected(clicked);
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
