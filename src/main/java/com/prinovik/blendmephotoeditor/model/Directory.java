/*
 * Describes a photo directory by name, cover image path, item count and id, all set in the
 * constructor and exposed only through getters.
 */
package com.prinovik.blendmephotoeditor.model;

public class Directory {
    String name;
    String coverPath;
    int count;
    int id;

    public Directory(String name, String coverPath, int count, int id){
        this.name=name;
        this.coverPath=coverPath;
        this.count=count;
        this.id=id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }
}
