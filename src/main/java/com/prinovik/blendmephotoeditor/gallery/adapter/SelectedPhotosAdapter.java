/*
 * Lists the entries of a SelectedPhoto list in a RecyclerView strip, each cell showing the photo
 * with a delete control. The list given to the constructor is read on every count and bind, so
 * changes its owner makes show up after a notify call. Taps on the image go to an
 * OnSelectedPhotoClickListener with the view and position. Taps on the delete control go to an
 * OnDeleteClickListener with the position and the entry. The adapter itself never edits the list.
 */
package com.prinovik.blendmephotoeditor.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.gallery.model.SelectedPhoto;
import com.prinovik.blendmephotoeditor.gallery.listener.OnDeleteClickListener;
import com.prinovik.blendmephotoeditor.gallery.listener.OnSelectedPhotoClickListener;

import java.io.File;
import java.util.List;

//This adapter shows the selected photos
public class SelectedPhotosAdapter extends RecyclerView.Adapter {

    private OnSelectedPhotoClickListener photoClickListener = null;
    private OnDeleteClickListener deleteListener = null;
    /**
     * Package-visible field holding the caller's list reference itself, so both sides see the same
     * entries.
     */
    List<SelectedPhoto> selected;
    private LayoutInflater inflater;
    private Context context;

    public SelectedPhotosAdapter(Context context, List<SelectedPhoto> selectedPhotos) {
        this.selected = selectedPhotos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        return selected.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((SelectedViewHolder) holder, position);

    }

    //Binds photos to the recyclerview
    public void bindPhoto(SelectedViewHolder holder, final int position) {
        // position and selectedPhoto are captured when the cell is bound. If entries are removed
        // without a rebind, the listeners still report these older values.
        final SelectedPhoto selectedPhoto = selected.get(position);
        Glide.with(context)
                .load(new File(selectedPhoto.getPath()))
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_photo_black_48dp)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(holder.photo);
        // Both views are reset to unselected on each bind so that a recycled cell carries no
        // selected state from an earlier row.
        holder.deleteButton.setSelected(false);
        holder.photo.setSelected(false);

        //Viewing selected photo
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.onSelectedPhotoClick(v, position);
                }
            }
        });
        //Listener for deleting selected photos
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(position, selectedPhoto);
                }
            }
        });
    }

    public void setPhotoClickListener(OnSelectedPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }
    //Creates a SelectedViewHolder
    public SelectedViewHolder createSelectedViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_mpp_selected_photo without attaching it, leaving RecyclerView to add it to
        // the parent.
        View itemView = inflater.inflate(R.layout.item_mpp_selected_photo, parent, false);
        return new SelectedViewHolder(itemView);
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private View deleteButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteButton = itemView.findViewById(R.id.v_del);
        }
    }
}
