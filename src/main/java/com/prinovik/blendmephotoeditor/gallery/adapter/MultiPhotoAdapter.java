/*
 * Shows the photos of the currently chosen directory in a RecyclerView grid and lets each cell be
 * selected or zoomed. Directory, current-index and selection state come from SelectableAdapter, so
 * getItemCount and bindPhoto both read getCurrentPhotos(). Selection is not changed here. A tap on
 * a cell forwards its position, the photo, the total selected count and the photo's own selected
 * count to an OnPhotoClickListener. The zoom button reports its view and position to an
 * OnZoomClickListener. getSelectedPaths turns the shared selection list into plain paths.
 */
package com.prinovik.blendmephotoeditor.gallery.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.gallery.model.Photo;
import com.prinovik.blendmephotoeditor.gallery.model.PhotoDirectory;
import com.prinovik.blendmephotoeditor.gallery.model.SelectedPhoto;
import com.prinovik.blendmephotoeditor.gallery.listener.OnPhotoClickListener;
import com.prinovik.blendmephotoeditor.gallery.listener.OnZoomClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    private OnZoomClickListener zoomListener = null;
    private OnPhotoClickListener photoClickListener = null;
    /**
     * -1 stands for "not yet known"; getAccentColor returns this value directly whenever it
     * differs from -1.
     */
    private int accentColor = -1;

    private LayoutInflater inflater;
    private Context context;

    public MultiPhotoAdapter(Context context, List<PhotoDirectory> photoDirectories) {
        this.directories = photoDirectories;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Resolves the colorAccent attribute through obtainStyledAttributes and falls back to 0 when
     * no color is found. The TypedArray is recycled right after its single read.
     */
    private int getAccentColor() {
        if (accentColor != -1) {
            return accentColor;
        }
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{R.attr.colorAccent};
        TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    @Override
    public int getItemCount() {
        // With no directories loaded there is no list for currentDirectory to index, so the count
        // short-circuits to 0 instead of calling getCurrentPhotos.
        if (directories.size() == 0) {
            return 0;
        }
        return getCurrentPhotos().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    /**
     * position and photo are captured at bind time, so the click handlers report those values
     * rather than the holder's later adapter position.
     */
    public void bindPhoto(PhotoViewHolder holder, final int position) {
        final Photo photo = getCurrentPhotos().get(position);
        Glide.with(context)
                .load(new File(photo.getPath()))
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_photo_black_48dp)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(holder.photo);
        // count is the photo's selected count when this cell was bound, and that value is passed
        // to the click listener.
        final int count = photo.getSelectedCount();
        // A fresh photo_bg drawable is fetched on each bind. For a selected photo (count > 0) it
        // is tinted by multiplying with the accent color; unselected cells get it untinted.
        Drawable checkDrawable = context.getResources().getDrawable(R.drawable.photo_bg);
        if (count > 0) {
            checkDrawable.setColorFilter(new PorterDuffColorFilter(getAccentColor(), PorterDuff.Mode.MULTIPLY));
        }
        holder.photo.setBackgroundDrawable(checkDrawable);
        // The badge is hidden with INVISIBLE rather than GONE, so it keeps its layout space, and
        // it still receives the accent color and count text either way.
        holder.selectedBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.selectedBadge.setBackgroundColor(getAccentColor());
        holder.selectedBadge.setText("" + photo.getSelectedCount());
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(position, photo, getSelectedCount(), count);
                }
            }
        });
        holder.zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomListener != null) {
                    zoomListener.onZoomClick(v, position);
                }
            }
        });
    }

    /**
     * Set Photo Click Listener
     *
     * @param listener photo click listener
     */
    public void setPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    /**
     * Zoom button
     *
     * @param listener Zoomlistener
     */
    public void setZoomListener(OnZoomClickListener listener) {
        this.zoomListener = listener;
    }

    /**
     * Create ViewHolder
     *
     * @param parent   viewGroup
     * @param viewType viewType
     * @return Photo View Holder
     */
    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_multi_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private View zoomButton;
        private TextView selectedBadge;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            zoomButton = itemView.findViewById(R.id.v_zoom);
            selectedBadge = (TextView) itemView.findViewById(R.id.txt_selected);
        }
    }

    /**
     * Paths follow the order of the shared selected list, and the initial capacity matches its
     * size.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>(getSelectedCount());
        for (SelectedPhoto sp : selected) {
            paths.add(sp.getPath());
        }
        return paths;
    }
}
