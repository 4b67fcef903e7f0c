/*
 * Runs the collage editing screen: it shows the collage layout fragment picked by
 * SelectCollageActivity.collageKey over a blurred copy of the first selected photo, and stacks
 * drawable and text stickers above it through a StickerView. onCreate wires everything in a fixed
 * order: views first, then the collage fragment (which sets imageCount from
 * ImagePickerActivity.selectedImageUris), then the layout list for that count, backgrounds, tabs
 * and sticker loading. onClick opens and closes the bottom panels through boolean flags. Saving
 * captures the main frame, scales it and passes the file path to ShareActivity. Some background
 * and layout choices, the blur button and the save button first pass through
 * showInterstitialOrProceed.
 */
package com.prinovik.blendmephotoeditor.multipip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.fragment.StickerFragment;
import com.prinovik.blendmephotoeditor.fragment.TextFragment;
import com.prinovik.blendmephotoeditor.model.SelectableItem;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerActivity;
import com.prinovik.blendmephotoeditor.multipip.multiselect.view.HorizontalListView;
import com.prinovik.blendmephotoeditor.stickerview.DrawableSticker;
import com.prinovik.blendmephotoeditor.stickerview.Sticker;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.CustomViewPager;
import com.prinovik.blendmephotoeditor.util.ImageSaver;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own View.OnClickListener: initViews registers it on each toolbar button and
 * on the main frame, and onClick dispatches on the tapped view's id.
 */
