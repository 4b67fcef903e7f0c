package com.prinovik.blendmephotoeditor.multipip.multiselect;

import android.net.Uri;
import android.os.Bundle;

import com.prinovik.blendmephotoeditor.multipip.SelectCollageActivity;
import com.prinovik.blendmephotoeditor.ui.PhotoPickerActivity;

import java.util.ArrayList;

/**
 * The photo picker for a PIP collage: picks SelectCollageActivity.collageType photos, starting
 * with those in the "image_uris" extra, puts them into selectedImageUris and hands on to the
 * callback.
 */
public class ImagePickerActivity extends PhotoPickerActivity {

    /** The collage's photos, Uri.parse(path) each, so toString() is the file path. */
    public static ArrayList<Uri> selectedImageUris = new ArrayList<>();
    private static ImagePickerCallback callback;

    public static void setCallback(ImagePickerCallback imagePickerCallback) {
        callback = imagePickerCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Uri> chosen = getIntent().getParcelableArrayListExtra("image_uris");
        if (chosen != null) {
            for (Uri uri : chosen) {
                selectPath(uri.getPath());
            }
        }
    }

    @Override
    protected int getMaxCount() {
        return SelectCollageActivity.collageType;
    }

    @Override
    protected void onPhotosPicked(ArrayList<String> paths) {
        selectedImageUris.clear();
        for (String path : paths) {
            selectedImageUris.add(Uri.parse(path));
        }
        if (callback != null) {
            callback.onImagesPicked(this);
        }
        finish();
    }
}
