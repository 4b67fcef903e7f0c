package com.prinovik.blendmephotoeditor.ui.blend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.fragment.StickerFragment;
import com.prinovik.blendmephotoeditor.fragment.TextFragment;
import com.prinovik.blendmephotoeditor.model.SelectableItem;
import com.prinovik.blendmephotoeditor.multipip.OverlayItem;
import com.prinovik.blendmephotoeditor.stickerview.DrawableSticker;
import com.prinovik.blendmephotoeditor.stickerview.Sticker;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.MainActivity;
import com.prinovik.blendmephotoeditor.ui.PhotoPickerActivity;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.BitmapUtil;
import com.prinovik.blendmephotoeditor.util.CustomViewPager;
import com.prinovik.blendmephotoeditor.util.ImageSaver;
import com.prinovik.blendmephotoeditor.util.OverlayTouchListener;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SeekBar.OnSeekBarChangeListener so that one onProgressChanged can serve both
 * borderSeekBar and opacitySeekBar, telling them apart by view id.
 */
public class BlendActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Request code for the system image picker, whose result replaces the frame image in
     * onActivityResult. PHOTO_PICKER_REQUEST starts the crop chain there, which then continues
     * under the plain codes 3, 5 and 6.
     */
    private static final int GALLERY_REQUEST_CODE = 100;
    private static final int PHOTO_PICKER_REQUEST = 1;
    /**
     * Values for pendingAction, not activity request codes. openShareScreen acts only on
     * SHARE_AD_REQUEST and returns for the other three, so when an ad closes after a tab press
     * nothing more happens; the tab's own handler has already switched the panels.
     * BACKGROUND_AD_REQUEST shares the value 1 with PHOTO_PICKER_REQUEST, but the two are compared
     * against different variables.
     */
    private static final int SHARE_AD_REQUEST = 4;
    private static final int TEXT_ADD_AD_REQUEST = 3;
    private static final int STICKER_ADD_AD_REQUEST = 2;
    private static final int BACKGROUND_AD_REQUEST = 1;

    private InterstitialAd interstitialAd;
    /**
     * Records which action last asked for an ad; openShareScreen reads it both directly when no ad
     * is ready and from the ad's onAdClosed callback, so it must be set before showAdOrContinue is
     * called.
     */
    int pendingAction;

    Toolbar toolbar;
    TextView toolbarTitle;

    RelativeLayout canvasLayout;
    ImageView frameImage;
    LinearLayout photoLayout;
    LinearLayout backgroundButton;
    LinearLayout blendButton;
    LinearLayout overlayButton;
    LinearLayout textBtn;
    LinearLayout stickerBtn;

    LinearLayout backgroundDisplay;
    LinearLayout overlayLayout;
    private SeekBar overlayAlphaSeekBar;
    RecyclerView backgroundRecyclerView;
    BackgroundAdapter backgroundAdapter;
    LinearLayoutManager recyclerLayoutManager;

    /**
     * Static so other classes can reach them; borderSeekBar and opacitySeekBar report to this
     * activity's onProgressChanged, while alphaSeekBar has its range and starting value set in
     * setPhotoBitmap.
     */
    public static SeekBar borderSeekBar;
    public static SeekBar opacitySeekBar;
    public static SeekBar alphaSeekBar;

    LinearLayout seekBarDisplay;
    LinearLayout captureLayout;

    ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4, tabIcon5, tabIcon6;
    TextView tabLabel1, tabLabel2, tabLabel3, tabLabel4, tabLabel5, tabLabel6;

    /**
     * Full-size background frames, indexed in parallel with thumbnailResIds: the thumbnail at
     * position n in the background strip loads frameResIds[n]. Both arrays hold 34 entries and
     * must keep the same length and order; entry 0 is the gallery tile, whose click opens the
     * system picker instead of loading this resource.
     */
    int[] frameResIds = {
            R.drawable.gallerymainbg,
            R.drawable.a1, R.drawable.a2, R.drawable.a3,
            R.drawable.a4, R.drawable.a5, R.drawable.a6,
            R.drawable.a7, R.drawable.a8, R.drawable.a9,
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
            R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
            R.drawable.bg10, R.drawable.bg11, R.drawable.bg12,
            R.drawable.bg13, R.drawable.bg14, R.drawable.bg15,
            R.drawable.bg16, R.drawable.bg17, R.drawable.bg18,
            R.drawable.bg19, R.drawable.bg20, R.drawable.bg21,
            R.drawable.bg22, R.drawable.bg23, R.drawable.bg24
    };

    /**
     * Thumbnails shown by BackgroundAdapter, whose item count is this array's length, so a frame
     * added to one array has to be added to the other at the same index.
     */
    int[] thumbnailResIds = {
            R.drawable.gallerymainbg,
            R.drawable.aa1, R.drawable.aa2, R.drawable.aa3,
            R.drawable.aa4, R.drawable.aa5, R.drawable.aa6,
            R.drawable.aa7, R.drawable.aa8, R.drawable.aa9,
            R.drawable.sbg1, R.drawable.sbg2, R.drawable.sbg3,
            R.drawable.sbg4, R.drawable.sbg5, R.drawable.sbg6,
            R.drawable.sbg7, R.drawable.sbg8, R.drawable.sbg9,
            R.drawable.sbg10, R.drawable.sbg11, R.drawable.sbg12,
            R.drawable.sbg13, R.drawable.sbg14, R.drawable.sbg15,
            R.drawable.sbg16, R.drawable.sbg17, R.drawable.sbg18,
            R.drawable.sbg19, R.drawable.sbg20, R.drawable.sbg21,
            R.drawable.sbg22, R.drawable.sbg23, R.drawable.sbg24
    };

    /**
     * Position of the highlighted background thumbnail, kept as a string: an empty string
     * highlights none, and any other value must parse as an integer. It starts at "1" because
     * initViews loads frameResIds[1] as the first frame.
     */
    String selectedBackgroundIndex = "1";

    ViewPager viewPager;

    private StickerAdapter overlayAdapter;
    private TextView watermarkText;
    private RelativeLayout stickerFullLayout;
    private TextView stickerCountText;

    private SmartTabLayout stickerTabLayout;
    private LinearLayout stickerApplyButton;
    private LinearLayout mainLayout;
    private StickerView stickerView;
    /**
     * Set both when a row is bound and when it is clicked, so it holds whichever overlay item was
     * handled last.
     */
    private OverlayItem selectedOverlay;
    private ImageView overlayImage;
    private RecyclerView overlayRecyclerView;
    private LinearLayout textFullLayout;
    private EditText textEditText;
    private CustomViewPager textViewPager;
    private InputMethodManager inputMethodManager;
    Activity activity = this;
    TextSticker newTextSticker;
    /**
     * Text sticker that the next addTextSticker call edits; null makes that call create a new
     * sticker. It is set when a text sticker is clicked or created, and cleared when one is
     * deleted or when the text tab opens with no text sticker active.
     */
    TextSticker activeSticker = null;
    /**
     * Size value passed to BitmapUtil.scaleBitmap for the blended copy of the photo;
     * setPhotoBitmap derives it from the photo's shorter side, and the opacity bar overwrites it
     * with its progress, using 1 in place of 0.
     */
    int blendSize;
    /**
     * Alpha of overlayImage on a 0 to 255 scale; it holds -1 only until setupOverlayAlpha first
     * runs.
     */
    private int overlayAlpha = -1;
    /**
     * Source that onProgressChanged rescales for the blended copy; while it is null the opacity
     * bar disables itself and shows a toast instead.
     */
    public static Bitmap sourceBitmap;
    /**
     * Path returned by ImageSaver.save, passed to ShareActivity as EXTRA_IMAGE_PATH by
     * openShareScreen.
     */
    private String savedImagePath;

    /**
     * Newest blended photo view made by setPhotoBitmap; onProgressChanged changes its alpha and
     * its bitmap. Each setPhotoBitmap call points this at the view it just created.
     */
    public static ImageView overlayView;

    /**
     * Display size in pixels, read in initViews before setPhotoBitmap first runs, because
     * setPhotoBitmap resizes incoming photos to these bounds.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Horizontal strip of background thumbnails. Binding draws a visible stroke around the row
     * whose position equals selectedBackgroundIndex; a click loads the matching frame or opens the
     * gallery, then records the position and rebinds every row to move the highlight.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        int[] resIds;
        Context context;

        public BackgroundAdapter(Context context, int[] resIds) {
            this.resIds = resIds;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
            bindBackgroundHolder(holder, position);
        }

        public void bindBackgroundHolder(final BackgroundViewHolder holder, final int position) {
            try {
                // An empty index highlights no row; otherwise the stored string is parsed so it
                // can be compared with the adapter position, e.g. "1" highlights the second
                // thumbnail.
                if (selectedBackgroundIndex.equals("")) {
                    holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
                } else {
                    int index = Integer.parseInt(selectedBackgroundIndex);
                    if (position == index) {
                        holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_visible));
                    } else {
                        holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // The thumbnail comes from the adapter's own array, while a click loads the full frame
            // from frameResIds at the same position.
            holder.backgroundImage.setImageResource(resIds[position]);

            holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Position 0 is the gallery tile, and the chosen image arrives later in
                        // onActivityResult under GALLERY_REQUEST_CODE; every other position loads
                        // its bundled frame at once through Glide.
                        if (position == 0) {
                            pickImageFromGallery();
                        } else {
                            Glide.with(getApplicationContext()).load(frameResIds[position]).into(frameImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs for the gallery tile too, so tile 0 is highlighted as soon as the
                    // picker opens, before any image comes back; notifyDataSetChanged rebinds all
                    // rows so the previous highlight is cleared.
                    selectedBackgroundIndex = String.valueOf(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBackgroundHolder(parent, viewType);
        }

        public BackgroundViewHolder createBackgroundHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_background, parent, false);
            return new BackgroundViewHolder(v);
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView backgroundImage;
            RelativeLayout borderLayout;

            public BackgroundViewHolder(View itemView) {
                super(itemView);
                backgroundImage = (ImageView) itemView.findViewById(R.id.imageView);
                borderLayout = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * Skips the request while one is in flight or an ad is already waiting, so the calls from
     * onCreate and onAdClosed don't stack requests.
     */
    private void loadInterstitialAd() {
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows a ready ad and leaves the follow-up to onAdClosed; with no ad ready it runs the
     * follow-up at once. Either way openShareScreen decides from pendingAction, e.g. after Done
     * with no ad loaded, ShareActivity starts immediately.
     */
    private void showAdOrContinue() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return;
        }

        openShareScreen();
    }

    /**
     * Only SHARE_AD_REQUEST leads anywhere: it opens ShareActivity with savedImagePath, which
     * onOptionsItemSelected sets before choosing that action. The other pending actions end here.
     */
    private void openShareScreen() {
        if (pendingAction == BACKGROUND_AD_REQUEST) {
            return;
        }
        if (pendingAction == STICKER_ADD_AD_REQUEST) {
            return;
        }
        if (pendingAction == TEXT_ADD_AD_REQUEST) {
            return;
        }
        if (pendingAction == SHARE_AD_REQUEST) {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, savedImagePath);
            startActivity(intent);
        }
    }

    /**
     * Attaches the six bottom-tab handlers and the sticker apply button. Each tab shows its own
     * panel, hides the others and passes setTabColors the selected color in its own slot, in the
     * order photo, background, blend, overlay, sticker, text.
     */
    private void setupClickListeners() {
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo tab keeps the background strip visible behind the picker and launches
                // PhotoPickerActivity, whose result starts the crop chain in onActivityResult.
                backgroundDisplay.setVisibility(View.VISIBLE);
                seekBarDisplay.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                overlayAlphaSeekBar.setVisibility(View.GONE);
                openPhotoPicker();
                setTabColors(
                        AppConstants.tabSelectedColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor
                );
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // pendingAction must be set before showAdOrContinue; for this value
                // openShareScreen does nothing, so a possible ad and the panel switch below are
                // the only effects.
                pendingAction = BACKGROUND_AD_REQUEST;
                showAdOrContinue();
                backgroundDisplay.setVisibility(View.VISIBLE);
                seekBarDisplay.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                overlayAlphaSeekBar.setVisibility(View.GONE);
                setTabColors(
                        AppConstants.tabNormalColor,
                        AppConstants.tabSelectedColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor
                );
            }
        });

        blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundDisplay.setVisibility(View.GONE);
                // The blend tab only reveals the seek bar panel; the bars themselves act on
                // overlayView through onProgressChanged.
                seekBarDisplay.setVisibility(View.VISIBLE);
                overlayLayout.setVisibility(View.GONE);
                overlayAlphaSeekBar.setVisibility(View.GONE);
                setTabColors(
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabSelectedColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor
                );
            }
        });

        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabColors(
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabSelectedColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor
                );
                backgroundDisplay.setVisibility(View.GONE);
                seekBarDisplay.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.VISIBLE);
                overlayAlphaSeekBar.setVisibility(View.VISIBLE);

                // The list and adapter are rebuilt on every press of the overlay tab, so the strip
                // always starts from this fixed set of 31 entries: 15 back_ images followed by 16
                // bokeh_ images.
                final List<OverlayItem> stickers = new ArrayList<>();
                stickers.add(new OverlayItem(R.drawable.back_1, 30));
                stickers.add(new OverlayItem(R.drawable.back_2, 16));
                stickers.add(new OverlayItem(R.drawable.back_3, 15));
                stickers.add(new OverlayItem(R.drawable.back_4, 15));
                stickers.add(new OverlayItem(R.drawable.back_5, 15));
                stickers.add(new OverlayItem(R.drawable.back_6, 36));
                stickers.add(new OverlayItem(R.drawable.back_7, 56));
                stickers.add(new OverlayItem(R.drawable.back_8, 124));
                stickers.add(new OverlayItem(R.drawable.back_9, 55));
                stickers.add(new OverlayItem(R.drawable.back_10, 30));
                stickers.add(new OverlayItem(R.drawable.back_11, 16));
                stickers.add(new OverlayItem(R.drawable.back_12, 15));
                stickers.add(new OverlayItem(R.drawable.back_13, 15));
                stickers.add(new OverlayItem(R.drawable.back_14, 19));
                stickers.add(new OverlayItem(R.drawable.back_15, 30));
                stickers.add(new OverlayItem(R.drawable.bokeh_1, 124));
                stickers.add(new OverlayItem(R.drawable.bokeh_2, 55));
                stickers.add(new OverlayItem(R.drawable.bokeh_3, 30));
                stickers.add(new OverlayItem(R.drawable.bokeh_4, 16));
                stickers.add(new OverlayItem(R.drawable.bokeh_5, 15));
                stickers.add(new OverlayItem(R.drawable.bokeh_6, 15));
                stickers.add(new OverlayItem(R.drawable.bokeh_7, 19));
                stickers.add(new OverlayItem(R.drawable.bokeh_8, 30));
                stickers.add(new OverlayItem(R.drawable.bokeh_9, 16));
                stickers.add(new OverlayItem(R.drawable.bokeh_10, 15));
                stickers.add(new OverlayItem(R.drawable.bokeh_11, 15));
                stickers.add(new OverlayItem(R.drawable.bokeh_12, 19));
                stickers.add(new OverlayItem(R.drawable.bokeh_13, 30));
                stickers.add(new OverlayItem(R.drawable.bokeh_14, 16));
                stickers.add(new OverlayItem(R.drawable.bokeh_15, 15));
                stickers.add(new OverlayItem(R.drawable.bokeh_16, 15));


                overlayAdapter = new StickerAdapter(stickers);
                overlayRecyclerView.setLayoutManager(new LinearLayoutManager(BlendActivity.this, LinearLayoutManager.HORIZONTAL, false));
                overlayRecyclerView.setAdapter(overlayAdapter);

                // The ad is offered after the strip is set up; with STICKER_ADD_AD_REQUEST
                // pending, openShareScreen does nothing, so nothing else happens when the ad
                // closes.
                pendingAction = STICKER_ADD_AD_REQUEST;
                showAdOrContinue();
            }
        });

        stickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundDisplay.setVisibility(View.GONE);
                seekBarDisplay.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                overlayAlphaSeekBar.setVisibility(View.GONE);
                setTabColors(
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabSelectedColor,
                        AppConstants.tabNormalColor
                );
                // Unlike the text and overlay tabs, this opens the full-screen sticker picker
                // without offering an ad, and hides the main layout until hideStickerPanel runs.
                showStickerPanel();
            }
        });

        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                backgroundDisplay.setVisibility(View.GONE);
                seekBarDisplay.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                overlayAlphaSeekBar.setVisibility(View.GONE);
                setTabColors(
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabNormalColor,
                        AppConstants.tabSelectedColor
                );

                // Opening the text panel does not itself create a sticker; that happens in
                // addTextSticker.
                textFullLayout.setVisibility(View.VISIBLE);

                // While StickerView.textStickerActive is false the edit box is restyled by
                // TextFragment.applyTextStyle and activeSticker is cleared, so the next
                // addTextSticker creates a new sticker instead of editing an old one.
                if (!StickerView.textStickerActive) {
                    TextFragment.applyTextStyle(textEditText, activity);
                    activeSticker = null;
                }

                pendingAction = TEXT_ADD_AD_REQUEST;
                showAdOrContinue();
            }
        });

        stickerApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks all 392 entries that StickerLoadTask puts in StickerSelection.stickers,
                // named s0 to s391, so this bound must match that task's count. Each selected
                // entry's name is looked up as a drawable resource in this package and added to
                // the sticker view as a DrawableSticker.
                for (int i = 0; i < 392; i++) {
                    if (StickerSelection.stickers.get(i).isSelected()) {
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(StickerSelection.stickers.get(i).getName(), "drawable", getPackageName()))));
                    }
                }

                // Closing the panel also resets the count and reloads the list, so the stickers
                // just added are not selected again the next time the panel opens.
                hideStickerPanel();
            }
        });
    }

    /**
     * Binds the views and sets their first state. Order matters here: the screen size is read
     * before setPhotoBitmap so an incoming MainActivity.bitmap is fitted to the display, and the
     * frame loaded near the end matches selectedBackgroundIndex "1".
     */
    private void initViews() {
        watermarkText = (TextView) findViewById(R.id.watermark);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MetalMacabre.ttf");
        watermarkText.setTypeface(typeface);

        borderSeekBar = (SeekBar) findViewById(R.id.borderSeekbar);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekbar);
        alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekbar);

        // Only these two bars report to this activity's onProgressChanged; alphaSeekBar gets no
        // listener here.
        borderSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);

        frameImage = (ImageView) findViewById(R.id.frameImage);

        canvasLayout = (RelativeLayout) findViewById(R.id.relSave);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        backgroundButton = (LinearLayout) findViewById(R.id.backgroundLayout);
        blendButton = (LinearLayout) findViewById(R.id.blendLayout);

        seekBarDisplay = (LinearLayout) findViewById(R.id.seekbarDisplay);
        backgroundDisplay = (LinearLayout) findViewById(R.id.backgroundDisplay);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);

        overlayButton = (LinearLayout) findViewById(R.id.btnOverlay);
        overlayImage = (ImageView) findViewById(R.id.imageViewOverlay);

        backgroundRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        overlayRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_overlay);

        overlayLayout = (LinearLayout) findViewById(R.id.overlayll);
        overlayAlphaSeekBar = (SeekBar) findViewById(R.id.seekOverlay);

        recyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


        textBtn = (LinearLayout) findViewById(R.id.textbtn);
        stickerBtn = (LinearLayout) findViewById(R.id.stickerbtn);


        backgroundRecyclerView.setLayoutManager(recyclerLayoutManager);

        // The background strip is the starting panel, matching the background tab that
        // setTabColors highlights below.
        backgroundDisplay.setVisibility(View.VISIBLE);
        seekBarDisplay.setVisibility(View.GONE);

        tabIcon1 = (ImageView)findViewById(R.id.imageView1);
        tabIcon2 = (ImageView)findViewById(R.id.imageView2);
        tabIcon3 = (ImageView)findViewById(R.id.imageView3);
        tabIcon4 = (ImageView)findViewById(R.id.imageView4);
        tabIcon5 = (ImageView)findViewById(R.id.imageView5);
        tabIcon6 = (ImageView)findViewById(R.id.imageView6);

        tabLabel1 = (TextView)findViewById(R.id.txt1);
        tabLabel2 = (TextView)findViewById(R.id.txt2);
        tabLabel3 = (TextView)findViewById(R.id.txt3);
        tabLabel4 = (TextView)findViewById(R.id.txt4);
        tabLabel5 = (TextView)findViewById(R.id.txt5);
        tabLabel6 = (TextView)findViewById(R.id.txt6);

        setTabColors(
                AppConstants.tabNormalColor,
                AppConstants.tabSelectedColor,
                AppConstants.tabNormalColor,
                AppConstants.tabNormalColor,
                AppConstants.tabNormalColor,
                AppConstants.tabNormalColor
        );

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // A photo handed over through MainActivity's static bitmap is placed right away as a
        // blended layer.
        if (MainActivity.bitmap != null) {
            setPhotoBitmap(MainActivity.bitmap);
        }

        // The adapter is given the thumbnails, and frame 1 is loaded so the highlighted thumbnail
        // and the shown frame agree from the start.
        backgroundAdapter = new BackgroundAdapter(getApplicationContext(), thumbnailResIds);
        backgroundRecyclerView.setAdapter(backgroundAdapter);
        Glide.with(getApplicationContext()).load(frameResIds[1]).into(frameImage);

        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);
        stickerCountText = (TextView) findViewById(R.id.stickerCount);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);

        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // The sticker area starts white, unlocked so stickers can be moved, and constrained;
        // onOptionsItemSelected locks it only around the capture.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        stickerApplyButton = (LinearLayout) findViewById(R.id.stickerCheck);

        textEditText = (EditText) findViewById(R.id.addTxtEditText);
    }

    /**
     * EXTRA_FROM_BLEND tells PhotoPickerActivity it was opened from this screen; its result
     * returns under PHOTO_PICKER_REQUEST.
     */
    private void openPhotoPicker() {
        Intent photoPickerIntent = new Intent(BlendActivity.this, PhotoPickerActivity.class);
        photoPickerIntent.putExtra(AppConstants.EXTRA_FROM_BLEND, true);
        startActivityForResult(photoPickerIntent, PHOTO_PICKER_REQUEST);
    }

    /**
     * Opens the system picker on external image storage; onActivityResult resolves the returned
     * content URI to a file path and decodes that file into frameImage.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * The built-in action bar title is blanked so only the custom toolbar_title text shows, next
     * to a back arrow that onOptionsItemSelected maps to onBackPressed.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Blend Me Photo Editor");
    }

    /**
     * Runs each time an overlay is picked: it resets the overlay alpha to 127 of 255, about half
     * opacity, then replaces the bar's listener so later drags apply the progress straight to
     * overlayImage as alpha.
     */
    private void setupOverlayAlpha() {
        overlayAlphaSeekBar.setMax(255);
        overlayAlphaSeekBar.setKeyProgressIncrement(1);
        overlayAlphaSeekBar.setProgress(127);
        overlayAlpha = overlayAlphaSeekBar.getProgress();
        overlayImage.setAlpha(overlayAlpha);
        overlayAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                overlayAlpha = overlayAlphaSeekBar.getProgress();
                overlayImage.setAlpha(overlayAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupBackgroundTabs() {
        // Inflates the sticker picker's tab strip and pager into the tab container; the pager's
        // adapter is set separately, each time showStickerPanel opens.
        ViewGroup tab = (ViewGroup) findViewById(R.id.tab);

        tab.addView(LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, tab, false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        stickerTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);

        final LayoutInflater inflater = LayoutInflater.from(stickerTabLayout.getContext());
        stickerTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_iconc, container, false);
                // One icon per sticker page for positions 0 to 9; showStickerPanel must add
                // exactly ten pages, since any further position would throw here.
                switch (position) {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return (icon);
            }
        });
    }

    private void setupTextStickerTabs() {
        // Builds the text panel: four TextFragment pages behind icon tabs with swipe paging turned
        // off, plus the sticker view's listener that links text stickers to the edit box.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        textEditText = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);

        ViewGroup tab = (ViewGroup) findViewById(R.id.tabTextSticker);

        tab.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tab, false));

        textViewPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);


        textViewPager.setPagingEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(smartTabLayout.getContext());
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabView = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);

                ImageView imgIcon = (ImageView) tabView.findViewById(R.id.imgIcon);

                int iconResId;

                // Icons for the four pages in order: keyboard, font style, font color, font
                // adjust. Positions outside 0 to 3 throw, so the page list below must stay at
                // four.
                switch (position) {
                    case 0:
                        iconResId = R.drawable.btn_keyboard;
                        break;
                    case 1:
                        iconResId = R.drawable.btn_font_style;
                        break;
                    case 2:
                        iconResId = R.drawable.btn_font_color;
                        break;
                    case 3:
                        iconResId = R.drawable.btn_font_adjust;
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                imgIcon.setImageResource(iconResId);

                return tabView;
            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));

        textViewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        smartTabLayout.setViewPager(textViewPager);

        // Starts on page 1 rather than the keyboard page, so the soft keyboard is not opened when
        // the panel first appears.
        textViewPager.setCurrentItem(1, true);

        textViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the keyboard page: selecting it enables editing of the text box
                // through TextFragment, and selecting any other page disables it.
                if (position == 0) {
                    TextFragment.enableEditing(inputMethodManager, textEditText);
                } else {
                    TextFragment.disableEditing(inputMethodManager, textEditText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // A newly added text sticker is raised above the stickers already on the view.
                if (sticker instanceof TextSticker) {
                    stickerView.bringStickerToFront(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Tapping a text sticker copies its text, typeface, color and alpha into the edit
                // box, reopens the panel on page 1 and makes it activeSticker, so the next
                // addTextSticker edits it in place.
                if (sticker instanceof TextSticker) {
                    activeSticker = (TextSticker) sticker;
                    textFullLayout.setVisibility(View.VISIBLE);
                    textEditText.setText(activeSticker.getText().toString());
                    textEditText.setTypeface(activeSticker.getTypeface());
                    textEditText.setTextColor(activeSticker.getTextColor());
                    textEditText.getPaint().setAlpha(activeSticker.getAlpha());
                    textViewPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Clearing activeSticker makes the next addTextSticker create a new sticker
                // instead of writing to the deleted one.
                if (sticker instanceof TextSticker) {
                    activeSticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }
        });
    }


    /**
     * The arguments are color resource ids, resolved with ContextCompat.getColor and applied as
     * both icon tint and label color; slots 1 to 6 are photo, background, blend, overlay, sticker
     * and text.
     */
    public void setTabColors(int color1, int color2, int color3, int color4, int color5, int color6) {
        tabIcon1.setColorFilter(ContextCompat.getColor(getApplicationContext(), color1));
        tabLabel1.setTextColor(ContextCompat.getColor(getApplicationContext(), color1));
        tabIcon2.setColorFilter(ContextCompat.getColor(getApplicationContext(), color2));
        tabLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), color2));
        tabIcon3.setColorFilter(ContextCompat.getColor(getApplicationContext(), color3));
        tabLabel3.setTextColor(ContextCompat.getColor(getApplicationContext(), color3));
        tabIcon4.setColorFilter(ContextCompat.getColor(getApplicationContext(), color4));
        tabLabel4.setTextColor(ContextCompat.getColor(getApplicationContext(), color4));
        tabIcon5.setColorFilter(ContextCompat.getColor(getApplicationContext(), color5));
        tabLabel5.setTextColor(ContextCompat.getColor(getApplicationContext(), color5));
        tabIcon6.setColorFilter(ContextCompat.getColor(getApplicationContext(), color6));
        tabLabel6.setTextColor(ContextCompat.getColor(getApplicationContext(), color6));
    }


    /**
     * Adds the photo as a new touchable layer on canvasLayout: a hidden full-size copy plus a
     * visible, scaled, half-transparent copy. OverlayTouchListener handles the layer's touches,
     * and the visible copy becomes overlayView for the seek bars.
     */
    public void setPhotoBitmap(Bitmap bitmap) {
        // Fits the photo to the screen size read in initViews before anything is derived from its
        // dimensions.
        bitmap = BitmapUtil.resizeBitmap(bitmap, screenWidth, screenHeight);

        final RelativeLayout layout = new RelativeLayout(getApplicationContext());
        final ImageView sourceImageView = new ImageView(getApplicationContext());
        sourceImageView.setImageBitmap(bitmap);
        // The unscaled copy is invisible but, as INVISIBLE rather than GONE, still takes up space
        // in the layer's layout.
        sourceImageView.setVisibility(View.INVISIBLE);

        layout.addView(sourceImageView);

        final ImageView destImageView = new ImageView(getApplicationContext());

        // Detaches alphaSeekBar's listener so the setMax and setProgress calls below notify
        // nothing.
        alphaSeekBar.setOnSeekBarChangeListener(null);

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // The bar's range is a third of the shorter side, and its start and blendSize are half of
        // that; e.g. a 1080x720 photo gives max 240 and blendSize 120. A square photo takes the
        // width branch with the same result.
        try {
            if (srcHeight < srcWidth) {
                alphaSeekBar.setMax(srcHeight / 3);
                alphaSeekBar.setProgress((srcHeight / 3) / 2);
                blendSize = (srcHeight / 3) / 2;
            } else if (srcWidth < srcHeight) {
                alphaSeekBar.setMax(srcWidth / 3);
                alphaSeekBar.setProgress((srcWidth / 3) / 2);
                blendSize = (srcWidth / 3) / 2;
            } else {
                alphaSeekBar.setMax(srcWidth / 3);
                alphaSeekBar.setProgress((srcWidth / 3) / 2);
                blendSize = (srcWidth / 3) / 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content description holds blendSize as text on the view; the opacity bar rewrites it
        // with each new size.
        destImageView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, blendSize));

        destImageView.setContentDescription("" + blendSize);
        // 125 of 255 gives the copy roughly half opacity; up to API 16 the older setAlpha(int) is
        // used, and later levels use setImageAlpha.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            destImageView.setAlpha(125);
        } else {
            destImageView.setImageAlpha(125);
        }

        layout.addView(destImageView);
        layout.setOnTouchListener(new OverlayTouchListener());
        // Every call adds another layer to canvasLayout, and only the newest one is referenced by
        // overlayView.
        canvasLayout.addView(layout);

        overlayView = destImageView;
    }

    public void setStickerCount(String count) {
        stickerCountText.setText(count);
    }

    /**
     * Applies the text box to the sticker view: with activeSticker set it restyles that sticker,
     * otherwise it creates, adds and styles a new TextSticker. Empty text changes no sticker but
     * still closes the panel.
     */
    public void addTextSticker(View view) {
        // viewBG is sized to the edit box's measured size so a tiled background drawn from it
        // matches the text area; it returns to wrap_content once a sticker has been made or
        // changed.
        View backgroundView = findViewById(R.id.viewBG);
        String stickerText = textEditText.getText().toString();
        int textWidth = textEditText.getMeasuredWidth();
        int textHeight = textEditText.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.height = textHeight;
        layoutParams.width = textWidth;
        backgroundView.setLayoutParams(layoutParams);
        backgroundView.requestLayout();
        if (!textEditText.getText().toString().equals("")) {
            try {
                if (activeSticker != null) {
                    try {
                        activeSticker.setText(stickerText);
                        activeSticker.setTypeface(textEditText.getTypeface());
                        activeSticker.setTextColor(textEditText.getCurrentTextColor());

                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                        // With a background enabled, mode 0 tints the stroke_rect shape with
                        // bgColor through a LightingColorFilter and stretches it to the text size;
                        // the other mode passes bgColor to decodeResource as a drawable resource
                        // id, tiles it across viewBG and copies viewBG into a text-sized bitmap.
                        if (TextFragment.bgEnabled) {
                            if (TextFragment.bgMode == 0) {
                                try {
                                    Drawable shapeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                    shapeDrawable.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));
                                    int intrinsicWidth = shapeDrawable.getIntrinsicWidth();
                                    // Shape drawables without a fixed size report 0 or -1 here, so
                                    // the bitmap falls back to 1 pixel per side before being
                                    // scaled up to the text size.
                                    intrinsicWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
                                    int intrinsicHeight = shapeDrawable.getIntrinsicHeight();
                                    intrinsicHeight = intrinsicHeight <= 0 ? 1 : intrinsicHeight;
                                    Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    shapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                    shapeDrawable.draw(canvas);
                                    BitmapDrawable fill = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, textWidth, textHeight, true));
                                    // bgOpacity is a percentage mapped to 0 to 255, e.g. 40 gives
                                    // round(0.4 × 255) = 102.
                                    fill.setAlpha(Math.round(((float) TextFragment.bgOpacity / 100) * 255));
                                    drawable = fill;
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    BitmapDrawable tileDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.bgColor));
                                    tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    backgroundView.setBackgroundDrawable(tileDrawable);
                                    Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                                    backgroundView.draw(canvas);
                                    drawable = new BitmapDrawable(getResources(), bitmap);
                                    drawable.setAlpha(Math.round(((float) TextFragment.bgOpacity / 100) * 255));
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

                        // In this edit path the sticker's alpha copies the edit box's paint alpha,
                        // which onStickerClicked took from the sticker, instead of being
                        // recomputed from TextFragment.textOpacity as in the new-sticker path.
                        activeSticker.setDrawable(drawable);
                        activeSticker.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                        activeSticker.setAlpha(textEditText.getPaint().getAlpha());
                        activeSticker.fitText();
                        stickerView.invalidate();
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
                        // A new sticker starts with the transparent drawable, which is replaced
                        // only when TextFragment.bgEnabled is set.
                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                        if (TextFragment.bgEnabled) {
                            if (TextFragment.bgMode == 0) {
                                Drawable shapeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                shapeDrawable.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));
                                int intrinsicWidth = shapeDrawable.getIntrinsicWidth();
                                intrinsicWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
                                int intrinsicHeight = shapeDrawable.getIntrinsicHeight();
                                intrinsicHeight = intrinsicHeight <= 0 ? 1 : intrinsicHeight;
                                Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                shapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                shapeDrawable.draw(canvas);
                                drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, textWidth, textHeight, true));
                            } else {
                                BitmapDrawable tileDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.bgColor));
                                tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                backgroundView.setBackgroundDrawable(tileDrawable);
                                Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                                backgroundView.draw(canvas);
                                drawable = new BitmapDrawable(getResources(), bitmap);
                            }
                            // One opacity step covers both background modes in this path, mapping
                            // the bgOpacity percentage to 0 to 255.
                            drawable.setAlpha(Math.round(((float) TextFragment.bgOpacity / 100) * 255));
                        }

                        newTextSticker = new TextSticker(getApplicationContext());
                        newTextSticker.setDrawable(drawable);
                        newTextSticker.setText(stickerText);
                        newTextSticker.fitText();
                        // activeSticker is pointed at the new sticker, so later calls edit it
                        // rather than adding another.
                        stickerView.addSticker(newTextSticker);
                        activeSticker = newTextSticker;

                        // Font and color come from TextFragment's static state; the text color is
                        // applied only while textColorMode is 0.
                        if (TextFragment.currentFont != null) {
                            try {
                                activeSticker.setTypeface(TextFragment.currentFont);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        activeSticker.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);

                        if (TextFragment.textColorMode == 0) {
                            try {
                                activeSticker.setTextColor(TextFragment.textColor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // textOpacity is a percentage, e.g. 50 gives round(0.5 × 255) = 128.
                        activeSticker.setAlpha(Math.round((((float) TextFragment.textOpacity) / 100) * 255));
                        stickerView.invalidate();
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

                // Marks that a text sticker exists, so the text tab no longer resets the edit box
                // and activeSticker.
                StickerView.textStickerActive = true;
                backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                backgroundView.requestLayout();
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

        // Closing hides the keyboard first when page 0 is showing, then returns the pager to page
        // 1, the same steps as hideTextPanel.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            try {
                textFullLayout.setVisibility(View.GONE);

                if (textViewPager.getCurrentItem() == 0) {
                    TextFragment.disableEditing(inputMethodManager, textEditText);
                }

                textViewPager.setCurrentItem(1);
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

    /**
     * Horizontal strip of overlay images; clicking one loads it into overlayImage and resets its
     * alpha through setupOverlayAlpha.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private List<OverlayItem> stickers;

        public StickerAdapter(List<OverlayItem> stickers) {
            this.stickers = stickers;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            bindStickerHolder(holder, position);
        }

        public void bindStickerHolder(final StickerViewHolder holder, final int position) {
            // Binding also sets selectedOverlay, so scrolling changes it; the click handler reads
            // the item again by position to get the one tapped.
            selectedOverlay = stickers.get(position);
            Glide.with(BlendActivity.this).load(selectedOverlay.drawableRes).into(holder.stickerImage);

            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedOverlay = stickers.get(position);
                    Glide.with(BlendActivity.this).load(selectedOverlay.drawableRes).into(overlayImage);
                    setupOverlayAlpha();
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent, viewType);
        }

        public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickerstyle, parent, false);
            return new StickerViewHolder(v);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;

            public StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.myimgSticker);
            }
        }
    }

    /**
     * Returns to the main layout and resets StickerSelection: the shown and stored count go to 0,
     * and StickerLoadTask rebuilds the list with every entry unselected.
     */
    public void hideStickerPanel() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        stickerCountText.setText("0");
        StickerSelection.selectedCount = 0;
        new StickerLoadTask().execute();

    }

    /**
     * A new ten-page adapter is made on every open, matching the tab icon provider's positions 0
     * to 9.
     */
    public void showStickerPanel() {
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

        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        stickerTabLayout.setViewPager(viewPager);
    }

    /**
     * The keyboard is only open on page 0, so editing is turned off there before the panel hides;
     * the pager returns to page 1 so the next open does not show the keyboard.
     */
    public void hideTextPanel() {
        if (textViewPager.getCurrentItem() == 0) {
            TextFragment.disableEditing(inputMethodManager, textEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        textViewPager.setCurrentItem(1, true);
    }

    /**
     * Two separate checks: the first handles the gallery background, and the second, for any OK
     * result, runs the photo chain: a picker result goes to CropActivity as code 3, code 3 places
     * MainActivity.bitmap as a blended layer, code 5 puts it into the frame, and code 6 crops
     * again under code 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == GALLERY_REQUEST_CODE) && (resultCode == RESULT_OK) && (data != null)) {
            try {
                Uri imageUri = data.getData();

                // The content URI is resolved to a file path through the MediaStore DATA column,
                // and that file is decoded into frameImage.
                String[] projection = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                cursor.moveToFirst();

                String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();

                frameImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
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

        // A gallery result also reaches this switch and ends in the default branch, which only
        // calls the superclass.
        if (resultCode ==  RESULT_OK)
        {
            try {
                switch (requestCode)
                {
                    case PHOTO_PICKER_REQUEST:
                    {
                        Intent intent = new Intent(this, CropActivity.class);
                        // The picked image's URI is turned into a file path for CropActivity, and
                        // code 3 marks the crop's return.
                        intent.putExtra(AppConstants.EXTRA_CROP_IMAGE_PATH,  BitmapUtil.getPathFromUri(data.getData(),  getApplicationContext()));
                        startActivityForResult(intent , 3);
                        break;
                    }

                    case 3:
                    {
                        if (MainActivity.bitmap != null) {
                            setPhotoBitmap(MainActivity.bitmap);
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        }
                    }
                    // without a bitmap, falls through to the crop screen
                    case 5:
                    {
                        if (MainActivity.bitmap != null) {
                            // Clears the frame's background resource before showing the photo,
                            // then sizes canvasLayout to frameImage's current width and height.
                            frameImage.setBackgroundResource(0);
                            frameImage.setImageBitmap(MainActivity.bitmap);

                            canvasLayout.setLayoutParams(new LinearLayout.LayoutParams(frameImage.getWidth(), frameImage.getHeight()));
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        }
                    }
                    // without a bitmap, falls through to the crop screen
                    case 6:
                    {
                        Intent intent = new Intent(this, CropActivity.class);
                        intent.putExtra(AppConstants.EXTRA_CROP_IMAGE_PATH, BitmapUtil.getPathFromUri(data.getData(), getApplicationContext()));
                        startActivityForResult(intent, 5);
                        break;
                    }

                    default:
                    {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                // Reached only from a branch that broke out of the switch, that is, after a crop
                // screen was launched.
                super.onActivityResult(requestCode, resultCode, data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds StickerSelection.stickers: onPreExecute empties it on the main thread, then
     * doInBackground adds 392 unselected entries named s0 to s391, matching the apply button's
     * loop bound and the drawable names that loop resolves.
     */
    public class StickerLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            int i = 0;
            while (i <= 391) {
                try {
                    StickerSelection.stickers.add(new SelectableItem("s" + i, false));
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            StickerSelection.stickers.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * With neither full-screen panel open it asks before leaving without saving, in a dialog that
     * can't be cancelled except through its buttons. Otherwise the sticker panel closes first, or
     * else the text panel.
     */
    @Override
    public void onBackPressed() {
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit without save changes?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.setCancelable(false);
            builder.show();
        } else if (stickerFullLayout.getVisibility() == View.VISIBLE) {
            hideStickerPanel();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            hideTextPanel();
        }
    }

    /**
     * Calls must keep this order: setupClickListeners and setupBackgroundTabs use views bound in
     * initViews, and setupTextStickerTabs attaches a listener to the stickerView that initViews
     * finds. textStickerActive is reset so the text tab starts by restyling a fresh edit box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);

        setupToolbar();
        initViews();
        setupClickListeners();
        setupBackgroundTabs();
        StickerView.textStickerActive = false;

        // This fills StickerSelection.stickers before the sticker panel can be opened.
        // hideStickerPanel runs the same task again to clear the selections.
        new StickerLoadTask().execute();
        setupTextStickerTabs();

        // The ad gets its unit id and listener before the first load; each close runs the pending
        // follow-up and then requests the next ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openShareScreen();
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done captures captureLayout through its drawing cache, scales it, saves it and moves on to
     * sharing; the toolbar's home arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
            {
                // The sticker view is locked for the capture and unlocked again after the save.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }

                captureLayout.setDrawingCacheEnabled(true);
                Bitmap scaledBitmap;
                Bitmap bitmap = captureLayout.getDrawingCache();

                // Target size: a capture at least 1000 pixels wide is kept as it is; otherwise the
                // longer side becomes 1000 with the aspect ratio kept. E.g. 720x1280 (aspect
                // 0.5625) becomes 563x1000, and 800x600 (aspect 1.33) becomes 1000x750.
                float aspectRatio = bitmap.getWidth() / (float)bitmap.getHeight();

                int width = 1000;
                int height = 1000;
                if (bitmap.getWidth() < 1000)
                {
                    if (bitmap.getWidth() < bitmap.getHeight())
                    {
                        width = Math.round(1000 * aspectRatio);
                    }
                    else
                    {
                        height = Math.round(1000 / aspectRatio);
                    }
                }
                else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);

                // The saved file's path is kept for ShareActivity, and SHARE_AD_REQUEST lets
                // either the closing ad or showAdOrContinue itself open the share screen.
                savedImagePath = ImageSaver.save(activity, scaledBitmap, getResources().getString(R.string.save_image_name1));
                pendingAction = SHARE_AD_REQUEST;
                showAdOrContinue();

                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                }
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                return true;
            }
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Turns off editing of the text box when the screen pauses with the text panel on its keyboard
     * page; onResume turns it back on under the same condition.
     */
    @Override
    protected void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE && textViewPager.getCurrentItem() == 0) {
            try {
                TextFragment.disableEditing(inputMethodManager, textEditText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * Handles the border and opacity bars by id. The border bar is inverted before use as
     * overlayView's alpha, e.g. with a max of 255 a progress of 55 gives alpha 200, so dragging
     * right makes the blended layer more transparent.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId())
        {
            case R.id.borderSeekbar:
            {
                progress = borderSeekBar.getMax() - progress;
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        overlayView.setAlpha(progress);
                    } else {
                        overlayView.setImageAlpha(progress);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // if the overlay could not be updated, falls through with the inverted value
            case R.id.opacitySeekbar:
            {
                // The opacity bar's progress becomes the new blend size, rebuilt from sourceBitmap
                // and recorded in blendSize and the view's description; a progress of 0 is
                // replaced by 1, so scaleBitmap is never given 0 from here.
                if (progress != 0)
                {
                    try {
                        Bitmap src = sourceBitmap;
                        if (src != null) {
                            opacitySeekBar.setEnabled(true);
                            overlayView.setImageBitmap(BitmapUtil.scaleBitmap(src, progress));
                            overlayView.setContentDescription(progress + "");
                            blendSize = progress;
                        } else {
                            // With no sourceBitmap yet the bar disables itself and a toast asks
                            // the user to touch the image.
                            opacitySeekBar.setEnabled(false);
                            Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        overlayView.setImageBitmap(BitmapUtil.scaleBitmap(sourceBitmap, 1));
                        overlayView.setContentDescription("1");
                        blendSize = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reopens editing when the screen returns to an open text panel on its keyboard page,
     * mirroring onPause.
     */
    @Override
    protected void onResume() {
        if (textFullLayout.getVisibility() == View.VISIBLE && textViewPager.getCurrentItem() == 0) {
            try {
                TextFragment.enableEditing(inputMethodManager, textEditText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }
}
