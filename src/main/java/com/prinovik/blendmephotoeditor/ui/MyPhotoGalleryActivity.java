package com.prinovik.blendmephotoeditor.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.gallery.adapter.PhotoPagerAdapter;

/**
 * Shows the photos of MyPhotoActivity.photoPaths full screen, one per page, starting at the
 * photo tapped there (MyPhotoActivity.selectedPosition).
 */
public class MyPhotoGalleryActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_photo_gallery);
        ViewPager pager = (ViewPager) this.findViewById(R.id.galleryPager);
        pager.setAdapter(new PhotoPagerAdapter(this, MyPhotoActivity.photoPaths));
        pager.setCurrentItem(MyPhotoActivity.selectedPosition);
    }
}
