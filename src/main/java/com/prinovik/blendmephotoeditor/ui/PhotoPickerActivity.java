/*
 * Loads JPEG and PNG images from the media database into directories. These feed both the
 * three-column grid adapter and the directory list, and a horizontal strip shows the grid
 * adapter's selection. Taps on grid photos add to the selection and refresh the grid, strip and
 * counter through updateSelection. Once the count reaches maxCount, onPhotosPicked sends the paths
 * on. Zoom taps on the grid or the strip fill the same pager with either the current directory's
 * paths or the selected paths. onCreate must look up the views that showDirectory and
 * updateSelection write to before it calls them.
 */
package com.prinovik.blendmephotoeditor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.gallery.adapter.DirectoryAdapter;
import com.prinovik.blendmephotoeditor.gallery.adapter.MultiPhotoAdapter;
import com.prinovik.blendmephotoeditor.gallery.adapter.PhotoPagerAdapter;
import com.prinovik.blendmephotoeditor.gallery.adapter.SelectedPhotosAdapter;
import com.prinovik.blendmephotoeditor.gallery.listener.OnDeleteClickListener;
import com.prinovik.blendmephotoeditor.gallery.listener.OnPhotoClickListener;
import com.prinovik.blendmephotoeditor.gallery.listener.OnSelectedPhotoClickListener;
import com.prinovik.blendmephotoeditor.gallery.listener.OnZoomClickListener;
import com.prinovik.blendmephotoeditor.gallery.model.Photo;
import com.prinovik.blendmephotoeditor.gallery.model.PhotoDirectory;
import com.prinovik.blendmephotoeditor.gallery.model.SelectedPhoto;
import com.prinovik.blendmephotoeditor.ui.blend.BlendActivity;
import com.prinovik.blendmephotoeditor.ui.editor.EditorActivity;
import com.prinovik.blendmephotoeditor.ui.mirror.MirrorActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks photos from the device's media database: a grid of one directory's photos (the header
 * opens the directory list), the selected strip below, and a zoom pager. Once as many photos as
 * the count extra asks for are picked, they go to the screen the edit type names, or back to
 * Blend as the result.
 */
