/*
 * Robolectric tests with native graphics for the mirror screen, which builds tiled layouts from a
 * picked photo and its flips. setUp draws an 800x400 photo in four coloured quadrants, saves it as
 * a JPEG in the cache dir and starts MirrorActivity with that path. Checks render a view and read
 * one row through runs, which maps pixels to colour letters with colour() and records the x where
 * each colour change occurs. drag sends a synthetic one-finger pan. assertShifted compares the
 * change positions before and after it. Each interaction is followed by settle, which advances the
 * main looper clock so delayed work finishes before a view is drawn.
 */
package com.prinovik.blendmephotoeditor.ui.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.PresetLists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {
    private MirrorActivity activity;

    /** The picked photo: 800x400, top red | blue, bottom green | yellow. */
    @Before
    public void setUp() throws Exception {
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        // Each quadrant gets a fresh Canvas because clipRect intersects with the existing clip.
        // Reusing one canvas would leave an empty clip after the first rectangle, and later
        // colours would draw nothing.
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(0, 0, 400, 200);
        canvas.drawColor(Color.RED);
        canvas = new Canvas(photo);
        canvas.clipRect(400, 0, 800, 200);
        canvas.drawColor(Color.BLUE);
        canvas = new Canvas(photo);
        canvas.clipRect(0, 200, 400, 400);
        canvas.drawColor(Color.GREEN);
        canvas = new Canvas(photo);
        canvas.clipRect(400, 200, 800, 400);
        canvas.drawColor(Color.YELLOW);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorActivity.class);
        intent.putExtra("selectedImg", file.getPath());
        // setup() runs the activity through resume. settle then lets delayed loading and layout
        // complete before the tests read any view.
        activity = Robolectric.buildActivity(MirrorActivity.class, intent).setup().get();
        settle();
    }

    private void settle() {
        // Advances the main looper clock by 300 ms, running delayed tasks as well as ones already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out.
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static char colour(int c) {
        // A channel counts as on above 160, so JPEG noise is tolerated. Blended pixels at tile
        // edges, such as a red of 128, map to '?' and are ignored. Color.YELLOW (255, 255, 0) maps
        // to 'Y'.
        boolean r = Color.red(c) > 160, g = Color.green(c) > 160, b = Color.blue(c) > 160;
        if (r && g && !b) return 'Y';
        if (r && !g && !b) return 'R';
        if (!r && g && !b) return 'G';
        if (!r && !g && b) return 'B';
        return '?';
    }

    /** Colour runs along a row of the view at height fraction fy, as letters and start xs. */
    private static String runs(View view, float fy, List<Integer> edges) {
        // The row index is truncated: on a 600 px tall view, fy 0.25 reads row 150.
        Bitmap bitmap = draw(view);
        int y = (int) (bitmap.getHeight() * fy);
        StringBuilder letters = new StringBuilder();
        char last = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            char c = colour(bitmap.getPixel(x, y));
            // '?' pixels never start a run, so a blurred boundary adds no letter. A letter is
            // appended only when the colour differs from the last recognised one. Only changes
            // after the first colour are recorded as edges, so "RBR" yields exactly two entries,
            // for example [150, 450].
            if (c != '?' && c != last) {
                letters.append(c);
                if (last != 0 && edges != null) edges.add(x);
                last = c;
            }
        }
        return letters.toString();
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The pan starts at the view's centre and reaches (dx, dy) in two equal MOVE steps, 10 ms
        // apart, before lifting.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Taps a row of a list (on the view with the given id inside it), scrolling to it first. */
    private void tap(int recyclerId, int position, int viewId) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.scrollToPosition(position);
        settle();
        // Scrolling and settling first make sure the row is laid out, since
        // findViewHolderForAdapterPosition returns null otherwise. A viewId of 0 means the row
        // itself is clicked.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        settle();
    }

    private static void assertShifted(List<Integer> before, List<Integer> after, int... shifts) {
        // Equal sizes mean the same number of colour changes. Each listed edge must then move by
        // its shift within 3 px.
        assertEquals(before.size(), after.size());
        for (int i = 0; i < shifts.length; i++) {
            assertEquals("edge " + i, before.get(i) + shifts[i], after.get(i), 3);
        }
    }

    @Test
    public void mirrorVariantsShowThePhotoAndItsFlips() {
        View frame = activity.findViewById(R.id.mainFrameLayout);
        View captureLayout = activity.findViewById(R.id.captureLayout);
        assertEquals(captureLayout.getWidth(), captureLayout.getHeight());
        RecyclerView list = activity.findViewById(R.id.recyclerViewMirror);
        assertEquals(17, list.getAdapter().getItemCount());

        // Variant 0 at the start: the photo once, filling the square.
        assertEquals(View.GONE, activity.findViewById(R.id.imageView2).getVisibility());
        // Both tiles are hidden in variant 0 except the first. Its quarter-height row crosses the
        // red and blue quadrants, and the three-quarter row crosses green and yellow.
        assertEquals("RB", runs(frame, 0.25f, null));
        assertEquals("GY", runs(frame, 0.75f, null));

        // Variant 1: the photo and its left-right flip side by side.
        tap(R.id.recyclerViewMirror, 1, 0);
        List<Integer> top = new ArrayList<>();
        assertEquals("RBR", runs(frame, 0.25f, top));
        assertEquals("GYG", runs(frame, 0.75f, null));
        // The two edges are symmetric about the centre when the right tile mirrors the left. For
        // example, on a 600 px frame the edges fall at 150 and 450.
        assertEquals(frame.getWidth(), top.get(0) + top.get(1), 3);

        // Panning the left tile 30 px to the right moves its twin 30 px to the left.
        drag(activity.findViewById(R.id.imageView1), 30, 0);
        List<Integer> panned = new ArrayList<>();
        assertEquals("RBR", runs(frame, 0.25f, panned));
        assertShifted(top, panned, 30, -30);

        // Variant 3: stacked, the photo over its top-bottom flip, each tile full width and half high.
        tap(R.id.recyclerViewMirror, 3, 0);
        View lower = activity.findViewById(R.id.imageView2);
        assertEquals(frame.getWidth(), lower.getWidth());
        // The lower tile is the full width and half the height, within 1 px.
        assertEquals(frame.getHeight() / 2f, lower.getHeight(), 1);
        // Rows at 12.5% and 62.5% fall in the upper quarter of each tile. The lower tile is
        // flipped top-bottom, so its upper part shows the photo's bottom colours.
        assertEquals("RB", runs(frame, 0.125f, null));
        assertEquals("GY", runs(frame, 0.625f, null));

        // Variant 5: four tiles with the photo, its left-right, top-bottom and double flip.
        tap(R.id.recyclerViewMirror, 5, 0);
        View quad = activity.findViewById(R.id.mainLayout1);
        // The four-tile variant uses a separate layout and hides the frame used by the other
        // variants.
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, quad.getVisibility());
        List<Integer> quadTop = new ArrayList<>();
        // Each of the four rows sits in the middle of a quarter of the height. The lower tiles are
        // flipped, so they read GYG then RBR.
        assertEquals("RBR", runs(quad, 0.125f, quadTop));
        assertEquals("GYG", runs(quad, 0.375f, null));
        assertEquals("GYG", runs(quad, 0.625f, null));
        List<Integer> quadBottom = new ArrayList<>();
        assertEquals("RBR", runs(quad, 0.875f, quadBottom));

        // A pan on the top-left tile moves the tile below it alike and the right tiles mirrored.
        drag(activity.findViewById(R.id.imageView3), 20, 0);
        List<Integer> after = new ArrayList<>();
        runs(quad, 0.125f, after);
        assertShifted(quadTop, after, 20, -20);
        after.clear();
        runs(quad, 0.875f, after);
        assertShifted(quadBottom, after, 20, -20);

        // Variant 0: back to the photo once.
        tap(R.id.recyclerViewMirror, 0, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.imageView2).getVisibility());
        assertEquals("RB", runs(frame, 0.25f, null));
    }

    @Test
    public void flipMirrorsOneAxisAndKeepsTheSource() {
        // A 2x2 bitmap with one red pixel at (0, 0). A horizontal flip moves it to (1, 0), and a
        // vertical flip to (0, 1). The source keeps it, and a null axis returns the very same
        // bitmap.
        Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        Bitmap h = MirrorActivity.flip(source, MirrorActivity.FlipAxis.HORIZONTAL);
        Bitmap v = MirrorActivity.flip(source, MirrorActivity.FlipAxis.VERTICAL);
        assertEquals(Color.RED, h.getPixel(1, 0));
        assertEquals(Color.RED, v.getPixel(0, 1));
        assertEquals(Color.RED, source.getPixel(0, 0));
        assertSame(source, MirrorActivity.flip(source, null));
    }

    @Test
    public void threeDShapesShowTheOverlayAndSyncThePanes() {
        activity.findViewById(R.id.btn3Dmirror).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_mirror_3d).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerViewMirror3D);
        assertEquals(20, list.getAdapter().getItemCount());
        View panes = activity.findViewById(R.id.shapeLayout);
        View overlay = activity.findViewById(R.id.shapeImageView);

        // 3D-1: two panes, the photo and its flip, under the overlay.
        tap(R.id.recyclerViewMirror3D, 0, R.id.imageView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(((android.widget.ImageView) overlay).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.shapeImageView3).getVisibility());
        List<Integer> two = new ArrayList<>();
        assertEquals("RBR", runs(panes, 0.25f, two));
        drag(activity.findViewById(R.id.shapeImageView1), 25, 0);
        List<Integer> after = new ArrayList<>();
        runs(panes, 0.25f, after);
        // The photo pane and its flipped pane move in opposite directions by the dragged amount.
        assertShifted(two, after, 25, -25);

        // 3D-17: four panes alternating photo and flip; a touch on pane 3 syncs the others.
        tap(R.id.recyclerViewMirror3D, 16, R.id.imageView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapeImageView4).getVisibility());
        List<Integer> four = new ArrayList<>();
        assertEquals("RBRBR", runs(panes, 0.25f, four));
        drag(activity.findViewById(R.id.shapeImageView3), 10, 0);
        after.clear();
        runs(panes, 0.25f, after);
        // Four panes give four edges. Dragging pane 3 shifts them alternately by +10 and -10, so
        // each photo pane moves with the drag and each flipped pane against it.
        assertShifted(four, after, 10, -10, 10, -10);
    }

    @Test
    public void aFilterRunsThroughTheRendererAndRebuildsTheMirror() {
        // Variant 1 is chosen first so that the later read can show whether the mirror was rebuilt
        // in the same two-tile layout after filtering.
        tap(R.id.recyclerViewMirror, 1, 0);
        // by way of the 3D tab, and back to the mirror tab after the pick
        activity.findViewById(R.id.btn3Dmirror).performClick();
        settle();
        activity.findViewById(R.id.btnFilter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_mirror_filter).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerViewMirrorFilter);
        assertEquals(21, list.getAdapter().getItemCount());
        tap(R.id.recyclerViewMirrorFilter, 3, 0);
        activity.findViewById(R.id.btnMirror).performClick();

        // The first tile displays the renderer's output object itself. The row still reads RBR, so
        // the two-tile layout survived and the filtered colours stay within colour()'s thresholds.
        assertNotNull(activity.filteredBitmap);
        Bitmap shown = ((BitmapDrawable) activity.firstImage.getDrawable()).getBitmap();
        assertSame(activity.filteredBitmap, shown);
        assertEquals("RBR", runs(activity.findViewById(R.id.mainFrameLayout), 0.25f, null));
    }

    @Test
    public void createFilterCoversTheListAndNothingElse() {
        // Indices 0 to 20 match the 21 filter entries of the list. Only index 0 gives a non-lookup
        // filter, and indices just outside the range on either side give null.
        for (int i = 0; i <= 20; i++) {
            assertNotNull("filter " + i, PresetLists.createFilter(activity, i));
            assertEquals(i > 0, PresetLists.createFilter(activity, i) instanceof GPUImageLookupFilter);
        }
        assertNull(PresetLists.createFilter(activity, 21));
        assertNull(PresetLists.createFilter(activity, -1));
    }

    @Test
    public void nextSavesTheCaptureAndOpensTheShareScreen() {
        activity.findViewById(R.id.txtNext).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        // In the album folder, named for the album and folder (Mirror, 2), and never overwritten.
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), saved.getParentFile());
        assertTrue(saved.getName().startsWith("Mirror_2_") && saved.getName().endsWith(".jpg"));
        // A second save produces a different file while the first still exists.
        activity.findViewById(R.id.txtNext).performClick();
        File again = new File(shadowOf(activity).getNextStartedActivity().getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        assertTrue(saved.isFile() && again.isFile() && !saved.equals(again));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture is 1000x1000. In variant 0 the points at a quarter and at three
        // quarters fall in the red and yellow quadrants of the photo.
        assertEquals(1000, picture.getWidth());
        assertEquals(1000, picture.getHeight());
        assertEquals('R', colour(picture.getPixel(250, 250)));
        assertEquals('Y', colour(picture.getPixel(750, 750)));
    }
}
