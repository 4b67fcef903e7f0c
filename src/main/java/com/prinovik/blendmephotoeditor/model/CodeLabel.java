/*
 * Pairs an integer code with a text label, both fixed at construction and read through getters.
 */
package com.prinovik.blendmephotoeditor.model;

public class CodeLabel {
    int code;
    String label;
    public CodeLabel(int code, String label){
        this.code=code;
        this.label=label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
