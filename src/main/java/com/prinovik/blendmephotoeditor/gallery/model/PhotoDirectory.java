/*
 * Groups photos under one folder name in the order they are added; getCoverPath reads the first
 * photo and returns null while the folder is empty. getPhotos returns the live list, so changes
 * made through it change the folder.
 */
package com.prinovik.blendmephotoeditor.gallery.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (media bucket) of photos. The cover is its first photo.
 */
public class PhotoDirectory {

    private String name;
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }
}
