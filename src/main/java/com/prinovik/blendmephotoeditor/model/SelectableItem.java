/*
 * Holds a name with a selected flag. The name is fixed at construction, while setSelected can
 * change the flag later.
 */
package com.prinovik.blendmephotoeditor.model;

public class SelectableItem {
    String name;
    boolean selected;

    public SelectableItem(String name, boolean selected){
        this.name=name;
        this.selected=selected;
    }

    public String getName(){
        return name;
    }

    public void setSelected(boolean selected){
        this.selected=selected;
    }

    public boolean isSelected(){
        return selected;
    }
}
