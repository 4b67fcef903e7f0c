package com.prinovik.blendmephotoeditor.filter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.prinovik.blendmephotoeditor.R;

import jp.co.cyberagent.android.gpuimage.c;

/**
 * The lookup filter at index 4 of PresetLists.createFilter, with the lookup image pf7.
 */
public class ActivityFilterFour extends c {

    public ActivityFilterFour(Activity activity) {
        a(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf7));
    }
}
