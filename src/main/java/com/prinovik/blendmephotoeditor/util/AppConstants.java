package com.prinovik.blendmephotoeditor.util;

import android.view.View;

import com.prinovik.blendmephotoeditor.R;

/**
 * Values shared by the screens: intent extra keys, links, the title font, tab colours and panel
 * visibilities.
 */
public class AppConstants {
    public static final String EXTRA_IMAGE_COUNT = "noOfImage";
    public static final String EXTRA_EDIT_TYPE = "editType";
    public static final String EXTRA_FROM_BLEND = "fromBlend";
    public static final String EXTRA_CROP_IMAGE_PATH = "cropImagePath";
    /** The saved picture's path, read by ShareActivity. */
    public static final String EXTRA_IMAGE_PATH = "imagePath";

    public static final String moreAppsUrl = "market://search?q=pub:Prinovik";
    public static final String shareText = "Try Blend Me Photo Editor: ";
    public static final String fontPath = "fonts/MetalMacabre.ttf";

    /** Colour resources of a tool tab's icon and label. */
    public static final int tabNormalColor = R.color.tab_normal;
    public static final int tabSelectedColor = R.color.tab_selected;

    public static final int panelShown = View.VISIBLE;
    public static final int panelHidden = View.GONE;
}
