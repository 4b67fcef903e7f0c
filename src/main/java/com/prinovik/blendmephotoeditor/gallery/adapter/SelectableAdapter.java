/*
 * Holds the state shared by the photo-grid adapters: the loaded directories, the index of the one
 * being shown and the list of selected photos. select and deselect keep each Photo's own selection
 * mark in step with the selected list. removeSelectedAt and clearSelected drop entries by position
 * or all at once.
 */
package com.prinovik.blendmephotoeditor.gallery.adapter;

import android.support.v7.widget.RecyclerView;

import com.prinovik.blendmephotoeditor.gallery.model.Photo;
import com.prinovik.blendmephotoeditor.gallery.model.PhotoDirectory;
import com.prinovik.blendmephotoeditor.gallery.model.SelectedPhoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    @SuppressWarnings("unused")
    private static final String TAG = "a";

    protected List<SelectedPhoto> selected = new ArrayList<SelectedPhoto>();
    /**
     * Index into directories. getCurrentPhotos and getCurrentPhotoPaths throw if it is out of
     * range, and setCurrentDirectory does not check it.
     */
    public int currentDirectory = 0;
    public List<PhotoDirectory> directories = new ArrayList<>();

    public void select(Photo photo) {
        photo.select();
        // Each call appends a new entry, so a photo selected twice appears twice, and deselect
        // removes only the first match.
        selected.add(new SelectedPhoto(photo.getPath(),photo));

    }

    public int getSelectedCount(){
        return selected.size();
    }
    public List<SelectedPhoto> getSelected(){

        return selected;
    }

    public void deselect(Photo photo) {
        Iterator<SelectedPhoto> i = selected.iterator();
        while (i.hasNext()) {
            SelectedPhoto selectedPhoto = i.next();
            if (selectedPhoto.getPhoto().equals(photo)) {
                selectedPhoto.getPhoto().deselect();
                i.remove();
                break;
            }

        }

    }


    public List<Photo> getCurrentPhotos() {
        return directories.get(currentDirectory).getPhotos();
    }

    public void removeSelectedAt(int position) {
        // The photo is deselected before its entry is removed. An invalid position throws from
        // List.get before anything changes.
        selected.get(position).getPhoto().deselect();
        selected.remove(position);
    }
    public List<String> getCurrentPhotoPaths() {
        List<String> paths = new ArrayList<String>(getCurrentPhotos().size());
        for (Photo photo : getCurrentPhotos()) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public void setCurrentDirectory(int currentDirectory) {
        this.currentDirectory = currentDirectory;

    }
    public void clearSelected(){
        for(SelectedPhoto selectedPhoto: selected){
            // Sets each photo's selected count to 0 directly instead of calling deselect, then
            // empties the list.
            selectedPhoto.getPhoto().setSelectedCount(0);
        }
        selected.clear();
    }

    public List<PhotoDirectory> getDirectories() {
        return directories;
    }

}
