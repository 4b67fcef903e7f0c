/*
 * Builds mirrored and 3D-shaped layouts of one photo, whose file path arrives in the "selectedImg"
 * extra, lets the user filter it and add drawable and text stickers, then saves a capture of the
 * preview and opens ShareActivity with the saved path. onCreate wires views, listeners, the
 * sticker list task and a static interstitial ad, in an order that later steps rely on. Mirror
 * picks flow through onMirrorSelected into applyMirror, and 3D picks through MirrorShapeAdapter
 * into applyShape; both paint TouchImageView tiles from the shared currentBitmap field, which some
 * variants replace with a flipped copy. A GPU filter writes filteredBitmap, which later mirror
 * picks use as their source, and touch listeners keep matching tiles in step through the
 * TouchImageView match methods.
 */
package com.prinovik.blendmephotoeditor.ui.mirror;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.adapter.MirrorThumbAdapter;
import com.prinovik.blendmephotoeditor.adapter.StickerTabAdapter;
import com.prinovik.blendmephotoeditor.fragment.StickerFragment;
import com.prinovik.blendmephotoeditor.fragment.TextFragment;
import com.prinovik.blendmephotoeditor.model.Dimensions;
import com.prinovik.blendmephotoeditor.model.MenuItem2;
import com.prinovik.blendmephotoeditor.model.NamedCount;
import com.prinovik.blendmephotoeditor.model.SelectableItem;
import com.prinovik.blendmephotoeditor.multipip.TouchImageView;
import com.prinovik.blendmephotoeditor.stickerview.DrawableSticker;
import com.prinovik.blendmephotoeditor.stickerview.Sticker;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.BitmapUtil;
import com.prinovik.blendmephotoeditor.util.CustomViewPager;
import com.prinovik.blendmephotoeditor.util.PresetLists;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * onMirrorSelected and onFilterSelected meet the two listener interfaces. bindViews hands this
 * activity to both adapters, and the class also calls these two methods itself: the first 3D tab
 * visit calls onFilterSelected, and the delayed filter callback calls onMirrorSelected.
 */
