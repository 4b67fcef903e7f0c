package com.prinovik.blendmephotoeditor.gallery.model;

/**
 * One photo of the media database. selectedCount is how many times it is in the selection, which
 * the grid's badge shows.
 */
public class Photo {

    private String path;
    private int selectedCount;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void select() {
        selectedCount++;
    }

    public void deselect() {
        if (selectedCount > 0) {
            selectedCount--;
        }
    }
}
