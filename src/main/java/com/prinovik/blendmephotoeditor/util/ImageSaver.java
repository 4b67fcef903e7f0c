package com.prinovik.blendmephotoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.prinovik.blendmephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a finished picture into the album folder, where MyAlbumActivity finds it.
 */
public class ImageSaver {

    /**
     * Saves the bitmap as a JPEG named saveName + "_" + a unique number + ".jpg" in
     * external storage/app_name. saveName is "album_folder" (e.g. "Blend_1"), so the album screen
     * reads the album name and folder number from the file name. Returns the file's path, or null
     * when it couldn't be written.
     */
    public static String save(Context context, Bitmap bitmap, String saveName) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        dir.mkdirs();
        long unique = System.currentTimeMillis();
        File file = new File(dir, saveName + "_" + unique + ".jpg");
        while (file.exists()) {
            unique++;
            file = new File(dir, saveName + "_" + unique + ".jpg");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
