/*
 * Shows the photo paths handed over by MyAlbumActivity in a grid and lets the user open, share or
 * delete each one. bindViews reads the list from the launching intent into the static photoPaths,
 * and the adapter keeps that same list, so deletions in the adapter change it too. Each handler
 * records a navigationState value and may call showInterstitialOrContinue. That method either
 * shows a ready interstitial or calls handleReturnState; when the ad closes, handleReturnState
 * runs and a new ad is requested. The tapped position is stored in the static selectedPosition
 * before the gallery screen starts.
 */
package com.prinovik.blendmephotoeditor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prinovik.blendmephotoeditor.AppLinks;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyPhotoActivity extends AppCompatActivity {
    /**
     * Position of the last tapped photo; static, so it stays set after this activity finishes on
     * the tap.
     */
    public static int selectedPosition;
    /**
     * Replaced by the intent's list in bindViews; static, so it keeps the last screen's list after
     * the activity ends.
     */
    public static ArrayList<String> photoPaths = new ArrayList();
    /**
     * The last action taken: 1 after a delete, 2 after a photo tap, 3 after a share.
     */
    int navigationState;
    GridView photoGrid;
    MyPhotoActivity.PhotoAdapter photoAdapter;
    TextView emptyText;
    private InterstitialAd interstitialAd;
    private AdView adView;

    public MyPhotoActivity() {
    }

    private void loadBannerAd() {
        AdRequest adRequest = (new AdRequest.Builder()).build();
        this.adView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        // Skips a request while one is pending or an ad is already waiting.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            AdRequest adRequest = (new AdRequest.Builder()).build();
            this.interstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Both paths end in handleReturnState: either now, or through onAdClosed once the ad is
     * dismissed.
     */
    private void showInterstitialOrContinue() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            this.handleReturnState();
        }

    }

    /**
     * Reads navigationState as set by the handler that ran last; exceptions are printed and
     * swallowed.
     */
    private void handleReturnState() {
        try {
            if (this.navigationState == 1) {
                return;
            }

            if (this.navigationState == 2) {
            } else if (this.navigationState == 3) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Precondition: the launching intent carries extras with the list under
     * Constants.photoListExtra, as MyAlbumActivity's openPhotoActivity puts it.
     */
    private void bindViews() {
        this.photoGrid = (GridView) this.findViewById(R.id.gridView);
        this.emptyText = (TextView) this.findViewById(R.id.no_data);
        photoPaths = this.getIntent().getExtras().getStringArrayList(Constants.photoListExtra);
        // The adapter receives the same list object as the static field.
        this.photoAdapter = new MyPhotoActivity.PhotoAdapter(this, photoPaths);
        this.photoGrid.setAdapter(this.photoAdapter);
        // The grid shows emptyText whenever the adapter has no rows.
        this.photoGrid.setEmptyView(this.emptyText);
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService("connectivity");
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    /**
     * bindViews runs first, so the grid is filled before the toolbar and ads are set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_photo);
        this.bindViews();
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface font = Typeface.createFromAsset(this.getAssets(), AppConstants.fontPath);
        title.setTypeface(font);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle((CharSequence) null);
        ActionBar actionBar = this.getSupportActionBar();
        assert actionBar != null;

        actionBar.setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {	
			actionBar.setElevation(25.0F);
		}
		
        this.adView = (AdView) this.findViewById(R.id.ad_view);
        // The banner is requested only when a network is available; request errors are printed so
        // ad setup cannot stop the screen from opening.
        if (!this.isNetworkAvailable()) {
            this.adView.setVisibility(8);
        } else {
            try {
                this.loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.ad_id_interstitial));
        // After the ad closes, the listener runs the return handling and requests the next ad so
        // that a later action can show one.
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                MyPhotoActivity.this.handleReturnState();
                MyPhotoActivity.this.loadInterstitialAd();
            }
        });
        this.loadInterstitialAd();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // This branch goes back and consumes the click; the other handled entries still return the
        // superclass result.
        if (item.getItemId() == 16908332) {
            try {
                this.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (item.getItemId() == R.id.share_app) {
            String shareMessage = AppConstants.shareText + AppLinks.STORE_URL;
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
			shareIntent.setType("text/plain");
			shareIntent.putExtra("android.intent.extra.TEXT", shareMessage);
			this.startActivity(shareIntent);
            return super.onOptionsItemSelected(item);
		} else {
            Intent goToMarket;
            if (item.getItemId() == R.id.moreapp) {
                Uri uri = Uri.parse(AppConstants.moreAppsUrl);
                goToMarket = new Intent("android.intent.action.VIEW", uri);
            } else {
                if (item.getItemId() != R.id.rate_us) {
                    return super.onOptionsItemSelected(item);
                }

                Uri uri = Uri.parse(AppLinks.STORE_URL);
                goToMarket = new Intent("android.intent.action.VIEW", uri);
            }

            // The more-apps and rate entries both end here; on a device with no handler for the
            // link, a toast appears instead of a crash.
            try {
                this.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.getApplicationContext(), " unable to find market app", 1).show();
            }

            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * No rescan happens here, so the grid keeps the list read in onCreate.
     */
    protected void onResume() {
        super.onResume();
    }

    /**
     * Draws one tile per path with open, share and delete actions. It is an inner class, so its
     * handlers update the activity's navigationState and views.
     */
    public class PhotoAdapter extends BaseAdapter {
        Activity context;
        LayoutInflater inflater;
        /**
         * The same list object as the static photoPaths.
         */
        ArrayList<String> photoPaths;

        public PhotoAdapter(Activity context, ArrayList<String> photoPaths) {
            this.context = context;
            this.photoPaths = photoPaths;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return photoPaths.size();
        }

        /**
         * Returns the position itself rather than a path.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing.
        public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
            // The canonical path resolves links; if it cannot be read, the absolute path is used
            // and the second attempt is skipped because the paths match.
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }

            Uri uri = MediaStore.Files.getContentUri("external");
            // The MediaStore files table is matched by its path column; the second delete runs
            // only when nothing matched and the paths differ.
            int result = contentResolver.delete(uri, "_data=?", new String[]{canonicalPath});
            if (result == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
            }

        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh tile and ignores convertView, so every tile's listeners
            // capture their own final position.
            convertView = this.inflater.inflate(R.layout.adapter_myphoto, null, false);
            MyPhotoActivity.PhotoAdapter.PhotoViewHolder holder = new MyPhotoActivity.PhotoAdapter.PhotoViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.imageView);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.imgShare);
            Glide.with(this.context).load(this.photoPaths.get(position)).placeholder(R.drawable.no_image).into(holder.photo);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Set before the gallery starts, so the position is already stored when that
                    // screen opens.
                    MyPhotoActivity.selectedPosition = position;
                    PhotoAdapter.this.context.startActivity(new Intent(PhotoAdapter.this.context, MyPhotoGalleryActivity.class));
                    MyPhotoActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    // This screen finishes right after starting the gallery, so it is not kept on
                    // the back stack beneath it.
                    MyPhotoActivity.this.finish();
                    MyPhotoActivity.this.navigationState = 2;
                    if (MyPhotoActivity.this.navigationState % 2 == 1) {
                        MyPhotoActivity.this.showInterstitialOrContinue();
                    }

                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.addFlags(0x10000000);
                        shareIntent.setData(Uri.parse(""));
                        shareIntent.putExtra("android.intent.extra.TEXT", Constants.shareImageText);
                        shareIntent.setType("image/*");
                        // The stream extra carries a file URI built from the tile's path.
                        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(PhotoAdapter.this.photoPaths.get(position))));
                        PhotoAdapter.this.context.startActivity(shareIntent);
                        MyPhotoActivity.this.navigationState = 3;
                        // The share intent starts before the ad check, so sharing does not wait
                        // for an ad.
                        MyPhotoActivity.this.showInterstitialOrContinue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(PhotoAdapter.this.context);
                    deleteDialogBuilder.setMessage("Are you sure want to delete this photo?");
                    deleteDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File photoFile = new File(PhotoAdapter.this.photoPaths.get(position));
                            // A missing file skips removal, but its path is still dropped from the
                            // list below.
                            if (photoFile.exists()) {
                                try {
                                    // The MediaStore entry is removed before the file so that
                                    // getCanonicalPath still sees it; a failure here is printed
                                    // and the file is deleted anyway.
                                    PhotoAdapter.this.deleteFileFromMediaStore(PhotoAdapter.this.context.getContentResolver(), photoFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                photoFile.delete();
                            }

                            // Removes the path from the list shared with the static photoPaths,
                            // then redraws the grid.
                            PhotoAdapter.this.photoPaths.remove(position);
                            PhotoAdapter.this.notifyDataSetChanged();
                            if (PhotoAdapter.this.photoPaths.size() == 0) {
                                try {
                                    MyPhotoActivity.this.emptyText.setVisibility(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            Snackbar.make(MyPhotoActivity.this.findViewById(android.R.id.content), PhotoAdapter.this.context.getString(R.string.photo_delete), -1).show();
                            // navigationState is set after this call, so a handleReturnState that
                            // runs at once sees the earlier value, while one that runs when the ad
                            // closes sees 1.
                            MyPhotoActivity.this.showInterstitialOrContinue();
                            MyPhotoActivity.this.navigationState = 1;
                        }
                    });
                    deleteDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    deleteDialogBuilder.setCancelable(false);
                    deleteDialogBuilder.show();
                }
            });
            return convertView;
        }

        public class PhotoViewHolder {
            ImageView photo;
            ImageView deleteButton;
            ImageView shareButton;

            public PhotoViewHolder() {
            }
        }
    }
}
