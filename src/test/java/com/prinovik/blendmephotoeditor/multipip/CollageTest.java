/*
 * Drives the multi-photo collage flow under Robolectric over six generated solid-colour JPEGs: the
 * select screen's grids, the editor's layouts, backgrounds, blur, flip, stickers, text and save,
 * and the slots' tap-to-edit and drag-to-swap. The screens read static fields, namely
 * ImagePickerActivity.selectedImageUris, SelectCollageActivity.collageKey,
 * CollageEditingActivity.firstLaunch and photoUri, so each test sets them before building an
 * activity. idle runs the main looper's due tasks, while frames also moves the clock so layout and
 * image loading finish. Collage fragments are found by the tag "PIPCollage_<count>_<position>".
 */
package com.prinovik.blendmephotoeditor.multipip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.prinovik.blendmephotoeditor.BackgroundWork;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerActivity;
import com.prinovik.blendmephotoeditor.multipip.multiselect.view.HorizontalListView;
import com.prinovik.blendmephotoeditor.stickerview.StickerView;
import com.prinovik.blendmephotoeditor.stickerview.TextSticker;
import com.prinovik.blendmephotoeditor.ui.ShareActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** PIP select, the collage editor and the collage slots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Indexed by photo count minus one, this gives the key prefix; for example, three photos with
     * layout 1 make "three_1".
     */
    private static final String[] WORDS = {"one", "two", "three", "four", "five", "six"};
    /** Collages per photo count: the select screen's grids and the editor's layout lists. */
    private static final int[] LAYOUTS = {10, 10, 10, 9, 5, 3};
    /**
     * Photo i is filled with COLORS[i], which is how assertColor tells which photo a slot shows.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW,
            Color.CYAN, Color.MAGENTA};
    /**
     * These are file paths parsed as Uris with no scheme, and slot tags and the picked list are
     * compared against them.
     */
    private final List<Uri> photos = new ArrayList<>();
    private File dir;
    /**
     * Kept so a test can recreate the editor through its controller.
     */
    private ActivityController<CollageEditingActivity> editor;

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted up front so the screens need no prompt; one test
        // denies write later on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // The photos are 40, 50, ... 90 by 30 px, so each has its own width; p0 is 40 wide, which
        // the editor test checks on the background bitmap.
        for (int i = 0; i < 6; i++) {
            photos.add(Uri.parse(writeJpeg("p" + i, 40 + 10 * i, 30, COLORS[i]).getPath()));
        }
        // This is a static field, so it is set to a known value before each test.
        CollageEditingActivity.firstLaunch = true;
        BackgroundWork.runInline();
    }

    private File writeJpeg(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picked list set as the picker leaves it, then the editor the picker's callback opens. */
    private CollageEditingActivity openEditor(String key, int count) {
        // Cleared first so no URIs from an earlier run remain; afterwards it holds the first count
        // photos in order.
        ImagePickerActivity.selectedImageUris.clear();
        ImagePickerActivity.selectedImageUris.addAll(photos.subList(0, count));
        // Read by the editor to choose its opening collage.
        SelectCollageActivity.collageKey = key;
        editor = Robolectric.buildActivity(CollageEditingActivity.class).setup();
        idle();
        return editor.get();
    }

    private static CollageSlotFragment collage(Activity activity, String tag) {
        // Commits queued fragment transactions first, so a collage just added can be found; an
        // unknown tag gives null.
        activity.getFragmentManager().executePendingTransactions();
        return (CollageSlotFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Moving the clock runs the frames that lay out the slots and tell the loader their size. */
    private static void frames() {
        // idle alone does not run tasks posted with a delay; advancing the clock by 100 ms does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The bitmap the image loader puts into the slot. */
    private static Bitmap loaded(ImageView view) {
        frames();
        Drawable d = view.getDrawable();
        // While the loader cross-fades from its placeholder, layer 1 of the TransitionDrawable
        // holds the loaded picture.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        assertTrue("slot picture not loaded: " + d, d instanceof GlideBitmapDrawable);
        return ((GlideBitmapDrawable) d).getBitmap();
    }

    private static void assertColor(int expected, Bitmap bitmap) {
        // Samples the centre pixel. JPEG encoding shifts channels slightly, so each channel may
        // differ by up to 11; for example, a pixel of (250, 4, 0) passes for Color.RED.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(expected)) < 12
                && Math.abs(Color.green(c) - Color.green(expected)) < 12
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 12);
    }

    private static void click(HorizontalListView list, int position) {
        // Uses the child at index position as the item view, so it assumes the list is unscrolled
        // and shows its items from 0; position also serves as the id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    // PIP select, and the rule: the collage key is the grid's word plus the 1-based position.
    @Test
    public void selectScreenRecordsTheKeyAndOpensThePicker() {
        int[] grids = {R.id.grid_collage_1, R.id.grid_collage_2, R.id.grid_collage_3,
                R.id.grid_collage_4, R.id.grid_collage_5, R.id.grid_collage_6};
        // Grid g holds the layouts for g + 1 photos. A fresh activity is built each round because
        // a pick finishes the screen.
        for (int g = 0; g < 6; g++) {
            SelectCollageActivity activity =
                    Robolectric.buildActivity(SelectCollageActivity.class).setup().get();
            idle();
            ExpandableGridView grid = activity.findViewById(grids[g]);
            assertEquals(LAYOUTS[g], grid.getAdapter().getCount());
            // Expanded inside the scroll view: every thumbnail is laid out, not just one row.
            assertEquals(LAYOUTS[g], grid.getChildCount());
            // Grid two picks its third item and the others pick their last; for example, g = 3
            // picks position 8 and expects the key "four_9".
            int position = g == 1 ? 2 : LAYOUTS[g] - 1;
            grid.performItemClick(grid.getChildAt(position), position, position);
            assertEquals(WORDS[g] + "_" + (position + 1), SelectCollageActivity.collageKey);
            assertEquals(g + 1, SelectCollageActivity.collageType);
            // The picker is started for a result, and the select screen finishes behind it.
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            if (g == 1) {
                assertEquals("two_3", SelectCollageActivity.collageKey);
                // Item 2 of the two-photo grid is the drawable tpip2_3, which matches its key.
                assertEquals(R.drawable.tpip2_3, grid.getAdapter().getItem(2));
            }
        }
    }

    // The collage editor: the picked photos in the two_3 collage, the layout list, backgrounds, blur, flip.
    @Test
    public void editorShowsThePhotosAndSwapsLayoutsAndBackgrounds() throws Exception {
        CollageEditingActivity activity = openEditor("two_3", 2);
        CollageSlotFragment two3 = collage(activity, "PIPCollage_2_3");
        assertTrue(two3 instanceof PipCollageTwo3Fragment);
        // There is one ImageView per picked photo, tagged with that photo's Uri in pick order.
        assertEquals(2, two3.imageViews.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(photos.get(i), two3.imageViews[i].getTag());
            assertColor(COLORS[i], loaded(two3.imageViews[i]));
        }
        // The background is blurred from the first photo (the host's blur leaves it transparent).
        assertEquals(40, CollageEditingActivity.currentBitmap.getWidth());
        ImageView background = activity.findViewById(R.id.iv_Chng_Bg);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);

        HorizontalListView layouts = activity.findViewById(R.id.hlv_Collage_1);
        assertEquals(View.VISIBLE, layouts.getVisibility());
        assertEquals(10, layouts.getAdapter().getCount());
        // Position 4 is the fifth layout, so the editor swaps in the two_5 collage.
        click(layouts, 4);
        CollageSlotFragment two5 = collage(activity, "PIPCollage_2_5");
        assertTrue(two5 instanceof PipCollageTwo5Fragment);
        ViewGroup frame = activity.findViewById(R.id.iv_frm);
        // The frame holds only the new collage; the two_3 one was replaced, not stacked.
        assertEquals(1, frame.getChildCount());
        assertSame(two5.getView(), frame.getChildAt(0));
        // Position 6 (key two_7) is the third collage of the session, which the recreate check
        // below relies on.
        click(layouts, 6);

        // Opening the background tab hides the layout list.
        activity.findViewById(R.id.iv_Background).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llbackground).getVisibility());
        assertEquals(View.GONE, layouts.getVisibility());
        HorizontalListView backgrounds = activity.findViewById(R.id.hlv_BackGround);
        assertEquals(15, backgrounds.getAdapter().getCount());
        // Item 3 is the drawable a4, as the assertion below shows; sameAs compares both size and
        // pixels.
        click(backgrounds, 3);
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a4)
                .sameAs(CollageEditingActivity.currentBitmap));

        activity.findViewById(R.id.iv_Blur).performClick();
        SeekBar blur = activity.findViewById(R.id.blurseekBar);
        assertEquals(View.VISIBLE, blur.getVisibility());
        Drawable before = background.getDrawable();
        // assertNotSame checks only that a new drawable was set, not what the blur produced.
        blur.setProgress(5);
        assertNotSame(before, background.getDrawable());

        View flip = activity.findViewById(R.id.iv_Flip);
        flip.performClick();
        // Each flip adds 180 degrees to rotationY rather than toggling it, so the second flip
        // gives 360 and not 0.
        assertEquals(180f, frame.getRotationY(), 0f);
        flip.performClick();
        assertEquals(360f, frame.getRotationY(), 0f);

        Bitmap chosen = CollageEditingActivity.currentBitmap;
        before = background.getDrawable();
        activity.findViewById(R.id.addGallary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the gallery pick as an activity result with a file Uri for the fourth photo.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photos.get(3).getPath()))));
        // The host's MediaStore.getBitmap answers with a stand-in picture, not the file's pixels.
        assertNotSame(chosen, CollageEditingActivity.currentBitmap);
        assertNotSame(before, background.getDrawable());

        // Recreated (as on rotation) after three layouts: only the last collage comes back.
        CollageEditingActivity recreated = editor.recreate().get();
        // idle lets the recreated activity run its posted work before the frame's children are
        // counted.
        idle();
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.iv_frm)).getChildCount());
    }

    // The collage editor's stickers, text, save to the share screen, and back.
    @Test
    public void editorStickersTextSaveAndBack() throws Exception {
        CollageEditingActivity activity = openEditor("two_3", 2);
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        // The sticker list is already filled when the editor opens; indices 7 and 391 used below
        // lie within it, and 391 is the last.
        assertEquals(392, StickerSelection.stickers.size());
        activity.findViewById(R.id.iv_Sticker).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickerFullLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainLayout).getVisibility());
        StickerSelection.stickers.get(7).setSelected(true);
        StickerSelection.stickers.get(391).setSelected(true);
        // The count is kept apart from the selected flags, so it is set by hand to match the two
        // selections.
        StickerSelection.selectedCount = 2;
        // Confirming moves the selected stickers into the StickerView, resets the count and
        // returns to the main layout.
        activity.findViewById(R.id.stickerCheck).performClick();
        assertEquals(2, stickerView.getStickers().size());
        assertEquals(0, StickerSelection.selectedCount);
        assertEquals(View.GONE, activity.findViewById(R.id.stickerFullLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());

        activity.findViewById(R.id.iv_Text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textFullLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.addTxtEditText)).setText("Hello");
        idle();
        // Called directly with the edit field as the clicked view, after idle has let the text
        // change settle.
        activity.addTextSticker(activity.findViewById(R.id.addTxtEditText));
        assertEquals(3, stickerView.getStickers().size());
        // The text sticker is appended after the two picture stickers, at index 2.
        assertEquals("Hello", ((TextSticker) stickerView.getStickers().get(2)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.textFullLayout).getVisibility());

        // Storage denied for good ("don't ask again"): the save asks once, and the denial ends it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With write access denied, saving asks for the permission instead of capturing.
        activity.findViewById(R.id.iv_save).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the system ends the pending request before it calls back
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // -1 is PackageManager.PERMISSION_DENIED; the requested permissions are answered with
        // request code 1.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        // The same request object is still the latest, so the denial did not set off a second
        // prompt.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // Granting the permission now lets the next save reach the share screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.iv_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved file's path comes from the EXTRA_IMAGE_PATH extra, and the file must exist on
        // disk.
        File saved = new File(share.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        assertTrue(saved.exists());
        // Unlocked again after the capture: the stickers can still be moved.
        assertFalse(stickerView.isLocked());

        // Back does not finish at once: it shows a support AlertDialog, and only its positive
        // button closes the editor.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    // The collage editor, and the rule count -> layout list: every key of showCollageFragment, one_1 to six_3,
    // chosen from its count's list, adds its own collage with one slot per photo.
    @Test
    public void everyKeyAddsItsCollageWithThePhotosInItsSlots() {
        for (int c = 1; c <= 6; c++) {
            // Each count opens with layout 1 of its own word; for example, c = 4 opens "four_1"
            // with four photos.
            CollageEditingActivity activity = openEditor(WORDS[c - 1] + "_1", c);
            HorizontalListView layouts = activity.findViewById(R.id.hlv_Collage_1);
            assertEquals(LAYOUTS[c - 1], layouts.getAdapter().getCount());
            ViewGroup frame = activity.findViewById(R.id.iv_frm);
            // Rect defines equals and hashCode by its coordinates, so two layouts with the same
            // first-slot position would merge into one entry here.
            Set<Rect> firstSlots = new HashSet<>();
            for (int p = 0; p < LAYOUTS[c - 1]; p++) {
                // Thumbnail resources follow the pattern tpip<count>_<position>; for example,
                // tpip3_2 is three photos with layout 2.
                String thumb = "tpip" + c + "_" + (p + 1);
                assertEquals(thumb, activity.getResources().getResourceEntryName(
                        (Integer) layouts.getAdapter().getItem(p)));
                click(layouts, p);
                assertEquals(WORDS[c - 1] + "_" + (p + 1), SelectCollageActivity.collageKey);
                CollageSlotFragment collage = collage(activity, "PIPCollage_" + c + "_" + (p + 1));
                assertEquals(c, collage.imageViews.length);
                for (int i = 0; i < c; i++) {
                    assertEquals(photos.get(i), collage.imageViews[i].getTag());
                }
                assertEquals(1, frame.getChildCount());
                assertSame(collage.getView(), frame.getChildAt(0));
                // Each key has its own arrangement: its first slot lies elsewhere.
                frames();
                ImageView slot = collage.imageViews[0];
                int[] at = new int[2];
                slot.getLocationInWindow(at);
                assertTrue(slot.getWidth() > 0 && slot.getHeight() > 0);
                firstSlots.add(new Rect(at[0], at[1], at[0] + slot.getWidth(), at[1] + slot.getHeight()));
            }
            // One distinct rectangle per layout (for example, 9 for four photos) shows that no two
            // layouts place the first slot alike.
            assertEquals(LAYOUTS[c - 1], firstSlots.size());
        }
    }

    // The collage slots, and the rules: the edit result only on firstLaunch, the drop swaps pictures, tags and list entries.
    @Test
    public void slotTapEditsThePhotoAndDragSwapsTwoSlots() throws Exception {
        CollageEditingActivity activity = openEditor("three_1", 3);
        CollageSlotFragment collage = collage(activity, "PIPCollage_3_1");
        ImageView[] slots = collage.imageViews;
        // Fails early if any slot still shows a placeholder, so the later drawable checks compare
        // loaded pictures.
        for (ImageView slot : slots) {
            loaded(slot);
        }
        // Tapping a slot starts ImageEditActivity for a result and records that slot's photo in
        // photoUri.
        slots[1].performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(photos.get(1), CollageEditingActivity.photoUri);
        // ImageEditActivity hands back its saved picture like this.
        Uri edited = Uri.parse(writeJpeg("edited", 90, 60, Color.BLACK).getPath());
        // The edit screen's answer travels through these two statics; the result intent itself
        // carries no data.
        CollageEditingActivity.photoUri = edited;
        CollageEditingActivity.firstLaunch = true;
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // The result replaces slot 1's tag, its list entry and its picture, now the 90-px-wide
        // edited file, and it clears firstLaunch.
        assertEquals(edited, slots[1].getTag());
        assertEquals(edited, ImagePickerActivity.selectedImageUris.get(1));
        assertEquals(90, ((BitmapDrawable) slots[1].getDrawable()).getBitmap().getWidth());
        assertFalse(CollageEditingActivity.firstLaunch);

        // A result without a fresh edit (firstLaunch false) leaves the slot as it is.
        slots[0].performClick();
        edit = shadowOf(activity).getNextStartedActivityForResult();
        CollageEditingActivity.photoUri = edited;
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // firstLaunch was cleared by the previous result, so photoUri is ignored and slot 0 keeps
        // photo 0.
        assertEquals(photos.get(0), slots[0].getTag());

        // Long-press slot 1 and drop it on slot 3: pictures and tags change places.
        assertTrue(slots[0].performLongClick());
        Drawable first = slots[0].getDrawable();
        Drawable third = slots[2].getDrawable();
        // DragEvent has no public constructor, so the drop is built by reflection. Its fields are
        // set to the drop action and to a local state, a DragItem naming slot 0 as the source.
        DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", collage.new DragItem(slots[0]));
        // Dispatching the event to slot 2 runs its drop handling as if slot 0 had been dragged
        // onto it.
        slots[2].dispatchDragEvent(drop);
        assertSame(third, slots[0].getDrawable());
        assertSame(first, slots[2].getDrawable());
        assertEquals(photos.get(2), slots[0].getTag());
        assertEquals(photos.get(0), slots[2].getTag());
        // The picked list follows the slots, so an edit after the swap replaces the right photo.
        slots[0].performClick();
        // The list goes from [p0, edited, p2] before the swap to [p2, edited, p0] after it;
        // editing slot 0 then replaces entry 0 with again.
        edit = shadowOf(activity).getNextStartedActivityForResult();
        Uri again = Uri.parse(writeJpeg("again", 50, 50, Color.WHITE).getPath());
        CollageEditingActivity.photoUri = again;
        CollageEditingActivity.firstLaunch = true;
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(again, edited, photos.get(0)), ImagePickerActivity.selectedImageUris);
    }
}
