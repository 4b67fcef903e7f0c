/*
 * Pairs a name with a count, both set in the constructor and read through getters.
 */
package com.prinovik.blendmephotoeditor.model;

public class NamedCount {
    int count;
    String name;
    public NamedCount(int count, String name){
        this.count=count;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
