/*
 * Builds the editor's fixed choices as new lists on each call: a 256-entry color palette, nine
 * tool buttons, 21 filter thumbnails with names, 15 frame icon and frame pairs, and 17 mask
 * entries. Alongside them, createFilter turns a filter index into a GPUImage filter object, using
 * the Activity both to construct the ActivityFilter classes and to read the lookup drawables. The
 * methods share no state and need no call order, since the class has no fields and each method
 * builds its result from constants and resource ids. Callers that pick items by position depend on
 * the order in which entries are added here.
 */
package com.prinovik.blendmephotoeditor.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterFive;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterFour;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterOne;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterSeven;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterSix;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterThree;
import com.prinovik.blendmephotoeditor.filter.ActivityFilterTwo;
import com.prinovik.blendmephotoeditor.model.CodeLabel;
import com.prinovik.blendmephotoeditor.model.Dimensions;
import com.prinovik.blendmephotoeditor.model.IntPair;
import com.prinovik.blendmephotoeditor.model.NamedCount;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import java.util.ArrayList;

/**
 * Holds only static methods and declares no fields, so nothing is cached between calls. Every
 * method allocates a new ArrayList or filter each time, and one caller changing its copy never
 * affects another caller.
 */
public class PresetLists {


    // Color palette, grouped by hue
    public static ArrayList<Integer> getColorPalette() {
        // A new ArrayList on every call, so callers may add, remove or reorder entries freely. The
        // list holds boxed int values in packed ARGB form, as Color.parseColor returns them.
        ArrayList<Integer> colors = new ArrayList<>();
        // With six hex digits, parseColor sets alpha to 0xFF. "#ffffff" therefore becomes
        // 0xFFFFFFFF, which is -1 as a Java int. Black at index 1 becomes 0xFF000000. White and
        // black are the only two entries added before the hue blocks start.
        colors.add(Color.parseColor("#ffffff"));
        colors.add(Color.parseColor("#000000"));
        // From here on, the colors come in blocks of fourteen: ten shades running from light to
        // dark, then four brighter accents. This first red block fills indices 2 to 15. Block k
        // starts at index 2 + 14 * k.
        colors.add(Color.parseColor("#ffebee"));
        colors.add(Color.parseColor("#ffcdd2"));
        colors.add(Color.parseColor("#ef9a9a"));
        colors.add(Color.parseColor("#e57373"));
        colors.add(Color.parseColor("#ef5350"));
        colors.add(Color.parseColor("#f44336"));
        colors.add(Color.parseColor("#e53935"));
        colors.add(Color.parseColor("#d32f2f"));
        colors.add(Color.parseColor("#c62828"));
        colors.add(Color.parseColor("#b71c1c"));
        colors.add(Color.parseColor("#ff8a80"));
        colors.add(Color.parseColor("#ff5252"));
        colors.add(Color.parseColor("#ff1744"));
        colors.add(Color.parseColor("#d50000"));

        // Second fourteen-entry block, k = 1, starting at index 2 + 14 = 16 and running to 29. The
        // same light-to-dark-then-accents pattern repeats in each block down to the one that
        // starts at index 212.
        colors.add(Color.parseColor("#fce4ec"));
        colors.add(Color.parseColor("#f8bbd0"));
        colors.add(Color.parseColor("#f48fb1"));
        colors.add(Color.parseColor("#f06292"));
        colors.add(Color.parseColor("#ec407a"));
        colors.add(Color.parseColor("#e91e63"));
        colors.add(Color.parseColor("#d81b60"));
        colors.add(Color.parseColor("#c2185b"));
        colors.add(Color.parseColor("#ad1457"));
        colors.add(Color.parseColor("#880e4f"));
        colors.add(Color.parseColor("#ff80ab"));
        colors.add(Color.parseColor("#ff4081"));
        colors.add(Color.parseColor("#f50057"));
        colors.add(Color.parseColor("#c51162"));

        colors.add(Color.parseColor("#f3e5f5"));
        colors.add(Color.parseColor("#e1bee7"));
        colors.add(Color.parseColor("#ce93d8"));
        colors.add(Color.parseColor("#ba68c8"));
        colors.add(Color.parseColor("#ab47bc"));
        colors.add(Color.parseColor("#9c27b0"));
        colors.add(Color.parseColor("#8e24aa"));
        colors.add(Color.parseColor("#7b1fa2"));
        colors.add(Color.parseColor("#6a1b9a"));
        colors.add(Color.parseColor("#4a148c"));
        colors.add(Color.parseColor("#ea80fc"));
        colors.add(Color.parseColor("#e040fb"));
        colors.add(Color.parseColor("#d500f9"));
        colors.add(Color.parseColor("#aa00ff"));

        colors.add(Color.parseColor("#ede7f6"));
        colors.add(Color.parseColor("#d1c4e9"));
        colors.add(Color.parseColor("#b39ddb"));
        colors.add(Color.parseColor("#9575cd"));
        colors.add(Color.parseColor("#7e57c2"));
        colors.add(Color.parseColor("#673ab7"));
        colors.add(Color.parseColor("#5e35b1"));
        colors.add(Color.parseColor("#512da8"));
        colors.add(Color.parseColor("#4527a0"));
        colors.add(Color.parseColor("#311b92"));
        colors.add(Color.parseColor("#b388ff"));
        colors.add(Color.parseColor("#7c4dff"));
        colors.add(Color.parseColor("#651fff"));
        colors.add(Color.parseColor("#6200ea"));

        colors.add(Color.parseColor("#e8eaf6"));
        colors.add(Color.parseColor("#c5cae9"));
        colors.add(Color.parseColor("#9fa8da"));
        colors.add(Color.parseColor("#7986cb"));
        colors.add(Color.parseColor("#5c6bc0"));
        colors.add(Color.parseColor("#3f51b5"));
        colors.add(Color.parseColor("#3949ab"));
        colors.add(Color.parseColor("#303f9f"));
        colors.add(Color.parseColor("#283593"));
        colors.add(Color.parseColor("#1a237e"));
        colors.add(Color.parseColor("#8c9eff"));
        colors.add(Color.parseColor("#536dfe"));
        colors.add(Color.parseColor("#3d5afe"));
        colors.add(Color.parseColor("#304ffe"));

        colors.add(Color.parseColor("#e3f2fd"));
        colors.add(Color.parseColor("#bbdefb"));
        colors.add(Color.parseColor("#90caf9"));
        colors.add(Color.parseColor("#64b5f6"));
        colors.add(Color.parseColor("#42a5f5"));
        colors.add(Color.parseColor("#2196f3"));
        colors.add(Color.parseColor("#1e88e5"));
        colors.add(Color.parseColor("#1976d2"));
        colors.add(Color.parseColor("#1565c0"));
        colors.add(Color.parseColor("#0d47a1"));
        colors.add(Color.parseColor("#82b1ff"));
        colors.add(Color.parseColor("#448aff"));
        colors.add(Color.parseColor("#2979ff"));
        colors.add(Color.parseColor("#2962ff"));

        colors.add(Color.parseColor("#e1f5fe"));
        colors.add(Color.parseColor("#b3e5fc"));
        colors.add(Color.parseColor("#81d4fa"));
        colors.add(Color.parseColor("#4fc3f7"));
        colors.add(Color.parseColor("#29b6f6"));
        colors.add(Color.parseColor("#03a9f4"));
        colors.add(Color.parseColor("#039be5"));
        colors.add(Color.parseColor("#0288d1"));
        colors.add(Color.parseColor("#0277bd"));
        colors.add(Color.parseColor("#01579b"));
        colors.add(Color.parseColor("#80d8ff"));
        colors.add(Color.parseColor("#40c4ff"));
        colors.add(Color.parseColor("#00b0ff"));
        colors.add(Color.parseColor("#0091ea"));

        colors.add(Color.parseColor("#e0f7fa"));
        colors.add(Color.parseColor("#b2ebf2"));
        colors.add(Color.parseColor("#80deea"));
        colors.add(Color.parseColor("#4dd0e1"));
        colors.add(Color.parseColor("#26c6da"));
        colors.add(Color.parseColor("#00bcd4"));
        colors.add(Color.parseColor("#00acc1"));
        colors.add(Color.parseColor("#0097a7"));
        colors.add(Color.parseColor("#00838f"));
        colors.add(Color.parseColor("#006064"));
        colors.add(Color.parseColor("#84ffff"));
        colors.add(Color.parseColor("#18ffff"));
        colors.add(Color.parseColor("#00e5ff"));
        colors.add(Color.parseColor("#00b8d4"));

        colors.add(Color.parseColor("#e0f2f1"));
        colors.add(Color.parseColor("#b2dfdb"));
        colors.add(Color.parseColor("#80cbc4"));
        colors.add(Color.parseColor("#4db6ac"));
        colors.add(Color.parseColor("#26a69a"));
        colors.add(Color.parseColor("#009688"));
        colors.add(Color.parseColor("#00897b"));
        colors.add(Color.parseColor("#00796b"));
        colors.add(Color.parseColor("#00695c"));
        colors.add(Color.parseColor("#004d40"));
        colors.add(Color.parseColor("#a7ffeb"));
        colors.add(Color.parseColor("#64ffda"));
        colors.add(Color.parseColor("#1de9b6"));
        colors.add(Color.parseColor("#00bfa5"));

        colors.add(Color.parseColor("#e8f5e9"));
        colors.add(Color.parseColor("#c8e6c9"));
        colors.add(Color.parseColor("#a5d6a7"));
        colors.add(Color.parseColor("#81c784"));
        colors.add(Color.parseColor("#66bb6a"));
        colors.add(Color.parseColor("#4caf50"));
        colors.add(Color.parseColor("#43a047"));
        colors.add(Color.parseColor("#388e3c"));
        colors.add(Color.parseColor("#2e7d32"));
        colors.add(Color.parseColor("#1b5e20"));
        colors.add(Color.parseColor("#b9f6ca"));
        colors.add(Color.parseColor("#69f0ae"));
        colors.add(Color.parseColor("#00e676"));
        colors.add(Color.parseColor("#00c853"));

        colors.add(Color.parseColor("#f1f8e9"));
        colors.add(Color.parseColor("#dcedc8"));
        colors.add(Color.parseColor("#c5e1a5"));
        colors.add(Color.parseColor("#aed581"));
        colors.add(Color.parseColor("#9ccc65"));
        colors.add(Color.parseColor("#8bc34a"));
        colors.add(Color.parseColor("#7cb342"));
        colors.add(Color.parseColor("#689f38"));
        colors.add(Color.parseColor("#558b2f"));
        colors.add(Color.parseColor("#33691e"));
        colors.add(Color.parseColor("#ccff90"));
        colors.add(Color.parseColor("#b2ff59"));
        colors.add(Color.parseColor("#76ff03"));
        colors.add(Color.parseColor("#64dd17"));

        colors.add(Color.parseColor("#f9fbe7"));
        colors.add(Color.parseColor("#f0f4c3"));
        colors.add(Color.parseColor("#e6ee9c"));
        colors.add(Color.parseColor("#dce775"));
        colors.add(Color.parseColor("#d4e157"));
        colors.add(Color.parseColor("#cddc39"));
        colors.add(Color.parseColor("#c0ca33"));
        colors.add(Color.parseColor("#afb42b"));
        colors.add(Color.parseColor("#9e9d24"));
        colors.add(Color.parseColor("#827717"));
        colors.add(Color.parseColor("#f4ff81"));
        colors.add(Color.parseColor("#eeff41"));
        colors.add(Color.parseColor("#c6ff00"));
        colors.add(Color.parseColor("#aeea00"));

        colors.add(Color.parseColor("#fffde7"));
        colors.add(Color.parseColor("#fff9c4"));
        colors.add(Color.parseColor("#fff59d"));
        colors.add(Color.parseColor("#fff176"));
        colors.add(Color.parseColor("#ffee58"));
        colors.add(Color.parseColor("#ffeb3b"));
        colors.add(Color.parseColor("#fdd835"));
        colors.add(Color.parseColor("#fbc02d"));
        colors.add(Color.parseColor("#f9a825"));
        colors.add(Color.parseColor("#f57f17"));
        colors.add(Color.parseColor("#ffff8d"));
        colors.add(Color.parseColor("#ffff00"));
        colors.add(Color.parseColor("#ffea00"));
        colors.add(Color.parseColor("#ffd600"));

        colors.add(Color.parseColor("#fff8e1"));
        colors.add(Color.parseColor("#ffecb3"));
        colors.add(Color.parseColor("#ffe082"));
        colors.add(Color.parseColor("#ffd54f"));
        colors.add(Color.parseColor("#ffca28"));
        colors.add(Color.parseColor("#ffc107"));
        colors.add(Color.parseColor("#ffb300"));
        colors.add(Color.parseColor("#ffa000"));
        colors.add(Color.parseColor("#ff8f00"));
        colors.add(Color.parseColor("#ff6f00"));
        colors.add(Color.parseColor("#ffe57f"));
        colors.add(Color.parseColor("#ffd740"));
        colors.add(Color.parseColor("#ffc400"));
        colors.add(Color.parseColor("#ffab00"));

        colors.add(Color.parseColor("#fff3e0"));
        colors.add(Color.parseColor("#ffe0b2"));
        colors.add(Color.parseColor("#ffcc80"));
        colors.add(Color.parseColor("#ffb74d"));
        colors.add(Color.parseColor("#ffa726"));
        colors.add(Color.parseColor("#ff9800"));
        colors.add(Color.parseColor("#fb8c00"));
        colors.add(Color.parseColor("#f57c00"));
        colors.add(Color.parseColor("#ef6c00"));
        colors.add(Color.parseColor("#e65100"));
        colors.add(Color.parseColor("#ffd180"));
        colors.add(Color.parseColor("#ffab40"));
        colors.add(Color.parseColor("#ff9100"));
        colors.add(Color.parseColor("#ff6d00"));

        // Last fourteen-entry block with accents: k = 15, starting at index 2 + 14 * 15 = 212 and
        // ending at 225. The ten accents-free shades that follow begin at 226.
        colors.add(Color.parseColor("#fbe9e7"));
        colors.add(Color.parseColor("#ffccbc"));
        colors.add(Color.parseColor("#ffab91"));
        colors.add(Color.parseColor("#ff8a65"));
        colors.add(Color.parseColor("#ff7043"));
        colors.add(Color.parseColor("#ff5722"));
        colors.add(Color.parseColor("#f4511e"));
        colors.add(Color.parseColor("#e64a19"));
        colors.add(Color.parseColor("#d84315"));
        colors.add(Color.parseColor("#bf360c"));
        colors.add(Color.parseColor("#ff9e80"));
        colors.add(Color.parseColor("#ff6e40"));
        colors.add(Color.parseColor("#ff3d00"));
        colors.add(Color.parseColor("#dd2c00"));

        // This brown run has only ten shades, with no accents, and fills indices 226 to 235. The
        // blank-line group continues past it into the first four grey shades, so the groups below
        // here no longer line up with the hues.
        colors.add(Color.parseColor("#efebe9"));
        colors.add(Color.parseColor("#d7ccc8"));
        colors.add(Color.parseColor("#bcaaa4"));
        colors.add(Color.parseColor("#a1887f"));
        colors.add(Color.parseColor("#8d6e63"));
        colors.add(Color.parseColor("#795548"));
        colors.add(Color.parseColor("#6d4c41"));
        colors.add(Color.parseColor("#5d4037"));
        colors.add(Color.parseColor("#4e342e"));
        colors.add(Color.parseColor("#3e2723"));
        // Grey starts here at index 236: ten shades from #fafafa down to #212121 at index 245.
        // Like brown, grey has no accent entries.
        colors.add(Color.parseColor("#fafafa"));
        colors.add(Color.parseColor("#f5f5f5"));
        colors.add(Color.parseColor("#eeeeee"));
        colors.add(Color.parseColor("#e0e0e0"));

        colors.add(Color.parseColor("#bdbdbd"));
        colors.add(Color.parseColor("#9e9e9e"));
        colors.add(Color.parseColor("#757575"));
        colors.add(Color.parseColor("#616161"));
        colors.add(Color.parseColor("#424242"));
        colors.add(Color.parseColor("#212121"));
        // Ten blue-grey shades fill indices 246 to 255. The last of them, #263238, is the final
        // palette entry.
        colors.add(Color.parseColor("#eceff1"));
        colors.add(Color.parseColor("#cfd8dc"));
        colors.add(Color.parseColor("#b0bec5"));
        colors.add(Color.parseColor("#90a4ae"));

        colors.add(Color.parseColor("#78909c"));
        colors.add(Color.parseColor("#607d8b"));
        colors.add(Color.parseColor("#546e7a"));
        colors.add(Color.parseColor("#455a64"));
        colors.add(Color.parseColor("#37474f"));
        colors.add(Color.parseColor("#263238"));


        // The list returned holds 2 + 16 * 14 + 3 * 10 - 30 + 30 = 256 entries; counted directly,
        // that is 2 + 15 * 14 + 10 + 10 + 10 = 256. Inserting a color anywhere shifts the index of
        // every color after it.
        return colors;

    }

