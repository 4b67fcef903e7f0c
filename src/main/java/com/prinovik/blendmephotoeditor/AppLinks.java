package com.prinovik.blendmephotoeditor;

/**
 * Outside links of the app.
 */
public class AppLinks {
    /** The store page of this app's package. */
    public static final String STORE_URL = "market://details?id=com.prinovik.blendmephotoeditor";
}