public class PhotoPickerActivity extends AppCompatActivity implements OnPhotoClickListener,
        OnZoomClickListener, OnSelectedPhotoClickListener, OnDeleteClickListener {

    /**
     * Column order matters: loadDirectories reads index 0 as the file path, 1 as the bucket id and
     * 2 as the bucket's display name.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * Each ? is filled from SELECTION_ARGS in order, so only rows whose MIME type is image/jpeg or
     * image/png are returned.
     */
    private static final String SELECTION = MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=?";
    private static final String[] SELECTION_ARGS = {"image/jpeg", "image/png"};
    /**
     * Newest first; loadDirectories relies on this order both for the photo order inside a folder
     * and for the folder order.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    protected MultiPhotoAdapter photoAdapter;
    private SelectedPhotosAdapter selectedAdapter;
    private ListView directoryList;
    private ViewPager pager;
    private TextView directoryName;
    private TextView countText;
    /** How many photos are to be picked. */
    protected int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Read before any selection can happen, since onPhotoClick and updateSelection compare
        // against it.
        maxCount = getMaxCount();

        // The same list backs the grid adapter and the directory list, so a list position passed
        // to showDirectory is also a valid directory index for the grid.
        final List<PhotoDirectory> directories = loadDirectories();
        photoAdapter = new MultiPhotoAdapter(this, directories);
        photoAdapter.setPhotoClickListener(this);
        photoAdapter.setZoomListener(this);
        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_photos);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(photoAdapter);

        // The strip is built over the grid adapter's selection, and updateSelection notifies both
        // adapters after every change so they show the same picks.
        selectedAdapter = new SelectedPhotosAdapter(this, photoAdapter.getSelected());
        selectedAdapter.setPhotoClickListener(this);
        selectedAdapter.setDeleteListener(this);
        RecyclerView strip = (RecyclerView) findViewById(R.id.rv_selected);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(selectedAdapter);

        directoryList = (ListView) findViewById(R.id.lv_directories);
        directoryList.setAdapter(new DirectoryAdapter(this, directories));
        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDirectory(position);
            }
        });
        directoryName = (TextView) findViewById(R.id.tv_directory);
        directoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the directory list; choosing an entry hides it again in showDirectory.
                directoryList.setVisibility(directoryList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        countText = (TextView) findViewById(R.id.tv_count);
        pager = (ViewPager) findViewById(R.id.vp_photos);

        // With no images, no directory is shown and the header shows the empty message, but the
        // counter is still set below.
        if (directories.isEmpty()) {
            directoryName.setText(R.string.picker_no_photos);
        } else {
            showDirectory(0);
        }
        updateSelection();
    }

    /** The count extra (a String), 1 when it is missing as from Blend's photo button. */
    protected int getMaxCount() {
        String count = getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_COUNT);
        // A value that is not a whole number makes parseInt throw NumberFormatException. With 0,
        // every grid tap ends at the limit toast in onPhotoClick.
        return count == null ? 1 : Integer.parseInt(count);
    }

    /** The media database's images, newest first, grouped by folder in order of their newest photo. */
    private List<PhotoDirectory> loadDirectories() {
        // A LinkedHashMap keeps folders in the order their first row arrives; since rows come
        // newest first, that first row is the folder's newest photo.
        Map<String, PhotoDirectory> byBucket = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);
        // A null cursor leaves the map empty, so the method returns an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(1);
                PhotoDirectory directory = byBucket.get(bucketId);
                if (directory == null) {
                    // Photos are grouped by bucket id, not by name, so two folders with the same
                    // display name stay apart; the name from the first row seen is kept.
                    directory = new PhotoDirectory(cursor.getString(2));
                    byBucket.put(bucketId, directory);
                }
                directory.addPhoto(new Photo(cursor.getString(0)));
            }
            cursor.close();
        }
        return new ArrayList<>(byBucket.values());
    }

    private void showDirectory(int position) {
        // The adapter is told which directory to show and then redrawn; the header takes the same
        // directory's name and the list closes.
        photoAdapter.setCurrentDirectory(position);
        photoAdapter.notifyDataSetChanged();
        directoryName.setText(photoAdapter.getDirectories().get(position).getName());
        directoryList.setVisibility(View.GONE);
    }

    private void updateSelection() {
        photoAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        // picker_count is formatted with the selected count and maxCount, for example 2 and 3.
        countText.setText(getString(R.string.picker_count, photoAdapter.getSelectedCount(), maxCount));
    }

    /** Selects the grid photo with this path, if the media database has it. */
    protected void selectPath(String path) {
        // A linear search over every directory; the first photo whose path matches is selected and
        // the search stops. A path that is not found changes nothing and refreshes nothing.
        for (PhotoDirectory directory : photoAdapter.getDirectories()) {
            for (Photo photo : directory.getPhotos()) {
                if (photo.getPath().equals(path)) {
                    photoAdapter.select(photo);
                    updateSelection();
                    return;
                }
            }
        }
    }

    /** A tap adds the photo to the selection (again, if it is already in); the last one needed goes on. */
    @Override
    public void onPhotoClick(int position, Photo photo, int selectedCount, int photoCount) {
        // selectedCount comes from the adapter with the click. Example with maxCount 3: taps at
        // counts 0 and 1 only select, the tap at count 2 selects and calls onPhotosPicked, and a
        // tap at count 3 only shows the toast.
        if (selectedCount >= maxCount) {
            Toast.makeText(this, R.string.picker_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        photoAdapter.select(photo);
        updateSelection();
        // Checked after the refresh, so the counter already shows the full count when the photos
        // go on.
        if (photoAdapter.getSelectedCount() == maxCount) {
            onPhotosPicked(photoAdapter.getSelectedPaths());
        }
    }

    @Override
    public void onZoomClick(View view, int position) {
        // position indexes the current directory's paths, the list the grid shows.
        showPager(photoAdapter.getCurrentPhotoPaths(), position);
    }

    @Override
    public void onSelectedPhotoClick(View view, int position) {
        // Same pager, but over the selected paths, so position is a place in the strip.
        showPager(photoAdapter.getSelectedPaths(), position);
    }

    @Override
    public void onDeleteClick(int position, SelectedPhoto selectedPhoto) {
        // Removes by place in the selection rather than by photo, then refreshes the grid, strip
        // and counter.
        photoAdapter.removeSelectedAt(position);
        updateSelection();
    }

    private void showPager(List<String> paths, int position) {
        // A new adapter each time, since the pager switches between the directory's paths and the
        // selection.
        pager.setAdapter(new PhotoPagerAdapter(this, paths));
        pager.setCurrentItem(position);
        pager.setVisibility(View.VISIBLE);
    }

    /** Back closes the zoom pager or the directory list first. */
    @Override
    public void onBackPressed() {
        if (pager.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
        } else if (directoryList.getVisibility() == View.VISIBLE) {
            directoryList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * From Blend the first photo's file Uri is the result. Otherwise the edit type picks the
     * screen: "1" Blend with the photo in MainActivity.bitmap, "3" Mirror and "5" the editor with
     * the path in "selectedImg".
     */
    protected void onPhotosPicked(ArrayList<String> paths) {
        // Only the first path is read here, in every branch.
        String path = paths.get(0);
        // The Blend flag is checked before the edit type, so it wins when both extras are set.
        if (getIntent().getBooleanExtra(AppConstants.EXTRA_FROM_BLEND, false)) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            finish();
            return;
        }
        String editType = getIntent().getStringExtra(AppConstants.EXTRA_EDIT_TYPE);
        Intent intent = null;
        if ("1".equals(editType)) {
            // Blend gets the decoded bitmap through the static MainActivity.bitmap rather than an
            // extra, so it is set before the screen starts.
            MainActivity.bitmap = BitmapUtil.decodeBitmap(path);
            intent = new Intent(this, BlendActivity.class);
        } else if ("3".equals(editType)) {
            intent = new Intent(this, MirrorActivity.class);
            intent.putExtra("selectedImg", path);
        } else if ("5".equals(editType)) {
            intent = new Intent(this, EditorActivity.class);
            intent.putExtra("selectedImg", path);
        }
        // Any other or missing edit type leaves intent null, and the picker stays open with its
        // selection.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }
}
