package com.prinovik.blendmephotoeditor.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Decoding and sizing of the picked photos, and the file path behind a picked Uri.
 */
public class BitmapUtil {

    /** A decoded photo is sampled down until its longer side is below twice this. */
    private static final int MAX_SIZE = 1024;

    /**
     * Decodes the file at path, sampled by a power of two so that a large photo stays near
     * MAX_SIZE. Null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The filter view's copy of a photo: an ARGB_8888 bitmap fitted inside MAX_SIZE.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return resizeBitmap(bitmap, MAX_SIZE, MAX_SIZE).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Shrinks the bitmap, keeping its proportions, until it fits inside maxWidth x maxHeight. A
     * bitmap that already fits is returned as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * A copy of the bitmap with the same proportions whose larger side is size (a Blend layer at
     * the blend size).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) size / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * The file path of a file:// Uri, or the path the media database keeps for a content:// Uri.
     * Null for other Uris or a content Uri without a row.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }
}
