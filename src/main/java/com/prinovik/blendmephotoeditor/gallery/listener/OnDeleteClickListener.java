package com.prinovik.blendmephotoeditor.gallery.listener;

import com.prinovik.blendmephotoeditor.gallery.model.SelectedPhoto;

/**
 * A tap on the delete button of a photo in the selected strip.
 */
public interface OnDeleteClickListener {
    void onDeleteClick(int position, SelectedPhoto selectedPhoto);
}
