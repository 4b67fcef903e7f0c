package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.c;

/**
 * The lookup filter at index 7 of PresetLists.createFilter, with the lookup image pf15.
 */
public class ActivityFilterSeven extends c {

    public ActivityFilterSeven(Activity activity) {
        a(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf15));
    }
}
