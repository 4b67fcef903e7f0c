/*
 * Holds two integers, first and second, fixed at construction and read through getters.
 */
package com.prinovik.blendmephotoeditor.model;

public class IntPair {
    int first;
    int second;
    public IntPair(int first, int second){

        this.first=first;
        this.second=second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
