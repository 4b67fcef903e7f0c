/*
 * Robolectric tests for the main screen: each test builds a fresh MainActivity, finds buttons by
 * walking the window's view tree, clicks them and reads the intents the activity started from
 * Robolectric's shadow queue. The storage permission is granted or denied on the application
 * shadow before clicking, and nextStarted drops permission-request intents so a test sees only the
 * feature's own intent. Other tests press back to reach the rate dialog, run the main looper after
 * each dialog button, and check the toast when no activity resolves the store link.
 */
package com.prinovik.blendmephotoeditor.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.AppLinks;
import com.prinovik.blendmephotoeditor.multipip.SelectCollageActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Action of the intent Robolectric records when an activity asks for runtime permissions;
     * nextStarted matches on it to skip those requests.
     */
    private static final String PERMISSIONS_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the decor view holds
        // every button before a test searches it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first Button in pre-order whose text equals label exactly; contentEquals
     * compares against the CharSequence without calling toString on it. It throws instead of
     * returning null, so a missing label fails with its name.
     */
    private Button button(String label) {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Pre-order flattening: the root first, then each child's whole subtree in child order; a view
     * that is not a ViewGroup ends the recursion.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** Every button also asks for the storage permission: that request is not the feature. */
    private Intent nextStarted() {
        Intent intent;
        // Each getNextStartedActivity call removes one intent, so the loop consumes permission
        // requests until a different intent turns up or the queue is empty, in which case null
        // comes back.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PERMISSIONS_REQUEST.equals(intent.getAction()));
        return intent;
    }

    private Intent clickAndGetStarted(String label) {
        button(label).performClick();
        return nextStarted();
    }

    @Test
    public void startShowsFullScreenButtonsThatOpenEachFeature() {
        // With the permission granted, each click is expected to start its feature; any permission
        // request that is still recorded is skipped by nextStarted.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Tests a single bit of the window flags, so other flags set on the window do not matter.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Intent mirror = clickAndGetStarted("Mirror");
        assertEquals(PhotoPickerActivity.class.getName(), mirror.getComponent().getClassName());
        // Edit type and image count travel as strings, so getStringExtra is used rather than an
        // int getter.
        assertEquals("3", mirror.getStringExtra(AppConstants.EXTRA_EDIT_TYPE));
        assertEquals("1", mirror.getStringExtra(AppConstants.EXTRA_IMAGE_COUNT));
        Intent blend = clickAndGetStarted("Blend");
        assertEquals(PhotoPickerActivity.class.getName(), blend.getComponent().getClassName());
        assertEquals("1", blend.getStringExtra(AppConstants.EXTRA_EDIT_TYPE));
        Intent pip = clickAndGetStarted("PIP");
        assertEquals(SelectCollageActivity.class.getName(), pip.getComponent().getClassName());
        Intent editor = clickAndGetStarted("Image editing");
        assertEquals("5", editor.getStringExtra(AppConstants.EXTRA_EDIT_TYPE));
        Intent album = clickAndGetStarted("My album");
        assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
        Intent rate = clickAndGetStarted("Rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(AppLinks.STORE_URL, rate.getDataString());
    }

    @Test
    public void withoutStoragePermissionAButtonAsksAndADenialShowsTheSnackbar() {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        // With the permission denied, only the permission request is started, so nextStarted skips
        // it and returns null.
        assertNull(clickAndGetStarted("Mirror"));
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The result handler is expected to react only to the activity's own request code, which
        // the following calls rely on.
        assertEquals(activity.permissionRequestCode, code);

        // A grant and a result for another request show nothing.
        activity.onRequestPermissionsResult(code, new String[]{READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // code + 1 stands for another request, so even a denial here must show no message.
        activity.onRequestPermissionsResult(code + 1, new String[]{READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The message is only checked after the main looper has run any posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showsText("Permission denied"));

        activity.onRequestPermissionsResult(code, new String[]{READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText("Permission denied"));
    }

    /**
     * Same pre-order walk as button, but it matches any TextView and reports whether one shows
     * exactly text.
     */
    private boolean showsText(String text) {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call presses back and returns the newest dialog, so calling it again after a dialog
     * button has closed the old one gives the next dialog.
     */
    private AlertDialog backDialog() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backShowsTheRateDialogWhoseButtonsRateSendFeedbackOrClose() {
        AlertDialog dialog = backDialog();
        // The dialog holds back the press: the activity is not finishing until the neutral button.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = nextStarted();
        assertEquals(AppLinks.STORE_URL, store.getDataString());
        // The positive button leaves a "rated" key in the "rate_prompt" preferences as well as
        // opening the store.
        assertTrue(app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).contains("rated"));

        backDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT; the mail type and body are read
        // from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));
        assertFalse(activity.isFinishing());

        backDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier in the test do not
        // matter.
        assertEquals("ACTION_CLOSE", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateWithoutAStoreAppShowsAToast() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Only the permission controller answers: no app takes the store link.
        ResolveInfo controller = new ResolveInfo();
        controller.activityInfo = new ActivityInfo();
        controller.activityInfo.packageName = "org.robolectric.permissioncontroller";
        controller.activityInfo.name = "Controller";
        // Resolve info is added only for the permission request intent, so that request still
        // resolves while the store's VIEW intent resolves to nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(PERMISSIONS_REQUEST).setPackage(controller.activityInfo.packageName), controller);
        // With activity checks on, starting an intent that has no resolve info throws
        // ActivityNotFoundException, which the Rate button is expected to turn into a toast.
        shadowOf(app).checkActivities(true);
        assertNull(clickAndGetStarted("Rate"));
        assertNotEquals(null, ShadowToast.getLatestToast());
        // The leading space is part of the expected message.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
