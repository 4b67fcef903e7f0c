package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The lookup filter at index 1 of PresetLists.createFilter, with the lookup image pf1.
 */
public class ActivityFilterOne extends GPUImageLookupFilter {

    public ActivityFilterOne(Activity activity) {
        setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf1));
    }
}
