// Stand-in for the device's media database (MediaStore images and files), which Robolectric lacks: registered for authority "media" by tests and the start, it answers from the image files in a folder.
package com.prinovik.blendmephotoeditor.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call first scans the folder into a fresh in-memory table, so the caller's projection,
 * selection (with its arguments) and sort order run as real SQL; a query answers a copy of the
 * rows. A Uri ending in a number is the row with that _id. Deleting a row deletes its file.
 * Register it before the app queries, e.g.
 * {@code MediaStoreStandIn.setFolder(dir); Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");}
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "files";
    private static File folder;

    private final Map<String, Long> ids = new HashMap<>();

    /** The folder whose image files (in any sub-folder) are the media database; null means external storage. */
    public static void setFolder(File dir) {
        folder = dir;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = scan();
        try {
            Cursor rows = db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = rows.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_NULL ? null
                            : type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                copy.addRow(row);
            }
            rows.close();
            return copy;
        } finally {
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = scan();
        try {
            String where = where(uri, selection);
            String[] args = args(uri, selectionArgs);
            Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null);
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
            cursor.close();
            return db.delete(TABLE, where, args);
        } finally {
            db.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return idOf(uri) == null ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.item/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media stand-in only reads its folder");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media stand-in only reads its folder");
    }

    private static String idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String where(Uri uri, String selection) {
        if (idOf(uri) == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        String id = idOf(uri);
        if (id == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        for (int i = 0; i < n; i++) {
            all[i] = selectionArgs[i];
        }
        all[n] = id;
        return all;
    }

    /** A new in-memory table of the image files now in the folder; a path keeps its _id. */
    private SQLiteDatabase scan() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        addImages(db, folder != null ? folder : Environment.getExternalStorageDirectory());
        return db;
    }

    private void addImages(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(db, file);
                continue;
            }
            String name = file.getName().toLowerCase();
            String mime = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : null;
            if (mime == null) {
                continue;
            }
            String path = file.getAbsolutePath();
            Long id = ids.get(path);
            if (id == null) {
                id = (long) ids.size() + 1;
                ids.put(path, id);
            }
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("_data", path);
            row.put("_display_name", file.getName());
            row.put("mime_type", mime);
            row.put("_size", file.length());
            row.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
            row.put("bucket_display_name", dir.getName());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            db.insert(TABLE, null, row);
        }
    }
}
