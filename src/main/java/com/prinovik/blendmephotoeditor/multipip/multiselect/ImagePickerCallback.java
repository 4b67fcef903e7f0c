package com.prinovik.blendmephotoeditor.multipip.multiselect;

import android.app.Activity;
import android.content.Intent;

import com.prinovik.blendmephotoeditor.multipip.CollageEditingActivity;

/**
 * What follows the collage's photo pick: the collage editor, which reads
 * ImagePickerActivity.selectedImageUris.
 */
public class ImagePickerCallback {

    public void onImagesPicked(Activity picker) {
        picker.startActivity(new Intent(picker, CollageEditingActivity.class));
    }
}
