/*
 * Shows six grids of collage thumbnails and starts the image picker when one is tapped. Each tap
 * handler writes the grid number into the static collageType and a key such as "three_2" into
 * collageKey, then hands the current selectedImageUris to ImagePickerActivity and finishes. An
 * interstitial ad is requested at creation and requested again after each close, and some handlers
 * try to show it after the picker is launched. A banner ad is requested only when a network is
 * present. The toolbar menu offers going back, sharing, more apps and rating.
 */
package com.prinovik.blendmephotoeditor.multipip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prinovik.blendmephotoeditor.AppLinks;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerActivity;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerCallback;

import java.util.ArrayList;

public class SelectCollageActivity extends AppCompatActivity {

    /**
     * Passed to the picker as the "image_uris" extra. The static block creates it empty, so it is
     * non-null unless other code reassigns this public field.
     */
    public static ArrayList selectedImageUris;
    /**
     * Written by each grid's tap handler. For example, position 1 in grid 4 gives collageType 4
     * and collageKey "four_2".
     */
    public static int collageType = 0;
    public static String collageKey;
    private ExpandableGridView gridView;
    private CollageGridAdapter collageAdapter;
    /**
     * Each loadThumbsSetN replaces this with a new list, so every adapter keeps the list it was
     * built with even after the next grid reassigns the field.
     */
    private ArrayList thumbnailIds;
    /**
     * Written by some tap handlers and by setupGrid3, and read only by advanceStep. Every value
     * leads advanceStep to the same plain return.
     */
    int collageStep;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    static {
        selectedImageUris = new ArrayList();
    }

    public SelectCollageActivity() {
    }

