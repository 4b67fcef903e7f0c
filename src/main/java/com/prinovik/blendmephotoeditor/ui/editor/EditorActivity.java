/*
 * Holds one photo as two bitmaps, the rotated original and its filtered copy, and shows them in a
 * square capture area made of stacked views: a background that is either a colour or a blur, the
 * photo, a frame overlay and a sticker layer. The tool list calls onToolSelected, which toggles
 * fit or blur, rotates both bitmaps, or opens the filter, brightness, frame, colour, sticker or
 * text panel; ItemAdapter drives the tool, frame and colour lists. Filters are rendered by the GPU
 * image view from the unfiltered photo and read back after a short delay, so two filters never
 * stack. Sticker picks live in the static StickerSelection list and text styles in TextFragment's
 * static fields, both shared with the panel fragments. Saving draws the square view itself, so
 * everything on screen, including the brightness tint and the stickers, ends up in the file.
 */
package com.prinovik.blendmephotoeditor.ui.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.adapter.StickerTabAdapter;
import com.prinovik.blendmephotoeditor.fragment.StickerFragment;
import com.prinovik.blendmephotoeditor.fragment.TextFragment;
import com.prinovik.blendmephotoeditor.model.CodeLabel;
import com.prinovik.blendmephotoeditor.model.IntPair;
import com.prinovik.blendmephotoeditor.model.SelectableItem;
import com.prinovik.blendmephotoeditor.stickerview.DrawableSticker;
import com.prinovik.blendmephotoeditor.stickerview.Sticker;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.BitmapUtil;
import com.prinovik.blendmephotoeditor.util.CustomViewPager;
import com.prinovik.blendmephotoeditor.util.ImageSaver;
import com.prinovik.blendmephotoeditor.util.PresetLists;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Edits one photo in a square: Fit, Blur BG, Filter, Adjust, Sticker, Text, Frame, Background and
 * Rotate, in the order of PresetLists.getToolItems(). Done saves the square into the album and
 * opens the share screen. Started by the photo picker with the photo's path in "selectedImg".
 */
public class EditorActivity extends AppCompatActivity implements StickerTabAdapter.OnFilterSelectedListener {
    /**
     * Positions in the tool list; onToolSelected compares the tapped adapter position with these,
     * so they must match the order of PresetLists.getToolItems().
     */
    static final int TOOL_FIT = 0, TOOL_BLUR = 1, TOOL_FILTER = 2, TOOL_ADJUST = 3, TOOL_STICKER = 4,
            TOOL_TEXT = 5, TOOL_FRAME = 6, TOOL_BACKGROUND = 7, TOOL_ROTATE = 8;

    Toolbar toolbar;
    LinearLayout topLayer, mainLayout, adjustLayout, stickerCross, stickerCheck, textFullLayout;
    FrameLayout captureLayout;
    RelativeLayout stickerFullLayout;
    ImageView backgroundImage, photoImage, frameImage;
    RecyclerView toolRecycler, filterRecycler, frameRecycler, colorRecycler;
    SeekBar brightnessBar;
    TextView stickerCount;
    EditText textInput;
    InputMethodManager inputMethodManager;
    StickerView stickerView;
    GPUImageView gpuImageView;
    ViewPager stickerPager;
    SmartTabLayout stickerTabs;
    CustomViewPager textStickerPager;
    TextSticker selectedText;