    // Returns the filter for the given index, or null if the index is unknown
    public static GPUImageFilter createFilter(Activity activity, int index) {
        // Valid indices are 0 to 20. Any other value, negatives included, gives null, so the
        // result has to be checked before use. Index 0 gives a new GPUImageFilter with nothing set
        // on it. Indices 1 to 7 give ActivityFilterOne to ActivityFilterSeven, each built with the
        // activity. Indices 8 to 20 give this GPUImageLookupFilter after setBitmap is called on a
        // decoded drawable.
        // Each call returns a new object, so no two callers get the same filter.
        GPUImageLookupFilter bitmapFilter = new GPUImageLookupFilter();
        // Set only in cases 8 to 20. Every other case returns before reaching setBitmap, so Java's
        // definite-assignment check passes at the decode call. A new case that breaks without
        // assigning both variables will not compile.
        Resources resources;
        int drawableId;
        // Worked cases: index 7 returns a new ActivityFilterSeven built with the activity. Index
        // 12 breaks with drawableId set to R.drawable.pf10 and reaches the decode step. Index 21
        // falls to default.
        switch (index) {
            case 0:
                return new GPUImageFilter();
            case 1:
                return new ActivityFilterOne(activity);
            case 2:
                return new ActivityFilterTwo(activity);
            case 3:
                return new ActivityFilterThree(activity);
            case 4:
                return new ActivityFilterFour(activity);
            case 5:
                return new ActivityFilterFive(activity);
            case 6:
                return new ActivityFilterSix(activity);
            case 7:
                return new ActivityFilterSeven(activity);


            // The drawable numbers do not follow the index: 8 maps to pf2, 11 to pf8 and 20 to
            // pf32. Each case reads getResources from the same activity, so drawableId is the only
            // value that differs between these cases.
            case 8:
                resources = activity.getResources();
                drawableId = R.drawable.pf2;
                break;
            case 9:
                resources = activity.getResources();
                drawableId = R.drawable.pf3;
                break;
            case 10:
                resources = activity.getResources();
                drawableId = R.drawable.pf6;
                break;
            case 11:
                resources = activity.getResources();
                drawableId = R.drawable.pf8;
                break;
            case 12:
                resources = activity.getResources();
                drawableId = R.drawable.pf10;
                break;
            case 13:
                resources = activity.getResources();
                drawableId = R.drawable.pf11;
                break;
            case 14:
                resources = activity.getResources();
                drawableId = R.drawable.pf12;
                break;
            case 15:
                resources = activity.getResources();
                drawableId = R.drawable.pf14;
                break;
            case 16:
                resources = activity.getResources();
                drawableId = R.drawable.pf17;
                break;
            case 17:
                resources = activity.getResources();
                drawableId = R.drawable.pf18;
                break;
            case 18:
                resources = activity.getResources();
                drawableId = R.drawable.pf24;
                break;
            case 19:
                resources = activity.getResources();
                drawableId = R.drawable.pf28;
                break;
            case 20:
                resources = activity.getResources();
                drawableId = R.drawable.pf32;
                break;
            default:
                return null;

        }
        // Runs on the calling thread with default decode options, once per call. Asking for the
        // same lookup index twice decodes its drawable twice, because no earlier bitmap is reused.
        bitmapFilter.setBitmap(BitmapFactory.decodeResource(resources, drawableId));
        // The decoded bitmap is held only by the returned filter. This class keeps no reference to
        // either the filter or the bitmap.
        return bitmapFilter;
    }


