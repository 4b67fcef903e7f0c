package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.c;

/**
 * The lookup filter at index 6 of PresetLists.createFilter, with the lookup image pf13.
 */
public class ActivityFilterSix extends c {

    public ActivityFilterSix(Activity activity) {
        a(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf13));
    }
}
