package com.prinovik.blendmephotoeditor.gallery.listener;

import com.prinovik.blendmephotoeditor.gallery.model.Photo;

/**
 * A tap on a grid photo, with the number of photos selected so far and the photo's own count.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int position, Photo photo, int selectedCount, int photoCount);
}
