package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.c;

/**
 * The lookup filter at index 3 of PresetLists.createFilter, with the lookup image pf5.
 */
public class ActivityFilterThree extends c {

    public ActivityFilterThree(Activity activity) {
        a(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf5));
    }
}
