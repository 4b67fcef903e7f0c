package com.prinovik.blendmephotoeditor.util;

/**
 * Keys and texts of the album screens.
 */
public class Constants {
    /** The photo paths of one album, handed from MyAlbumActivity to MyPhotoActivity. */
    public static final String photoListExtra = "photoList";
    public static final String shareImageText = "Made with Blend Me Photo Editor";
}