@SuppressLint("WrongConstant")
public class CollageEditingActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set to this in the constructor and used wherever a Context or Activity is needed, including
     * inside anonymous listeners where this would mean the listener.
     */
    Activity self;
    public static boolean firstLaunch = true;
    /**
     * Edit box of the text editor; double-tapping a text sticker copies its text, typeface, color
     * and alpha into it, and addTextSticker reads them back out.
     */
    EditText textInput;
    /**
     * Fetched in setupTextTabs and passed to TextFragment.enableEditing and disableEditing to open
     * or close the keyboard for textInput.
     */
    InputMethodManager inputManager;
    /**
     * Text editor panel; whether it is visible decides how onBackPressed, onPause, onResume and
     * addTextSticker behave.
     */
    LinearLayout textPanel;
    /**
     * loadingLayout is shown while the sticker list reloads; stickerCheck is the confirm button
     * that adds the chosen stickers to the stage.
     */
    private LinearLayout loadingLayout, stickerCheck;
    /**
     * Holds every drawable and text sticker; saveImage locks it for the capture. onCreate assigns
     * it before setupTextTabs, which registers its operation listener.
     */
    StickerView stickerView;
    /**
     * newSticker is the text sticker most recently created by addTextSticker. currentSticker is
     * the one addTextSticker edits; while it is null, the next add creates a new sticker instead.
     */
    TextSticker newSticker,currentSticker;
    /**
     * Counter text in the sticker panel; setStickerCount writes it and showLoadingStickers resets
     * it to 0.
     */
    private TextView stickerCountView;
    /**
     * Sticker chooser panel; onCreate looks it up only after the first StickerLoadTask has
     * started.
     */
    private RelativeLayout stickerPanel;
    /**
     * Pager and tab strip of the sticker chooser; setupTabs gives the tabs ten icons and
     * showStickerPanel attaches a ten-page adapter to the pager.
     */
    private ViewPager stickerPager;
    private SmartTabLayout stickerTabs;
    public static String selectedCollageName;
    int lastAdAction;
    /**
     * Each of bgPanelOpen, blurPanelOpen and collagePanelOpen means that the next tap on its
     * button shows the panel: when true, the tap shows it and clears the flag; when false, the tap
     * hides it and sets the flag again. Several other toolbar actions set these back to true after
     * hiding the panels.
     */
    public boolean bgPanelOpen = true;
    public boolean blurPanelOpen = true;
    public boolean collagePanelOpen = false;
    public boolean panelChanged = false;
    private boolean notFlipped = true;
    /**
     * Adapter for the layout icons of the current photo count; each setupXCollage method replaces
     * it.
     */
    private CollageIconAdapter collageAdapter;
    private HorizontalListView collageList;
    /**
     * Horizontal strip of backgrounds, filled by setupBackgroundList from backgroundItems.
     */
    private HorizontalListView backgroundList;
    private CollageItemAdapter backgroundAdapter;
    /**
     * Built by initBackgroundItems; the click handler indexes it by list position.
     */
    private ArrayList<BackgroundItem> backgroundItems;
    /**
     * Raw list of drawable ids, rebuilt by the initXIcons method that matches imageCount; its size
     * sets how many layout choices the list offers.
     */
    private ArrayList collageIcons;
    /**
     * Frame whose drawing cache saveImage captures as the saved image.
     */
    private FrameLayout mainFrame;
    /**
     * Container that hosts the collage fragment (id iv_frm) and that the flip button mirrors.
     */
    private FrameLayout flipFrame;
    private ImageView backButton,
            flipButton,
            blurButton,
            collageButton,
            addGalleryButton,
            saveButton,
            backgroundButton,
            textButton,
            stickerButton;
    private LinearLayout backgroundPanel, topBar;
    /**
     * Its progress is used directly as the blur radius; onCreate sets it to 20 to match the radius
     * of the first background blur.
     */
    private SeekBar blurSeekBar;
    /**
     * Set from selectedPhotos.size() in showCollageFragment; setupCollageLayouts handles 1 to 6,
     * so any other count leaves the layout list without an adapter.
     */
    private int imageCount;
    /**
     * The seek bar listener replaces this with the progress before each blur it triggers.
     */
    private float blurRadius = 2.0f;
    /**
     * Static list of picked images; showCollageFragment points it at
     * ImagePickerActivity.selectedImageUris and onCreate reads entry 0 as a file path.
     */
    public static ArrayList selectedPhotos = new ArrayList();
    /**
     * Static views and bitmap reachable through the class; initViews and onCreate reassign them
     * for each new instance of the activity.
     */
    public static ImageView backgroundImage;
    public static LinearLayout photoLayout;
    /**
     * Unblurred source of the background; every blur starts from it, so moving the seek bar back
     * and forth never blurs an already blurred image.
     */
    public static Bitmap currentBitmap;
    public static Uri photoUri;
    
    /**
     * Path returned by ImageSaver.save for the last save, passed on to ShareActivity.
     */
    private String savedPath;
    /**
     * Interstitial shown by showInterstitialOrProceed; onCreate creates it with a close listener
     * and requests the first ad.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Stores this in self; all views and services are looked up later, in onCreate.
     */
    public CollageEditingActivity() { self = this;}

    ArrayList<Integer> stickerIds = new ArrayList<Integer>();

    /**
     * Four-page pager of the text editor; page 0 is the keyboard page, and every path that closes
     * the editor returns it to page 1.
     */
    CustomViewPager textStickerPager;

    /**
     * Looks up the toolbar, panels, lists and frames and registers the click listeners; onCreate
     * must call it before showCollageFragment, which uses flipFrame, and before the setup methods
     * that use the lists.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        this.topBar = (LinearLayout) findViewById(R.id.ll_Header);
        this.flipFrame = (FrameLayout) findViewById(R.id.iv_frm);
        backgroundImage = (ImageView) findViewById(R.id.iv_Chng_Bg);
        this.blurButton = (ImageView) findViewById(R.id.iv_Blur);
        this.blurButton.setOnClickListener(this);
        this.blurSeekBar = (SeekBar) findViewById(R.id.blurseekBar);
        this.collageButton = (ImageView) findViewById(R.id.iv_collage);
        this.collageButton.setOnClickListener(this);
        this.backgroundButton = (ImageView) findViewById(R.id.iv_Background);
        this.backgroundButton.setOnClickListener(this);
        this.collageList = (HorizontalListView) findViewById(R.id.hlv_Collage_1);
        this.backgroundList = (HorizontalListView) findViewById(R.id.hlv_BackGround);
        this.flipButton = (ImageView) findViewById(R.id.iv_Flip);
        this.flipButton.setOnClickListener(this);
        this.saveButton = (ImageView) findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.iv_Back);
        this.backButton.setOnClickListener(this);
        this.mainFrame = (FrameLayout) findViewById(R.id.FlMainFrame);
        this.mainFrame.setOnClickListener(this);
        this.mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch on the main frame as handled.
                hideFrameHandles();
                return true;
            }
        });
        this.backgroundPanel = (LinearLayout) findViewById(R.id.llbackground);
        photoLayout = (LinearLayout) findViewById(R.id.fl_Main);
        this.addGalleryButton = (ImageView) findViewById(R.id.addGallary);
        this.addGalleryButton.setOnClickListener(this);
        //text
        textButton = (ImageView) findViewById(R.id.iv_Text);
        textButton.setOnClickListener(this);

        //sticker
        stickerButton = (ImageView) findViewById(R.id.iv_Sticker);
        stickerButton.setOnClickListener(this);
    }

    /**
     * Blurs a copy of the bitmap with the RenderScript blur intrinsic and returns the copy,
     * leaving the input as it was. A radius of 0 or less becomes 0.1 and one above 100 becomes
     * 100, so seek-bar progress 0 blurs at 0.1.
     */
    @TargetApi(17)
    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        Bitmap blurredBitmap = null;
        if (radius <= 0.0f) {
            radius = 0.1f;
        } else if (radius > 100.0f) {
            radius = 100.0f;
        }
        // Any failure creating the output is caught and leads to the null return below; a null
        // input bitmap throws NullPointerException at getWidth and ends the same way.
        try {
            blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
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
        // Without an output bitmap there is nothing to blur into.
        if (blurredBitmap == null) {
            return null;
        }
        // A RenderScript context is created for each call and destroyed before the method returns.
        RenderScript renderScript = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, blurredBitmap);
        // Element U8_4 matches the four 8-bit channels of the ARGB_8888 output bitmap.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setInput(input);
        blurScript.setRadius(radius);
        // The blur writes into the output allocation; copyTo then moves those pixels into
        // blurredBitmap.
        blurScript.forEach(output);
        output.copyTo(blurredBitmap);
        renderScript.destroy();
        return blurredBitmap;
    }

    /**
     * Each initXIcons method replaces collageIcons with the layout icons for one photo count. List
     * position p stands for collage key count word plus (p + 1), so these three icons map to
     * six_1, six_2 and six_3 in showCollageFragment.
     */
    private void initSixIcons()
    {
        this.collageIcons = new ArrayList();
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip6_1));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip6_2));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip6_3));
    }

    /**
     * Five icons, matching keys five_1 to five_5 in showCollageFragment.
     */
    private void initFiveIcons()
    {
        this.collageIcons = new ArrayList();
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip5_1));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip5_2));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip5_3));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip5_4));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip5_5));
    }

    /**
     * Nine icons, matching keys four_1 to four_9 in showCollageFragment.
     */
    private void initFourIcons()
    {
        this.collageIcons = new ArrayList();
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_1));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_2));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_3));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_4));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_5));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_6));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_7));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_8));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip4_9));
    }

    /**
     * Ten icons, matching keys three_1 to three_10 in showCollageFragment.
     */
    private void initThreeIcons()
    {
        this.collageIcons = new ArrayList();
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_1));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_2));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_3));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_4));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_5));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_6));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_7));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_8));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_9));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip3_10));
    }

    /**
     * Ten icons, matching keys two_1 to two_10 in showCollageFragment.
     */
    private void initTwoIcons()
    {
        this.collageIcons = new ArrayList();
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_1));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_2));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_3));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_4));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_5));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_6));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_7));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_8));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_9));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip2_10));
    }

    /**
     * Ten icons, matching keys one_1 to one_10 in showCollageFragment.
     */
    private void initOneIcons()
    {
        this.collageIcons = new ArrayList();
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_1));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_2));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_3));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_4));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_5));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_6));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_7));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_8));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_9));
        this.collageIcons.add(Integer.valueOf(R.drawable.tpip1_10));
    }

    /**
     * Captures mainFrame's drawing cache, scales it so the image is at least 1000 px on the side
     * chosen below while keeping its aspect ratio, writes it with ImageSaver and opens
     * ShareActivity with the saved path.
     */
    private void saveImage()
    {
        // The sticker view is locked before the frame is captured and unlocked again after
        // saving, so the stickers stay editable.
        if (!this.stickerView.isLocked()) {
            this.stickerView.setLocked(true);
        }
        this.mainFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = this.mainFrame.getDrawingCache();
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int targetWidth = 1000;
        int targetHeight = 1000;
        // Captures 1000 px wide or more keep their size (scale 1). A narrower portrait capture
        // gets height 1000: 720x1280 has ratio 0.5625, so width is round(562.5) = 563. Any other
        // narrower capture gets width 1000: 800x600 gives height round(1000 / 1.333) = 750, and a
        // 500x500 square gives 1000x1000.
        if (bitmap.getWidth() >= 1000) {
            targetWidth = bitmap.getWidth();
            targetHeight = bitmap.getHeight();
        } else if (bitmap.getWidth() < bitmap.getHeight()) {
            targetWidth = Math.round(1000f * ratio);
        } else {
            targetHeight = Math.round(1000f / ratio);
        }
        Matrix matrix = new Matrix();
        // Each scale factor is target size over source size on its axis; createBitmap with this
        // matrix and filtering on returns a new resized bitmap.
        matrix.postScale((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The path returned by ImageSaver is passed on to ShareActivity under
        // AppConstants.EXTRA_IMAGE_PATH.
        this.savedPath = ImageSaver.save(this.self, bitmap, getResources().getString(R.string.save_image_name_5));
        Intent intent = new Intent(this.self, ShareActivity.class);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, this.savedPath);
        startActivity(intent);
        // The share screen slides in from the left while this one slides out.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        if (this.stickerView.isLocked()) {
            this.stickerView.setLocked(false);
        }
    }

    /**
     * Opens the system picker for images on external storage; onActivityResult matches request
     * code 2 and loads the pick as the new background.
     */
    private void pickImageFromGallery() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * Dialog for the back arrow: YES finishes the activity and NO only closes the dialog.
     */
    private void confirmExit() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want Back ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CollageEditingActivity.this.finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void hideFrameHandles()
    {
        for (int i = 0; i < stickerIds.size(); i++)
        {
            mainFrame.findViewById(stickerIds.get(i));
        }
    }

    /**
     * Inflates the sticker tab row into R.id.tab and gives the SmartTabLayout a provider with one
     * icon for each position 0 to 9. The pager adapter is attached later by showStickerPanel,
     * which creates exactly ten pages; a higher position would reach the default case and throw.
     */
    private void setupTabs()
    {
        LayoutInflater inflater;
        ViewGroup vg = (ViewGroup) findViewById(R.id.tab);
        View tabRows = LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, vg, false);
        vg.addView(tabRows);
        stickerPager = (ViewPager) findViewById(R.id.viewpager);
        stickerTabs = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The inflater is built from the tab strip's context and captured by the tab provider
        // below.
        inflater = LayoutInflater.from(stickerTabs.getContext());
        // Use custom tabs if you want
        stickerTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView view = (ImageView) inflater.inflate(R.layout.custom_tab_iconc, container, false);
                switch (position) {
                    case 0:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        view.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return view;
            }
        });

    }



    /**
     * Builds the text editor: a four-page pager that cannot be swiped, icon tabs using
     * btn_keyboard, btn_font_style, btn_font_color and btn_font_adjust, a page listener that
     * drives the keyboard, and the StickerView listener that links text stickers to the editor.
     * stickerView must already be assigned, since the listener is set on it at the end.
     */
    private void setupTextTabs() {

        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        textInput = (EditText) findViewById(R.id.addTxtEditText);
        textPanel = (LinearLayout) findViewById(R.id.textFullLayout);
        ViewGroup vg = (ViewGroup) findViewById(R.id.tabTextSticker);
        View tabRows = LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker,
                vg, false);

        vg.addView(tabRows);

        textStickerPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);

        // we can disable swiping
        textStickerPager.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        // Use custom tabs if you want
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ImageView imgView = (ImageView) view.findViewById(R.id.imgIcon);
                switch (position) {
                    case 0:
                        imgView.setImageResource(R.drawable.btn_keyboard);
                        break;
                    case 1:
                        imgView.setImageResource(R.drawable.btn_font_style);
                        break;
                    case 2:
                        imgView.setImageResource(R.drawable.btn_font_color);
                        break;
                    case 3:
                        imgView.setImageResource(R.drawable.btn_font_adjust);
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return view;
            }
        });


        FragmentPagerItemAdapter pageAdapter = null;

        // ここで、4つのタブと、紐ずくそれぞれのアクションを実装しています。
        FragmentPagerItems pages = new FragmentPagerItems(self);

        // All four pages are TextFragment instances under the same title; the tab icons, not the
        // titles, tell them apart.
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        // These pages use the support fragment manager, while showCollageFragment places collage
        // fragments with the framework fragment manager.
        pageAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        textStickerPager.setAdapter(pageAdapter);
        viewPagerTab.setViewPager(textStickerPager);

        // テキストタブの編集画面をデフォルトに設定します。
        textStickerPager.setCurrentItem(1, true);
        // The page listener ties the keyboard to page 0; addTextSticker, closeTextEditor, onPause
        // and onResume repeat the same page-0 check when the panel closes, pauses or resumes.
        textStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index 0 enables keyboard editing on textInput. Any other selected
                // index disables it.
                if (position == 0) {
                    // Textタブがクリックされたら、すぐさまキーボードを開く
                    // Open Keyboard
                    TextFragment.enableEditing(inputManager, textInput);
                } else {
                    TextFragment.disableEditing(inputManager, textInput);
                }
            }
        });


        // Every callback that acts checks for a TextSticker first, so drawable stickers pass
        // through this listener without effect.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker)
            {

                if (sticker instanceof TextSticker)
                {
                    try
                    {
                        // updateSticker receives the clicked sticker itself; exceptions from it
                        // are printed and otherwise ignored.
                        stickerView.updateSticker(sticker);
                        stickerView.invalidate();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker)
            {
                if (sticker instanceof TextSticker)
                {
                    // Clearing currentSticker makes the next addTextSticker create a new sticker
                    // rather than edit the deleted one.
                    currentSticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker)
            {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker)
            {

            }

            @Override
            public void onStickerFlipped(Sticker sticker)
            {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker)
            {
                if ((sticker instanceof TextSticker))
                {
                    try
                    {
                        // After a double-tap, currentSticker is set, so the next addTextSticker
                        // writes the editor's values back into this sticker instead of adding one.
                        // The editor opens on page 1, which the page listener treats as a
                        // non-keyboard page.
                        currentSticker = (TextSticker) sticker;
                        textPanel.setVisibility(View.VISIBLE);
                        textInput.setText(((TextSticker) sticker).getText().toString());

                        textInput.setTypeface(currentSticker.getTypeface());
                        textInput.setTextColor(currentSticker.getTextColor());
                        // The sticker's alpha is kept on textInput's paint so addTextSticker can
                        // read it back with getPaint().getAlpha().
                        textInput.getPaint().setAlpha(currentSticker.getAlpha());
                        textStickerPager.setCurrentItem(1, true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });


    }


    /**
     * Requests a banner with a default AdRequest; onCreate calls this only when a network is
     * available and hides the banner otherwise.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Requests a new interstitial only when none is loading or already loaded, so the calls from
     * onCreate and from the close listener never stack requests.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * With a loaded interstitial, proceedAfterAd waits for the close listener; without one it runs
     * at once, before the caller assigns lastAdAction.
     */
    private void showInterstitialOrProceed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd() {
        // Every lastAdAction branch returns without further work.
        try {
            if (this.lastAdAction == 1) {
                return;
            } else if (this.lastAdAction == 2) {
                return;
            } else if (this.lastAdAction == 3) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown once from onCreate; OK only dismisses the dialog.
     */
    private void showSelectPhotoHint() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("Select Each Photo to Edit");

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Fills the background strip and, on a tap, clears photoLayout's background resource, marks
     * the item selected, decodes its getBackgroundRes() drawable into currentBitmap and shows it
     * blurred at radius 20.
     */
    private void setupBackgroundList() {

        initBackgroundItems();
        backgroundAdapter = new CollageItemAdapter(this, backgroundItems);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A resource id of 0 removes photoLayout's background resource.
                photoLayout.setBackgroundResource(0);
                backgroundAdapter.setSelectedPosition(position);
                backgroundAdapter.notifyDataSetChanged();
                // currentBitmap now holds the unblurred resource, so later seek-bar changes blur
                // this background instead of the photo.
                currentBitmap = BitmapFactory.decodeResource(CollageEditingActivity.this.getResources(),
                        CollageEditingActivity.this.backgroundItems.get(position).getBackgroundRes());
                CollageEditingActivity.backgroundImage.setImageBitmap(CollageEditingActivity.this.blurBitmap(CollageEditingActivity.currentBitmap, 20.0f));
                // Only these background positions go through showInterstitialOrProceed.
                // lastAdAction is assigned after that call, so a proceedAfterAd run during the call
                // sees the previous value.
                if (position == 1 || position == 5 || position == 9 || position == 15 || position == 17 || position == 20) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 1;
                }

            }
        });
    }

    /**
     * Fifteen entries at positions 0 to 14; each pairs two drawable ids, and the click handler
     * reads getBackgroundRes() of the tapped one.
     */
    private void initBackgroundItems() {
        backgroundItems = new ArrayList<>();
        backgroundItems.add(new BackgroundItem(R.drawable.aa1, R.drawable.a1));
        backgroundItems.add(new BackgroundItem(R.drawable.aa2, R.drawable.a2));
        backgroundItems.add(new BackgroundItem(R.drawable.aa3, R.drawable.a3));
        backgroundItems.add(new BackgroundItem(R.drawable.aa4, R.drawable.a4));
        backgroundItems.add(new BackgroundItem(R.drawable.aa5, R.drawable.a5));
        backgroundItems.add(new BackgroundItem(R.drawable.aa6, R.drawable.a6));
        backgroundItems.add(new BackgroundItem(R.drawable.aa7, R.drawable.a7));
        backgroundItems.add(new BackgroundItem(R.drawable.aa8, R.drawable.a8));
        backgroundItems.add(new BackgroundItem(R.drawable.aa9, R.drawable.a9));
        backgroundItems.add(new BackgroundItem(R.drawable.sbg18, R.drawable.bg18));
        backgroundItems.add(new BackgroundItem(R.drawable.sbg19, R.drawable.bg19));
        backgroundItems.add(new BackgroundItem(R.drawable.sbg20, R.drawable.bg20));
        backgroundItems.add(new BackgroundItem(R.drawable.sbg21, R.drawable.bg21));
        backgroundItems.add(new BackgroundItem(R.drawable.sbg22, R.drawable.bg22));
        backgroundItems.add(new BackgroundItem(R.drawable.sbg23, R.drawable.bg23));
    }

    /**
     * Replaces whatever is in flipFrame with the fragment for SelectCollageActivity.collageKey,
     * tagged PIPCollage_ plus count and layout number. A key that matches no branch leaves the
     * frame empty. It also refreshes selectedPhotos and imageCount, which setupCollageLayouts
     * reads next in onCreate.
     */
    private void showCollageFragment() {
        // The frame's views and the collage fragment shown in it are removed before the new
        // collage fragment is added, so the new layout is not stacked on the previous one.
        this.flipFrame.removeAllViews();
        android.app.Fragment shownCollage = getFragmentManager().findFragmentById(R.id.iv_frm);
        if (shownCollage != null) {
            getFragmentManager().beginTransaction().remove(shownCollage).commit();
        }
        // This assigns the picker's list itself, not a copy. Changes to
        // ImagePickerActivity.selectedImageUris show up here.
        selectedPhotos = ImagePickerActivity.selectedImageUris;
        // With two picked photos imageCount becomes 2, and setupCollageLayouts then offers the ten
        // two_ layouts.
        this.imageCount = selectedPhotos.size();
        // Keys are a count word, an underscore and a layout number starting at 1: one_1 to one_10,
        // two_1 to two_10, three_1 to three_10, four_1 to four_9, five_1 to five_5 and six_1 to
        // six_3.
        if (SelectCollageActivity.collageKey.equals("one_1")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne1Fragment(), "PIPCollage_1_1").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_2")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne2Fragment(), "PIPCollage_1_2").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_3")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne3Fragment(), "PIPCollage_1_3").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_4")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne4Fragment(), "PIPCollage_1_4").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_5")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne5Fragment(), "PIPCollage_1_5").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_6")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne6Fragment(), "PIPCollage_1_6").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_7")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne7Fragment(), "PIPCollage_1_7").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_8")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne8Fragment(), "PIPCollage_1_8").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_9")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne9Fragment(), "PIPCollage_1_9").commit();
        } else if (SelectCollageActivity.collageKey.equals("one_10")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageOne10Fragment(), "PIPCollage_1_10").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_1")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo1Fragment(), "PIPCollage_2_1").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_2")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo2Fragment(), "PIPCollage_2_2").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_3")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo3Fragment(), "PIPCollage_2_3").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_4")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo4Fragment(), "PIPCollage_2_4").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_5")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo5Fragment(), "PIPCollage_2_5").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_6")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo6Fragment(), "PIPCollage_2_6").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_7")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo7Fragment(), "PIPCollage_2_7").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_8")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo8Fragment(), "PIPCollage_2_8").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_9")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo9Fragment(), "PIPCollage_2_9").commit();
        } else if (SelectCollageActivity.collageKey.equals("two_10")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageTwo10Fragment(), "PIPCollage_2_10").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_1")) {
            // Key three_1 is served by CollageSlotFragment; each other key has its own PipCollage
            // fragment class.
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new CollageSlotFragment(), "PIPCollage_3_1").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_2")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree2Fragment(), "PIPCollage_3_2").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_3")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree3Fragment(), "PIPCollage_3_3").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_4")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree4Fragment(), "PIPCollage_3_4").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_5")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree5Fragment(), "PIPCollage_3_5").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_6")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree6Fragment(), "PIPCollage_3_6").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_7")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree7Fragment(), "PIPCollage_3_7").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_8")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree8Fragment(), "PIPCollage_3_8").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_9")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree9Fragment(), "PIPCollage_3_9").commit();
        } else if (SelectCollageActivity.collageKey.equals("three_10")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageThree10Fragment(), "PIPCollage_3_10").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_1")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour1Fragment(), "PIPCollage_4_1").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_2")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour2Fragment(), "PIPCollage_4_2").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_3")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour3Fragment(), "PIPCollage_4_3").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_4")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour4Fragment(), "PIPCollage_4_4").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_5")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour5Fragment(), "PIPCollage_4_5").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_6")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour6Fragment(), "PIPCollage_4_6").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_7")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour7Fragment(), "PIPCollage_4_7").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_8")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour8Fragment(), "PIPCollage_4_8").commit();
        } else if (SelectCollageActivity.collageKey.equals("four_9")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFour9Fragment(), "PIPCollage_4_9").commit();
        } else if (SelectCollageActivity.collageKey.equals("five_1")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFive1Fragment(), "PIPCollage_5_1").commit();
        } else if (SelectCollageActivity.collageKey.equals("five_2")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFive2Fragment(), "PIPCollage_5_2").commit();
        } else if (SelectCollageActivity.collageKey.equals("five_3")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFive3Fragment(), "PIPCollage_5_3").commit();
        } else if (SelectCollageActivity.collageKey.equals("five_4")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFive4Fragment(), "PIPCollage_5_4").commit();
        } else if (SelectCollageActivity.collageKey.equals("five_5")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageFive5Fragment(), "PIPCollage_5_5").commit();
        } else if (SelectCollageActivity.collageKey.equals("six_1")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageSix1Fragment(), "PIPCollage_6_1").commit();
        } else if (SelectCollageActivity.collageKey.equals("six_2")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageSix2Fragment(), "PIPCollage_6_2").commit();
        } else if (SelectCollageActivity.collageKey.equals("six_3")) {
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PipCollageSix3Fragment(), "PIPCollage_6_3").commit();
        }
    }



    /**
     * Picks the layout icon list for imageCount: each count from 1 to 6 calls one setup method,
     * and any other count, including 0, sets up nothing.
     */
    private void setupCollageLayouts() {
        if (this.imageCount == 1) {
            setupOneCollage();
        } else if (this.imageCount == 2) {
            setupTwoCollage();
        } else if (this.imageCount == 3) {
            setupThreeCollage();
        } else if (this.imageCount == 4) {
            setupFourCollage();
        } else if (this.imageCount == 5) {
            setupFiveCollage();
        } else if (this.imageCount == 6) {
            setupSixCollage();
        }
    }

    /**
     * Each setupXCollage method shows that count's icons and, on a tap, marks the icon as
     * selected, sets collageKey to the count word plus position + 1 and rebuilds the collage
     * fragment.
     */
    private void setupOneCollage() {
        initOneIcons();
        this.collageAdapter = new CollageIconAdapter(this, this.collageIcons);
        this.collageList.setAdapter(this.collageAdapter);
        this.collageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                // Positions are 0-based and keys 1-based: tapping position 3 gives one_4, and
                // showCollageFragment then adds PipCollageOne4Fragment.
                SelectCollageActivity.collageKey = "one_" + (position + 1);
                CollageEditingActivity.this.showCollageFragment();
                // Positions 1, 4, 7 and 9 (keys one_2, one_5, one_8 and one_10) also go through
                // showInterstitialOrProceed, after the new layout is already in place.
                if (position == 1 || position == 4 || position == 7 || position == 9) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 2;
                }
            }
        });
    }

    private void setupTwoCollage() {
        initTwoIcons();
        this.collageAdapter = new CollageIconAdapter(this, this.collageIcons);
        this.collageList.setAdapter(this.collageAdapter);
        this.collageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                // Tapping position 2 gives key two_3, which maps to PipCollageTwo3Fragment.
                SelectCollageActivity.collageKey = "two_" + (position + 1);
                CollageEditingActivity.this.showCollageFragment();
                // Positions 2, 4, 5 and 9 (keys two_3, two_5, two_6 and two_10) also go through
                // showInterstitialOrProceed.
                if (position == 2 || position == 4 || position == 5 || position == 9) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 2;
                }
            }
        });
    }

    private void setupThreeCollage() {
        initThreeIcons();
        this.collageAdapter = new CollageIconAdapter(this, this.collageIcons);
        this.collageList.setAdapter(this.collageAdapter);
        this.collageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.collageKey = "three_" + (position + 1);
                CollageEditingActivity.this.showCollageFragment();
                // The listed positions also go through showInterstitialOrProceed; position 2, for
                // example, is key three_3.
                if (position == 2 || position == 3 || position == 6 || position == 10) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 2;
                }
            }
        });
    }

    private void setupFourCollage() {
        initFourIcons();
        this.collageAdapter = new CollageIconAdapter(this, this.collageIcons);
        this.collageList.setAdapter(this.collageAdapter);
        this.collageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.collageKey = "four_" + (position + 1);
                CollageEditingActivity.this.showCollageFragment();
                // The listed positions also go through showInterstitialOrProceed; position 5, for
                // example, is key four_6.
                if (position == 2 || position == 5 || position == 7 || position == 9) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 2;
                }
            }
        });
    }

    private void setupFiveCollage() {
        initFiveIcons();
        this.collageAdapter = new CollageIconAdapter(this, this.collageIcons);
        this.collageList.setAdapter(this.collageAdapter);
        this.collageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.collageKey = "five_" + (position + 1);
                CollageEditingActivity.this.showCollageFragment();
                // Positions 1 and 4 (keys five_2 and five_5) also go through
                // showInterstitialOrProceed.
                if (position == 1 || position == 4) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 2;
                }
            }
        });
    }

    private void setupSixCollage() {
        initSixIcons();
        this.collageAdapter = new CollageIconAdapter(this, this.collageIcons);
        this.collageList.setAdapter(this.collageAdapter);
        this.collageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CollageEditingActivity.this.collageAdapter.setSelectedPosition(position);
                CollageEditingActivity.this.collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.collageKey = "six_" + (position + 1);
                CollageEditingActivity.this.showCollageFragment();
                // The listed positions also go through showInterstitialOrProceed; position 1 is
                // key six_2.
                if (position == 1 || position == 3) {
                    CollageEditingActivity.this.showInterstitialOrProceed();
                    CollageEditingActivity.this.lastAdAction = 2;
                }
            }
        });
    }

    /**
     * Writes the given text into the sticker counter; showLoadingStickers resets the same view to
     * 0.
     */
    public void setStickerCount(String count) {
        stickerCountView.setText(count);
    }

    /**
     * Applies the text editor to the stage: with non-empty text it edits currentSticker when one
     * is set and otherwise builds a new TextSticker, then it closes the text panel. Empty text
     * changes no sticker but still closes the panel.
     */
    public void addTextSticker(View view) {

        View viewBG = findViewById(R.id.viewBG);

        String text = textInput.getText().toString();

        int w = textInput.getMeasuredWidth();
        int h = textInput.getMeasuredHeight();

        // viewBG takes textInput's measured size so the backgrounds built below match the text
        // box; it is set back to wrap-content once the sticker is done.
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        rParams.height = h;
        rParams.width = w;
        viewBG.setLayoutParams(rParams);
        viewBG.requestLayout();

        if (!textInput.getText().toString().equals("")) {

            if (currentSticker != null) {
                try {
                    currentSticker.setText(text);
                    currentSticker.setTypeface(textInput.getTypeface());
                    currentSticker.setTextColor(textInput.getCurrentTextColor());

                    // transparent_background is the default; it stays when the background option
                    // is off or when building the chosen background fails.
                    Drawable staticBg = ContextCompat.getDrawable(getApplicationContext(), R.drawable
                            .transparent_background);
                    if (TextFragment.bgEnabled) {
                        // bgMode 0 draws the stroke_rect drawable tinted with bgColor; any other
                        // mode tiles a bitmap resource across viewBG.
                        if (TextFragment.bgMode == 0) {
                            // a missing resource keeps the transparent background
                            try {
                                Drawable rect = self.getResources().getDrawable(R.drawable.stroke_rect);
                                // LightingColorFilter(bgColor, bgColor) multiplies each color
                                // channel by bgColor and then adds bgColor.
                                rect.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));

                                // A drawable without an intrinsic size reports -1, so both sizes
                                // are raised to at least 1; createBitmap rejects zero or negative
                                // dimensions.
                                int width = rect.getIntrinsicWidth();
                                width = width > 0 ? width : 1;
                                int height = rect.getIntrinsicHeight();
                                height = height > 0 ? height : 1;

                                /* Create a bitmap */
                                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                                /* Create a canvas */
                                Canvas canvas = new Canvas(bmp);
                                rect.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                rect.draw(canvas);

                                // The rectangle bitmap is then scaled to the text box size w by h.
                                staticBg = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmp, w, h, true));
                                // bgOpacity is a percentage: 50 gives round(0.5 * 255) =
                                // round(127.5) = 128, and 100 gives 255.
                                staticBg.setAlpha(Math.round((float)TextFragment.bgOpacity/100*255));
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // any failure here keeps the transparent background
                            try {
                                // In this mode TextFragment.bgColor is read as a drawable resource
                                // id; the decoded bitmap is tiled over viewBG, and viewBG is then
                                // drawn into a w by h bitmap to capture the pattern.
                                BitmapDrawable drawable = new BitmapDrawable(getResources(),
                                        BitmapFactory.decodeResource(getResources(), TextFragment
                                                .bgColor));
                                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                viewBG.setBackgroundDrawable(drawable);
                                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                // viewBG is laid out at its current bounds before draw, so it
                                // paints at the size set above.
                                viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight
                                        (), viewBG.getBottom());
                                viewBG.draw(canvas);
                                staticBg = new BitmapDrawable(getResources(), bmp);
                                staticBg.setAlpha(Math.round((float)TextFragment.bgOpacity/100*255));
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
                    // For an existing sticker the typeface and color come from textInput, which a
                    // double-tap filled from this sticker; the shadow settings come from the
                    // TextFragment statics.
                    currentSticker.setDrawable(staticBg);
                    currentSticker.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                    // Alpha is read from textInput's paint, where the double-tap handler stored
                    // the sticker's alpha.
                    currentSticker.setAlpha(textInput.getPaint().getAlpha());
                    // fitText runs after the new text and style are set, so the sticker resizes to
                    // them.
                    currentSticker.fitText();
                    stickerView.invalidate();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                // New-sticker branch: it picks the background the same way as above, but applies
                // the opacity once after either mode.
                Drawable staticBg = ContextCompat.getDrawable(getApplicationContext(), R.drawable
                        .transparent_background);
                if (TextFragment.bgEnabled) {
                    if (TextFragment.bgMode == 0) {
                        Drawable rect = self.getResources().getDrawable(R.drawable.stroke_rect);
                        rect.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));

                        int width = rect.getIntrinsicWidth();
                        width = width > 0 ? width : 1;
                        int height = rect.getIntrinsicHeight();
                        height = height > 0 ? height : 1;

                        /* Create a bitmap */
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                        /* Create a canvas */
                        Canvas canvas = new Canvas(bmp);
                        rect.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        rect.draw(canvas);

                        staticBg = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmp, w, h, true));

                    } else {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(),
                                BitmapFactory.decodeResource(getResources(), TextFragment
                                        .bgColor));
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        viewBG.setBackgroundDrawable(drawable);
                        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight
                                (), viewBG.getBottom());
                        viewBG.draw(canvas);
                        staticBg = new BitmapDrawable(getResources(), bmp);

                    }
                    staticBg.setAlpha(Math.round((float) TextFragment.bgOpacity / 100 * 255));
                }
                // The sticker is created with the application context, given its background and
                // text, sized with fitText and added to the stage before the typeface, shadow,
                // color and alpha are applied.
                newSticker = new TextSticker(getApplicationContext());
                newSticker.setDrawable(staticBg);
                newSticker.setText(text);
                newSticker.fitText();
                stickerView.addSticker(newSticker);
                currentSticker = newSticker;

                // A null currentFont leaves the sticker's default typeface in place.
                if (TextFragment.currentFont != null) {
                    currentSticker.setTypeface(TextFragment.currentFont);
                }

                currentSticker.setShadowLayer(TextFragment.shadowRadius,
                        TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                // The text color is applied only when textColorMode is 0.
                if (TextFragment.textColorMode == 0) {
                    currentSticker.setTextColor(TextFragment.textColor);
                }

                // textOpacity is a percentage like bgOpacity: 80 gives round(0.8 * 255) = 204.
                currentSticker.setAlpha(Math.round((float) TextFragment.textOpacity / 100 * 255));
                stickerView.invalidate();
            }
            // Once this is true, tapping the text button no longer resets the text style or clears
            // currentSticker, so a later add edits the last sticker unless it was deleted; see the
            // iv_Text case in onClick.
            StickerView.textStickerActive = true;
            // viewBG goes back to wrap-content so the temporary text-box size does not persist.
            viewBG.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            viewBG.requestLayout();
        }

        // Closing the panel hides the keyboard first if page 0 was active, then returns the pager
        // to page 1, the same steps as closeTextEditor.
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.setVisibility(View.GONE);
            if (textStickerPager.getCurrentItem() == 0) {
                TextFragment.disableEditing(inputManager, textInput);
            }
            textStickerPager.setCurrentItem(1);
        }
    }





    /**
     * Returns true when the active network is connected or still connecting; no active network
     * counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Swaps the loading layout for the sticker panel and builds a fresh ten-page StickerFragment
     * adapter on each call; ten matches the tab icons set up in setupTabs.
     */
    public void showStickerPanel() {
        stickerPanel.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        FragmentPagerItemAdapter pageAdapter;
        FragmentPagerItems pages = new FragmentPagerItems(self);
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
        pageAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        stickerPager.setAdapter(pageAdapter);
        stickerTabs.setViewPager(stickerPager);

    }




    /**
     * Hides the sticker panel, shows the loading layout and starts a new StickerLoadTask, so the
     * list is rebuilt with nothing selected. Both confirming stickers and pressing back with the
     * panel open end here.
     */
    public void showLoadingStickers() {
        stickerPanel.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        stickerCountView.setText("0");
        // Both the shown count and StickerSelection.selectedCount return to 0, because the reload
        // discards every selection.
        StickerSelection.selectedCount = 0;
        new StickerLoadTask().execute();
    }

    /**
     * Closes the text editor without touching any sticker: the keyboard is hidden if page 0 is
     * active, and the pager returns to page 1.
     */
    public void closeTextEditor() {
        if (textStickerPager.getCurrentItem() == 0) {
            TextFragment.disableEditing(inputManager, textInput);
        }
        textPanel.setVisibility(View.GONE);
        textStickerPager.setCurrentItem(1, true);

    }

    /**
     * -1 is Activity.RESULT_OK and 2 is the gallery request code. If the picked image cannot be
     * read, currentBitmap keeps its previous image and that one is blurred again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 &&  requestCode == 2) {
            try {
                currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The picked photo becomes currentBitmap, so the blur seek bar now works on it; it is
            // first shown at radius 20.
            backgroundImage.setImageBitmap(blurBitmap(currentBitmap, 20.0f));
        }
    }

    /**
     * Handles back in priority order: with neither the sticker panel nor the text panel open it
     * asks before leaving; otherwise it closes the sticker panel, by reloading stickers, before it
     * would close the text editor.
     */
    public void onBackPressed() {

        if (stickerPanel.getVisibility() == View.GONE && textPanel.getVisibility() == View.GONE) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(self);

            builder.setMessage(R.string.alert_save_image);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            // With cancelable off, tapping outside the dialog or pressing back does not dismiss
            // it; the user must answer Yes or No.
            builder.setCancelable(false);
            builder.show();

        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            try {
                showLoadingStickers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (textPanel.getVisibility() == View.VISIBLE) {
            try {
                closeTextEditor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches toolbar taps by view id. Each case retints the other buttons, updates the panel
     * flags and returns; only the main frame case and a failing save reach the final
     * hideFrameHandles call through break.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FlMainFrame:
                break;

            case R.id.addGallary:
                // Before API 23 storage permission is granted at install, so the picker opens
                // directly. From 23 on, a missing READ_EXTERNAL_STORAGE permission is requested
                // with code 3, and onRequestPermissionsResult opens the picker once it is granted.
                if (Build.VERSION.SDK_INT < 23) {
                    try {
                        pickImageFromGallery();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        pickImageFromGallery();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // after a failure, falls through to the collage case

            case R.id.iv_collage:
                this.textButton.setImageResource(R.drawable.text_add_btn);
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.stickerButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.topBar.setVisibility(View.VISIBLE);
                hideFrameHandles();
                // collagePanelOpen true means this tap shows the layout list: the list appears,
                // the flag clears, the background panel hides and the collage button is tinted as
                // selected.
                if (this.collagePanelOpen) {
                    try {
                        this.collagePanelOpen = false;
                        this.panelChanged = true;
                        this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                        this.collageList.setVisibility(AppConstants.panelShown);
                        this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                        this.bgPanelOpen = true;
                        this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.Button_Selected_Color));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Otherwise the list and the other panels hide and the flag returns to true, so
                // the following tap shows the list again.
                this.collageList.setVisibility(AppConstants.panelHidden);
                this.collagePanelOpen = true;
                this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.bgPanelOpen = true;
                this.panelChanged = true;
                return;

            case R.id.iv_Sticker:
                this.textButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));

                // The sticker panel opens without a toggle flag; back or the confirm button closes
                // it again.
                showStickerPanel();

                this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                this.collageList.setVisibility(AppConstants.panelHidden);
                return;

            case R.id.iv_Text:
                this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.stickerButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));

                this.topBar.setVisibility(View.VISIBLE);

                this.textPanel.setVisibility(View.VISIBLE);



                // Before any text sticker exists, opening the panel applies the default text style
                // to textInput and clears currentSticker, then returns early. If applyTextStyle
                // throws, the general panel setup below runs instead.
                if (!StickerView.textStickerActive)
                {
                    try
                    {
                        TextFragment.applyTextStyle(textInput, self);
                        currentSticker = null;
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                hideFrameHandles();
                this.collagePanelOpen = true;
                this.panelChanged = true;
                this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                this.blurPanelOpen = true;
                this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                this.bgPanelOpen = true;
                this.collageList.setVisibility(AppConstants.panelHidden);
                this.textButton.setImageResource(R.drawable.text_btn);
                return;

            case R.id.iv_Background:
                this.textButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.stickerButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.topBar.setVisibility(View.VISIBLE);
                hideFrameHandles();
                // bgPanelOpen true means this tap shows the background strip and tints its button;
                // otherwise every panel hides and the flag returns to true.
                if (this.bgPanelOpen) {
                    try {
                        this.bgPanelOpen = false;
                        this.panelChanged = true;
                        this.panelChanged = true;
                        this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                        this.backgroundPanel.setVisibility(AppConstants.panelShown);
                        this.collageList.setVisibility(AppConstants.panelHidden);
                        this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.Button_Selected_Color));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                this.collageList.setVisibility(AppConstants.panelHidden);
                this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                this.bgPanelOpen = true;
                this.panelChanged = true;
                this.panelChanged = true;
                this.backgroundButton.setImageResource(R.drawable.bg_btn);
                return;
            case R.id.iv_Blur:
                // The ad check runs on every blur tap, before the panel state changes.
                showInterstitialOrProceed();
                // lastAdAction records which action last went through showInterstitialOrProceed:
                // 1 for background, 2 for collage, 3 for blur and 4 for save. Each value is set
                // after the call.
                this.lastAdAction = 3;
                this.textButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.stickerButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.topBar.setVisibility(View.VISIBLE);
                this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                hideFrameHandles();
                // blurPanelOpen true means this tap shows the seek bar and hides the layout list
                // and background panel; otherwise the seek bar hides and the flag returns to true.
                if (this.blurPanelOpen) {
                    try {
                        this.blurPanelOpen = false;
                        this.panelChanged = true;
                        this.blurSeekBar.setVisibility(View.VISIBLE);
                        this.collageList.setVisibility(AppConstants.panelHidden);
                        this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                        this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.Button_Selected_Color));
                        this.bgPanelOpen = true;
                        this.collagePanelOpen = true;
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.collageList.setVisibility(AppConstants.panelHidden);
                this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                this.blurPanelOpen = true;
                this.collagePanelOpen = true;
                this.panelChanged = true;
                this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.bgPanelOpen = true;
                this.panelChanged = true;
                return;
            case R.id.iv_Flip:
                this.textButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.collageButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.stickerButton.setImageResource(R.drawable.sticker_btn);
                this.topBar.setVisibility(View.VISIBLE);
                this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                hideFrameHandles();
                if (this.notFlipped) {
                    try {
                        // While notFlipped is true the frame is not mirrored. A Y rotation of 180
                        // mirrors it, and 360 looks the same as 0, which restores it.
                        this.flipFrame.setRotationY(180.0f);
                        this.notFlipped = false;
                        this.collagePanelOpen = true;
                        this.panelChanged = true;
                        this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                        this.collageList.setVisibility(AppConstants.panelHidden);
                        this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                        this.bgPanelOpen = true;
                        this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.Button_Selected_Color));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.flipFrame.setRotationY(360.0f);
                this.notFlipped = true;
                this.collagePanelOpen = true;
                this.panelChanged = true;
                this.blurSeekBar.setVisibility(AppConstants.panelHidden);
                this.collageList.setVisibility(AppConstants.panelHidden);
                this.backgroundPanel.setVisibility(AppConstants.panelHidden);
                this.bgPanelOpen = true;
                this.flipButton.setImageResource(R.drawable.flip_btn);
                return;

            case R.id.iv_save:
                // The ad check runs first; the buttons are then reset and the layout list hidden
                // before the save itself.
                showInterstitialOrProceed();
                this.lastAdAction = 4;
                this.textButton.setImageResource(R.drawable.text_add_btn);
                this.collageButton.setImageResource(R.drawable.btn_pip);
                this.blurButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.stickerButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.flipButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                this.backgroundButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.black));
                hideFrameHandles();
                hideFrameHandles();
                this.collagePanelOpen = true;
                this.panelChanged = true;
                this.collageList.setVisibility(AppConstants.panelHidden);
                // Same permission pattern as the gallery button, with WRITE_EXTERNAL_STORAGE and
                // request code 1; onRequestPermissionsResult calls saveImage once it is granted.
                if (Build.VERSION.SDK_INT < 23) {
                    try {
                        saveImage();
                        this.panelChanged = false;
                        hideFrameHandles();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        saveImage();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when saving or the permission request threw; the switch then ends
                // at the hideFrameHandles call after it.
                break;
            case R.id.iv_Back:
                confirmExit();
                return;
            default:
                return;
        }
        hideFrameHandles();
    }

    /**
     * Order matters here: initViews must run before showCollageFragment, which sets imageCount for
     * setupCollageLayouts; stickerView must be found before setupTextTabs registers its listener;
     * and the first StickerLoadTask starts before the sticker panel and its confirm button are
     * looked up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        initViews();
        showSelectPhotoHint();
        showCollageFragment();
        setupCollageLayouts();
        setupBackgroundList();
        setupTabs();
        // The first selected entry is decoded as a file path and shown blurred at radius 20; an
        // empty selection makes get(0) throw.
        currentBitmap = BitmapFactory.decodeFile(selectedPhotos.get(0).toString());
        backgroundImage.setImageBitmap(blurBitmap(currentBitmap, 20.0f));

        textInput = (EditText) findViewById(R.id.addTxtEditText);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        loadingLayout = (LinearLayout) findViewById(R.id.mainLayout);
        stickerCountView = (TextView) findViewById(R.id.stickerCount);

        TextView watermark = (TextView) findViewById(R.id.watermark);
        // The watermark uses the font file at AppConstants.fontPath in the app's assets.
        Typeface font = Typeface.createFromAsset(getAssets(), AppConstants.fontPath);
        watermark.setTypeface(font);
        // The loading layout starts visible; showStickerPanel later swaps it for the sticker
        // panel.
        loadingLayout.setVisibility(View.VISIBLE);
        // Reset on each launch, so the first tap on the text button applies the default style and
        // clears currentSticker.
        StickerView.textStickerActive = false;
        setupTextTabs();
        new StickerLoadTask().execute();
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerPanel = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        // The progress is set before the listener is attached, so this triggers no blur; it only
        // makes the bar match the radius 20 already used.
        blurSeekBar.setProgress(20);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps one to one onto the radius: 35 blurs at 35, and 0 is raised to 0.1
                // inside blurBitmap.
                blurRadius = progress;
                backgroundImage.setImageBitmap(blurBitmap(currentBitmap, blurRadius));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Confirm button of the sticker panel: every selected item becomes a DrawableSticker on
        // the stage, then the list reloads, which clears the selections and the count.
        this.stickerCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indices 0 to 391 are scanned. Each selected item's name is resolved to a
                // drawable id; an unknown name yields id 0, whose lookup throws. The per-item
                // catch lets the remaining selections still be added.
                for (int i = 0; i < 392; i++) {
                    try {
                        if (StickerSelection.stickers.get(i).isSelected()) {

                            Resources resources = getResources();
                            String drawableName = StickerSelection.stickers.get(i).getName();
                            int resId = resources.getIdentifier(drawableName , "drawable", getPackageName());
                            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), resId);
                            stickerView.addSticker(new DrawableSticker(drawable));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showLoadingStickers();
            }
        });
        // The banner is requested only when isNetworkAvailable returns true; without a network it
        // is hidden.
        bannerAd = (AdView) findViewById(R.id.ad_view);
        if (isNetworkAvailable()) {
            try {
                loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bannerAd.setVisibility(View.GONE);
        }

        // The ad listener's onAdClosed calls proceedAfterAd first and loadInterstitialAd second.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                proceedAfterAd();
                loadInterstitialAd();
            }
        });
        // The first interstitial is requested at start so that one can be ready for the first
        // gated action.
        loadInterstitialAd();

    }



    /**
     * Refills StickerSelection.stickers. onPreExecute clears the list and doInBackground adds the
     * new items.
     */
    public class StickerLoadTask extends AsyncTask<String, Void, Void> {
        /**
         * Clearing happens on the UI thread before the background work starts, so doInBackground
         * always fills an empty list.
         */
        @Override
        protected void onPreExecute() {
            StickerSelection.stickers.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            return loadStickers(strings);
        }

        /**
         * Adds 392 unselected items named s0 to s391, the same index range the confirm button
         * scans and resolves as drawable names.
         */
        protected Void loadStickers(String... strings) {

            int i = 0;
            while (i <= 391) {
                try {
                    SelectableItem selectableItem = new SelectableItem("s" + i, false);
                    StickerSelection.stickers.add(selectableItem);

                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onStickersLoaded(aVoid);
        }

        protected void onStickersLoaded(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }

    /**
     * Hides the keyboard while paused if the text editor is open on its keyboard page; onResume
     * reopens it under the same condition.
     */
    protected void onPause() {
        if (textPanel.getVisibility() == View.VISIBLE) {
            if (textStickerPager.getCurrentItem() == 0) {
                TextFragment.disableEditing(inputManager, textInput);
            }
        }
        super.onPause();
    }

    /**
     * Code 1 comes from the save button and code 3 from the gallery button; any other code is
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("CollageEditingActivity", "Permission callback called-------");
        switch (requestCode) {
            case 1:
                // A result of 0 is PERMISSION_GRANTED. grantResults[0] is read directly, so the
                // result array must hold at least one entry. A denial asks again only while the
                // system still lets the app explain and ask; after "don't ask again" it ends here.
                if (grantResults[0] == 0) {
                    saveImage();
                    return;
                } else if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else {
                    return;
                }
            // Read-permission result for the gallery button, handled like case 1: a grant opens
            // the picker, and a denial asks again only while the system still allows a rationale.
            case 3:
                if (grantResults[0] == 0) {
                    pickImageFromGallery();
                    return;
                } else if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Reopens the keyboard when the activity returns with the text editor open on page 0, undoing
     * what onPause did.
     */
    protected void onResume() {
        if (textPanel.getVisibility() == View.VISIBLE) {
            if (textStickerPager.getCurrentItem() == 0) {
                TextFragment.enableEditing(inputManager, textInput);
            }
        }
        super.onResume();
    }
}