    // Tool buttons: icon and label
    public static ArrayList<CodeLabel> getToolItems() {
        // Nine entries. Each CodeLabel takes a drawable id first and a label string second.
        // Positions run from Fit at 0 to Rotate at 8, for example Adjust at 3 and Sticker at 4.
        ArrayList<CodeLabel> toolItems = new ArrayList<>();

        // Fit is always added first, so it sits at position 0. The blank lines further down add
        // nothing, so Sticker comes right after Adjust.
        toolItems.add(new CodeLabel(R.drawable.fit_btn, "Fit"));
        toolItems.add(new CodeLabel(R.drawable.blur_bg_btn, "Blur BG"));
        toolItems.add(new CodeLabel(R.drawable.filter_btn, "Filter"));
        toolItems.add(new CodeLabel(R.drawable.adjust_btn, "Adjust"));


        toolItems.add(new CodeLabel(R.drawable.sticker_btn, "Sticker"));
        toolItems.add(new CodeLabel(R.drawable.text_btn, "Text"));
        toolItems.add(new CodeLabel(R.drawable.frame_btn, "Frame"));
        toolItems.add(new CodeLabel(R.drawable.bg_btn, "Background"));
        toolItems.add(new CodeLabel(R.drawable.rotate_btn, "Rotate"));


        // Each call returns a new list, so changing it leaves later calls unaffected.
        return toolItems;
    }

