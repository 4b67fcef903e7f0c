package com.prinovik.blendmephotoeditor.multipip;

import android.net.Uri;

import com.prinovik.blendmephotoeditor.ui.editor.EditorActivity;

/**
 * The image editor for one collage slot: edits the photo at CollageEditingActivity.photoUri and,
 * on done, hands the saved picture back to the slot instead of sharing it.
 */
public class ImageEditActivity extends EditorActivity {

    @Override
    protected String getPhotoPath() {
        return CollageEditingActivity.photoUri.getPath();
    }

    /**
     * The slot reads photoUri when firstLaunch is set. The Uri is the bare file path, the form
     * the collage's photo list holds (the slots load each entry as new File(uri.toString())).
     */
    @Override
    protected void onImageSaved(String path) {
        CollageEditingActivity.photoUri = Uri.parse(path);
        CollageEditingActivity.firstLaunch = true;
        setResult(RESULT_OK);
        finish();
    }
}
