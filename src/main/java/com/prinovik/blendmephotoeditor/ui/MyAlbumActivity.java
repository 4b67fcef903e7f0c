/*
 * Lists saved photos as albums and lets the user open or delete each album. On each resume,
 * loadAlbums scans a folder on external storage named after the app. It splits each file name into
 * a name and a folder number, then groups files that share a number into one album row.
 * photoItems, albums and selectedPhotos are shared by that scan, the row click handler and the
 * adapter's delete action. A row click collects the paths of every scanned file with that album's
 * folder number and hands them to MyPhotoActivity, after an interstitial ad if one is ready.
 * onCreate must bind the list before onResume scans, because loadAlbums writes to albumList.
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
import android.os.Environment;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.prinovik.blendmephotoeditor.model.Directory;
import com.prinovik.blendmephotoeditor.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyAlbumActivity extends AppCompatActivity {
    /**
     * Absolute paths of every entry in the album directory from the last scan, including files
     * whose names do not parse.
     */
    String[] albumPaths;
    File albumDir;
    /**
     * Built on a resume that finds at least one album; null until then.
     */
    MyAlbumActivity.AlbumAdapter albumAdapter;
    ListView albumList;
    LinearLayout emptyView;
    /**
     * Highest folder number grouped into albums, read from a string resource on each scan.
     */
    int totalFolders;
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * One entry per folder number that has files; the adapter is given this same list object, so
     * its removals show up here too.
     */
    ArrayList<Directory> albums = new ArrayList();
    /**
     * Paths of the clicked album's files, rebuilt on every row click and passed to
     * MyPhotoActivity.
     */
    ArrayList<String> selectedPhotos = new ArrayList();
    /**
     * Every parsed file from the last scan; the click and delete handlers match against it by
     * folder number.
     */
    ArrayList<Directory> photoItems = new ArrayList();
    /**
     * Scratch list for one folder number while grouping, emptied after each folder.
     */
    ArrayList<Directory> folderPhotos = new ArrayList();

    public MyAlbumActivity() {
    }

    private void loadBannerAd() {
        AdRequest adRequest = (new AdRequest.Builder()).build();
        adView.loadAd(adRequest);
    }

    /**
     * Skips a request while one is pending or an ad is already waiting, so repeated calls do not
     * stack requests.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = (new AdRequest.Builder()).build();
            interstitialAd.loadAd(adRequest);
        }

    }

    /**
     * When an ad is shown, openPhotoActivity runs from the onAdClosed listener set in onCreate
     * instead of here, so the photo screen opens once either way.
     */
    private void showAdThenOpen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openPhotoActivity();
        }

    }

    /**
     * Exceptions from starting the activity are printed and swallowed, which leaves the user on
     * this screen.
     */
    private void openPhotoActivity() {
        try {
            Intent intent = new Intent(this.getApplicationContext(), MyPhotoActivity.class);
            intent.putStringArrayListExtra(Constants.photoListExtra, this.selectedPhotos);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters: the three lists are cleared first, then filled from the folder, then grouped;
     * the shared albums list is complete only after the grouping loop.
     */
    private void loadAlbums() {
        // Only mounted external storage is scanned; otherwise a non-cancelable dialog offers a
        // single button that finishes the activity.
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.photoItems.clear();
            this.folderPhotos.clear();
            this.albums.clear();
            this.albumDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + this.getResources().getString(R.string.app_name));
            // If the folder does not exist or is a plain file, photoItems stays empty and no album
            // is built.
            if (this.albumDir.isDirectory()) {
                File[] totalPhotosArray = this.albumDir.listFiles();
                this.albumPaths = new String[totalPhotosArray.length];

                for (int i = 0; i < totalPhotosArray.length; ++i) {
                    this.albumPaths[i] = totalPhotosArray[i].getAbsolutePath();
                    // file names hold the album name and the folder number, separated by '_'
                    String[] nameAndFolder = this.albumPaths[i].substring(this.albumPaths[i].lastIndexOf("/") + 1, this.albumPaths[i].length()).split("_");
                    // Only the first two '_' parts are used. "Foo_2" gives name "Foo" and folder
                    // 2. A name without '_', or with a non-numeric second part such as "2.jpg",
                    // is no saved photo and is skipped.
                    try {
                        this.photoItems.add(new Directory(nameAndFolder[0], this.albumPaths[i], Integer.parseInt(nameAndFolder[1]), 0));
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        // not named as a saved photo
                    }
                }
            }
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(this.getResources().getString(R.string.sdcard_error));
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					finish();
                }
            });
            alertBuilder.setCancelable(false);
            alertBuilder.show();
        }

        // A resource value that is not a number throws NumberFormatException here, which onResume
        // catches; the adapter is then not refreshed in this pass.
        this.totalFolders = Integer.parseInt(this.getResources().getString(R.string.total_folder));

        // Worked example with a total of 3 and files Foo_1, Bar_1 and Baz_2: folder 1 gets two
        // matches and one album, folder 2 gets one match and one album, and folder 3 gets none,
        // giving two albums. Files numbered below 1 or above the total never form an album but
        // stay in photoItems.
        for (int folder = 1; folder <= this.totalFolders; ++folder) {
            if (this.photoItems.size() != 0) {
                for (int i = 0; i < this.photoItems.size(); ++i) {
                    if (this.photoItems.get(i).getCount() == folder) {
                        this.folderPhotos.add(new Directory(this.photoItems.get(i).getName(), this.photoItems.get(i).getCoverPath(), this.photoItems.get(i).getCount(), 0));
                    }
                }

                if (this.folderPhotos.size() != 0) {
                    // The album takes its name and cover from the last matching file, in listFiles
                    // order, which File does not guarantee to be sorted; the fourth argument is
                    // the number of files in that folder.
                    this.albums.add(new Directory(this.folderPhotos.get(this.folderPhotos.size() - 1).getName(), this.folderPhotos.get(this.folderPhotos.size() - 1).getCoverPath(), this.folderPhotos.get(this.folderPhotos.size() - 1).getCount(), this.folderPhotos.size()));
                    this.folderPhotos.clear();
                }
            }
        }

        // The adapter holds this same albums list, so clearing it above also empties an adapter
        // set on an earlier resume; that adapter is told so.
        if (this.albums.size() > 0) {
            this.albumAdapter = new MyAlbumActivity.AlbumAdapter(this, this.albums);
            // A fresh adapter is attached each time albums exist, so the rows reflect this scan.
            this.albumList.setAdapter(this.albumAdapter);
        } else if (this.albumAdapter != null) {
            this.albumAdapter.notifyDataSetChanged();
        }

        // The list shows emptyView whenever the adapter is absent or has no rows.
        this.albumList.setEmptyView(this.emptyView);
    }

    /**
     * Must run after bindViews, because it sets the listener on albumList.
     */
    private void setupItemClick() {
        this.albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyAlbumActivity.this.selectedPhotos.clear();

                // Matching goes by folder number only, so every file sharing the clicked album's
                // number is sent, not just its cover.
                for (int i = 0; i < MyAlbumActivity.this.photoItems.size(); ++i) {
                    if (MyAlbumActivity.this.albums.get(position).getCount() == MyAlbumActivity.this.photoItems.get(i).getCount()) {
                        MyAlbumActivity.this.selectedPhotos.add(MyAlbumActivity.this.photoItems.get(i).getCoverPath());
                    }
                }

                MyAlbumActivity.this.showAdThenOpen();
                // The transition is requested right after the call, even when the ad delays the
                // start of MyPhotoActivity.
                MyAlbumActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    private void bindViews() {
        this.albumList = (ListView) this.findViewById(R.id.listView);
        this.emptyView = (LinearLayout) this.findViewById(R.id.no_data);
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
     * Runs before onResume, so bindViews here gives loadAlbums a list to fill.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_album);
        this.bindViews();
        this.setupItemClick();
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

        // The listener makes closing the ad the trigger for opening the photo screen, which
        // showAdThenOpen relies on.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.ad_id_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                MyAlbumActivity.this.openPhotoActivity();
            }
        });
        // Loaded once here; a later click finds it ready only if this request has finished.
        this.loadInterstitialAd();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // This branch goes back and consumes the click; the share and store branches below still
        // return the superclass result.
        if (item.getItemId() == 16908332) {
            try {
                this.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (item.getItemId() == R.id.share_app) {
            // Sends the share text followed by the store link as plain text.
            String shareMessage = AppConstants.shareText + AppLinks.STORE_URL;
            Intent sendIntent = new Intent();
            sendIntent.setAction("android.intent.action.SEND");
			sendIntent.setType("text/plain");
			sendIntent.putExtra("android.intent.extra.TEXT", shareMessage);
			this.startActivity(sendIntent);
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
                MyAlbumActivity.this.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MyAlbumActivity.this.getApplicationContext(), " unable to find market app", 1).show();
            }

            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rescanning before super.onResume means that returning from the photo screen shows files
     * deleted there. Any exception from loadAlbums is printed and the screen stays open.
     */
    protected void onResume() {
        try {
            this.loadAlbums();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Draws one row per album and deletes an album's files once the user confirms. It is an inner
     * class, so its handlers read the activity's photoItems directly.
     */
    public class AlbumAdapter extends BaseAdapter {
        Activity context;
        LayoutInflater inflater;
        /**
         * The same list object as the activity's albums field when built by loadAlbums.
         */
        ArrayList<Directory> albums;

        public AlbumAdapter(Activity context, ArrayList<Directory> albums) {
            this.context = context;
            this.albums = albums;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return this.albums.size();
        }

        /**
         * Returns the position itself rather than an album.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing.
        public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
            // The canonical path resolves links and relative parts; if it cannot be read, the
            // absolute path is used for both attempts.
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }

            Uri uri = MediaStore.Files.getContentUri("external");
            // The MediaStore files table is matched by its path column; result is the number of
            // rows removed.
            int result = contentResolver.delete(uri, "_data=?", new String[]{canonicalPath});
            // A second try runs only when nothing was removed and the two paths differ, for
            // example when the folder is reached through a symbolic link.
            if (result == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
            }

        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so every row's listeners
            // capture their own final position.
            convertView = this.inflater.inflate(R.layout.adapter_myalbum, null, false);
            MyAlbumActivity.AlbumAdapter.AlbumViewHolder holder = new MyAlbumActivity.AlbumAdapter.AlbumViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.imageView);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.title = (TextView) convertView.findViewById(R.id.albumTitle);
            holder.countText = (TextView) convertView.findViewById(R.id.totalImage);
            Glide.with(this.context).load(this.albums.get(position).getCoverPath()).placeholder(R.drawable.no_image).into(holder.cover);
            holder.title.setText(this.albums.get(position).getName());
            // Shows the album's getId() value in parentheses as the photo count.
            holder.countText.setText("(" + String.valueOf(this.albums.get(position).getId()) + " photos)");
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(AlbumAdapter.this.context);
                    deleteDialogBuilder.setMessage("Are you sure want to delete this album?");
                    deleteDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes every file in the album's folder number and its MediaStore
                            // entry. photoItems is left unchanged until the next loadAlbums.
                            for (int i = 0; i < photoItems.size(); ++i) {
                                // The outer catch covers reading the lists and the inner one
                                // covers a single file's removal, so one failing file does not
                                // stop the others.
                                try {
                                    if (photoItems.get(i).getCount() == albums.get(position).getCount()) {
                                        try {
                                            File file = new File(photoItems.get(i).getCoverPath());
                                            if (file.exists()) {
                                                // The MediaStore entry is removed before the file
                                                // itself, while the path still exists for
                                                // getCanonicalPath.
                                                deleteFileFromMediaStore(AlbumAdapter.this.context.getContentResolver(), file);
                                                file.delete();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Removes from the list shared with the activity; position is the one
                            // captured when this row was drawn.
                            AlbumAdapter.this.albums.remove(position);
                            AlbumAdapter.this.notifyDataSetChanged();
                            if (AlbumAdapter.this.albums.size() == 0) {
                                // Runs once the last album is gone, alongside the list's own
                                // empty-view handling.
                                emptyView.setVisibility(0);
                            }

                            // A short message anchored to the activity's content root.
                            Snackbar.make(MyAlbumActivity.this.findViewById(android.R.id.content), AlbumAdapter.this.context.getString(R.string.album_delete), -1).show();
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

        public class AlbumViewHolder {
            ImageView cover;
            ImageView deleteButton;
            TextView title;
            TextView countText;

            public AlbumViewHolder() {
            }
        }
    }
}