    // Filter thumbnails and names
    public static ArrayList<NamedCount> getFilterItems() {
        // Twenty-one entries at positions 0 to 20, the same range of indices that createFilter
        // accepts. Each NamedCount takes a thumbnail drawable id and a display name.
        ArrayList<NamedCount> filterItems = new ArrayList<>();
        // Thumbnail numbers run one higher than the position: filter_thumb_1 is at 0 and
        // filter_thumb_21 is at 20. Original sits at position 0, the index for which createFilter
        // returns a plain GPUImageFilter.
        filterItems.add(new NamedCount(R.drawable.filter_thumb_1, "Original"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_2, "Tropic"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_3, "Valencia"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_4, "Nashville"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_5, "B&W"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_6, "Lomo"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_7, "Autumn"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_8, "Fresh"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_9, "Elegance"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_10, "Mellow"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_11, "Time"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_12, "Earlybird"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_13, "Dark"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_14, "Retro"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_15, "Twilight"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_16, "Inkwell"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_17, "Rise"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_18, "Myth"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_19, "Soft"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_20, "Sweet"));
        filterItems.add(new NamedCount(R.drawable.filter_thumb_21, "Forest"));


        // The order here matches createFilter's case numbering by count only. Adding a name
        // without a matching case leaves that position returning null from createFilter.
        return filterItems;
    }


