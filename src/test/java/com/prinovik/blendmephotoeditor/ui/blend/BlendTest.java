/*
 * Robolectric tests for BlendActivity and CropActivity, run with native graphics so real pixel
 * values can be checked. setUp clears the static fields the activity keeps between runs, puts a
 * 300x200 red picture into MainActivity.bitmap and calls BackgroundWork.runInline before start()
 * builds the activity. Each layer is a RelativeLayout child of relSave, holding the full picture
 * at child 0 and the resized overlay at child 1; their bitmaps, alpha values and content
 * descriptions are compared with the seek bars. Further helpers compare drawables by rendering
 * them at 64x64, force list layout to reach view holders, send touches through the decor view and
 * work out the expected saved image size from the capture view.
 */
package com.prinovik.blendmephotoeditor.ui.blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.BackgroundWork;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.standin.MediaStoreStandIn;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.MainActivity;
import com.prinovik.blendmephotoeditor.ui.PhotoPickerActivity;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Blend and Crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendTest {
    private BlendActivity activity;

    @Before
    public void setUp() {
        // Static fields outlive one test in the same JVM, so they are cleared so a test never sees
        // views or counts left by an earlier activity.
        BlendActivity.sourceBitmap = null;
        BlendActivity.overlayView = null;
        // Also cleared because the sticker test expects the count to drop back to 0.
        StickerSelection.selectedCount = 0;
        // If child 0 keeps this 300x200 size, the size rule gives a range of 200 / 3 = 66 and a
        // starting overlay of 33 on its longer side.
        MainActivity.bitmap = picture(300, 200, Color.RED, Color.RED);
        BackgroundWork.runInline();
    }

    private BlendActivity start() {
        activity = Robolectric.buildActivity(BlendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlendActivity.class)).setup().get();
        idle();
        return activity;
    }

    /**
     * Columns with x below w / 2 get left and the rest get right; for w = 200, x 0 to 99 are left
     * and 100 to 199 are right.
     */
    private static Bitmap picture(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, x < w / 2 ? left : right);
            }
        }
        return b;
    }

    /**
     * PNG at full quality keeps exact colours, which the pixel assertions compare with equality.
     */
    private static String file(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The generic return lets the assignment pick the view type without a cast.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Only RelativeLayout children count as layers; other children of relSave are skipped.
     */
    private List<RelativeLayout> layers() {
        ViewGroup canvas = view(R.id.relSave);
        List<RelativeLayout> layers = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof RelativeLayout) {
                layers.add((RelativeLayout) canvas.getChildAt(i));
            }
        }
        return layers;
    }

    private static Bitmap bitmapOf(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The colour a drawable shows at (fx, fy) of its area, drawn at 64x64. */
    private static int colourAt(Drawable d, float fx, float fy) {
        // Drawing into a fixed 64x64 bitmap lets drawables of different pixel sizes be compared at
        // the same fraction of their area; the old bounds are put back so the view's drawable is
        // left as it was. For fx = 0.5 the pixel read is 31.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Rect old = d.copyBounds();
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(b));
        d.setBounds(old);
        return b.getPixel((int) (fx * 63), (int) (fy * 63));
    }

    /**
     * A difference under 12 in each of red, green and blue passes, which absorbs scaling and
     * decoding differences; alpha is not compared.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    /** After the frames that size the view, the image loader shows resource res there, judged at (fx, fy). */
    private void assertShows(ImageView view, int res, float fx, float fy) {
        // Lets the view get its size and the loader finish before the drawable is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable shown = view.getDrawable();
        assertTrue("view does not show resource " + res, shown != null
                && near(colourAt(shown, fx, fy), colourAt(activity.getResources().getDrawable(res), fx, fy)));
    }

    private RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // An exact 2000x200 measure and layout binds the holders for the positions used; without a
        // layout the lookup would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static boolean highlighted(RecyclerView.ViewHolder h) {
        // Samples the middle of the border's left edge; a non-zero alpha there counts as
        // highlighted.
        return Color.alpha(colourAt(h.itemView.findViewById(R.id.border).getBackground(), 0, 0.5f)) > 0;
    }

    private void touch(View target, int action, float x, float y) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // x and y are offsets inside target, turned into window coordinates and dispatched from
        // the decor view so touch handling runs as for a real touch; recycle returns the event to
        // the pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Size rule: range is a third of the shorter side of the full picture; the bar's max is range,
     * its progress range / 2, the overlay's longer side range / 2, and the content description
     * holds that size as text. For a 100x240 picture: range 33, overlay 16.
     */
    private static void assertBlendSizeRule(RelativeLayout layer, SeekBar alphaSeekbar) {
        Bitmap full = bitmapOf(layer.getChildAt(0));
        int range = Math.min(full.getWidth(), full.getHeight()) / 3;
        assertEquals(range, alphaSeekbar.getMax());
        assertEquals(range / 2, alphaSeekbar.getProgress());
        Bitmap shown = bitmapOf(layer.getChildAt(1));
        assertEquals(range / 2, Math.max(shown.getWidth(), shown.getHeight()));
        assertEquals(String.valueOf(range / 2), layer.getChildAt(1).getContentDescription());
    }

    @Test
    public void photoIsALayerOverTheFirstFrameAndBackgroundsChangeTheFrame() throws Exception {
        start();
        List<RelativeLayout> layers = layers();
        // Only the picture from MainActivity is a layer at start.
        assertEquals(1, layers.size());
        RelativeLayout layer = layers.get(0);
        assertEquals(View.INVISIBLE, layer.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, layer.getChildAt(1).getVisibility());
        assertEquals(Color.RED, bitmapOf(layer.getChildAt(0)).getPixel(5, 5));
        // A new overlay starts at alpha 125, and overlayView points at it as the current layer.
        assertEquals(125, ((ImageView) layer.getChildAt(1)).getImageAlpha());
        assertSame(layer.getChildAt(1), BlendActivity.overlayView);
        assertBlendSizeRule(layer, (SeekBar) view(R.id.alphaSeekbar));
        ImageView frame = view(R.id.frameImage);
        assertShows(frame, R.drawable.a1, 0.5f, 0.5f);

        // A thumbnail changes the frame and moves the highlight.
        RecyclerView list = view(R.id.recyclerView);
        // Position 0 is the gallery entry and the frame thumbnails follow it; the default frame at
        // position 1 starts highlighted.
        assertEquals(34, list.getAdapter().getItemCount());
        assertTrue(highlighted(holder(list, 1)));
        holder(list, 3).itemView.findViewById(R.id.imageView).performClick();
        assertShows(frame, R.drawable.a3, 0.5f, 0.5f);
        assertTrue(highlighted(holder(list, 3)));
        assertFalse(highlighted(holder(list, 1)));

        // Position 0 picks from the gallery; the picked picture becomes the frame.
        holder(list, 0).itemView.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The media database holds the one picture of its folder, as row 1.
        MediaStoreStandIn.setFolder(new File(file(picture(40, 30, Color.BLUE, Color.BLUE), "gallery.png")).getParentFile());
        // Registered under MediaStore.AUTHORITY so the activity's content resolver queries for the
        // picked Uri reach it.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        idle();
        // The frame becomes the 40x30 blue picture at its own size.
        assertEquals(40, bitmapOf(frame).getWidth());
        assertEquals(Color.BLUE, bitmapOf(frame).getPixel(1, 1));
    }

    @Test
    public void photoTabCropsANewLayerAndTheBarsWorkOnTheTouchedLayer() throws Exception {
        start();
        SeekBar size = view(R.id.opacitySeekbar);
        SeekBar alpha = view(R.id.borderSeekbar);
        // The size bar before any touch asks for one.
        size.setProgress(70);
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        // The size bar stays disabled until a layer has been touched.
        assertFalse(size.isEnabled());

        view(R.id.photoLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The from-blend extra asks the picker to return a result to Blend.
        assertTrue(pick.intent.getBooleanExtra(AppConstants.EXTRA_FROM_BLEND, false));
        String path = file(picture(100, 240, Color.GREEN, Color.GREEN), "photo.png");
        // The result holds a file Uri, and Blend hands its path on to the crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(path, crop.intent.getStringExtra(AppConstants.EXTRA_CROP_IMAGE_PATH));

        // Cleared so the next check proves the crop screen wrote its result there.
        MainActivity.bitmap = null;
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.cropDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertEquals(Color.GREEN, MainActivity.bitmap.getPixel(1, 1));
        // The crop result carries no data, so the new layer can only be built from shared state
        // such as MainActivity.bitmap.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        List<RelativeLayout> layers = layers();
        assertEquals(2, layers.size());
        assertBlendSizeRule(layers.get(1), (SeekBar) view(R.id.alphaSeekbar));

        // Drag the new layer away, then touch the first one: it becomes the current layer.
        RelativeLayout first = layers.get(0);
        RelativeLayout second = layers.get(1);
        // The second layer lies over the first; dragging it 300 px down moves its y to 300 and
        // clears the spot the next touch uses.
        touch(second, MotionEvent.ACTION_DOWN, 5, 5);
        touch(second, MotionEvent.ACTION_MOVE, 5, 305);
        touch(second, MotionEvent.ACTION_UP, 5, 305);
        assertEquals(300f, second.getY(), 0.5f);
        idle();
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_UP, 5, 5);
        // Touching the first layer makes it current: both static fields now point at its children,
        // and the size bar is enabled and set to its stored size.
        assertSame(bitmapOf(first.getChildAt(0)), BlendActivity.sourceBitmap);
        assertSame(first.getChildAt(1), BlendActivity.overlayView);
        assertTrue(size.isEnabled());
        assertEquals(first.getChildAt(1).getContentDescription(), String.valueOf(size.getProgress()));

        String secondSize = second.getChildAt(1).getContentDescription().toString();
        // Changing the size resizes only the current layer's overlay, to 90 on its longer side;
        // the other layer keeps its stored size.
        size.setProgress(90);
        assertEquals(90, Math.max(bitmapOf(first.getChildAt(1)).getWidth(), bitmapOf(first.getChildAt(1)).getHeight()));
        assertEquals("90", first.getChildAt(1).getContentDescription());
        assertEquals(secondSize, second.getChildAt(1).getContentDescription());
        // The alpha bar is inverted: alpha = max - progress.
        alpha.setProgress(55);
        // 255 - 55 = 200 on the current layer; the second layer keeps its 125.
        assertEquals(200, ((ImageView) first.getChildAt(1)).getImageAlpha());
        assertEquals(125, ((ImageView) second.getChildAt(1)).getImageAlpha());
    }

    @Test
    public void overlayTabListsOverlaysShownAtHalfAlpha() {
        start();
        view(R.id.btnOverlay).performClick();
        assertEquals(View.VISIBLE, view(R.id.overlayll).getVisibility());
        RecyclerView list = view(R.id.recyclerView_overlay);
        // The overlay list has 31 entries; the one at position 3 is expected to show back_4.
        assertEquals(31, list.getAdapter().getItemCount());
        holder(list, 3).itemView.findViewById(R.id.myimgSticker).performClick();
        ImageView overlay = view(R.id.imageViewOverlay);
        // Judged near the left edge at mid-height.
        assertShows(overlay, R.drawable.back_4, 0.02f, 0.5f);
        // The overlay starts at alpha 127, and seekOverlay then sets the alpha directly to its
        // progress.
        assertEquals(127, overlay.getImageAlpha());
        ((SeekBar) view(R.id.seekOverlay)).setProgress(200);
        assertEquals(200, overlay.getImageAlpha());
    }

    /**
     * The expected size: a capture 1000 or more wide keeps its size; a narrower landscape or
     * square one is scaled to 1000 wide, a narrower portrait one to 1000 high, keeping the ratio.
     * E.g. 480x320 gives 1000x667 (1000 / 1.5 = 666.7, rounded) and 400x800 gives 500x1000.
     */
    private void assertSavedSize() {
        View capture = view(R.id.captureLayout);
        int w = capture.getWidth();
        int h = capture.getHeight();
        // Done saves the capture and starts ShareActivity with the saved file's path.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        int wantW = w >= 1000 ? w : w < h ? Math.round(1000 * (w / (float) h)) : 1000;
        int wantH = w >= 1000 ? h : w < h ? 1000 : Math.round(1000 / (w / (float) h));
        assertEquals(wantW, saved.getWidth());
        assertEquals(wantH, saved.getHeight());
    }

    @Test
    public void doneSavesANarrowLandscapeCaptureAt1000Wide() {
        start();
        assertTrue(view(R.id.captureLayout).getWidth() < 1000);
        assertTrue(view(R.id.captureLayout).getWidth() > view(R.id.captureLayout).getHeight());
        assertSavedSize();
    }

    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void doneSavesANarrowPortraitCaptureAt1000High() {
        start();
        assertTrue(view(R.id.captureLayout).getWidth() < view(R.id.captureLayout).getHeight());
        assertSavedSize();
    }

    @Test
    @Config(qualifiers = "w1100dp-h700dp")
    public void doneKeepsTheSizeOfAWideCapture() {
        start();
        assertTrue(view(R.id.captureLayout).getWidth() >= 1000);
        assertSavedSize();
    }

    @Test
    public void stickerAndTextPanelsAddToTheStickerView() {
        start();
        view(R.id.stickerbtn).performClick();
        idle();
        GridView grid = activity.findViewById(R.id.gridView);
        // getView builds a cell for position 2 to pass as the clicked view.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("1", ((TextView) view(R.id.stickerCount)).getText().toString());
        // Marks entry 391 of the static sticker list directly, so two stickers are selected when
        // the check button is pressed.
        StickerSelection.stickers.get(391).setSelected(true);
        view(R.id.stickerCheck).performClick();
        StickerView stickers = view(R.id.sticker_view);
        // The check button adds both selected stickers, closes the panel and resets the selected
        // count to 0.
        assertEquals(2, stickers.getStickers().size());
        assertEquals(View.GONE, view(R.id.stickerFullLayout).getVisibility());
        assertEquals(0, StickerSelection.selectedCount);

        view(R.id.textbtn).performClick();
        assertEquals(View.VISIBLE, view(R.id.textFullLayout).getVisibility());
        ((EditText) view(R.id.addTxtEditText)).setText("Hi");
        view(R.id.addTextButton).performClick();
        assertEquals(3, stickers.getStickers().size());
        // The text sticker is appended after the two picture stickers, at index 2.
        assertEquals("Hi", ((TextSticker) stickers.getStickers().get(2)).getText().toString());
        assertEquals(View.GONE, view(R.id.textFullLayout).getVisibility());
    }

    @Test
    public void backClosesAnOpenPanelFirstThenAsksBeforeLeaving() {
        start();
        view(R.id.stickerbtn).performClick();
        assertEquals(View.VISIBLE, view(R.id.stickerFullLayout).getVisibility());
        activity.onBackPressed();
        // The first back only hides the open panel and shows the main layout; no dialog appears.
        assertEquals(View.GONE, view(R.id.stickerFullLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainLayout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropFrameIsMovedAndSizedAndDoneReturnsTheCrop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(AppConstants.EXTRA_CROP_IMAGE_PATH, file(picture(200, 100, Color.RED, Color.BLUE), "crop.png"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        View view = crop.findViewById(R.id.cropView);
        // These lines work out where the 200x100 picture sits when fitted and centred in the
        // padded area. For a 400x300 area: scale = min(2, 3) = 2, drawn 400x200, left = padding,
        // top = padding + 50.
        float areaW = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float areaH = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float scale = Math.min(areaW / 200, areaH / 100);
        float left = view.getPaddingLeft() + (areaW - 200 * scale) / 2;
        float top = view.getPaddingTop() + (areaH - 100 * scale) / 2;
        // Drag the bottom-right corner to the middle: the frame is the left half.
        drag(view, left + 200 * scale, top + 100 * scale, left + 100 * scale, top + 100 * scale);
        // Drag inside the frame 50 pixels right: the frame straddles the middle.
        drag(view, left + 40 * scale, top + 50 * scale, left + 90 * scale, top + 50 * scale);
        crop.findViewById(R.id.cropDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        Bitmap out = MainActivity.bitmap;
        // The frame is the left half moved 50 right, covering x 50 to 149 of the picture: output x
        // 45 is picture x 95 (red) and x 55 is picture x 105 (blue).
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(45, 50));
        assertEquals(Color.BLUE, out.getPixel(55, 50));
    }

    /**
     * Down, move and up, 10 ms apart, sent straight to the view in its own coordinates, so the
     * whole move arrives as one step.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
