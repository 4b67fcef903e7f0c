/*
 * Drives a real MirrorActivity under Robolectric with native graphics, opened on a small blue JPEG
 * written in setUp, and checks the sticker and text panels through clicks, taps and drawn pixels.
 * AsyncTask work runs inline unless a test swaps the executor, and the main looper is idled after
 * each action, so posted work has finished before any assertion. The helpers share the activity
 * and its StickerView: page reads a panel's fragment view from its pager, tap and draw act on
 * views, and addText goes through the whole text panel. What the panels store is read straight
 * from StickerSelection's shared state and TextFragment's static style fields.
 */
package com.prinovik.blendmephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.prinovik.blendmephotoeditor.fragment.TextFragment;
import com.prinovik.blendmephotoeditor.stickerview.DrawableSticker;
import com.prinovik.blendmephotoeditor.stickerview.Sticker;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.mirror.MirrorActivity;
import com.prinovik.blendmephotoeditor.util.PresetLists;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The sticker and text panels as Mirror hosts them, the sticker view's touches, and their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {
    private MirrorActivity activity;
    private StickerView stickerView;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread, so work the screens start that way completes
        // inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The selection counter is static and shared by the screens, so it is zeroed for each test
        // before any count is checked.
        StickerSelection.selectedCount = 0;
        // MirrorActivity opens on a 300x300 solid blue JPEG written to the cache directory and
        // passed by path under "selectedImg".
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "panels.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorActivity.class);
        intent.putExtra("selectedImg", file.getPath());
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out and can be drawn and hit-tested.
        activity = Robolectric.buildActivity(MirrorActivity.class, intent).setup().get();
        stickerView = activity.findViewById(R.id.sticker_view);
        idle();
    }

    /**
     * Runs everything posted to the paused main looper; called after each action so handlers and
     * layout passes finish before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DOWN and UP 50 ms apart at one point, in the view's own coordinates because the events go
     * straight to its dispatchTouchEvent; the idle lets click work posted by the view run.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Renders the view at its laid-out size; a view with zero width or height makes createBitmap
     * throw, so it is only used on views already on screen.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The root view of the fragment at position in the pager's FragmentPagerItemAdapter; the tests
     * move the pager there with setCurrentItem and idle before reading a far page.
     */
    private View page(int pagerId, int position) {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) ((android.support.v4.view.ViewPager) activity.findViewById(pagerId)).getAdapter();
        Fragment fragment = adapter.getPage(position);
        return fragment.getView();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.stickerCount)).getText().toString();
    }

    private GridView openStickerPanel() {
        activity.findViewById(R.id.btnSticker).performClick();
        idle();
        return (GridView) page(R.id.viewpager, 0);
    }

    /**
     * Goes through the text panel with whatever style is current: open, type, add; the new sticker
     * is taken to be the last in the view's list.
     */
    private TextSticker addText(String text) {
        activity.findViewById(R.id.btnText).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.addTxtEditText)).setText(text);
        idle();
        activity.findViewById(R.id.addTextButton).performClick();
        idle();
        List<Sticker> stickers = stickerView.getStickers();
        return (TextSticker) stickers.get(stickers.size() - 1);
    }

    /**
     * The tap point used for a sticker: the mean of the first and third points in its eight mapped
     * corner coordinates, stored as x, y pairs.
     */
    private static float[] centre(Sticker sticker) {
        float[] c = sticker.getMappedCorners();
        return new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    /**
     * Ten category tabs and 80 stickers on the first page; two picks there plus the last item of
     * page ten give a count of three, and the check button turns them into three drawable stickers
     * and clears the selection.
     */
    @Test
    public void stickerPanelShowsTenTabsCountsSelectionAppliesAndResets() {
        GridView grid = openStickerPanel();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickerFullLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainLayout).getVisibility());
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        // SmartTabLayout keeps its tab views in its first child, so that child's count is the
        // number of tabs.
        assertEquals(10, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals(80, grid.getAdapter().getCount());

        for (int i = 0; i < 2; i++) {
            // A null view is passed, so the grid's item listener has to work from position and id
            // alone.
            grid.performItemClick(null, i, i);
        }
        // The tenth tab ends with the last sticker, s391.
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(9);
        idle();
        GridView last = (GridView) page(R.id.viewpager, 9);
        last.performItemClick(null, 19, 19);
        assertEquals("3", count());

        // stickerCheck applies the selection to the StickerView, closes the panel and resets the
        // count and every selected flag.
        activity.findViewById(R.id.stickerCheck).performClick();
        idle();
        assertEquals(3, stickerView.getStickers().size());
        assertTrue(stickerView.getStickers().get(0) instanceof DrawableSticker);
        assertEquals(View.GONE, activity.findViewById(R.id.stickerFullLayout).getVisibility());
        assertEquals("0", count());
        assertEquals(0, StickerSelection.selectedCount);
        for (int i = 0; i < StickerSelection.stickers.size(); i++) {
            assertTrue(!StickerSelection.stickers.get(i).isSelected());
        }
    }

    @Test
    public void stickerPagesLoadedAfterTheScreenIsGoneAreDropped() {
        // AsyncTask work is queued here instead of being run, so the second screen's sticker pages
        // are still pending when it is destroyed.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MirrorActivity> screen =
                Robolectric.buildActivity(MirrorActivity.class, activity.getIntent()).setup();
        screen.get().findViewById(R.id.btnSticker).performClick();
        idle();
        screen.pause().stop().destroy();
        // Finishing the queued loads after destroy must throw nothing; the isDestroyed check only
        // confirms the screen really went through destroy first.
        loads.forEach(Runnable::run);
        idle();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void selectionIsCappedAtTenAndTogglesOff() {
        GridView grid = openStickerPanel();
        for (int i = 0; i < 10; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("10", count());
        // The eleventh pick is refused with a toast, and both the count and its flag stay
        // unchanged.
        grid.performItemClick(null, 10, 10);
        assertEquals("Can't select more than 10 sticker.", ShadowToast.getTextOfLatestToast());
        assertEquals("10", count());
        assertTrue(!StickerSelection.stickers.get(11).isSelected());

        // A second tap deselects, even at the cap, and frees a place.
        grid.performItemClick(null, 0, 0);
        assertEquals("9", count());
        assertTrue(!StickerSelection.stickers.get(1).isSelected());
        // With one place freed, the same sticker that was refused is now accepted.
        grid.performItemClick(null, 10, 10);
        assertEquals("10", count());
        assertTrue(StickerSelection.stickers.get(11).isSelected());
    }

    @Test
    public void styledTextBecomesATextStickerAndTapLoadsItBack() {
        activity.findViewById(R.id.btnText).performClick();
        idle();
        // The style tabs and their pages lie on the screen, under the text box.
        int[] at = new int[2];
        // The panel must have height and its bottom edge must lie within the decor view's height.
        View panel = activity.findViewById(R.id.tabTextSticker);
        panel.getLocationInWindow(at);
        assertTrue(panel.getHeight() > 0 && at[1] + panel.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertTrue(activity.findViewById(R.id.viewPagerTextSticker).isShown());
        EditText input = activity.findViewById(R.id.addTxtEditText);
        input.setText("Hello");
        int pagerId = R.id.viewPagerTextSticker;
        android.support.v4.view.ViewPager pager = activity.findViewById(pagerId);

        // Font page: tap the MetalMacabre row.
        RecyclerView fonts = (RecyclerView) page(pagerId, 1);
        View row = null;
        for (int i = 0; i < fonts.getChildCount(); i++) {
            if (((TextView) fonts.getChildAt(i)).getText().toString().equals("MetalMacabre")) {
                row = fonts.getChildAt(i);
            }
        }
        // The tap lands 5px inside the row's top-left corner and is sent to the RecyclerView,
        // which routes it to the row under it.
        tap(fonts, row.getLeft() + 5, row.getTop() + 5);
        assertSame(TextFragment.currentFont, input.getTypeface());
        // Exactly one font row may carry the selected background colour, and it has to be the one
        // tapped.
        int picked = 0;
        for (int i = 0; i < fonts.getChildCount(); i++) {
            TextView name = (TextView) fonts.getChildAt(i);
            if (name.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) name.getBackground()).getColor() == activity.getResources().getColor(R.color.Button_Selected_Color)) {
                assertEquals("MetalMacabre", name.getText().toString());
                picked++;
            }
        }
        assertEquals(1, picked);
        // Kept so the sticker can later be checked to hold this same Typeface object.
        android.graphics.Typeface font = input.getTypeface();

        // Colour page: text colour, opacity, background on with a colour.
        pager.setCurrentItem(2);
        idle();
        View colours = page(pagerId, 2);
        ((Gallery) colours.findViewById(R.id.recyclerViewTxtColor)).setSelection(5);
        ((SeekBar) colours.findViewById(R.id.textOpacitySeekbar)).setProgress(50);
        colours.findViewById(R.id.toggleButton).performClick();
        ((Gallery) colours.findViewById(R.id.recyclerViewTxtBGColor)).setSelection(3);
        idle();
        int colour = PresetLists.getColorPalette().get(5);
        assertEquals(colour, TextFragment.textColor);
        assertTrue(TextFragment.bgEnabled);
        assertEquals((int) PresetLists.getColorPalette().get(3), TextFragment.bgColor);

        // Shadow page: land on tick 7, the preset (8, -6, 6).
        pager.setCurrentItem(3);
        idle();
        DiscreteSlider slider = page(pagerId, 3).findViewById(R.id.discreteSlider);
        assertEquals(10, slider.getTickMarkCount());
        float pad = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(activity, 32);
        float r = slider.getTickMarkRadius();
        // Ticks are spread evenly from pad + r to width - pad - r, nine gaps for ten ticks; e.g.
        // with pad 32, radius 10 and width 500, tick 7 sits at 42 + 7 * 416 / 9 ≈ 365.6.
        tap(slider, pad + r + 7 * (slider.getWidth() - 2 * pad - 2 * r) / 9, slider.getHeight() / 2f);
        assertEquals(8, TextFragment.shadowRadius);
        assertEquals(-6, TextFragment.shadowDx);
        assertEquals(6, TextFragment.shadowDy);

        // Locked, the view draws no selection handles, so the before/after pixel difference counts
        // only the new text's ink.
        stickerView.setLocked(true);
        Bitmap before = draw(stickerView);
        activity.findViewById(R.id.addTextButton).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.textFullLayout).getVisibility());
        assertEquals(1, stickerView.getStickers().size());
        TextSticker sticker = (TextSticker) stickerView.getStickers().get(0);
        assertEquals("Hello", sticker.getText());
        assertSame(font, sticker.getTypeface());
        // Only RGB is compared, since the opacity is carried by the sticker's alpha, checked on
        // its own.
        assertEquals(colour & 0xFFFFFF, sticker.getTextColor() & 0xFFFFFF);
        assertEquals(128, sticker.getAlpha());
        Bitmap after = draw(stickerView);
        int changed = 0;
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    changed++;
                }
            }
        }
        // More than 500 changed pixels shows the text was really drawn, not just added to the
        // list.
        assertTrue("sticker drawn: " + changed, changed > 500);
        stickerView.setLocked(false);

        // A tap on the sticker loads it into the editor; the next add edits it.
        float[] c = centre(sticker);
        tap(stickerView, c[0], c[1]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textFullLayout).getVisibility());
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        activity.findViewById(R.id.addTextButton).performClick();
        idle();
        assertEquals(1, stickerView.getStickers().size());
        // The same object, so the second add edited the loaded sticker instead of creating
        // another.
        assertSame(sticker, stickerView.getStickers().get(0));
        assertEquals("Bye", sticker.getText());
    }

    @Test
    public void dragMovesDeleteHandleRemovesAndLockedCaptureHidesHandles() {
        TextSticker sticker = addText("Drag");
        float[] c = centre(sticker);
        float[] corner = sticker.getMappedCorners();
        long t = SystemClock.uptimeMillis();
        // DOWN at the centre, two MOVEs adding up to (+30, +20), then UP there; the first mapped
        // corner must shift by exactly that, within half a pixel.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, c[0] + 15, c[1] + 10, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 20, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, c[0] + 30, c[1] + 20, 0));
        idle();
        float[] moved = sticker.getMappedCorners();
        assertEquals(corner[0] + 30, moved[0], 0.5f);
        assertEquals(corner[1] + 20, moved[1], 0.5f);

        // The selected sticker shows a red delete handle on its top-left corner, but not while locked.
        int hx = Math.round(moved[0]);
        // 8px above the first corner falls on the delete handle drawn there while the sticker is
        // selected.
        int hy = Math.round(moved[1]) - 8;
        assertEquals(Color.RED, draw(stickerView).getPixel(hx, hy));
        stickerView.setLocked(true);
        assertNotEquals(Color.RED, draw(stickerView).getPixel(hx, hy));
        stickerView.setLocked(false);

        // The handle deletes it; Mirror hears it and the next add makes a new sticker.
        tap(stickerView, moved[0], moved[1]);
        assertEquals(0, stickerView.getStickers().size());
        TextSticker next = addText("New");
        assertEquals(1, stickerView.getStickers().size());
        // assertNotSame shows the add built a new sticker instead of reusing the deleted one.
        assertNotSame(sticker, next);
        assertEquals("New", next.getText());
    }

    @Test
    public void fitTextShrinksToFitThenCutsWithEllipsis() {
        Bitmap box = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The 200x100 bitmap sets the box that fitText fits the text into.
        TextSticker sticker = new TextSticker(activity, new BitmapDrawable(activity.getResources(), box));
        sticker.setTextColor(Color.BLACK);

        // Too tall at the 50px start size, it fits once shrunk: all ink lies inside the box.
        sticker.setText("Hello big world");
        assertTrue(sticker.measureTextHeight("Hello big world", 200, 50) > 100);
        sticker.fitText();
        assertEquals("Hello big world", sticker.getText());
        Bitmap canvas = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(canvas);
        // Drawing 100px down on a 300px-tall canvas leaves room above and below the box, so ink
        // that escapes it lands outside rows 100 to 199 and fails the check.
        c.translate(0, 100);
        sticker.draw(c);
        int inside = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                if (Color.alpha(canvas.getPixel(x, y)) > 0) {
                    assertTrue("ink outside at " + y, y >= 100 && y < 200);
                    inside++;
                }
            }
        }
        assertTrue(inside > 100);

        // Still too tall at the 30px floor: cut and ended with an ellipsis.
        String longText = "one two three four five six seven eight nine ten eleven twelve";
        sticker.setText(longText);
        sticker.fitText();
        String cut = sticker.getText();
        assertTrue(cut, cut.endsWith("\u2026"));
        // The cut text without its trailing U+2026 must be a prefix of the original, so words were
        // removed and none were changed.
        assertTrue(longText.startsWith(cut.substring(0, cut.length() - 1)));
        assertTrue(cut.length() < longText.length());
    }
}