    // Frame icons and the frames they stand for
    public static ArrayList<IntPair> getFrameItems() {
        // Fifteen entries. Each IntPair holds an icon drawable id first and the frame drawable id
        // second.
        ArrayList<IntPair> frameArray = new ArrayList<>();
        // Position 0 pairs off_btn with s_frame1, the same frame as position 1. The second value
        // alone therefore cannot tell the off entry from frame one; only the position or the first
        // value can.
        frameArray.add(new IntPair(R.drawable.off_btn, R.drawable.s_frame1));

        // From here, position n holds the s_frameN icon and the s_frameN frame for n from 1 to 14.
        // For example, position 14 gives s_frame14_icon and s_frame14.
        frameArray.add(new IntPair(R.drawable.s_frame1_icon, R.drawable.s_frame1));
        frameArray.add(new IntPair(R.drawable.s_frame2_icon, R.drawable.s_frame2));
        frameArray.add(new IntPair(R.drawable.s_frame3_icon, R.drawable.s_frame3));
        frameArray.add(new IntPair(R.drawable.s_frame4_icon, R.drawable.s_frame4));
        frameArray.add(new IntPair(R.drawable.s_frame5_icon, R.drawable.s_frame5));
        frameArray.add(new IntPair(R.drawable.s_frame6_icon, R.drawable.s_frame6));
        frameArray.add(new IntPair(R.drawable.s_frame7_icon, R.drawable.s_frame7));
        frameArray.add(new IntPair(R.drawable.s_frame8_icon, R.drawable.s_frame8));
        frameArray.add(new IntPair(R.drawable.s_frame9_icon, R.drawable.s_frame9));
        frameArray.add(new IntPair(R.drawable.s_frame10_icon, R.drawable.s_frame10));
        frameArray.add(new IntPair(R.drawable.s_frame11_icon, R.drawable.s_frame11));
        frameArray.add(new IntPair(R.drawable.s_frame12_icon, R.drawable.s_frame12));
        frameArray.add(new IntPair(R.drawable.s_frame13_icon, R.drawable.s_frame13));
        frameArray.add(new IntPair(R.drawable.s_frame14_icon, R.drawable.s_frame14));

        // Returns all fifteen pairs in insertion order, and the list is new on each call.
        return frameArray;

    }

