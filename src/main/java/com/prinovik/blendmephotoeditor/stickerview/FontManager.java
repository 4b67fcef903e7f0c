/*
 * Lists the .ttf and .otf files in the fonts asset folder when it is built and keeps a map from
 * display name to file name. getTypeface loads a font from assets the first time it is asked for,
 * then returns the cached typeface. Names not found in the folder give null.
 */
package com.prinovik.blendmephotoeditor.stickerview;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts in assets/fonts, named by their file name without the extension. Each typeface is
 * loaded once.
 */
public class FontManager {

    private static final String FONT_DIR = "fonts";

    private final AssetManager assets;
    private final List<String> fontNames = new ArrayList<>();
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontManager(Resources resources) {
        assets = resources.getAssets();
        try {
            String[] list = assets.list(FONT_DIR);
            if (list != null) {
                for (String file : list) {
                    if (file.endsWith(".ttf") || file.endsWith(".otf")) {
                        // Everything before the last dot is the name, so "Title.Bold.ttf" becomes
                        // "Title.Bold".
                        String name = file.substring(0, file.lastIndexOf('.'));
                        fontNames.add(name);
                        files.put(name, file);
                    }
                }
            }
        } catch (IOException e) {
            // A failed listing is only logged, and the font list stays empty or partly filled.
            e.printStackTrace();
        }
    }

    public List<String> getFontNames() {
        return fontNames;
    }

    /**
     * The typeface of the named font, or null for a name not in assets/fonts.
     */
    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        // Only known names are loaded, so an unknown name is never cached and keeps returning
        // null.
        if (typeface == null && files.containsKey(name)) {
            typeface = Typeface.createFromAsset(assets, FONT_DIR + "/" + files.get(name));
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
