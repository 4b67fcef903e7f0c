package com.prinovik.blendmephotoeditor.gallery.model;

/**
 * One entry of the selection: the path picked and the grid photo it came from.
 */
public class SelectedPhoto {

    private String path;
    private Photo photo;

    public SelectedPhoto(String path, Photo photo) {
        this.path = path;
        this.photo = photo;
    }

    public String getPath() {
        return path;
    }

    public Photo getPhoto() {
        return photo;
    }
}
