/*
 * Robolectric tests with native graphics that drive the editor screen through its tool list and
 * check each result by sampling pixels of the square capture. setUp runs BackgroundWork.runInline
 * and writes a 200x100 JPEG, red on the left half and blue on the right, to external storage.
 * start builds an activity, idles the main looper and records the capture square's side, which
 * pixel uses to turn fractions into coordinates. pixel reads the editor field, so each test must
 * assign it (startFromPicker does) before sampling. The last test opens the collage slot editor
 * through static fields of CollageEditingActivity and checks that it hands a result back.
 */
package com.prinovik.blendmephotoeditor.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.BackgroundWork;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.CollageEditingActivity;
import com.prinovik.blendmephotoeditor.multipip.ImageEditActivity;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The image editor (with its stickers, text and save) opened by the picker, and from a collage slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Each channel of these two colours is 0x30 or 0xC0, so near() with its tolerance of 30 tells
     * them apart from each other and from white.
     */
    private static final int RED = 0xFFC03030, BLUE = 0xFF3030C0;
    private String photoPath;
    private EditorActivity editor;
    private int side;

    @Before
    public void setUp() throws Exception {
        BackgroundWork.runInline();
        // A 200x100 photo, red on the left half and blue on the right.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        // Only columns 100 to 199 are overwritten, so the colour split falls exactly at half the
        // width.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, BLUE);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Even at quality 100, JPEG shifts colours a little, which is why the checks use
            // near() rather than exact equality.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        photoPath = file.getAbsolutePath();
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() runs the posted
     * layout work so captureLayout has its size. The checks require a square wider than 100 px so
     * that fractional samples land in distinct regions.
     */
    private <T extends EditorActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        side = activity.captureLayout.getWidth();
        assertEquals(side, activity.captureLayout.getHeight());
        assertTrue(side > 100);
        return activity;
    }

    /** Opens the editor with the intent the photo picker builds for edit type "5". */
    private EditorActivity startFromPicker() {
        editor = start(EditorActivity.class, new Intent().putExtra("selectedImg", photoPath));
        return editor;
    }

    /**
     * Runs every task already due on the main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The scroll and idle come first because findViewHolderForAdapterPosition returns null for a
     * row that has not been laid out. The idle after the click lets posted updates finish before
     * the caller asserts.
     */
    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The capture's pixel at the given fractions of the square. */
    private int pixel(float fx, float fy) {
        // Fractions are truncated to whole pixels: with a side of 400, fx .25 gives x 100.
        return editor.capture().getPixel((int) (side * fx), (int) (side * fy));
    }

    /**
     * Each channel must differ by less than 30. For example, RED against white differs by 63 in
     * red, so it fails.
     */
    private static boolean near(int actual, int expected) {
        return Math.abs(Color.red(actual) - Color.red(expected)) < 30
                && Math.abs(Color.green(actual) - Color.green(expected)) < 30
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 30;
    }

    @Test
    public void showsPickedPhotoFittedAndDoneSavesAndShares() {
        startFromPicker();
        assertTrue(near(pixel(.25f, .5f), RED));
        assertTrue(near(pixel(.75f, .5f), BLUE));
        // The 2:1 photo fitted into the square leaves bands above and below it, so the sample at
        // 12% of the height shows the white background.
        assertTrue(near(pixel(.5f, .12f), Color.WHITE));

        // Back shows a dialog instead of closing the editor. The dialog is dismissed so that the
        // menu click below reaches the activity.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // Done saves the capture and starts ShareActivity, passing the saved file's path as an
        // extra.
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        assertTrue(saved.isFile());
        assertTrue(saved.getName().startsWith("Editor_3_"));
    }

    @Test
    public void fitSwitchesBetweenFittingAndFilling() {
        startFromPicker();
        // The first click switches to filling, which covers the square, so the band above the
        // photo now shows red. The second click returns to fitting.
        click(editor.toolRecycler, EditorActivity.TOOL_FIT);
        assertTrue(near(pixel(.25f, .12f), RED));
        click(editor.toolRecycler, EditorActivity.TOOL_FIT);
        assertTrue(near(pixel(.25f, .12f), Color.WHITE));
    }

    @Test
    public void blurBgPutsBlurredPhotoBehind() {
        startFromPicker();
        click(editor.toolRecycler, EditorActivity.TOOL_BLUR);
        // Above the photo, at the red/blue border, the blurred copy mixes both colours.
        int c = pixel(.5f, .12f);
        // Both photo colours have a green of 0x30, so a blurred mix of them stays low in green
        // while red and blue both rise above 80.
        assertTrue(Color.red(c) > 80 && Color.blue(c) > 80 && Color.green(c) < 80);
    }

    @Test
    public void filterAppliesTheChosenFilter() {
        startFromPicker();
        click(editor.toolRecycler, EditorActivity.TOOL_FILTER);
        assertEquals(View.VISIBLE, editor.filterRecycler.getVisibility());
        assertEquals(21, editor.filterRecycler.getAdapter().getItemCount());
        click(editor.filterRecycler, 4);
        // Unlike idle(), idleFor advances the clock by 100 ms, so callbacks delayed up to that
        // long also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The photo now shows the renderer's result, and the capture still shows the photo.
        assertSame(editor.filteredBitmap, ((BitmapDrawable) editor.photoImage.getDrawable()).getBitmap());
        assertTrue(near(pixel(.25f, .5f), RED));
    }

    @Test
    public void adjustBrightensThePhoto() {
        startFromPicker();
        click(editor.toolRecycler, EditorActivity.TOOL_ADJUST);
        SeekBar bar = editor.findViewById(R.id.brightnessBar);
        assertTrue(bar.isShown());
        // The red half starts with a green of 0x30, so a green above 200 at that spot shows strong
        // brightening.
        bar.setProgress(200);
        assertTrue(Color.green(pixel(.25f, .5f)) > 200);
    }

    @Test
    public void stickerPanelAddsSelectedStickers() {
        startFromPicker();
        Bitmap before = editor.capture();
        click(editor.toolRecycler, EditorActivity.TOOL_STICKER);
        assertEquals(View.VISIBLE, editor.stickerFullLayout.getVisibility());
        GridView grid = editor.stickerPager.findViewById(R.id.gridView);
        // Clicks grid position 0 with no item view, which selects one sticker and sets the counter
        // to 1.
        grid.performItemClick(null, 0, 0);
        assertEquals("1", ((TextView) editor.findViewById(R.id.stickerCount)).getText().toString());
        editor.findViewById(R.id.stickerCheck).performClick();
        assertEquals(View.GONE, editor.stickerFullLayout.getVisibility());
        // Confirming both closes the panel and resets the shared static selection count to 0.
        assertEquals(0, com.prinovik.blendmephotoeditor.util.StickerSelection.selectedCount);
        // The capture taken before the panel opened is compared pixel by pixel with the one taken
        // now.
        assertFalse(before.sameAs(editor.capture()));
    }

    @Test
    public void textPanelAddsATextSticker() {
        startFromPicker();
        Bitmap before = editor.capture();
        click(editor.toolRecycler, EditorActivity.TOOL_TEXT);
        assertEquals(View.VISIBLE, editor.textFullLayout.getVisibility());
        ((EditText) editor.findViewById(R.id.addTxtEditText)).setText("Hello");
        editor.findViewById(R.id.addTextButton).performClick();
        idle();
        assertEquals(View.GONE, editor.textFullLayout.getVisibility());
        assertFalse(before.sameAs(editor.capture()));
    }

    @Test
    public void frameShowsOverPhotoAndPositionZeroRemovesIt() {
        startFromPicker();
        click(editor.toolRecycler, EditorActivity.TOOL_FRAME);
        click(editor.frameRecycler, 1);
        // At 1% of the height the capture is normally white background, so any other colour there
        // comes from the chosen frame.
        assertFalse(near(pixel(.5f, .01f), Color.WHITE));
        click(editor.frameRecycler, 0);
        assertTrue(near(pixel(.5f, .01f), Color.WHITE));
    }

    @Test
    public void backgroundFillsTheSquareWithPaletteColour() {
        startFromPicker();
        click(editor.toolRecycler, EditorActivity.TOOL_BACKGROUND);
        // Picks palette position 7 and expects the capture to show exactly that palette colour in
        // the band above the photo.
        click(editor.colorRecycler, 7);
        assertTrue(near(pixel(.5f, .12f), 0xFFF44336));
    }

    @Test
    public void rotateTurnsThePhotoAQuarter() {
        startFromPicker();
        click(editor.toolRecycler, EditorActivity.TOOL_ROTATE);
        // Clockwise: the red left half is now on top, and the sides are background.
        assertTrue(near(pixel(.5f, .25f), RED));
        assertTrue(near(pixel(.5f, .75f), BLUE));
        assertTrue(near(pixel(.12f, .5f), Color.WHITE));
    }

    @Test
    public void collageSlotEditIsHandedBack() {
        // The slot photo is passed as a plain file path wrapped in a Uri, and firstLaunch is
        // cleared before the activity starts.
        CollageEditingActivity.photoUri = Uri.parse(photoPath);
        CollageEditingActivity.firstLaunch = false;
        editor = start(ImageEditActivity.class, new Intent());
        assertTrue(near(pixel(.25f, .5f), RED));

        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // For a collage slot, done returns RESULT_OK and finishes without starting another screen.
        // It sets firstLaunch again and points photoUri at a newly written file, not at the source
        // photo.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(CollageEditingActivity.firstLaunch);
        File edited = new File(CollageEditingActivity.photoUri.toString());
        assertTrue(edited.isFile());
        assertFalse(edited.getAbsolutePath().equals(photoPath));
    }
}
