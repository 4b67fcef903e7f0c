package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The lookup filter at index 5 of PresetLists.createFilter, with the lookup image pf9.
 */
public class ActivityFilterFive extends GPUImageLookupFilter {

    public ActivityFilterFive(Activity activity) {
        setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf9));
    }
}
