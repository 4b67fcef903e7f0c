/*
 * Reads the saved picture's path from the intent, then decodes and shows it. The share button
 * sends that file as a stream, with the app's share text, to whatever handles ACTION_SEND. The
 * back button only closes the screen.
 */
package com.prinovik.blendmephotoeditor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.BitmapUtil;
import com.prinovik.blendmephotoeditor.util.Constants;

import java.io.File;

/**
 * Shows the picture just saved (path in AppConstants.EXTRA_IMAGE_PATH) and shares it.
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * Kept from onCreate, because the share button needs it later.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(BitmapUtil.decodeBitmap(imagePath));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareImageText);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