    // Mask items
    public static ArrayList<Dimensions> getMaskItems() {
        // Seventeen entries. Each Dimensions gets a label, an int that is 2 or 4, an int that is 0
        // or 1, an int equal to the entry's own position, and an m_N drawable id.
        ArrayList<Dimensions> maskArray = new ArrayList<>();

        // The fourth argument equals the list position and the number in both the label and the
        // drawable, from 0 through 16. Inserting an entry in the middle means renumbering every
        // later entry to keep these in step.
        maskArray.add(new Dimensions("M-0", 2, 0, 0, R.drawable.m_0));
        maskArray.add(new Dimensions("M-1", 2, 0, 1, R.drawable.m_1));
        maskArray.add(new Dimensions("M-2", 2, 0, 2, R.drawable.m_2));
        maskArray.add(new Dimensions("M-3", 2, 1, 3, R.drawable.m_3));
        maskArray.add(new Dimensions("M-4", 2, 1, 4, R.drawable.m_4));
        // M-5 is the first entry whose second argument is 4. That value appears only at positions
        // 5 to 8 and 13 to 16; every other entry uses 2.
        maskArray.add(new Dimensions("M-5", 4, 1, 5, R.drawable.m_5));
        maskArray.add(new Dimensions("M-6", 4, 1, 6, R.drawable.m_6));
        maskArray.add(new Dimensions("M-7", 4, 1, 7, R.drawable.m_7));
        maskArray.add(new Dimensions("M-8", 4, 1, 8, R.drawable.m_8));
        // M-9 returns to 2 and 0. The third argument is 0 only at positions 0, 1, 2, 9 and 11, and
        // 1 everywhere else.
        maskArray.add(new Dimensions("M-9", 2, 0, 9, R.drawable.m_9));
        maskArray.add(new Dimensions("M-10", 2, 1, 10, R.drawable.m_10));
        maskArray.add(new Dimensions("M-11", 2, 0, 11, R.drawable.m_11));
        maskArray.add(new Dimensions("M-12", 2, 1, 12, R.drawable.m_12));
        maskArray.add(new Dimensions("M-13", 4, 1, 13, R.drawable.m_13));
        maskArray.add(new Dimensions("M-14", 4, 1, 14, R.drawable.m_14));
        maskArray.add(new Dimensions("M-15", 4, 1, 15, R.drawable.m_15));
        maskArray.add(new Dimensions("M-16", 4, 1, 16, R.drawable.m_16));

        // Returns the seventeen masks in insertion order, as a list built anew on each call.
        return maskArray;

    }

}