    /**
     * Three thumbnails for grid 6, against ten each for sets 1 to 3, nine for set 4 and five for
     * set 5.
     */
    private void loadThumbsSet6() {
        this.thumbnailIds = new ArrayList();
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip6_1));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip6_2));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip6_3));
    }

    private void loadThumbsSet5() {
        this.thumbnailIds = new ArrayList();
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip5_1));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip5_2));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip5_3));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip5_4));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip5_5));
    }

    /**
     * Registers the callback with ImagePickerActivity before building the intent, then starts the
     * picker with request code 2 and finishes this activity. Code that runs after this call in a
     * tap handler therefore runs on a finishing activity.
     */
    private void startImagePicker(final ImagePickerCallback callback) {
        ImagePickerActivity.setCallback(callback);
        final Intent intent= new Intent(this, ImagePickerActivity.class);
        // The catch blocks only log. A failure while adding the extra still lets the picker start,
        // just without the list.
        if (selectedImageUris != null) {
            try {
                intent.putParcelableArrayListExtra("image_uris", selectedImageUris);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        startActivityForResult(intent,2);
        finish();
    }

    private void loadBannerAd() {
        this.bannerAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called from onCreate and again from the listener's onAdClosed() callback. It returns early
     * when either check on the ad is true.
     */
    private void loadInterstitialAd() {
        // Skipping while a request is in flight or an ad is already waiting prevents a second
        // request. This check matters because the method runs both from onCreate and after every
        // close.
        if (this.interstitialAd.isLoading() || this.interstitialAd.isLoaded()) {
            return;
        }
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * When an ad is ready it is shown, and advanceStep then runs later from onAdClosed. When no ad
     * is ready, advanceStep runs right away, so either path reaches it once.
     */
    private void showInterstitialOrNext() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            advanceStep();
        }
    }

    // Step completion hook; no step currently does anything here.
    private void advanceStep() {
        try {
            if (this.collageStep == 1) {
                return;
            }
            if (this.collageStep == 2) {
                return;
            }
            if (this.collageStep == 3) {
                return;
            }
            if (this.collageStep == 4) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        return;
    }

    /**
     * The order only matters for the shared fields. Each setupGridN overwrites gridView,
     * collageAdapter and thumbnailIds, so after this call they refer to grid 6.
     */
    private void setupGrids() {
        this.setupGrid1();
        this.setupGrid2();
        this.setupGrid3();
        this.setupGrid4();
        this.setupGrid5();
        this.setupGrid6();
    }

    private void setupGrid1() {
        this.gridView = (ExpandableGridView) this.findViewById(R.id.grid_collage_1);
        this.gridView.setExpanded(true);
        // The thumbnail list must be loaded before the adapter is built, because the adapter
        // receives whatever list thumbnailIds holds at that moment.
        this.loadThumbsSet1();
        this.collageAdapter = new CollageGridAdapter(this, this.thumbnailIds);
        this.gridView.setAdapter(this.collageAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                SelectCollageActivity.collageType = 1;
                // Position is 0-based, so the first thumbnail gives "one_1".
                SelectCollageActivity.collageKey = "one_" + (position + 1);
                SelectCollageActivity.this.startImagePicker(new ImagePickerCallback());
                // The ad check runs after startImagePicker has already called finish().
                // collageStep is set only afterwards, so a direct advanceStep call here sees the
                // value left by any earlier tap.
                SelectCollageActivity.this.showInterstitialOrNext();
                collageStep = 1;
            }
        });
    }

    private void setupGrid2() {
        this.gridView = (ExpandableGridView) this.findViewById(R.id.grid_collage_2);
        this.gridView.setExpanded(true);
        this.loadThumbsSet2();
        this.collageAdapter = new CollageGridAdapter(this, this.thumbnailIds);
        this.gridView.setAdapter(this.collageAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                collageType = 2;
                collageKey = "two_" + (position + 1);
                SelectCollageActivity.this.startImagePicker(new ImagePickerCallback());
            }
        });
    }

    private void setupGrid3() {
        this.gridView = (ExpandableGridView) this.findViewById(R.id.grid_collage_3);
        this.gridView.setExpanded(true);
        this.loadThumbsSet3();
        this.collageAdapter = new CollageGridAdapter(this, this.thumbnailIds);
        this.gridView.setAdapter(this.collageAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                collageType = 3;
                collageKey = "three_" + (position + 1);
                SelectCollageActivity.this.startImagePicker(new ImagePickerCallback());

            }
        });
        // These two lines run once during setupGrids, not on a tap. At that point onCreate has not
        // yet created interstitialAd, so the null check sends control to advanceStep with
        // collageStep still at its default 0.
        SelectCollageActivity.this.showInterstitialOrNext();
        collageStep = 3;

    }

    private void setupGrid4() {
        this.gridView = (ExpandableGridView)this.findViewById(R.id.grid_collage_4);
        this.gridView.setExpanded(true);
        this.loadThumbsSet4();
        this.collageAdapter = new CollageGridAdapter(this, this.thumbnailIds);
        this.gridView.setAdapter(this.collageAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                collageType = 4;
                collageKey = "four_" + (position + 1);
                SelectCollageActivity.this.startImagePicker(new ImagePickerCallback());
            }
        });
    }

    private void setupGrid5() {
        this.gridView = (ExpandableGridView) this.findViewById(R.id.grid_collage_5);
        this.gridView.setExpanded(true);
        this.loadThumbsSet5();
        this.collageAdapter = new CollageGridAdapter(this, this.thumbnailIds);
        this.gridView.setAdapter(this.collageAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                collageType = 5;
                collageKey = "five_" + (position + 1);
                SelectCollageActivity.this.startImagePicker(new ImagePickerCallback());
                // Here collageStep is set before the ad check, unlike grid 1, so a direct
                // advanceStep call sees 3. Grid 6 does the same with 4.
                collageStep = 3;
                SelectCollageActivity.this.showInterstitialOrNext();
            }
        });
    }

    private void setupGrid6() {
        this.gridView = (ExpandableGridView) this.findViewById(R.id.grid_collage_6);
        this.gridView.setExpanded(true);
        this.loadThumbsSet6();
        this.collageAdapter = new CollageGridAdapter(this, this.thumbnailIds);
        this.gridView.setAdapter(this.collageAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                collageType = 6;
                collageKey = "six_" + (position + 1);
                SelectCollageActivity.this.startImagePicker(new ImagePickerCallback());
                collageStep = 4;
                SelectCollageActivity.this.showInterstitialOrNext();

            }
        });
    }

    private void loadThumbsSet1() {
        this.thumbnailIds = new ArrayList();
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_1));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_2));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_3));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_4));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_5));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_6));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_7));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_8));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_9));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip1_10));
    }

    private void loadThumbsSet2() {
        this.thumbnailIds = new ArrayList();
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_1));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_2));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_3));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_4));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_5));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_6));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_7));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_8));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_9));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip2_10));
    }

    private void loadThumbsSet3() {
        this.thumbnailIds = new ArrayList();
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_1));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_2));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_3));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_4));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_5));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_6));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_7));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_8));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_9));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip3_10));
    }

    private void loadThumbsSet4() {
        this.thumbnailIds = new ArrayList();
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_1));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_2));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_3));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_4));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_5));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_6));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_7));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_8));
        this.thumbnailIds.add(Integer.valueOf(R.drawable.tpip4_9));
    }

    public boolean isNetworkAvailable() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The result is false when
        // there is no active network, and true for a network that is connected or still
        // connecting.
        final ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService("connectivity");
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupGrids and every findViewById below, or the lookups
        // return null.
        this.setContentView(R.layout.activity_select_collage);
        this.setupGrids();
        final Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        final TextView textView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        textView.setTypeface(Typeface.createFromAsset(this.getAssets(), AppConstants.fontPath));
        textView.setText("Select PIP Collage");
        this.setSupportActionBar(toolbar);
        // Clearing the built-in title leaves the custom toolbar_title text as the only title
        // shown.
        this.getSupportActionBar().setTitle(null);
        final ActionBar actionBar = this.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Elevation is applied only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(25.0f);
        }
        this.bannerAd = (AdView)this.findViewById(R.id.ad_view);
        // A banner is requested only when a network is present. Otherwise the view is set to GONE.
        if (this.isNetworkAvailable()) {
            try {
                this.loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            this.bannerAd.setVisibility(View.GONE);
        }
        // After the listener's onAdClosed() callback, advanceStep runs and a new ad request is attempted.
        this.interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource, so changing it needs no code change.
        this.interstitialAd.setAdUnitId(this.getString(R.string.ad_id_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs only after a shown ad is dismissed, which is the deferred path from
                // showInterstitialOrNext.
                advanceStep();
                loadInterstitialAd();

            }
        });
        // The first request is made after the listener is attached, so the first close already
        // triggers the reload.
        this.loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        Intent intent = null;
        // Home consumes the event and returns true without reaching super. The catch keeps a
        // failure in onBackPressed from propagating.
        if (menuItem.getItemId() == android.R.id.home) {
            try {
                this.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (menuItem.getItemId() == R.id.share_app) {
            // The shared text is shareText followed directly by the store link.
            final String shareMessage = AppConstants.shareText + AppLinks.STORE_URL;
            final Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", shareMessage);
            // Started without a catch, and intent stays null on this branch, so the block below is
            // skipped and control falls to super.
            this.startActivity(shareIntent);
        }
        else if (menuItem.getItemId() == R.id.moreapp) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.moreAppsUrl));
        } else if (menuItem.getItemId() == R.id.rate_us) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(AppLinks.STORE_URL));
        }
        // Reached only for moreapp and rate_us. If no installed app can open the link, the
        // ActivityNotFoundException ends in a toast instead of a crash.
        if (intent != null) {
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this.getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Every branch except home ends here, including menu ids this method does not handle.
        return super.onOptionsItemSelected(menuItem);
    }
}
