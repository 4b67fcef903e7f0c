package com.prinovik.blendmephotoeditor.util;

import com.prinovik.blendmephotoeditor.model.SelectableItem;

import java.util.ArrayList;

/**
 * The sticker panel's selection, shared by its category pages and the screen that hosts it:
 * every sticker with its selected flag, and how many are selected.
 */
public class StickerSelection {
    public static final ArrayList<SelectableItem> stickers = new ArrayList<>();
    public static int selectedCount = 0;
}