public class MirrorActivity extends AppCompatActivity
        implements StickerTabAdapter.OnFilterSelectedListener, MirrorThumbAdapter.OnMirrorSelectedListener {
    /**
     * Static, so it is shared by every instance and readable from the static ad helpers. The tab
     * listeners set it to 1 for mirror, 2 for 3D, 3 for stickers and 5 for filters, and the Next
     * listener sets 4 after starting ShareActivity; checkMirrorMode reads it.
     */
    public static int mirrorMode;
    ImageView imgMirror, img3DMirror, imgFilter, imgText, imgSticker;
    TextView txtMirror, txt3DMirror, txtFilter, txtText, txtSticker, stickerCount;
    EditText textInput;
    InputMethodManager inputMethodManager;
    Toolbar toolbar;
    TextView toolbarTitle, txtNext;
    LinearLayout btnMirror, btn3DMirror, btnFilter, btnText, btnSticker, stickerCross, stickerCheck, mainFrameLayout,
            textFullLayout;
    RelativeLayout stickerFullLayout;
    LinearLayout mirrorLayout, mirror3DLayout, mirrorFilterLayout, topLayer, shapeLayout, captureLayout, mainLayout,mainLayout1;
    RecyclerView mirrorRecycler, mirror3DRecycler, filterRecycler;
    LinearLayout.LayoutParams previewLayoutParams;
    /**
     * Filled once by the global layout listener in onCreate. widthDp and heightDp are topLayer's
     * measured size in dp, and squareSizeDp and previewSizeDp both take the smaller of the two.
     */
    int widthDp, heightDp, squareSizeDp, previewSizeDp;
    /**
     * layoutState records which mirror container is showing: 0 for mainFrameLayout with two tiles
     * and 1 for mainLayout1 with four, so the mirror tab can restore it. mirrorVariant is the
     * current mask item's variant; 0 means a single image and turns off syncing between firstImage
     * and secondImage.
     */
    int layoutState = 0, tempState = 0, mirrorVariant = 0;
    /**
     * Captured at construction so the anonymous listeners can pass the activity as a Context
     * without writing MirrorActivity.this.
     */
    Activity activity = this;
    String imagePath, savedPath;
    MirrorThumbAdapter mirrorAdapter;
    StickerView stickerView;
    TouchImageView firstImage, secondImage, shapeImage1, shapeImage2;
    private TouchImageView shapeImage3Touch;
    private TouchImageView shapeImage4Touch;
    ImageView shapePreview;
    /**
     * currentBitmap is the working source for tiles and shapes, and applyMirror replaces it with
     * flipped copies. filteredBitmap stays null until the first filter result arrives; from then
     * on onMirrorSelected uses it in place of a fresh decode.
     */
    Bitmap currentBitmap, filteredBitmap;
    RelativeLayout borderLayout;
    GPUImageView gpuImageView;
    /**
     * shapeChosen becomes 1 at the first 3D shape tap and stays 1, which makes later 3D tab visits
     * hide mainFrameLayout. viewMode is 0 on the mirror and filter tabs and 1 on the 3D tab, and
     * it decides whether a finished filter rebuilds the mirror.
     */
    int shapeChosen = 0, viewMode = 0;
    /**
     * Position of the last mask thumbnail picked, starting at 0, so a filter applied before any
     * pick rebuilds the mirror with the first mask item.
     */
    int selectedThumb = 0;
    /**
     * Static and replaced by a new instance in every onCreate. loadInterstitial dereferences it
     * without a null check, so it must be created first.
     */
    public static InterstitialAd interstitialAd;

    ArrayList<NamedCount> filterItems = new ArrayList<>();
    ViewPager stickerPager;
    SmartTabLayout stickerTabs;

    /**
     * True until the first 3D tab visit applies filter 0 without an exception; after that, visits
     * to the 3D tab leave the filter alone.
     */
    boolean needsInitialFilter = true;
    CustomViewPager textStickerPager;
    /**
     * quadImages[i] is bound from quadImageIds[i] in bindViews, so indexes 0 to 3 map to
     * imageView3 to imageView6. The touch listeners pass index + 3 as the tile number, which gives
     * 3 to 6.
     */
    TouchImageView[] quadImages = new TouchImageView[4];
    private boolean resumed = false;
    ArrayList<MenuItem2> threeDItems = new ArrayList<>();
    ArrayList<Dimensions> maskItems = new ArrayList<>();
    int[] quadImageIds = new int[]{R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6};
    /**
     * 0 while the 3D layout has two panes, otherwise the item number that applyShape stored; the
     * first two pane listeners branch on it.
     */
    int selectedShape = 0;
    /**
     * The text sticker that the Done action edits; null makes addTextSticker create a new one. It
     * is set by a sticker click or by creating a sticker, and cleared by a delete or by opening
     * the text tab while no text sticker is active.
     */
    TextSticker selectedText = null;
    /**
     * Holds the sticker most recently created by addTextSticker, which also becomes selectedText.
     */
    TextSticker newSticker;
    /**
     * Adapter position of the chosen 3D item as a decimal string, or empty while none is chosen.
     * Because it lives on the activity, it survives the adapter rebuild on each 3D tab visit, so
     * the border returns on the same item.
     */
    String selectedThreeD = "";
    MirrorShapeAdapter threeDAdapter;
    int initialStep = 1;

    /**
     * Returns a new bitmap of the same size, mirrored left to right for HORIZONTAL or top to
     * bottom for VERTICAL. For any other axis, including null, the input instance itself comes
     * back with no copy.
     */
    public static Bitmap flip(Bitmap bitmap, FlipAxis axis) {
        Matrix matrix = new Matrix();
        try {
            if (axis == FlipAxis.VERTICAL) {
                // Scaling y by -1 about the origin mirrors the rows. createBitmap maps the
                // transformed bounds back to start at 0,0, so no translation is needed.
                matrix.preScale(1.0f, -1.0f);
            } else if (axis == FlipAxis.HORIZONTAL) {
                matrix.preScale(-1.0f, 1.0f);
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap throws here, outside the try, so the caller gets the NullPointerException.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public enum FlipAxis {
        VERTICAL,
        HORIZONTAL;

    }

    /**
     * The arguments are visibility values such as the AppConstants panel constants, applied to the
     * mirror, 3D and filter panels in that order. Every caller passes one shown value and two
     * hidden ones.
     */
    private void setPanelVisibility(int mirrorPanel, int mirror3DPanel, int filterPanel) {
        mirrorLayout.setVisibility(mirrorPanel);
        mirror3DLayout.setVisibility(mirror3DPanel);
        mirrorFilterLayout.setVisibility(filterPanel);
    }

    /**
     * Starts a new request only when no ad is loading or already loaded, so the calls from
     * onCreate and onAdClosed do not stack requests.
     */
    public static void loadInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the ad only when one is loaded. Otherwise, including before onCreate has created the
     * ad, it calls checkMirrorMode. The mirror tab, the sticker tab, the Next action and some 3D
     * items call this.
     */
    public static void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            checkMirrorMode();
        }
    }

    /**
     * Reached when no ad is ready, and from onAdClosed. It reads the current mirrorMode, and any
     * exception in the switch is printed.
     */
    public static void checkMirrorMode() {
        try {
            switch (mirrorMode) {
                case 1:
                    return;
                case 2:
                    return;
                case 3:
                    return;
                case 4:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action bar title is set to empty so that only the toolbar_title TextView inside the
     * toolbar shows the text.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Mirror Photo Editor");
    }

    /**
     * Binds views and state in an order later steps depend on. The mask and filter lists must be
     * in place before their adapters are built, and the image path must be read before either
     * bitmap is decoded. setupClickListeners attaches to the views bound here, so onCreate calls
     * this first.
     */
    private void bindViews() {
        txtNext = (TextView) findViewById(R.id.txtNext);
        // The clear calls act on the lists held so far; the fields then point at whatever
        // PresetLists returns.
        maskItems.clear();
        threeDItems.clear();
        filterItems.clear();


        maskItems = PresetLists.getMaskItems();
        filterItems = PresetLists.getFilterItems();


        btnSticker = (LinearLayout) findViewById(R.id.btnSticker);
        btnText = (LinearLayout) findViewById(R.id.btnText);
        btnFilter = (LinearLayout) findViewById(R.id.btnFilter);
        btnMirror = (LinearLayout) findViewById(R.id.btnMirror);
        btn3DMirror = (LinearLayout) findViewById(R.id.btn3Dmirror);
        imgSticker = (ImageView) findViewById(R.id.imgSticker);
        imgText = (ImageView) findViewById(R.id.imgText);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        imgMirror = (ImageView) findViewById(R.id.imgMirror);
        img3DMirror = (ImageView) findViewById(R.id.img3Dmirror);
        txtSticker = (TextView) findViewById(R.id.txtSticker);
        txtText = (TextView) findViewById(R.id.txtText);
        txtFilter = (TextView) findViewById(R.id.txtFilter);
        txtMirror = (TextView) findViewById(R.id.txtMirror);
        txt3DMirror = (TextView) findViewById(R.id.txt3Dmirror);

        mainFrameLayout = (LinearLayout) findViewById(R.id.mainFrameLayout);
        topLayer = (LinearLayout) findViewById(R.id.topLayer);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        mainLayout1 = (LinearLayout) findViewById(R.id.mainLayout1);
        borderLayout = (RelativeLayout) findViewById(R.id.borderRelative);
        shapeLayout = (LinearLayout) findViewById(R.id.shapeLayout);
        shapePreview = (ImageView) findViewById(R.id.shapeImageView);
        shapeImage1 = (TouchImageView) findViewById(R.id.shapeImageView1);
        shapeImage2 = (TouchImageView) findViewById(R.id.shapeImageView2);
        shapeImage3Touch = (TouchImageView) findViewById(R.id.shapeImageView3);
        shapeImage4Touch = (TouchImageView) findViewById(R.id.shapeImageView4);
        firstImage = (TouchImageView) findViewById(R.id.imageView1);
        secondImage = (TouchImageView) findViewById(R.id.imageView2);
        for (int i = 0; i < this.quadImageIds.length; i++) {
            this.quadImages[i] = (TouchImageView) findViewById(this.quadImageIds[i]);
        }

        mirrorLayout = (LinearLayout) findViewById(R.id.layout_mirror);
        mirror3DLayout = (LinearLayout) findViewById(R.id.layout_mirror_3d);
        mirrorFilterLayout = (LinearLayout) findViewById(R.id.layout_mirror_filter);

        mirrorRecycler = (RecyclerView) findViewById(R.id.recyclerViewMirror);
        mirror3DRecycler = (RecyclerView) findViewById(R.id.recyclerViewMirror3D);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerViewMirrorFilter);

        // Each RecyclerView gets its own horizontal LinearLayoutManager, since one layout manager
        // cannot be attached to two RecyclerViews.
        LinearLayoutManager  mirrorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager  mirror3DLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager  filterLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);


        mirrorRecycler.setLayoutManager(mirrorLayoutManager);
        mirror3DRecycler.setLayoutManager(mirror3DLayoutManager);
        filterRecycler.setLayoutManager(filterLayoutManager);

        mirrorAdapter = new MirrorThumbAdapter(activity, maskItems);
        mirrorRecycler.setAdapter(mirrorAdapter);

        // The field threeDAdapter is a different adapter, assigned only in loadThreeDShapes.
        StickerTabAdapter filterAdapter = new StickerTabAdapter(activity, filterItems);
        filterRecycler.setAdapter(filterAdapter);

        layoutState = 0;

        mainFrameLayout.setVisibility(View.VISIBLE);
        mainLayout1.setVisibility(View.GONE);

        // The photo path comes from the "selectedImg" extra. Starting this activity without extras
        // makes getExtras return null, and this line throws.
        imagePath = getIntent().getExtras().getString("selectedImg");

        // The photo is decoded twice. This copy feeds the mirror tiles, while the GPU view below
        // gets its own copy from BitmapFactory through prepareBitmap, and that copy is the source
        // for filters.
        currentBitmap = BitmapUtil.decodeBitmap(imagePath);
        // The start state is one tile showing the whole photo, which matches mirrorVariant 0.
        secondImage.setVisibility(View.GONE);
        firstImage.setImageBitmap(currentBitmap);

        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);
        gpuImageView.setImage(BitmapUtil.prepareBitmap(BitmapFactory.decodeFile(imagePath)));

        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCount = (TextView) findViewById(R.id.stickerCount);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.WHITE);
        // Starts unlocked; the Next action locks the sticker view only around the capture.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // The mirror panel is shown at start, which matches the tab colors that onCreate sets.
        setPanelVisibility(AppConstants.panelShown, AppConstants.panelHidden, AppConstants.panelHidden);

    }

    private void setupClickListeners() {
        // Saves the preview and moves on to ShareActivity. The image comes from captureLayout's
        // drawing cache, which onCreate sized to a square, so the saved image is whatever
        // captureLayout is drawing at that moment.
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sticker view is locked for the capture and unlocked at the end of this
                // listener, so it ends unlocked even if it was locked before.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap capture = captureLayout.getDrawingCache();
                float ratio = (float) capture.getWidth() / capture.getHeight();
                // Small captures are scaled so the longer side is 1000 px
                int targetWidth = 1000, targetHeight = 1000;
                // Worked example: a 600x400 capture has ratio 1.5 and reaches the last branch,
                // giving 1000x667; a 500x800 capture has ratio 0.625 and gives 625x1000. A capture
                // 1000 px wide or more keeps its size, even if it is taller than wide.
                if (capture.getWidth() >= targetWidth) {
                    targetWidth = capture.getWidth();
                    targetHeight = capture.getHeight();
                } else if (capture.getWidth() < capture.getHeight()) {
                    targetWidth = Math.round(targetWidth * ratio);
                } else {
                    targetHeight = Math.round(targetHeight / ratio);
                }
                Matrix matrix = new Matrix();
                // The two scale factors differ only by rounding, so the aspect ratio is kept; for
                // 600x400 they are 1000/600 and 667/400.
                matrix.postScale((float) targetWidth / capture.getWidth(), (float) targetHeight / capture.getHeight());
                Bitmap scaledCapture = Bitmap.createBitmap(capture, 0, 0, capture.getWidth(), capture.getHeight(), matrix, true);

                // ImageSaver.save writes the scaled bitmap under the save_image_name2 string and
                // returns the path that ShareActivity receives.
                savedPath = com.prinovik.blendmephotoeditor.util.ImageSaver.save(activity, scaledCapture, getResources().getString(R.string.save_image_name2));
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, savedPath);

                // showInterstitialAd runs after startActivity, and mirrorMode becomes 4 only after
                // it, so a checkMirrorMode call from here still sees the tab's earlier mode.
                startActivity(intent);
                showInterstitialAd();
                mirrorMode = 4;
                // Called right after startActivity, so the slide animation applies to that
                // transition.
                MirrorActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);


                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                }
            }


        });

        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reads indexes 0 to 391 of the list that StickerLoadTask fills, so that task must
                // already have run. The lookup on the next line sits outside the try and throws if
                // the list is shorter. Inside the try, the drawable is found by the entry's name,
                // and any exception while loading one sticker skips only that sticker.
                for (int i = 0; i < 392; i++) {

                    if (StickerSelection.stickers.get(i).isSelected()) {
                        try {
                            stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(StickerSelection.stickers.get(i).getName(), "drawable", getPackageName()))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // closeStickerPicker reruns StickerLoadTask, which rebuilds the list with every
                // item unselected, so picks do not carry over to the next opening.
                closeStickerPicker();
            }
        });

        // Closing without adding still goes through closeStickerPicker, so the count and
        // selections reset the same way as on confirm.
        stickerCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeStickerPicker();
            }
        });

        // Each tap asks for an interstitial before switching. It also leaves textStickerActive
        // false, so the next text tab visit starts a fresh sticker.
        btnMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mirrorMode = 1;

                showInterstitialAd();

                StickerView.textStickerActive = false;
                // viewMode 0 lets a later filter result rebuild the mirror.
                viewMode = 0;
                setTabColors(AppConstants.tabSelectedColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor);
                setPanelVisibility(AppConstants.panelShown, AppConstants.panelHidden, AppConstants.panelHidden);
                shapePreview.setVisibility(View.GONE);
                shapeLayout.setVisibility(View.GONE);
                // layoutState picks which container comes back: 0 shows the two-tile
                // mainFrameLayout and 1 the four-tile mainLayout1, as last set by
                // onMirrorSelected. Any other value leaves both as they are.
                switch (layoutState) {
                    case 0:
                        try {
                            mainFrameLayout.setVisibility(View.VISIBLE);
                            mainLayout1.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            mainFrameLayout.setVisibility(View.GONE);
                            mainLayout1.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        // Shows the 3D panel and shape preview and rebuilds the 3D list on every tap. No
        // interstitial is requested here, unlike some 3D item taps.
        btn3DMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrorMode = 2;


                StickerView.textStickerActive = false;
                // viewMode 1 makes a filter result update filteredBitmap without rebuilding the 2D
                // mirror.
                viewMode = 1;
                setTabColors(AppConstants.tabNormalColor, AppConstants.tabSelectedColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor);
                setPanelVisibility(AppConstants.panelHidden, AppConstants.panelShown, AppConstants.panelHidden);
                // Only mainFrameLayout is hidden here; mainLayout1 keeps whatever visibility it
                // had until a shape tap hides both.
                if (shapeChosen == 1) {
                    mainFrameLayout.setVisibility(View.GONE);
                }

                shapePreview.setVisibility(View.VISIBLE);
                shapeLayout.setVisibility(View.VISIBLE);
                loadThreeDShapes();
                // On the first visit, filter 0 is applied so that filteredBitmap gets a value.
                // viewMode is already 1, so its delayed callback does not rebuild the mirror. From
                // then on, onMirrorSelected uses that bitmap instead of a fresh decode.
                if (needsInitialFilter) {
                    try {
                        onFilterSelected(0);
                        needsInitialFilter = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
        // Switches to the filter panel with no interstitial and no change to the visible mirror or
        // shape layouts.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrorMode = 5;
                // Filters apply to the 2D mirror, so a filter picked here rebuilds it even after a
                // visit to the 3D tab.
                viewMode = 0;
                setTabColors(AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabSelectedColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor);
                setPanelVisibility(AppConstants.panelHidden, AppConstants.panelHidden, AppConstants.panelShown);
            }
        });
        // Shows an interstitial if one is loaded, highlights the sticker tab and opens the
        // full-screen picker, which hides mainLayout until closeStickerPicker runs.
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();

                mirrorMode = 3;


                StickerView.textStickerActive = false;

                setTabColors(AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabSelectedColor);


                openStickerPicker();
            }
        });
        // Opens the text panel without hiding anything else. The tab stays highlighted after the
        // panel closes, since neither close path changes tab colors.
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textFullLayout.setVisibility(View.VISIBLE);
                setTabColors(AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabSelectedColor, AppConstants.tabNormalColor);

                // When no text sticker is active, the input gets the TextFragment style and
                // selectedText is cleared, so Done adds a new sticker. When one is active, the
                // input keeps its state and Done edits selectedText.
                if (!StickerView.textStickerActive) {
                    try {
                        TextFragment.applyTextStyle(textInput, activity);
                        selectedText = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // A touch on pane 1 moves the others. In four-pane mode (selectedShape not 0), panes 2, 3
        // and 4 copy it through matchShapeImage with source and target numbers, and the method
        // returns. In two-pane mode, or when one of the listed throwables escapes matchShapeImage,
        // pane 2 follows through setShapeImagePosition instead.
        shapeImage1.setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {

            @Override
            public void onImageTouched() {

                if (selectedShape != 0) {


                    try {
                        shapeImage2.matchShapeImage(shapeImage1, 1, 2);
                        shapeImage3Touch.matchShapeImage(shapeImage1, 1, 3);
                        shapeImage4Touch.matchShapeImage(shapeImage1, 1, 4);
                        return;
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

                shapeImage2.setShapeImagePosition(shapeImage1);
            }
        });

        // The pane 1 listener the other way round, with panes 1, 3 and 4 as targets; in two-pane
        // mode pane 1 follows pane 2.
        shapeImage2.setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {

            @Override
            public void onImageTouched() {

                if (selectedShape != 0) {

                    try {

                        shapeImage1.matchShapeImage(shapeImage2, 2, 1);
                        shapeImage3Touch.matchShapeImage(shapeImage2, 2, 3);
                        shapeImage4Touch.matchShapeImage(shapeImage2, 2, 4);
                        return;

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
                shapeImage1.setShapeImagePosition(shapeImage2);

            }
        });

        // No guard or catch here. applyShape makes panes 3 and 4 visible in four-pane mode, and
        // these listeners sync the other three panes whenever they fire.
        shapeImage3Touch.setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {

            @Override
            public void onImageTouched() {
                shapeImage1.matchShapeImage(shapeImage3Touch, 3, 1);
                shapeImage2.matchShapeImage(shapeImage3Touch, 3, 2);
                shapeImage4Touch.matchShapeImage(shapeImage3Touch, 3, 4);
            }
        });

        shapeImage4Touch.setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {

            @Override
            public void onImageTouched() {
                shapeImage1.matchShapeImage(shapeImage4Touch, 4, 1);
                shapeImage2.matchShapeImage(shapeImage4Touch, 4, 2);
                shapeImage3Touch.matchShapeImage(shapeImage4Touch, 4, 3);
            }
        });

        // While a two-tile variant is active, secondImage copies firstImage's position through
        // matchMirrorImage with the current variant. Variant 0 skips this because secondImage is
        // hidden then.
        firstImage.setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {
            @Override
            public void onImageTouched() {

                if (mirrorVariant != 0) {

                    try {
                        secondImage.matchMirrorImage(firstImage, mirrorVariant);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same as the firstImage listener the other way round, so either tile can lead.
        secondImage.setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {
            @Override
            public void onImageTouched() {
                if (mirrorVariant != 0) {
                    try {
                        firstImage.matchMirrorImage(secondImage, mirrorVariant);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // index is copied to a final local so each anonymous listener keeps its own tile number.
        // On touch, the three other tiles copy the touched one through matchQuadImage, with tile
        // numbers index + 3 and j + 3 and the mirrorVariant current at touch time.
        for (int i = 0; i < this.quadImages.length; i++) {
            final int index = i;
            this.quadImages[index].setOnTouchImageViewListener(new TouchImageView.TouchImageViewListener() {
                @Override
                public void onImageTouched() {
                    for (int j = 0; j < MirrorActivity.this.quadImages.length; j++) {
                        if (index != j) {
                            MirrorActivity.this.quadImages[j].matchQuadImage(MirrorActivity.this.quadImages[index], MirrorActivity.this.mirrorVariant, index + 3, j + 3);
                        }
                    }
                }
            });
        }

    }

    /**
     * Prepares the sticker picker's tabs. openStickerPicker attaches the pages later, and
     * setViewPager uses the tab provider below each time it builds the tabs.
     */
    private void setupTabs() {
        ViewGroup tabs = (ViewGroup) findViewById(R.id.tab);
        LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, tabs, true);
        stickerPager = (ViewPager) findViewById(R.id.viewpager);
        stickerTabs = (SmartTabLayout) findViewById(R.id.viewpagertab);
        final LayoutInflater inflater = LayoutInflater.from(stickerTabs.getContext());
        stickerTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_iconc, container, false);
                Drawable iconDrawable;
                // Positions 0 to 9 match the ten StickerFragment pages that openStickerPicker
                // adds. Any page past the tenth reaches the default and throws, so a new page
                // needs an icon case here.
                switch (position) {
                    case 0:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_a);
                        break;
                    case 1:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_b);
                        break;
                    case 2:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_c);
                        break;
                    case 3:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_d);
                        break;
                    case 4:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_e);
                        break;
                    case 5:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_f);
                        break;
                    case 6:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_g);
                        break;
                    case 7:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_h);
                        break;
                    case 8:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_i);
                        break;
                    case 9:
                        iconDrawable = getResources().getDrawable(R.drawable.sticker_icon_j);
                        break;

                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                icon.setImageDrawable(iconDrawable);
                return icon;
            }
        });

    }

    /**
     * Sets up the text panel: the input field, a four-page pager of TextFragment pages, and the
     * listener that ties text stickers to selectedText. It uses stickerView, so it has to run
     * after bindViews.
     */
    private void setupTextStickerTabs() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        textInput = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);
        ViewGroup tabs = (ViewGroup) findViewById(R.id.tabTextSticker);
        LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tabs, true);
        this.textStickerPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout tableTextStickerTabs = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        this.textStickerPager.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(tableTextStickerTabs.getContext());
        tableTextStickerTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.imgIcon);
                switch (position) {
                    case 0:
                        imageView.setImageResource(R.drawable.btn_keyboard);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.btn_font_style);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.btn_font_color);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.btn_font_adjust);
                        break;

                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return view;
            }
        });
        // Four entries of the same TextFragment class with the same title, one per tab icon; the
        // tab provider's four cases must stay in step with this count.
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        this.textStickerPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        tableTextStickerTabs.setViewPager(this.textStickerPager);
        // Page 1 is the start page and is set before the change listener is added, so no editing
        // call runs here. The text panel returns to page 1 whenever it closes.
        this.textStickerPager.setCurrentItem(1, true);
        this.textStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the keyboard page: entering it enables editing of textInput, and
                // moving to any other page disables it.
                if (position == 0) {
                    TextFragment.enableEditing(inputMethodManager, textInput);
                } else {
                    TextFragment.disableEditing(inputMethodManager, textInput);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // A new text sticker is selected at once. Drawable stickers added from the picker
                // are not selected.
                if (sticker instanceof TextSticker) {
                    try {
                        stickerView.selectSticker(sticker);
                        stickerView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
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
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    try {


                        // Clearing selectedText makes the next Done add a new sticker instead of
                        // editing the deleted one.
                        selectedText = null;
                        stickerView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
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
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    try {
                        // Tapping a text sticker makes it the one Done edits. Its text, typeface,
                        // color and alpha are copied into the input, so editing starts from the
                        // sticker's current look, and the panel opens on page 1.
                        selectedText = (TextSticker) sticker;
                        textFullLayout.setVisibility(View.VISIBLE);
                        textInput.setText(selectedText.getText().toString());
                        textInput.setTypeface(selectedText.getTypeface());
                        textInput.setTextColor(selectedText.getTextColor());
                        textInput.getPaint().setAlpha(selectedText.getAlpha());

                        textStickerPager.setCurrentItem(1, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilt with a new adapter on every 3D tab click. Drawables three_d_1 to three_d_16 are
     * looked up by name; a missing one gives id 0, and getDrawable then throws with no catch here.
     * Items pair up on shape drawables: 1 and 2 get shape 1, 3 and 4 get shape 2, up to 15 and
     * 16 with shape 8. Then 17 and 18 use 9, and 19 and 20 use 10.
     */
    private void loadThreeDShapes() {
        threeDItems.clear();
        int countInPair = 0;
        int shapeNumber = 1;
        int i = 1;
        while (i <= 16) {
            String title;
            // Each visit loads the drawables again and refills the cleared list in the same order,
            // so adapter positions 0 to 19 match items 3D-1 to 3D-20.
            Drawable icon = getResources().getDrawable(getResources().getIdentifier("three_d_" + i, "drawable", getPackageName()));
            title = "3D-" + i;
            // Every two items share one shape number
            if (countInPair == 2) {
                shapeNumber++;
                countInPair = 0;
            }
            this.threeDItems.add(new MenuItem2(title, i, 2, shapeNumber, icon));
            countInPair++;
            i++;
        }
        // Items 17 to 20 pass 4 where the loop passes 2, and their shape numbers 9 and 10 are set
        // by hand.
        this.threeDItems.add(new MenuItem2("3D-17", 17, 4, 9, getResources().getDrawable(R.drawable.three_d_17)));
        this.threeDItems.add(new MenuItem2("3D-18", 18, 4, 9, getResources().getDrawable(R.drawable.three_d_18)));
        this.threeDItems.add(new MenuItem2("3D-19", 19, 4, 10, getResources().getDrawable(R.drawable.three_d_19)));
        this.threeDItems.add(new MenuItem2("3D-20", 20, 4, 10, getResources().getDrawable(R.drawable.three_d_20)));
        // A new adapter is built on each visit. It reads selectedThreeD for the border, so the
        // earlier choice stays marked.
        threeDAdapter = new MirrorShapeAdapter(getApplicationContext(), this.threeDItems);
        this.mirror3DRecycler.setAdapter(threeDAdapter);
    }

    /**
     * Rebuilds the mirror for one mask item. It restores a clean source bitmap, shows or hides
     * secondImage, picks the container from the item's tile count, then lets applyMirror fill the
     * tiles. The filter callback also calls it with selectedThumb.
     */
    @Override
    public void onMirrorSelected(int position) {
        this.selectedThumb = position;
        // A fresh source is needed because applyMirror may have replaced currentBitmap with a
        // flipped copy. When a filter result exists it wins, and since applyMirror only reassigns
        // the field, filteredBitmap itself stays unflipped for the next call.
        this.currentBitmap = BitmapUtil.decodeBitmap(this.imagePath);
        if (this.filteredBitmap != null) {
            this.currentBitmap = this.filteredBitmap;
        }
        // Dimensions fields carry mirror data here: getPadding is the variant, getWidth the tile
        // count, and getHeight the orientation for mainFrameLayout.
        int variant = this.maskItems.get(position).getPadding();

        try {
            // Variant 0 means one tile: secondImage is hidden, syncing is switched off, and
            // firstImage shows the whole source.
            if (variant != 0) {
                this.secondImage.setVisibility(View.VISIBLE);
            } else {
                this.secondImage.setVisibility(View.GONE);
                this.mirrorVariant = 0;
                this.firstImage.setImageBitmap(this.currentBitmap);
                this.firstImage.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tile count 4 shows mainLayout1 and 2 shows mainFrameLayout. Any other count leaves the
        // containers and layoutState as they were, yet applyMirror then takes its four-tile path.
        if (this.maskItems.get(position).getWidth() == 4) {
            try {
                this.mainFrameLayout.setVisibility(View.GONE);
                this.mainLayout1.setVisibility(View.VISIBLE);
                this.layoutState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.maskItems.get(position).getWidth() == 2) {
            try {
                this.mainFrameLayout.setVisibility(View.VISIBLE);
                this.mainLayout1.setVisibility(View.GONE);
                this.layoutState = 0;
                // getHeight goes to LinearLayout.setOrientation, where 0 lays the two tiles side
                // by side and 1 stacks them.
                this.mainFrameLayout.setOrientation(this.maskItems.get(position).getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // applyMirror is reached even when an earlier step threw and was caught, so the tiles are
        // still filled.
        applyMirror(this.maskItems.get(position).getPadding(), this.maskItems.get(position).getWidth());
    }

    /**
     * Fills the tiles for one mirror variant. With tileCount 2 the method returns after the
     * two-tile block whatever the variant; only an error caught there lets it run on into the
     * four-tile code. Variants 4, 5, 6, 7, 8, 11 and 12 replace currentBitmap with a flipped copy,
     * so callers re-decode before calling again.
     */
    public void applyMirror(int variant, int tileCount) {
        // Stored before any bitmap work, so the touch listeners use the new variant even if
        // filling the tiles fails.
        this.mirrorVariant = variant;
        if (tileCount == 2) {
            try {
                // Two-tile cases, where first and second mean firstImage and secondImage. Variant
                // 1 is the original then a left-right flip, 2 is the reverse, and 3 is the
                // original then a top-bottom flip.
                if (variant == 1) {
                    try {
                        this.firstImage.setImageBitmap(this.currentBitmap);
                        this.secondImage.setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (variant == 2) {
                    try {
                        this.firstImage.setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                        this.secondImage.setImageBitmap(this.currentBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (variant == 3) {
                    try {
                        this.firstImage.setImageBitmap(this.currentBitmap);
                        this.secondImage.setImageBitmap(flip(this.currentBitmap, FlipAxis.VERTICAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (variant == 4) {
                    try {
                        this.secondImage.setImageBitmap(this.currentBitmap);
                        this.currentBitmap = flip(this.currentBitmap, FlipAxis.VERTICAL);
                        this.firstImage.setImageBitmap(this.currentBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (variant == 9 || variant == 10) {
                    try {
                        this.firstImage.setImageBitmap(this.currentBitmap);
                        this.secondImage.setImageBitmap(this.currentBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (variant == 11) {
                    try {
                        this.firstImage.setImageBitmap(this.currentBitmap);
                        // Variants 11 and 12 apply both flips for secondImage, in different
                        // orders; either order turns the image by 180 degrees. currentBitmap keeps
                        // the single flip.
                        this.currentBitmap = flip(this.currentBitmap, FlipAxis.HORIZONTAL);
                        this.secondImage.setImageBitmap(flip(this.currentBitmap, FlipAxis.VERTICAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (variant == 12) {
                    try {
                        this.firstImage.setImageBitmap(this.currentBitmap);
                        this.currentBitmap = flip(this.currentBitmap, FlipAxis.VERTICAL);
                        this.secondImage.setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Variants not listed, such as 5 to 8 with a two-tile count, set no bitmaps and
                // only redraw.
                this.firstImage.invalidate();
                this.secondImage.invalidate();

                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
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
        try {
            // Four-tile cases, by quadImages index. Variant 5 puts the original in 0, a left-right
            // flip in 1, a top-bottom flip in 2 and both flips in 3, since currentBitmap is
            // flipped top to bottom between the two pairs.
            if (variant == 5) {
                this.quadImages[0].setImageBitmap(this.currentBitmap);
                this.quadImages[1].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                this.currentBitmap = flip(this.currentBitmap, FlipAxis.VERTICAL);
                this.quadImages[2].setImageBitmap(this.currentBitmap);
                this.quadImages[3].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
            } else if (variant == 6) {
                this.quadImages[1].setImageBitmap(this.currentBitmap);
                this.quadImages[3].setImageBitmap(flip(this.currentBitmap, FlipAxis.VERTICAL));
                this.currentBitmap = flip(this.currentBitmap, FlipAxis.HORIZONTAL);
                this.quadImages[0].setImageBitmap(this.currentBitmap);
                this.quadImages[2].setImageBitmap(flip(this.currentBitmap, FlipAxis.VERTICAL));
            } else if (variant == 8) {
                this.quadImages[3].setImageBitmap(this.currentBitmap);
                this.quadImages[1].setImageBitmap(flip(this.currentBitmap, FlipAxis.VERTICAL));
                this.currentBitmap = flip(this.currentBitmap, FlipAxis.HORIZONTAL);
                this.quadImages[2].setImageBitmap(this.currentBitmap);
                this.quadImages[0].setImageBitmap(flip(this.currentBitmap, FlipAxis.VERTICAL));
            } else if (variant == 13) {
                this.quadImages[3].setImageBitmap(this.currentBitmap);
                this.quadImages[1].setImageBitmap(this.currentBitmap);
                this.quadImages[2].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                this.quadImages[0].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
            } else if (variant == 14) {
                this.quadImages[0].setImageBitmap(this.currentBitmap);
                this.quadImages[3].setImageBitmap(this.currentBitmap);
                this.quadImages[1].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                this.quadImages[2].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
            } else if (variant == 15) {
                this.quadImages[1].setImageBitmap(this.currentBitmap);
                this.quadImages[2].setImageBitmap(this.currentBitmap);
                this.quadImages[0].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                this.quadImages[3].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
            } else if (variant == 16) {
                this.quadImages[0].setImageBitmap(this.currentBitmap);
                this.quadImages[1].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
                this.quadImages[2].setImageBitmap(this.currentBitmap);
                this.quadImages[3].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Variant 7 runs outside the try, so any exception it throws reaches the caller. It puts
        // the original in 2, a left-right flip in 3, a top-bottom flip in 0 and both flips in 1.
        if (variant == 7) {
            this.quadImages[2].setImageBitmap(this.currentBitmap);
            this.quadImages[3].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
            this.currentBitmap = flip(this.currentBitmap, FlipAxis.VERTICAL);
            this.quadImages[0].setImageBitmap(this.currentBitmap);
            this.quadImages[1].setImageBitmap(flip(this.currentBitmap, FlipAxis.HORIZONTAL));
        }
        // All four tiles are redrawn on this path whatever the variant, including a two-tile call
        // that fell through after a caught error.
        this.quadImages[0].invalidate();
        this.quadImages[1].invalidate();
        this.quadImages[2].invalidate();
        this.quadImages[3].invalidate();

    }

    /**
     * Each argument is a color resource id resolved through ContextCompat.getColor, and it sets
     * both the icon tint and the label of one tab. Every caller passes the selected color for one
     * tab and the normal color for the other four.
     */
    public void setTabColors(int mirrorColor, int mirror3DColor, int filterColor, int textColor, int stickerColor) {
        this.imgMirror.setColorFilter(ContextCompat.getColor(getApplicationContext(), mirrorColor));
        this.txtMirror.setTextColor(ContextCompat.getColor(getApplicationContext(), mirrorColor));
        this.img3DMirror.setColorFilter(ContextCompat.getColor(getApplicationContext(), mirror3DColor));
        this.txt3DMirror.setTextColor(ContextCompat.getColor(getApplicationContext(), mirror3DColor));

        this.imgFilter.setColorFilter(ContextCompat.getColor(getApplicationContext(), filterColor));
        this.txtFilter.setTextColor(ContextCompat.getColor(getApplicationContext(), filterColor));
        this.imgText.setColorFilter(ContextCompat.getColor(getApplicationContext(), textColor));
        this.txtText.setTextColor(ContextCompat.getColor(getApplicationContext(), textColor));
        this.imgSticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), stickerColor));
        this.txtSticker.setTextColor(ContextCompat.getColor(getApplicationContext(), stickerColor));
    }

    /**
     * Writes the picker's selection counter; closeStickerPicker resets it to "0".
     */
    public void setStickerCount(String number) {
        this.stickerCount.setText(number);
    }

    /**
     * Applies the text panel: it edits selectedText if that is set, otherwise creates a new
     * TextSticker, then closes the panel. Empty input adds or changes nothing but still closes the
     * panel.
     */
    public void addTextSticker(View v) {
        View bgView = findViewById(R.id.viewBG);
        String inputString = this.textInput.getText().toString();
        // The input's measured size sets both the helper viewBG and the size of any background
        // bitmap built below. viewBG returns to WRAP_CONTENT once the sticker is applied.
        int width = this.textInput.getMeasuredWidth();
        int height = this.textInput.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        params.height = height;
        params.width = width;
        bgView.setLayoutParams(params);
        bgView.requestLayout();

        // Empty text skips every sticker change but still reaches the panel-closing block at the
        // end.
        if (!this.textInput.getText().toString().equals("")) {
            try {
                Drawable background;
                if (this.selectedText != null) {
                    this.selectedText.setText(inputString);
                    this.selectedText.setTypeface(this.textInput.getTypeface());
                    this.selectedText.setTextColor(this.textInput.getCurrentTextColor());

                    // The default background is transparent_background. It is kept whenever
                    // backgrounds are off or building one fails.
                    background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                    if (TextFragment.bgEnabled) {
                        // bgMode 0 tints the stroke_rect drawable; any other mode treats bgColor
                        // as a drawable resource id and tiles that image.
                        if (TextFragment.bgMode == 0) {
                            try {
                                Drawable strokeDrawable = this.activity.getResources().getDrawable(R.drawable.stroke_rect);
                                // LightingColorFilter multiplies each RGB channel by bgColor's and
                                // then adds bgColor's, clamped to 255.
                                strokeDrawable.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));
                                int intrinsicWidth = strokeDrawable.getIntrinsicWidth();
                                // Drawables without an intrinsic size report -1, so each side is
                                // raised to at least 1 before the bitmap is made.
                                if (intrinsicWidth <= 0) {
                                    intrinsicWidth = 1;
                                }
                                int intrinsicHeight = strokeDrawable.getIntrinsicHeight();
                                Bitmap strokeBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight <= 0 ? 1 : intrinsicHeight, Bitmap.Config.ARGB_8888);
                                Canvas strokeCanvas = new Canvas(strokeBitmap);
                                strokeDrawable.setBounds(0, 0, strokeCanvas.getWidth(), strokeCanvas.getHeight());
                                strokeDrawable.draw(strokeCanvas);
                                // Scaled to the input's measured size. If that size is 0, bitmap
                                // creation throws IllegalArgumentException, which is caught below
                                // and leaves the transparent background.
                                Bitmap scaledStroke = Bitmap.createScaledBitmap(strokeBitmap, width, height, true);
                                background = new BitmapDrawable(getResources(), scaledStroke);
                                // bgOpacity is a percent mapped to 0 to 255: 40 gives round(102.0)
                                // = 102, and 50 gives round(127.5) = 128.
                                background.setAlpha(Math.round((TextFragment.bgOpacity / 100.0f) * 255.0f));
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
                        } else {
                            try {
                                // viewBG gets the tiled pattern as its background and is drawn
                                // into a bitmap the size of the input, so the result is the
                                // pattern cut to that size.
                                BitmapDrawable pattern = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.bgColor));
                                pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                bgView.setBackgroundDrawable(pattern);
                                // A zero width or height from the measured input makes
                                // createBitmap throw IllegalArgumentException, which is caught
                                // below.
                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                bgView.layout(bgView.getLeft(), bgView.getTop(), bgView.getRight(), bgView.getBottom());
                                bgView.draw(canvas);
                                background = new BitmapDrawable(getResources(), bitmap);
                                background.setAlpha(Math.round((TextFragment.bgOpacity / 100.0f) * 255.0f));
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
                    }
                    // Edits in place. Text, typeface and color come from the input, background and
                    // shadow from TextFragment's static fields, and alpha from the input paint,
                    // which onStickerClicked set from the sticker. fitText runs last.
                    this.selectedText.setDrawable(background);
                    this.selectedText.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);

                    this.selectedText.setAlpha(this.textInput.getPaint().getAlpha());
                    this.selectedText.fitText();
                    this.stickerView.invalidate();
                } else {
                    // The same background building as above, for a new sticker.
                    background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                    if (TextFragment.bgEnabled) {
                        if (TextFragment.bgMode == 0) {
                            try {
                                Drawable strokeDrawable = this.activity.getResources().getDrawable(R.drawable.stroke_rect);
                                strokeDrawable.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));
                                int intrinsicWidth = strokeDrawable.getIntrinsicWidth();
                                if (intrinsicWidth <= 0) {
                                    intrinsicWidth = 1;
                                }
                                int intrinsicHeight = strokeDrawable.getIntrinsicHeight();
                                Bitmap strokeBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight <= 0 ? 1 : intrinsicHeight, Bitmap.Config.ARGB_8888);
                                Canvas strokeCanvas = new Canvas(strokeBitmap);
                                strokeDrawable.setBounds(0, 0, strokeCanvas.getWidth(), strokeCanvas.getHeight());
                                strokeDrawable.draw(strokeCanvas);
                                Bitmap scaledStroke = Bitmap.createScaledBitmap(strokeBitmap, width, height, true);
                                background = new BitmapDrawable(getResources(), scaledStroke);
                                background.setAlpha(Math.round((TextFragment.bgOpacity / 100.0f) * 255.0f));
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
                        } else {
                            try {
                                BitmapDrawable pattern = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.bgColor));
                                pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                bgView.setBackgroundDrawable(pattern);
                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                bgView.layout(bgView.getLeft(), bgView.getTop(), bgView.getRight(), bgView.getBottom());
                                bgView.draw(canvas);
                                background = new BitmapDrawable(getResources(), bitmap);
                                background.setAlpha(Math.round((TextFragment.bgOpacity / 100.0f) * 255.0f));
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
                    }

                    // A new sticker gets its background, text and fit before addSticker. The add
                    // fires onStickerAdded, which selects it.
                    this.newSticker = new TextSticker(getApplicationContext());
                    this.newSticker.setDrawable(background);
                    this.newSticker.setText(inputString);
                    this.newSticker.fitText();
                    this.stickerView.addSticker(this.newSticker);
                    // From here Done edits this sticker, until a delete clears selectedText or the
                    // text tab opens while no text sticker is active.
                    this.selectedText = this.newSticker;
                    // The font applies only when TextFragment holds one, and the color only when
                    // textColorMode is 0; otherwise the sticker keeps what the TextSticker
                    // constructor set.
                    if (TextFragment.currentFont != null) {
                        this.selectedText.setTypeface(TextFragment.currentFont);
                    }
                    this.selectedText.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);

                    if (TextFragment.textColorMode == 0) {
                        this.selectedText.setTextColor(TextFragment.textColor);
                    }
                    // New stickers take textOpacity, a percent, mapped to 0 to 255 the same way as
                    // bgOpacity, while edits above take the input paint's alpha.
                    this.selectedText.setAlpha(Math.round((TextFragment.textOpacity / 100.0f) * 255.0f));
                    this.stickerView.invalidate();
                }
                // Marks a text sticker as active, so the next text tab visit keeps selectedText
                // and the input's style.
                StickerView.textStickerActive = true;
                // viewBG returns to WRAP_CONTENT, so the size taken from the input lasts only for
                // this call.
                bgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                bgView.requestLayout();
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
        // Closes the panel whether or not text was entered. Editing is turned off if the panel was
        // on page 0, and the pager goes back to page 1 without a smooth scroll.
        if (this.textFullLayout.getVisibility() == View.VISIBLE) {
            try {
                this.textFullLayout.setVisibility(View.GONE);
                if (this.textStickerPager.getCurrentItem() == 0) {
                    TextFragment.disableEditing(this.inputMethodManager, this.textInput);
                }
                this.textStickerPager.setCurrentItem(1);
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
    }

    @Override
    public void onFilterSelected(int position) {
        // Puts filter number position from PresetLists on the GPU view; the mirror tiles change
        // only when the callback below runs.
        this.gpuImageView.setFilter(PresetLists.createFilter(this.activity, position));
        // The filtered bitmap is read 100 ms later on the thread that created the Handler, here
        // the main thread, instead of right after setFilter. It becomes both filteredBitmap and
        // currentBitmap, and on the mirror or filter tab (viewMode 0) the mirror is rebuilt for
        // selectedThumb.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MirrorActivity.this.filteredBitmap = MirrorActivity.this.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                MirrorActivity.this.currentBitmap = MirrorActivity.this.filteredBitmap;
                if (MirrorActivity.this.viewMode == 0) {
                    MirrorActivity.this.onMirrorSelected(MirrorActivity.this.selectedThumb);
                }
            }
        }, 100);
    }

    /**
     * Builds a new adapter with ten StickerFragment pages on each opening and hands it to the
     * tabs, which draw their icons through setupTabs' provider.
     */
    public void openStickerPicker() {
        stickerFullLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Sticker1", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker2", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker3", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker4", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker5", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker6", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker7", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker8", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker9", StickerFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker10", StickerFragment.class));

        stickerPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        stickerTabs.setViewPager(stickerPager);

    }


    /**
     * Returns to the main layout and resets the picker. The counter shows "0",
     * StickerSelection.selectedCount becomes 0, and StickerLoadTask clears and refills the sticker
     * list with every item unselected.
     */
    public void closeStickerPicker() {

        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        stickerCount.setText("0");
        StickerSelection.selectedCount = 0;
        new StickerLoadTask().execute(new String[0]);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 0 equals Activity.RESULT_CANCELED; such results return before super, so
        // the base class does not pass them on.
        if (resultCode == 0) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Back closes an open sticker picker first, then an open text panel. Only when both are gone
     * does it ask whether to leave without saving, in a dialog that back and outside taps cannot
     * dismiss.
     */
    @Override
    public void onBackPressed() {
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Are you sure you want to exit without save changes?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // finish is followed by overridePendingTransition, which sets the slide-out
                    // animation for leaving.
                    MirrorActivity.this.finish();
                    MirrorActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alert.setCancelable(false);
            alert.show();
        } else if (stickerFullLayout.getVisibility() == View.VISIBLE) {
            closeStickerPicker();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            closeTextEditor();
        }
    }

    /**
     * Order matters here. bindViews needs the layout, setupClickListeners needs the bound views,
     * and setupTextStickerTabs needs stickerView from bindViews. The text tab listener reads views
     * that setupTextStickerTabs binds later, which works because it reads them only on click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        setupToolbar();
        bindViews();
        setupClickListeners();
        // Fills StickerSelection.stickers for the sticker confirm loop.
        new StickerLoadTask().execute(new String[0]);
        TextView watermark = (TextView) findViewById(R.id.watermark);
        // createFromAsset throws if fonts/MetalMacabre.ttf is missing from the assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MetalMacabre.ttf");
        watermark.setTypeface(font);
        setTabColors(AppConstants.tabSelectedColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor, AppConstants.tabNormalColor);
        // Runs after the first layout pass, when topLayer has a measured size, and removes itself
        // so that captureLayout is sized once.
        this.topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MirrorActivity.this.topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels are divided by the system density and truncated to whole dp. Example:
                // 1080x1500 px at density 3 gives 360x500 dp, so the square side is 360 dp.
                MirrorActivity.this.widthDp = (int) (MirrorActivity.this.topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                MirrorActivity.this.heightDp = (int) (MirrorActivity.this.topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);
                if (MirrorActivity.this.widthDp < MirrorActivity.this.heightDp) {
                    MirrorActivity.this.squareSizeDp = MirrorActivity.this.widthDp;
                    MirrorActivity.this.previewSizeDp = MirrorActivity.this.widthDp;
                } else {
                    MirrorActivity.this.squareSizeDp = MirrorActivity.this.heightDp;
                    MirrorActivity.this.previewSizeDp = MirrorActivity.this.heightDp;
                }
                // applyDimension with unit 1, COMPLEX_UNIT_DIP, turns the dp side back into
                // pixels: 360 dp at density 3 is 1080 px. captureLayout becomes a square with
                // topLayer's smaller side, and the truncation to dp can trim less than one dp's
                // worth of pixels.
                MirrorActivity.this.previewLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(1, MirrorActivity.this.squareSizeDp, MirrorActivity.this.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, MirrorActivity.this.previewSizeDp, MirrorActivity.this.activity.getResources().getDisplayMetrics()));
                MirrorActivity.this.captureLayout.setLayoutParams(MirrorActivity.this.previewLayoutParams);

            }
        });
        setupTabs();
        StickerView.textStickerActive = false;
        setupTextStickerTabs();
        // The ad is created after the views and listeners. Before this point, showInterstitialAd
        // sees null, and loadInterstitial would throw.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // After an ad closes, checkMirrorMode runs and the next ad is requested, so one can be
        // ready for the next show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MirrorActivity.checkMirrorMode();
                MirrorActivity.loadInterstitial();
            }
        });
        loadInterstitial();
    }


    /**
     * The toolbar's up arrow goes through onBackPressed, so it closes panels or asks to exit the
     * same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        // If the text panel is open on the keyboard page, editing is switched off on pause and
        // switched back on in onResume.
        if (this.textFullLayout.getVisibility() == View.VISIBLE && this.textStickerPager.getCurrentItem() == 0) {
            TextFragment.disableEditing(this.inputMethodManager, this.textInput);
        }
        super.onPause();
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        if (this.textFullLayout.getVisibility() == View.VISIBLE && this.textStickerPager.getCurrentItem() == 0) {
            TextFragment.enableEditing(this.inputMethodManager, this.textInput);
        }
        super.onResume();
        this.resumed = true;
    }

    /**
     * Closes the text panel without applying the input; selectedText and the stickers stay as they
     * are.
     */
    public void closeTextEditor() {

        if (this.textStickerPager.getCurrentItem() == 0) {
            TextFragment.disableEditing(this.inputMethodManager, this.textInput);
        }
        this.textFullLayout.setVisibility(View.GONE);
        this.textStickerPager.setCurrentItem(1, true);
    }

    /**
     * An inner class, so item taps can change the activity's bitmaps, layouts and selection fields
     * directly.
     */
    public class MirrorShapeAdapter extends RecyclerView.Adapter {
        ArrayList<MenuItem2> items;
        Context context;

        public MirrorShapeAdapter(Context context, ArrayList<MenuItem2> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShapeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShape((ShapeViewHolder) holder, position);
        }

        /**
         * position is final, so the click listener built here keeps the position it was bound
         * with; notifyDataSetChanged rebinds every row and so renews it.
         */
        public void bindShape(ShapeViewHolder holder, final int position) {
            holder.image.setImageDrawable(this.items.get(position).getIcon());
            holder.title.setText(this.items.get(position).getTitle());
            // An empty selectedThreeD hides every border. Otherwise it is parsed as an int, and
            // only the row at that position shows its border.
            if (MirrorActivity.this.selectedThreeD.equals("")) {
                try {
                    holder.border.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (position != Integer.parseInt(MirrorActivity.this.selectedThreeD)) {
                holder.border.setVisibility(View.GONE);
            } else {
                try {
                    holder.border.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the position, redraws all rows to move the border, and rebuilds
                    // the panes from a fresh decode of the original file, so 3D shapes do not use
                    // filteredBitmap.
                    MirrorActivity.this.selectedThreeD = String.valueOf(position);
                    notifyDataSetChanged();
                    MirrorActivity.this.currentBitmap = BitmapUtil.decodeBitmap(MirrorActivity.this.imagePath);
                    MirrorActivity.this.shapeChosen = 1;
                    // Both mirror containers are hidden, leaving the shape layout as the preview.
                    MirrorActivity.this.mainFrameLayout.setVisibility(View.GONE);
                    MirrorActivity.this.mainLayout1.setVisibility(View.GONE);
                    // The overlay drawable is looked up by name as "shape" followed by the item's
                    // getColor value.
                    MirrorActivity.this.shapePreview.setImageResource(MirrorActivity.this.getResources().getIdentifier("shape" + MirrorShapeAdapter.this.items.get(position).getColor(), "drawable", MirrorActivity.this.getPackageName()));
                    // getCount is passed as the item number and getOrder as the pane count.
                    applyShape(MirrorShapeAdapter.this.items.get(position).getCount(), MirrorShapeAdapter.this.items.get(position).getOrder());
                    // Zero-based positions 1, 5, 8, 14 and 18, which are items 3D-2, 3D-6, 3D-9,
                    // 3D-15 and 3D-19, also try an interstitial.
                    if (position == 1 || position == 5 || position == 8 || position == 14 || position == 18) {

                        showInterstitialAd();
                    }
                }
            });
        }

        /**
         * paneCount 2 gives the two-pane layout with selectedShape 0, which makes the touch
         * listeners of the first two panes fall back to setShapeImagePosition. Any other count
         * shows all four panes and stores itemNumber in selectedShape, so a touch on any pane syncs
         * the other three. Even item numbers put the horizontal flip in pane 1, odd ones the
         * original. An error caught in the two-pane branch falls through to the four-pane setup.
         */
        private void applyShape(int itemNumber, int paneCount) {

            if (paneCount == 2) {

                try {
                    MirrorActivity.this.selectedShape = 0;
                    // A weight sum of 2, with panes 3 and 4 gone, lets the first two panes share
                    // the layout.
                    MirrorActivity.this.shapeLayout.setWeightSum(2.0f);
                    MirrorActivity.this.shapeImage3Touch.setVisibility(View.GONE);
                    MirrorActivity.this.shapeImage4Touch.setVisibility(View.GONE);
                    // Example: item 4 is even, so pane 1 gets the left-right flip and pane 2 the
                    // original; item 3 swaps them.
                    if (itemNumber % 2 == 0) {
                        try {
                            MirrorActivity.this.shapeImage1.setImageBitmap(MirrorActivity.flip(MirrorActivity.this.currentBitmap, FlipAxis.HORIZONTAL));
                            MirrorActivity.this.shapeImage2.setImageBitmap(MirrorActivity.this.currentBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MirrorActivity.this.shapeImage1.setImageBitmap(MirrorActivity.this.currentBitmap);
                        MirrorActivity.this.shapeImage2.setImageBitmap(MirrorActivity.flip(MirrorActivity.this.currentBitmap, FlipAxis.HORIZONTAL));
                    }
                    MirrorActivity.this.shapeImage1.invalidate();
                    MirrorActivity.this.shapeImage2.invalidate();

                    return;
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
            // The four panes alternate flipped and original: for an even item panes 1 and 3 are
            // flipped, and for an odd item panes 2 and 4.
            MirrorActivity.this.selectedShape = itemNumber;
            MirrorActivity.this.shapeLayout.setWeightSum(4.0f);
            MirrorActivity.this.shapeImage3Touch.setVisibility(View.VISIBLE);
            MirrorActivity.this.shapeImage4Touch.setVisibility(View.VISIBLE);
            try {
                if (itemNumber % 2 == 0) {
                    MirrorActivity.this.shapeImage1.setImageBitmap(MirrorActivity.flip(MirrorActivity.this.currentBitmap, FlipAxis.HORIZONTAL));
                    MirrorActivity.this.shapeImage2.setImageBitmap(MirrorActivity.this.currentBitmap);
                    MirrorActivity.this.shapeImage3Touch.setImageBitmap(MirrorActivity.flip(MirrorActivity.this.currentBitmap, FlipAxis.HORIZONTAL));
                    MirrorActivity.this.shapeImage4Touch.setImageBitmap(MirrorActivity.this.currentBitmap);
                } else {
                    MirrorActivity.this.shapeImage1.setImageBitmap(MirrorActivity.this.currentBitmap);
                    MirrorActivity.this.shapeImage2.setImageBitmap(MirrorActivity.flip(MirrorActivity.this.currentBitmap, FlipAxis.HORIZONTAL));
                    MirrorActivity.this.shapeImage3Touch.setImageBitmap(MirrorActivity.this.currentBitmap);
                    MirrorActivity.this.shapeImage4Touch.setImageBitmap(MirrorActivity.flip(MirrorActivity.this.currentBitmap, FlipAxis.HORIZONTAL));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MirrorActivity.this.shapeImage1.invalidate();
            MirrorActivity.this.shapeImage2.invalidate();
            MirrorActivity.this.shapeImage3Touch.invalidate();
            MirrorActivity.this.shapeImage4Touch.invalidate();

        }

        public ShapeViewHolder createShapeHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the item view itself.
            View inflatedView = LayoutInflater.from(this.context).inflate(R.layout.adapter_mirrorc, parent, false);

            return new ShapeViewHolder(inflatedView);
        }

        /**
         * Holds the item's image, which takes the taps, its title, and the border that marks the
         * chosen item.
         */
        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView image, border;
            TextView title;

            public ShapeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.imageView);
                this.title = (TextView) itemView.findViewById(R.id.title);
                this.border = (ImageView) itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * Rebuilds StickerSelection.stickers: the list is cleared on the main thread, then filled in
     * the background.
     */
    public class StickerLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // Clearing here, before doInBackground starts, drops every earlier selection.
            StickerSelection.stickers.clear();
            super.onPreExecute();
        }

        /**
         * Adds 392 unselected items named "s0" to "s391", the same count the confirm loop reads;
         * the confirm loop uses these names as drawable names.
         */
        protected Void loadStickers(String... strings) {
            int i = 0;
            while (i <= 391) {
                try {
                    StickerSelection.stickers.add(new SelectableItem("s" + i, false));
                    // The increment sits inside the try, after add, so the index moves on only
                    // once its item has been added.
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        protected void finishLoading(Void result) {
            super.onPostExecute(result);
        }

        /**
         * This is a raw AsyncTask. execute(new String[0]) passes that String[] itself as the
         * varargs array, so the cast to String[] works; a plain execute() with no arguments would
         * make params an Object[], and the cast would throw ClassCastException.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadStickers((String[]) params);
        }

        /**
         * Forwards to finishLoading, which only calls the base onPostExecute.
         */
        @Override
        protected void onPostExecute(Object result) {
            finishLoading((Void) result);
        }
    }
}
