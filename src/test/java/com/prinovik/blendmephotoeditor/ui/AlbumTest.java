/*
 * Exercises MyAlbumActivity's album list, MyPhotoActivity's grid and MyPhotoGalleryActivity's
 * pager over small JPEGs written into an album folder named after the app, with MediaStoreStandIn
 * registered as the "media" provider over that folder. Files are named
 * Name_folderNumber_suffix.jpg, and the album tests check that rows group by that number, take
 * their title from the name and come in folder-number order. The helpers idle the main looper
 * before reading list children by index, answering support AlertDialogs or searching the content
 * view for shown text. The menu test covers the toolbar menu these screens share with PIP select.
 */
package com.prinovik.blendmephotoeditor.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.AppLinks;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.SelectCollageActivity;
import com.prinovik.blendmephotoeditor.standin.MediaStoreStandIn;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** My album, My photos and the gallery, and the options menu of these two and PIP select. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    private Application app;
    private File albumDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The album folder is named by the app_name string resource.
        albumDir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        albumDir.mkdirs();
        // Storage is reported as mounted by default; the unmounted test overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the media database, whose deleted rows take their files with them
        MediaStoreStandIn.setFolder(albumDir);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
    }

    /** Writes a small real JPEG into the album folder, as ImageSaver does. */
    private File photo(String name) throws IOException {
        // An 8x8 image keeps each file small while still being a decodable JPEG with the given
        // name.
        File file = new File(albumDir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Row texts "title count" of the visible list/grid rows. */
    private static List<String> rows(Activity activity, int listId) {
        // Idling first lets the adapter's posted updates bind the rows; only the rows currently
        // laid out as children are read.
        idle();
        ViewGroup list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.albumTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.totalImage)).getText());
        }
        return texts;
    }

    /**
     * position is a child index, so it matches the adapter position only while the list is
     * unscrolled.
     */
    private static View cell(Activity activity, int listId, int position, int viewId) {
        idle();
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(position).findViewById(viewId);
    }

    /** Answers the latest (support) dialog with Yes after checking its question. */
    private static void confirm(String question) {
        // The cast fails for a platform dialog, because these screens are expected to show the
        // support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static boolean showsText(View root, String text) {
        // Searches depth-first for a TextView with exactly this text. contentEquals also accepts
        // styled text, and a hidden match does not stop the search.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean snackbarShows(Activity activity, int text) {
        // Looks for the snackbar's text under the content view, where its view is expected to be
        // attached.
        return showsText(activity.findViewById(android.R.id.content), activity.getString(text));
    }

    /** The main screen's My album button, as MainActivity.album starts it. */
    private MyAlbumActivity openMyAlbum() {
        // Read permission is granted so the main screen's album button can open the album screen.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The click handler is called directly with a null View.
        main.album(null);
        // album() also asks for the permission again after starting the screen
        Intent intent;
        // Skips started intents with no component, such as the permission request's. If none names
        // a component, the loop ends in a NullPointerException.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(MyAlbumActivity.class.getName(), intent.getComponent().getClassName());
        // Starts the album screen with the same intent the main screen built.
        return start(MyAlbumActivity.class, intent);
    }

    /** Taps album row {@code position} and returns the intent that opens its photos. */
    private static Intent tapAlbum(MyAlbumActivity album, int position) {
        AdapterView<?> list = album.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(position), position, position);
        Intent intent = shadowOf(album).getNextStartedActivity();
        // Only MyPhotoActivity is accepted as the target; the row's photo paths travel in the
        // photoListExtra extra.
        assertEquals(MyPhotoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void myAlbumListsAlbumsInFolderOrderAndDeletesOneAfterAsking() throws IOException {
        File mirror = photo("Mirror_2_456.jpg");
        File blend1 = photo("Blend_1_123.jpg");
        File blend2 = photo("Blend_1_124.jpg");
        MyAlbumActivity album = openMyAlbum();
        // Blend (folder 1) comes before Mirror (folder 2) although Mirror was written first. Each
        // count reads "(n photos)", even for a single photo.
        assertEquals(Arrays.asList("Blend (2 photos)", "Mirror (1 photos)"), rows(album, R.id.listView));

        // Compared as a set because directory listing order is unspecified; the size check then
        // rules out duplicates.
        ArrayList<String> handed = tapAlbum(album, 0).getStringArrayListExtra(Constants.photoListExtra);
        assertEquals(new HashSet<>(Arrays.asList(blend1.getAbsolutePath(), blend2.getAbsolutePath())),
                new HashSet<>(handed));
        assertEquals(2, handed.size());

        // Row 1 is Mirror; after the confirmation only its file is removed, and the list is
        // rebuilt.
        cell(album, R.id.listView, 1, R.id.imgDelete).performClick();
        confirm("Are you sure want to delete this album?");
        assertEquals(Arrays.asList("Blend (2 photos)"), rows(album, R.id.listView));
        assertFalse(mirror.exists());
        assertTrue(blend1.exists() && blend2.exists());
        assertTrue(snackbarShows(album, R.string.album_delete));

        // Deleting the last album removes both of its files and brings up the no-data view.
        cell(album, R.id.listView, 0, R.id.imgDelete).performClick();
        confirm("Are you sure want to delete this album?");
        assertFalse(blend1.exists() || blend2.exists());
        assertEquals(View.VISIBLE, album.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void myAlbumShowsNoDataForAnEmptyFolder() {
        MyAlbumActivity album = openMyAlbum();
        assertTrue(rows(album, R.id.listView).isEmpty());
        assertTrue(album.findViewById(R.id.no_data).isShown());
    }

    @Test
    public void loadAlbumsGroupsByFolderNumberUpToTotalFolder() throws IOException {
        // Folder 1 holds Foo and Baz and becomes one two-photo row, and folder 2 holds Mirror;
        // folders 6 and 0 are dropped.
        photo("Mirror_2_1.jpg");
        photo("Foo_1_2.jpg");
        photo("Baz_1_3.jpg");
        photo("Collage_6_4.jpg"); // past total_folder (5)
        photo("Zero_0_5.jpg");    // below 1
        // the file listed last among folder 1's files names the album
        String last = null;
        // listFiles order is unspecified, so the expected title is derived the same way: the name
        // of the last folder-1 file in that listing.
        for (File f : albumDir.listFiles()) {
            if (f.getName().matches("(Foo|Baz)_1_.*")) {
                last = f.getName().split("_")[0];
            }
        }
        MyAlbumActivity album = start(MyAlbumActivity.class, new Intent(app, MyAlbumActivity.class));
        assertEquals(Arrays.asList(last + " (2 photos)", "Mirror (1 photos)"), rows(album, R.id.listView));
    }

    @Test
    public void aFileNameWithoutFolderNumberIsSkipped() throws IOException {
        // picture.jpg has no underscore and Mirror_2.jpg has no part after the folder number, so
        // only Blend is listed.
        photo("Blend_1_1.jpg");
        photo("picture.jpg");
        photo("Mirror_2.jpg");
        MyAlbumActivity album = start(MyAlbumActivity.class, new Intent(app, MyAlbumActivity.class));
        assertEquals(Arrays.asList("Blend (1 photos)"), rows(album, R.id.listView));
    }

    // The album and photo screens before the media database has indexed the files: the deletes
    // take the files from disk, and the album list, back from the photo screen, shows that none is
    // left.
    @Test
    public void deletesRemoveUnindexedFilesAndTheAlbumListFollows() throws IOException {
        // Points the provider at an empty cache folder, so it holds no rows for the album files
        // and the deletes must remove them from disk.
        MediaStoreStandIn.setFolder(new File(app.getCacheDir(), "unscanned"));
        File mirror = photo("Mirror_2_1.jpg");
        File blend = photo("Blend_1_1.jpg");
        // The controller is kept so the album screen can be paused and resumed around the photo
        // screen.
        ActivityController<MyAlbumActivity> screen =
                Robolectric.buildActivity(MyAlbumActivity.class, new Intent(app, MyAlbumActivity.class)).setup();
        MyAlbumActivity album = screen.get();
        assertEquals(Arrays.asList("Blend (1 photos)", "Mirror (1 photos)"), rows(album, R.id.listView));
        cell(album, R.id.listView, 1, R.id.imgDelete).performClick();
        confirm("Are you sure want to delete this album?");
        assertFalse(mirror.exists());

        // Row 0 is now Blend, the only album left.
        MyPhotoActivity photos = start(MyPhotoActivity.class, tapAlbum(album, 0));
        // The album screen is paused while the photo screen is in front.
        screen.pause();
        cell(photos, R.id.gridView, 0, R.id.imgDelete).performClick();
        confirm("Are you sure want to delete this photo?");
        assertFalse(blend.exists());
        // On resume the album list must be rebuilt from disk: with no files left it is empty, and
        // the no-data view shows.
        screen.resume();
        assertTrue(rows(album, R.id.listView).isEmpty());
        assertTrue(album.findViewById(R.id.no_data).isShown());
    }

    @Test
    public void unmountedStorageShowsErrorAndOkCloses() {
        // Set before the screen starts, so its creation meets removed storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MyAlbumActivity album = start(MyAlbumActivity.class, new Intent(app, MyAlbumActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sdcard_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's OK button finishes the album screen.
        assertTrue(album.isFinishing());
    }

    private MyPhotoActivity openFirstAlbumPhotos() throws IOException {
        // Two files in folder 1 make a single Blend album of two photos.
        photo("Blend_1_1.jpg");
        photo("Blend_1_2.jpg");
        MyAlbumActivity album = start(MyAlbumActivity.class, new Intent(app, MyAlbumActivity.class));
        // Called for its idle, so the rows exist before the tap.
        rows(album, R.id.listView);
        return start(MyPhotoActivity.class, tapAlbum(album, 0));
    }

    @Test
    public void tappingAPhotoOpensTheFullScreenGalleryOnIt() throws IOException {
        MyPhotoActivity photos = openFirstAlbumPhotos();
        cell(photos, R.id.gridView, 1, R.id.imageView).performClick();
        Intent intent = shadowOf(photos).getNextStartedActivity();
        assertEquals(MyPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The photo grid finishes itself when it opens the gallery.
        assertTrue(photos.isFinishing());

        MyPhotoGalleryActivity gallery = start(MyPhotoGalleryActivity.class, intent);
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped photo, at position 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void photoShareSendsItsFileAndDeleteAsksAndRemovesIt() throws IOException {
        MyPhotoActivity photos = openFirstAlbumPhotos();
        // Files are taken from the static photoPaths, so the test follows the grid's own order.
        File first = new File(MyPhotoActivity.photoPaths.get(0));
        File second = new File(MyPhotoActivity.photoPaths.get(1));

        cell(photos, R.id.gridView, 0, R.id.imgShare).performClick();
        Intent share = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        cell(photos, R.id.gridView, 1, R.id.imgDelete).performClick();
        confirm("Are you sure want to delete this photo?");
        assertFalse(second.exists());
        assertTrue(first.exists());
        // The grid's adapter drops the deleted photo at once.
        assertEquals(1, ((AdapterView<?>) photos.findViewById(R.id.gridView)).getCount());
        assertTrue(snackbarShows(photos, R.string.photo_delete));

        cell(photos, R.id.gridView, 0, R.id.imgDelete).performClick();
        confirm("Are you sure want to delete this photo?");
        assertTrue(photos.findViewById(R.id.no_data).isShown());
    }

    /** Picks the toolbar's menu item {@code id} and returns what it started. */
    private static Intent choose(Activity screen, int id) {
        // The menu belongs to the toolbar; assertNotNull fails if the item has not been inflated
        // yet.
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        // Returns the next started intent, or null if the item started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void menuItemsOfAlbumPhotoAndPipSelectScreensStartTheirIntentsAndUpCloses() throws IOException {
        MyPhotoActivity photos = openFirstAlbumPhotos();
        MyAlbumActivity album = start(MyAlbumActivity.class, new Intent(app, MyAlbumActivity.class));
        SelectCollageActivity pip = start(SelectCollageActivity.class, new Intent(app, SelectCollageActivity.class));
        for (Activity screen : new Activity[]{album, photos, pip}) {
            // the toolbar fills its menu (menu_main) on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent share = choose(screen, R.id.share_app);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The shared text is AppConstants.shareText followed directly by the store link, with
            // nothing in between.
            assertEquals(AppConstants.shareText + AppLinks.STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));
            Intent more = choose(screen, R.id.moreapp);
            assertEquals(Intent.ACTION_VIEW, more.getAction());
            assertEquals(Uri.parse(AppConstants.moreAppsUrl), more.getData());
            assertEquals(Uri.parse(AppLinks.STORE_URL), choose(screen, R.id.rate_us).getData());
        }
        // no store app: a toast instead of a crash
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the rate item turns into a toast.
        choose(album, R.id.rate_us);
        // The expected toast text keeps its leading space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // PIP select's up button (the toolbar's navigation button) goes back through its handler.
        Toolbar toolbar = pip.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar, and the navigation button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(pip.isFinishing());
    }
}
