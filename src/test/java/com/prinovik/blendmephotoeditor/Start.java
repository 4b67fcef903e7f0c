/*
 * Prepares three solid-colour 320x240 JPEGs in DCIM/Camera on the emulated external storage,
 * points MediaStoreStandIn at that folder and registers it under the "media" authority, then
 * launches whatever activity the package manager reports as the app's launcher. After setup, the
 * decor view is drawn into a bitmap and written as a PNG. printLabels then walks the view tree and
 * prints its shown, non-empty texts. The provider is registered before the launch so the launched
 * screen can query it from its first lifecycle call.
 */
package com.prinovik.blendmephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.standin.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric, with the media
 * database stand-in answering from a folder of a few generated photos, saves a screenshot to
 * target/start-screen.png and prints the labels on the screen. Not a test: surefire runs it only
 * when asked by name (mvn -B -q test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // mkdirs' result is ignored: it returns false when the folder already exists, which is
        // fine here.
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        photos.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            // Writes photo0.jpg, photo1.jpg and photo2.jpg, in red, green and blue order.
            try (OutputStream out = new FileOutputStream(new File(photos, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MediaStoreStandIn.setFolder(photos);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");

        // Resolves the manifest's MAIN/LAUNCHER activity; a null intent or component would end the
        // run with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, which gives the decor view the nonzero size that
        // createBitmap below needs.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, which under Maven is the project root.
        File file = new File("target/start-screen.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + ", screenshot: " + file.getAbsolutePath());
        printLabels(screen);
    }

    /**
     * Walks the tree in pre-order. A TextView, which includes buttons and edit fields, is printed
     * only when it and all its ancestors are visible and its text is non-empty. Any ViewGroup's
     * children are then visited in index order.
     */
    private static void printLabels(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLabels(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
