package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The lookup filter at index 2 of PresetLists.createFilter, with the lookup image pf4.
 */
public class ActivityFilterTwo extends GPUImageLookupFilter {

    public ActivityFilterTwo(Activity activity) {
        setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf4));
    }
}