    /** The photo as rotated so far, the same after the chosen filter, and the blurred background. */
    Bitmap photoBitmap, filteredBitmap;
    /**
     * Both are toggled by the Fit and Blur BG tools and read by showPhoto; Fit switches the photo
     * between centre crop and fit centre.
     */
    boolean fillSquare = false, blurBackground = false;
    /**
     * The highlighted tool; -1 matches no adapter position, so no tool is highlighted until one is
     * tapped.
     */
    int selectedTool = -1;
    /**
     * Read by ItemAdapter.getItemCount, so setupTools fills these lists before it attaches the
     * adapters.
     */
    ArrayList<CodeLabel> toolItems;
    ArrayList<IntPair> frameItems;
    ArrayList<Integer> colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        setupToolbar();
        bindViews();
        // bindViews must run first, since setPhoto writes into photoImage, backgroundImage and
        // gpuImageView.
        setPhoto(BitmapUtil.decodeBitmap(getPhotoPath()));
        setupTools();
        loadStickers();
        setupStickerTabs();
        // Cleared before the text panel is built, so the first opening of the Text tool resets the
        // text style.
        StickerView.textStickerActive = false;
        // Needs stickerView from bindViews, because it installs the sticker listener that feeds
        // the text panel.
        setupTextStickerTabs();
        // Makes the capture area a square whose side is the shorter side of topLayer.
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the square is sized only on the first layout pass; later
                // layouts, such as after the new params, do not run it again.
                topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For example a topLayer of 1080 x 1500 gives a 1080 x 1080 capture area.
                int side = Math.min(topLayer.getMeasuredWidth(), topLayer.getMeasuredHeight());
                captureLayout.setLayoutParams(new LinearLayout.LayoutParams(side, side));
            }
        });
    }

    /** The photo to edit: the picker hands its path over in "selectedImg". */
    protected String getPhotoPath() {
        return getIntent().getExtras().getString("selectedImg");
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The action bar title is left empty; the title is shown in the toolbar's own
        // toolbar_title view instead.
        getSupportActionBar().setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.editor_title);
    }

    private void bindViews() {
        topLayer = (LinearLayout) findViewById(R.id.topLayer);
        captureLayout = (FrameLayout) findViewById(R.id.captureLayout);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        photoImage = (ImageView) findViewById(R.id.photoImage);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        adjustLayout = (LinearLayout) findViewById(R.id.adjustLayout);
        brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);
        toolRecycler = (RecyclerView) findViewById(R.id.toolRecycler);
        filterRecycler = (RecyclerView) findViewById(R.id.filterRecycler);
        frameRecycler = (RecyclerView) findViewById(R.id.frameRecycler);
        colorRecycler = (RecyclerView) findViewById(R.id.colorRecycler);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);

        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        // The sticker picker starts hidden; openStickerPicker shows it in place of mainLayout.
        stickerFullLayout.setVisibility(View.GONE);
        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCount = (TextView) findViewById(R.id.stickerCount);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Unlocked so stickers can be moved; capture locks it only for the moment of drawing.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /** Starts editing a new photo: no filter, and the filter stand-in gets the photo. */
    void setPhoto(Bitmap bitmap) {
        // Both fields point to the same bitmap until a filter is chosen, so showPhoto shows the
        // plain photo.
        photoBitmap = bitmap;
        filteredBitmap = bitmap;
        // The GPU view always holds the unfiltered photo, so every filter is applied to the
        // original and not to an earlier result.
        gpuImageView.setImage(photoBitmap);
        showPhoto();
    }

    /** Shows the filtered photo, and its blurred copy behind it while Blur BG is on. */
    void showPhoto() {
        photoImage.setImageBitmap(filteredBitmap);
        photoImage.setScaleType(fillSquare ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // The blur is recomputed on each call from the current filtered bitmap; with Blur BG off
        // the image is cleared, so the colour set by onColorSelected shows through.
        backgroundImage.setImageBitmap(blurBackground ? blur(filteredBitmap) : null);
    }

    private void setupTools() {
        toolItems = PresetLists.getToolItems();
        frameItems = PresetLists.getFrameItems();
        colors = PresetLists.getColorPalette();
        toolRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolRecycler.setAdapter(new ItemAdapter(ItemAdapter.TOOLS));
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setAdapter(new StickerTabAdapter(this, PresetLists.getFilterItems()));
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(new ItemAdapter(ItemAdapter.FRAMES));
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(new ItemAdapter(ItemAdapter.COLORS));

        // Brightness: 100 leaves the photo as it is; each step below or above shifts every colour
        // channel by about 1 % of the range (0 is -255, 200 is +255).
        brightnessBar.setMax(200);
        // Starts in the middle, where the shift is zero.
        brightnessBar.setProgress(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 150 gives (150 - 100) * 2.55 = 127.5, added to red, green and
                // blue; progress 0 gives -255, which turns every pixel black.
                float shift = (progress - 100) * 2.55f;
                ColorMatrix matrix = new ColorMatrix(new float[]{
                        1, 0, 0, 0, shift,
                        0, 1, 0, 0, shift,
                        0, 0, 1, 0, shift,
                        0, 0, 0, 1, 0});
                // The tint sits on the view and not in the bitmaps, so it lasts through later
                // filter, rotate and fit changes and is still drawn into the saved capture.
                photoImage.setColorFilter(new ColorMatrixColorFilter(matrix));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The check button adds one drawable sticker for each selected entry, looking the drawable
        // up by its name such as "s12".
        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < StickerSelection.stickers.size(); i++) {
                    if (StickerSelection.stickers.get(i).isSelected()) {
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(),
                                getResources().getIdentifier(StickerSelection.stickers.get(i).getName(), "drawable", getPackageName()))));
                    }
                }
                // Must come after the loop, since closing reloads the list and clears every
                // selection.
                closeStickerPicker();
            }
        });
        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeStickerPicker();
            }
        });
    }

    /** Runs the tool at the given position of getToolItems(). */
    void onToolSelected(int tool) {
        // selectedTool is set before the rebind so ItemAdapter paints the new tool in the selected
        // colour.
        selectedTool = tool;
        toolRecycler.getAdapter().notifyDataSetChanged();
        // Each panel is shown only for its own tool, so choosing any other tool hides the panels
        // left open before.
        filterRecycler.setVisibility(tool == TOOL_FILTER ? View.VISIBLE : View.GONE);
        adjustLayout.setVisibility(tool == TOOL_ADJUST ? View.VISIBLE : View.GONE);
        frameRecycler.setVisibility(tool == TOOL_FRAME ? View.VISIBLE : View.GONE);
        colorRecycler.setVisibility(tool == TOOL_BACKGROUND ? View.VISIBLE : View.GONE);
        switch (tool) {
            case TOOL_FIT:
                // Fit and Blur BG are toggles: a second tap undoes the first.
                fillSquare = !fillSquare;
                showPhoto();
                break;
            case TOOL_BLUR:
                blurBackground = !blurBackground;
                showPhoto();
                break;
            case TOOL_STICKER:
                // Cleared so that the next opening of the Text tool starts a new sticker in the
                // default style.
                StickerView.textStickerActive = false;
                openStickerPicker();
                break;
            case TOOL_TEXT:
                textFullLayout.setVisibility(View.VISIBLE);
                // Until a text was added, each opening starts a new sticker in the default style.
                if (!StickerView.textStickerActive) {
                    TextFragment.applyTextStyle(textInput, this);
                    selectedText = null;
                }
                break;
            case TOOL_ROTATE:
                // Both bitmaps are rotated, keeping the filtered copy in step with the original;
                // the GPU view gets the rotated original so a later filter matches the new
                // orientation.
                photoBitmap = rotate(photoBitmap);
                filteredBitmap = rotate(filteredBitmap);
                gpuImageView.setImage(photoBitmap);
                showPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFilterSelected(int position) {
        // As in the mirror screen, the filtered picture is read back a moment after setFilter.
        gpuImageView.setFilter(PresetLists.createFilter(this, position));
        // The Handler is made on the UI thread, so the read-back and showPhoto run there after 100
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the filtered copy with the GPU result of the unfiltered photo under the
                // new filter.
                filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                showPhoto();
            }
        }, 100);
    }

    /** Position 0 takes the frame off; any other shows that frame over the photo. */
    void onFrameSelected(int position) {
        if (position == 0) {
            frameImage.setImageDrawable(null);
        } else {
            // Each frame entry pairs a thumbnail (first, shown in the list) with the overlay drawn
            // over the photo (second).
            frameImage.setImageResource(frameItems.get(position).getSecond());
        }
    }

    /** Fills the square behind the photo with the colour; this replaces a blurred background. */
    void onColorSelected(int position) {
        // Turning the blur off lets showPhoto clear the background image, otherwise the blurred
        // bitmap would cover the colour.
        blurBackground = false;
        backgroundImage.setBackgroundColor(colors.get(position));
        showPhoto();
    }

    /**
     * Turns the picture by 90 degrees, swapping its sides: an 800 x 600 bitmap comes back as 600 x
     * 800. The result is a new bitmap and the argument is left as it is.
     */
    static Bitmap rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A soft copy of the picture: shrunk to an eighth, each pixel averaged with its neighbours
     * two pixels around, and stretched back to the original size.
     */
    static Bitmap blur(Bitmap bitmap) {
        // Example: an 800 x 600 picture is averaged at 100 x 75; the max with 1 keeps a picture
        // smaller than 8 pixels from shrinking to zero.
        int w = Math.max(1, bitmap.getWidth() / 8), h = Math.max(1, bitmap.getHeight() / 8), r = 2;
        int[] in = new int[w * h], out = new int[w * h];
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clipped at the edges: inside it covers 5 x 5 = 25 pixels, in a
                // corner only 3 x 3 = 9, and n counts them so the average stays right.
                for (int dy = Math.max(0, y - r); dy <= Math.min(h - 1, y + r); dy++) {
                    for (int dx = Math.max(0, x - r); dx <= Math.min(w - 1, x + r); dx++) {
                        int c = in[dy * w + dx];
                        a += Color.alpha(c);
                        red += Color.red(c);
                        green += Color.green(c);
                        blue += Color.blue(c);
                        n++;
                    }
                }
                // Alpha is averaged too, so transparent edges stay soft.
                out[y * w + x] = Color.argb(a / n, red / n, green / n, blue / n);
            }
        }
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888),
                bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** Draws the square as it is shown, without the sticker handles. */
    Bitmap capture() {
        // Locking makes the sticker view draw without its handles; it is unlocked again right
        // after.
        stickerView.setLocked(true);
        // The capture area must have been laid out: before that its size is zero and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        captureLayout.draw(new Canvas(bitmap));
        stickerView.setLocked(false);
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                Bitmap bitmap = capture();
                // Small captures are scaled up to 1000 px, as the other screens save them.
                if (bitmap.getWidth() < 1000) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 1000, 1000, true);
                }
                // ImageSaver.save returns the saved file's path, which goes straight to the share
                // screen.
                onImageSaved(ImageSaver.save(this, bitmap, getResources().getString(R.string.save_image_name3)));
                return true;
            // The toolbar's back arrow goes through the same path as the back key, including the
            // exit question.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /** Opens the share screen on the saved picture. */
    protected void onImageSaved(String path) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, path);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first; otherwise it asks before leaving unsaved.
        if (stickerFullLayout.getVisibility() == View.VISIBLE) {
            closeStickerPicker();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            closeTextEditor();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Are you sure you want to exit without save changes?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the question only goes away through Yes or No.
            alert.setCancelable(false);
            alert.show();
        }
    }

    /** Every sticker s0 to s391, none selected. */
    void loadStickers() {
        // Cleared first so that reloading never duplicates entries; every entry starts unselected.
        StickerSelection.stickers.clear();
        for (int i = 0; i <= 391; i++) {
            StickerSelection.stickers.add(new SelectableItem("s" + i, false));
        }
    }

    /**
     * Shows the number of stickers picked in the open picker.
     */
    public void setStickerCount(String count) {
        stickerCount.setText(count);
    }

    private void setupStickerTabs() {
        ViewGroup tabs = (ViewGroup) findViewById(R.id.tab);
        // The tab strip layout is inflated into the tab container first, since the pager and tab
        // views are looked up inside it.
        LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, tabs, true);
        stickerPager = (ViewPager) findViewById(R.id.viewpager);
        stickerTabs = (SmartTabLayout) findViewById(R.id.viewpagertab);
        final LayoutInflater inflater = LayoutInflater.from(stickerTabs.getContext());
        // One icon per category tab; createTabView indexes this array by page, so the picker must
        // not have more than ten pages.
        final int[] icons = {R.drawable.sticker_icon_a, R.drawable.sticker_icon_b, R.drawable.sticker_icon_c,
                R.drawable.sticker_icon_d, R.drawable.sticker_icon_e, R.drawable.sticker_icon_f, R.drawable.sticker_icon_g,
                R.drawable.sticker_icon_h, R.drawable.sticker_icon_i, R.drawable.sticker_icon_j};
        stickerTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_iconc, container, false);
                // The tab view is a single ImageView holding the category icon.
                icon.setImageResource(icons[position]);
                return icon;
            }
        });
    }

    /** Ten category pages of stickers, built afresh on every opening. */
    public void openStickerPicker() {
        stickerFullLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // Ten pages of the same fragment class, told apart only by their position.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (int i = 1; i <= 10; i++) {
            pages.add(FragmentPagerItem.of("Fragment_Sticker" + i, StickerFragment.class));
        }
        // A new adapter on every opening rebuilds the pages, which then show the cleared
        // selection.
        stickerPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        stickerTabs.setViewPager(stickerPager);
    }

    /** Closes the panel and clears the selection, so the next opening starts with none. */
    public void closeStickerPicker() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // The count shown, the shared count and the list are all reset together so they never
        // disagree at the next opening.
        stickerCount.setText("0");
        StickerSelection.selectedCount = 0;
        loadStickers();
    }

    private void setupTextStickerTabs() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        textInput = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);
        ViewGroup tabs = (ViewGroup) findViewById(R.id.tabTextSticker);
        LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tabs, true);
        textStickerPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout textTabs = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        // Paging is turned off on this pager, so its pages are changed through the tabs and
        // setCurrentItem.
        textStickerPager.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(textTabs.getContext());
        // Four icons for the four pages below: keyboard, font style, font colour and font adjust.
        final int[] icons = {R.drawable.btn_keyboard, R.drawable.btn_font_style, R.drawable.btn_font_color, R.drawable.btn_font_adjust};
        textTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(icons[position]);
                return view;
            }
        });
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (int i = 0; i < 4; i++) {
            // Four pages of the same TextFragment class, which chooses its content by page
            // position.
            pages.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        }
        textStickerPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        textTabs.setViewPager(textStickerPager);
        // Page 0 is the keyboard page: only there the text can be typed.
        textStickerPager.setCurrentItem(1, true);
        textStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // A new text sticker is selected at once so it can be moved and edited right
                    // away.
                    stickerView.selectSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // Any deleted text sticker clears the one loaded in the panel, so the next add
                    // makes a new sticker.
                    selectedText = null;
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Loads a text sticker back into the text panel; the next add updates it.
                if (sticker instanceof TextSticker) {
                    // Kept so addTextSticker updates this sticker instead of adding another.
                    selectedText = (TextSticker) sticker;
                    textFullLayout.setVisibility(View.VISIBLE);
                    textInput.setText(selectedText.getText());
                    textInput.setTypeface(selectedText.getTypeface());
                    textInput.setTextColor(selectedText.getTextColor());
                    // The panel shows the sticker's opacity by giving the input's paint the same
                    // alpha, which addTextSticker reads back.
                    textInput.getPaint().setAlpha(selectedText.getAlpha());
                    textStickerPager.setCurrentItem(1, true);
                }
            }
        });
    }

    public void closeTextEditor() {
        // The keyboard is put away only when it could be up, which is on page 0.
        if (textStickerPager.getCurrentItem() == 0) {
            TextFragment.disableEditing(inputMethodManager, textInput);
        }
        textFullLayout.setVisibility(View.GONE);
        // Goes back to page 1, so the next opening again starts without the keyboard.
        textStickerPager.setCurrentItem(1, true);
    }

    /** The text panel's add button: adds the typed text as a sticker, or updates the one loaded. */
    public void addTextSticker(View v) {
        String text = textInput.getText().toString();
        // Empty input adds nothing; the panel still closes.
        if (!text.equals("")) {
            // The background is sized to the input box as measured on screen, so it is built
            // before the panel closes.
            Drawable background = textBackground(textInput.getMeasuredWidth(), textInput.getMeasuredHeight());
            if (selectedText != null) {
                // Update path: every style comes from the input as the panel set it, then the text
                // is fitted again.
                selectedText.setText(text);
                selectedText.setTypeface(textInput.getTypeface());
                selectedText.setTextColor(textInput.getCurrentTextColor());
                selectedText.setDrawable(background);
                selectedText.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                selectedText.setAlpha(textInput.getPaint().getAlpha());
                selectedText.fitText();
            } else {
                // New-sticker path: it is added to the view before styling, so the added listener
                // already selects it.
                selectedText = new TextSticker(getApplicationContext());
                selectedText.setDrawable(background);
                selectedText.setText(text);
                selectedText.fitText();
                stickerView.addSticker(selectedText);
                // Without a chosen font the sticker keeps its own default typeface.
                if (TextFragment.currentFont != null) {
                    selectedText.setTypeface(TextFragment.currentFont);
                }
                selectedText.setShadowLayer(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                // Colour mode 0 is a plain text colour; any other mode leaves the sticker's colour
                // unchanged here.
                if (TextFragment.textColorMode == 0) {
                    selectedText.setTextColor(TextFragment.textColor);
                }
                // Opacity is a per cent value turned into 0 to 255: 80 gives round(204.0) = 204.
                selectedText.setAlpha(Math.round(TextFragment.textOpacity / 100f * 255));
            }
            stickerView.invalidate();
            // Marks that a text exists, so reopening the Text tool keeps the current style instead
            // of resetting it.
            StickerView.textStickerActive = true;
        }
        closeTextEditor();
    }

    /**
     * The text's background as the text panel set it: none, a colour (bgMode 0) or a tiled
     * picture (bgColor is then a drawable id), at bgOpacity per cent, the size of the text box.
     */
    private Drawable textBackground(int width, int height) {
        // Falls back to a transparent drawable when the background is off or the box is not
        // measured yet.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
        if (TextFragment.bgEnabled && width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (TextFragment.bgMode == 0) {
                Drawable shape = ContextCompat.getDrawable(this, R.drawable.stroke_rect);
                // LightingColorFilter multiplies by bgColor and then adds bgColor, turning the
                // outline shape into that colour.
                shape.setColorFilter(new LightingColorFilter(TextFragment.bgColor, TextFragment.bgColor));
                shape.setBounds(0, 0, width, height);
                shape.draw(canvas);
            } else {
                // In picture mode the same field holds a drawable id, decoded and repeated across
                // the box in both directions.
                BitmapDrawable tile = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.bgColor));
                tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                tile.setBounds(0, 0, width, height);
                tile.draw(canvas);
            }
            drawable = new BitmapDrawable(getResources(), bitmap);
            // 50 per cent gives round(127.5) = 128 of 255.
            drawable.setAlpha(Math.round(TextFragment.bgOpacity / 100f * 255));
        }
        return drawable;
    }

    /** The tool list, the frame list and the colour list: an icon or swatch, with a label for tools. */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
        /**
         * Chooses which list the adapter shows and what a tap does: tool, frame or colour.
         */
        static final int TOOLS = 0, FRAMES = 1, COLORS = 2;
        final int kind;

        ItemAdapter(int kind) {
            this.kind = kind;
        }

        @Override
        public int getItemCount() {
            // The count comes from the list of this kind, so it follows the activity's lists as
            // setupTools loaded them.
            return kind == TOOLS ? toolItems.size() : kind == FRAMES ? frameItems.size() : colors.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_editor_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Only tools have a label; frames and colours are icons or swatches alone.
            holder.label.setVisibility(kind == TOOLS ? View.VISIBLE : View.GONE);
            if (kind == TOOLS) {
                int color = ContextCompat.getColor(EditorActivity.this,
                        position == selectedTool ? AppConstants.tabSelectedColor : AppConstants.tabNormalColor);
                holder.icon.setImageResource(toolItems.get(position).getCode());
                holder.icon.setColorFilter(color);
                holder.label.setText(toolItems.get(position).getLabel());
                holder.label.setTextColor(color);
            } else if (kind == FRAMES) {
                holder.icon.setImageResource(frameItems.get(position).getFirst());
            } else {
                // A swatch shows only its background colour, so any image left from a reused view
                // is cleared first.
                holder.icon.setImageDrawable(null);
                holder.icon.setBackgroundColor(colors.get(position));
            }
            // The adapter position is captured when bound; a rebind installs a fresh listener, so
            // a recycled view never keeps an old position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (kind == TOOLS) {
                        onToolSelected(position);
                    } else if (kind == FRAMES) {
                        onFrameSelected(position);
                    } else {
                        onColorSelected(position);
                    }
                }
            });
        }

        /**
         * Holds the icon and label views of one list item, found once when the view is made.
         */
        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            Holder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.editorItemIcon);
                label = (TextView) itemView.findViewById(R.id.editorItemLabel);
            }
        }
    }
}
