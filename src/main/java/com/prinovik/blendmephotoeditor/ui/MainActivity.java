/*
 * Serves as the home screen whose buttons open the editing flows. The mirror, PIP and blend
 * handlers record a choice in mode and call showAdThenNavigate, which shows the interstitial if
 * one is loaded and otherwise navigates at once. When an ad is shown, navigation waits for the
 * listener's onAdClosed, which reads mode at that moment. onCreate creates the interstitial and
 * requests its first load. Back presses open a rate dialog instead of closing the screen, and
 * static helpers open the store page or an email chooser prefilled with device details.
 */
package com.prinovik.blendmephotoeditor.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prinovik.blendmephotoeditor.AppLinks;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.SelectCollageActivity;
import com.prinovik.blendmephotoeditor.util.AppConstants;

public class MainActivity extends AppCompatActivity {

    public static Bitmap bitmap;
    /**
     * Request code matched in onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    public int permissionRequestCode = 23;
    Activity activity = this;

    private InterstitialAd interstitialAd;
    /**
     * Read by openSelectedActivity; any value other than 1, 2 or 3 opens nothing.
     */
    int mode; /*1=Mirror,2=Pip,3=Blend*/

    /**
     * Creates alert dialog to support rate feature
     */
    private AlertDialog createRateDialog(String title, String message) {
        // The positive and negative buttons leave the activity open; only the neutral button
        // finishes it, after broadcasting ACTION_CLOSE to any receiver registered for that action.
        return new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_app_rate),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rate
                                openPlayStore(MainActivity.this);
                                // Save State
                                RatePrompt.getInstance(getApplicationContext()).setRated(false);
                            }
                        })
                .setNegativeButton(getString(R.string.dialog_your_feedback),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Feedback
                                sendFeedbackEmail(MainActivity.this);
                                // Save State
                                RatePrompt.getInstance(getApplicationContext()).setRated(false);
                            }
                        })
                .setNeutralButton(getString(R.string.dialog_ask_later),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendBroadcast(new Intent("ACTION_CLOSE"));
                                finish();
                            }
                        })
                .setMessage(message)
                .setTitle(title)
                .create();
    }

    /**
     * Redirects user to the app's store page for rating
     */
    public static void openPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.STORE_URL)));
    }

    /**
     * Opens mail client to send feedback to developer
     */
    public static void sendFeedbackEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes a String array, and the message/rfc822 type set below narrows the
        // chooser to apps that handle email.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        i.putExtra(Intent.EXTRA_CC, "");
        try {
            // getPackageInfo can throw NameNotFoundException, and the catch below only logs it, in
            // which case no chooser opens.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;

            i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Blend Me Photo Editor");
            // The body starts with blank lines so the user types above a separator, followed by OS
            // release, app version, brand, model and manufacturer.
            i.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
            i.setType("message/rfc822");
            context.startActivity(Intent.createChooser(i, "Choose an Email client :"));
        } catch (Exception e) {
            Log.d("OpenFeedback", e.getMessage());
        }
    }

    private void loadAd() {
        // Requests a new ad only when none is loading or already loaded, so repeated calls do not
        // stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void showAdThenNavigate() {
        // When the ad shows, navigation is left to onAdClosed in the listener set in onCreate, so
        // the chosen screen opens only after the user dismisses the ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openSelectedActivity();
        }
    }

    private void openSelectedActivity() {
        // Modes 1 and 3 both go to PhotoPickerActivity and differ only in the edit-type extra ("3"
        // versus "1"); mode 2 goes to SelectCollageActivity with "4". Each passes an image count
        // of "1" as a string and slides in from the left.
        if (mode == 1) {
            try {
                Intent i = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                i.putExtra(AppConstants.EXTRA_IMAGE_COUNT, "1");
                i.putExtra(AppConstants.EXTRA_EDIT_TYPE, "3");
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 2) {
            try {
                Intent i = new Intent(getApplicationContext(), SelectCollageActivity.class);
                i.putExtra(AppConstants.EXTRA_IMAGE_COUNT, "1");
                i.putExtra(AppConstants.EXTRA_EDIT_TYPE, "4");
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 3) {
            try {
                Intent i = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                i.putExtra(AppConstants.EXTRA_IMAGE_COUNT, "1");
                i.putExtra(AppConstants.EXTRA_EDIT_TYPE, "1");
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasStoragePermission() {
        // Checked at runtime on every button tap; the result decides whether the handler goes
        // ahead.
        return ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void showRateDialog() {
        createRateDialog(getString(R.string.app_name),
                getString(R.string.rate_app_message)).show();
    }

    private void requestStoragePermission() {
        // Storage Permissions
        String[] permissions = {
                READ_EXTERNAL_STORAGE
        };
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE);
        if (shouldShowRationale) {
            permissions = new String[]{READ_EXTERNAL_STORAGE};
        }
        // The answer arrives in onRequestPermissionsResult under permissionRequestCode.
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    /**
     * Opens MyAlbumActivity when storage can be read. Errors thrown while starting it, including
     * OutOfMemoryError and StackOverflowError, are printed and swallowed, so the tap simply does
     * nothing.
     */
    public void album(View v) {

        if (hasStoragePermission()) {
            try {
                Intent intent = new Intent(getApplicationContext(),
                        com.prinovik.blendmephotoeditor.ui.MyAlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        requestStoragePermission();
    }

    public void blend(View v) {

        if (hasStoragePermission()) {

            try {
                // mode is set before showAdThenNavigate because the ad path reads it later, inside
                // onAdClosed.
                mode = 3;
                showAdThenNavigate();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        requestStoragePermission();
    }

    public void btnPIP(View v) {

        if (hasStoragePermission()) {
            try {
                // Selects the collage flow, which then follows the same ad-then-open path as
                // blend.
                mode = 2;
                showAdThenNavigate();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        requestStoragePermission();
    }

    public void imageEditing(View v) {

        if (hasStoragePermission()) {
            try {

                // Goes straight to the photo picker with edit type "5", without the interstitial
                // and without changing mode.
                Intent i = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                i.putExtra(AppConstants.EXTRA_IMAGE_COUNT, "1");
                i.putExtra(AppConstants.EXTRA_EDIT_TYPE, "5");
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        requestStoragePermission();
    }

    public void mirror(View v) {

        if (hasStoragePermission()) {
            try {
                // Mode 1 leads to the photo picker with edit type "3".
                mode = 1;
                showAdThenNavigate();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        requestStoragePermission();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only opens the rate dialog, and leaving this
        // way goes through the dialog's neutral button.
        showRateDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // The listener runs openSelectedActivity once an ad closes, finishing the navigation that
        // showAdThenNavigate put off.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openSelectedActivity();
            }
        });
        // Starts loading early so an ad may be ready by the first button tap.
        loadAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results that carry another code are left untouched here.
        if (requestCode != permissionRequestCode) {
            return;
        }
        // An empty grantResults, which Android returns when the request is interrupted, counts as
        // a denial; a grant needs no action here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        } else {
            try {
                // The Snackbar anchors to the content root; any exception while building it is
                // printed and ignored.
                Snackbar.make(MainActivity.this.findViewById(android.R.id.content),
                        getString(R.string.denied),
                        Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void rateapp(View v) {

        if (hasStoragePermission()) {
            try {
                // Opens the store URL with ACTION_VIEW; if no installed app can handle it, the
                // inner catch shows a Toast instead.
                Uri uri = Uri.parse(AppLinks.STORE_URL);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app",
                            Toast.LENGTH_LONG).show();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        requestStoragePermission();
    }
}
