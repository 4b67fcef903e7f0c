/*
 * Robolectric tests for the single-photo picker, its counted selection mode, the collage
 * multi-photo picker and the share screen. setUp writes three real JPEGs into a temporary Camera
 * and Download folder and serves them through the MediaStoreStandIn content provider. Helpers keep
 * the app-wide started-activity queue under control: open builds an activity, runs posted work and
 * drains whatever it started, so started later finds only intents caused by a test's own taps.
 * Results that cross screens through static fields, such as MainActivity.bitmap and
 * ImagePickerActivity.selectedImageUris, are read directly.
 */
package com.prinovik.blendmephotoeditor.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.CollageEditingActivity;
import com.prinovik.blendmephotoeditor.multipip.SelectCollageActivity;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerActivity;
import com.prinovik.blendmephotoeditor.standin.MediaStoreStandIn;
import com.prinovik.blendmephotoeditor.ui.blend.BlendActivity;
import com.prinovik.blendmephotoeditor.ui.blend.CropActivity;
import com.prinovik.blendmephotoeditor.ui.editor.EditorActivity;
import com.prinovik.blendmephotoeditor.ui.mirror.MirrorActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Picking one photo, the share screen and the collage's multi-photo picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    /**
     * A new folder for each test, deleted afterwards, so each test sees only the three photos it
     * writes.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /** Camera holds the two newest photos (c1 newest), Download the oldest. */
    private String c1, c2, d1;

    @Before
    public void setUp() throws Exception {
        // Times 10 seconds apart give a fixed newest-first order: c1 now, c2 10 s older, d1 20 s
        // older. The tests expect Camera listed first with c1 at grid position 0 and c2 at 1.
        long now = System.currentTimeMillis();
        // The sizes tell the photos apart in assertions: c1 is 40x30, c2 30x30, d1 20x60.
        c1 = photo("Camera/c1.jpg", 40, 30, now);
        c2 = photo("Camera/c2.jpg", 30, 30, now - 10_000);
        d1 = photo("Download/d1.jpg", 20, 60, now - 20_000);
        // The folder is set before the provider is created under the "media" authority.
        MediaStoreStandIn.setFolder(tmp.getRoot());
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
    }

    private String photo(String name, int w, int h, long time) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // mkdirs creates the Camera and Download subfolders, whose names the picker lists as
        // directories.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Set after close, since writing the file would otherwise leave its time at the moment of
        // writing.
        file.setLastModified(time);
        return file.getAbsolutePath();
    }

    private static void settle() {
        // idleFor moves the looper clock forward 200 ms, so delayed tasks also run, which a plain
        // idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Started activities are one app-wide queue: forget those started so far. */
    private static void drainStarted() {
        // The loop body is empty on purpose: each call removes one intent until none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** The latest activity of this type started since the last look (null if none). */
    private static Intent started(Class<?> type) {
        // Keeps the first match, but the loop keeps draining to the end, so the queue is empty for
        // the next lookup.
        Intent found = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (found == null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // After setup, settle runs loading work, and drainStarted drops anything started during
        // creation so it cannot be mistaken for a later tap's result.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        drainStarted();
        return activity;
    }

    private static View cell(Activity picker, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out; the
        // tests only use positions the grid has bound.
        RecyclerView.ViewHolder holder = ((RecyclerView) picker.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static void tapPhoto(Activity picker, int position) {
        // The click goes to the iv_photo image inside the cell rather than the cell itself, and
        // settle then runs the work the click posted.
        cell(picker, R.id.rv_photos, position).findViewById(R.id.iv_photo).performClick();
        settle();
    }

    private static String text(Activity activity, View parent, int id) {
        // A null parent searches the whole activity; otherwise the lookup stays inside one cell,
        // such as a grid item's badge.
        return ((TextView) (parent == null ? activity.findViewById(id) : parent.findViewById(id))).getText().toString();
    }

    /** The picker intent the main screen builds for a feature button. */
    private static Intent pickerIntentFromMain(String feature) {
        // open drains what MainActivity started on creation; the permission is granted afterwards,
        // before the feature handler is called directly with a null view.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        if (feature.equals("mirror")) main.mirror(null);
        else if (feature.equals("blend")) main.blend(null);
        else main.imageEditing(null);
        // Returns null if the handler started no picker.
        return started(PhotoPickerActivity.class);
    }

    @Test
    public void directoriesSwitchAndZoomPagerGoesBack() {
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pickerIntentFromMain("mirror"));
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        // Camera is shown first and holds two photos, c1 and c2.
        assertEquals("Camera", text(picker, null, R.id.tv_directory));
        assertEquals(2, grid.getAdapter().getItemCount());

        picker.findViewById(R.id.tv_directory).performClick();
        ListView directories = (ListView) picker.findViewById(R.id.lv_directories);
        assertEquals(View.VISIBLE, directories.getVisibility());
        assertEquals(2, directories.getAdapter().getCount());
        // Position 1 of the directory list is Download, which holds only d1.
        directories.performItemClick(null, 1, 1);
        settle();
        assertEquals(View.GONE, directories.getVisibility());
        assertEquals("Download", text(picker, null, R.id.tv_directory));
        assertEquals(1, grid.getAdapter().getItemCount());

        // The zoom view opens the pager instead of picking the photo.
        cell(picker, R.id.rv_photos, 0).findViewById(R.id.v_zoom).performClick();
        settle();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.vp_photos);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        // Tapping the pager image hides the pager and leaves the picker open.
        pager.getChildAt(0).findViewById(R.id.iv_pager).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        assertTrue(!picker.isFinishing());

        // Position 0 of the Download grid is d1; with the image count of 1 from the main screen,
        // one tap starts MirrorActivity and finishes the picker.
        tapPhoto(picker, 0);
        Intent mirror = started(MirrorActivity.class);
        assertEquals(d1, mirror.getStringExtra("selectedImg"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickedPhotoGoesToTheScreenOfTheEditType() {
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pickerIntentFromMain("blend"));
        // Cleared so the size checks below prove the tap stored a new bitmap.
        MainActivity.bitmap = null;
        tapPhoto(picker, 0);
        assertNotNull(started(BlendActivity.class));
        // 40x30 is c1, the newest photo, at Camera position 0.
        assertEquals(40, MainActivity.bitmap.getWidth());
        assertEquals(30, MainActivity.bitmap.getHeight());

        picker = open(PhotoPickerActivity.class, pickerIntentFromMain("editing"));
        // Position 1 in Camera is c2, whose path reaches the editor.
        tapPhoto(picker, 1);
        Intent editor = started(EditorActivity.class);
        assertEquals(c2, editor.getStringExtra("selectedImg"));
    }

    @Test
    public void pickingInsideBlendReturnsThePhotoForCropping() {
        // Set before BlendActivity is built, since the test opens it with no extras.
        MainActivity.bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        BlendActivity blend = open(BlendActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlendActivity.class));
        blend.findViewById(R.id.photoLayout).performClick();
        Intent pick = started(PhotoPickerActivity.class);
        // The picker is opened with the exact intent Blend sent, so it sees Blend's extras and is
        // expected to return a result instead of starting an editor.
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pick);
        tapPhoto(picker, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getData();
        assertEquals(Uri.fromFile(new File(c1)), picked);
        assertTrue(picker.isFinishing());

        // Passing back the same request intent lets Blend match the result; it then starts
        // CropActivity with the path of the file Uri, c1's path.
        shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent crop = started(CropActivity.class);
        assertEquals(c1, crop.getStringExtra(AppConstants.EXTRA_CROP_IMAGE_PATH));
    }

    @Test
    public void selectionCountsBadgesDeletesAndStopsAtTheCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class);
        // An image count of 3 turns on the selection badges and the "n / 3" count label.
        intent.putExtra(AppConstants.EXTRA_IMAGE_COUNT, "3");
        intent.putExtra(AppConstants.EXTRA_EDIT_TYPE, "3");
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, intent);
        View badge = cell(picker, R.id.rv_photos, 0).findViewById(R.id.txt_selected);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // Tapping the same photo twice selects it twice; the badge shows how many times, here 2.
        tapPhoto(picker, 0);
        tapPhoto(picker, 0);
        badge = cell(picker, R.id.rv_photos, 0).findViewById(R.id.txt_selected);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", ((TextView) badge).getText().toString());
        assertEquals("2 / 3", text(picker, null, R.id.tv_count));
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rv_selected)).getAdapter().getItemCount());

        // Deleting the first entry of the selected strip removes one of the two c1 selections:
        // badge 1, count "1 / 3".
        cell(picker, R.id.rv_selected, 0).findViewById(R.id.v_del).performClick();
        settle();
        assertEquals("1", text(picker, cell(picker, R.id.rv_photos, 0), R.id.txt_selected));
        assertEquals("1 / 3", text(picker, null, R.id.tv_count));
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rv_selected)).getAdapter().getItemCount());
        // One of three selections is not enough, so nothing is started yet.
        assertEquals(null, started(MirrorActivity.class));

        // c2 then c1 bring the count to 3, which starts MirrorActivity; its selectedImg is c1, the
        // photo selected first.
        tapPhoto(picker, 1);
        tapPhoto(picker, 0);
        assertEquals(c1, started(MirrorActivity.class).getStringExtra("selectedImg"));
        // A further tap once the count is reached only shows the limit toast, and the count stays
        // at "3 / 3".
        tapPhoto(picker, 1);
        assertEquals("3 / 3", text(picker, null, R.id.tv_count));
        assertEquals(picker.getString(R.string.picker_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collagePickerPicksTheCollageCountAndOpensTheEditor() {
        SelectCollageActivity select = open(SelectCollageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectCollageActivity.class));
        GridView grid2 = (GridView) select.findViewById(R.id.grid_collage_2);
        // Picks the item at position 2 of the two-photo collage grid, which starts the multi-photo
        // picker.
        grid2.performItemClick(grid2.getChildAt(2), 2, 2);
        Intent pick = started(ImagePickerActivity.class);

        ImagePickerActivity picker = open(ImagePickerActivity.class, pick);
        // The count label shows the two photos the chosen collage needs.
        assertEquals("0 / 2", text(picker, null, R.id.tv_count));
        // After the first photo of two, the editor must not open yet.
        tapPhoto(picker, 1);
        assertEquals(null, started(CollageEditingActivity.class));
        tapPhoto(picker, 0);
        assertNotNull(started(CollageEditingActivity.class));
        assertEquals(2, ImagePickerActivity.selectedImageUris.size());
        // The list keeps tap order, c2 then c1, and each Uri's string is the plain file path.
        assertEquals(c2, ImagePickerActivity.selectedImageUris.get(0).toString());
        assertEquals(c1, ImagePickerActivity.selectedImageUris.get(1).toString());
    }

    @Test
    public void shareScreenShowsAndSendsThePicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, d1);
        ShareActivity share = open(ShareActivity.class, intent);
        Drawable shown = ((ImageView) share.findViewById(R.id.iv_share_image)).getDrawable();
        assertNotNull(shown);
        // 60 is d1's height, so the share screen shows d1 at its own size.
        assertEquals(60, shown.getIntrinsicHeight());

        share.findViewById(R.id.btn_share).performClick();
        // The share screen's own shadow is read; open already drained what was started at
        // creation.
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The picture goes out as a file Uri of d1's path in EXTRA_STREAM.
        assertEquals(Uri.fromFile(new File(d1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
    }
}
