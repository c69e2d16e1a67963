/*
 * Home screen that starts the app's main flows: taking one photo, picking images from a gallery
 * screen, or moving to the creations list or settings. Both photo flows first check runtime
 * permissions through FileUtils. On a denial, the request repeats while the system would still
 * show a rationale; otherwise a dialog sends the user to the app's system settings and sets a
 * pending flag, and onResume reads that flag to retry once. The chosen paths go to
 * PdfGenerationActivity as the string list extra "AAA", and this screen finishes. imageUri links
 * launchCamera to onActivityResult and outlives recreation through the saved state bundle.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.BaseActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.google.GoogleAds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.ChooseImageDialog;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The lint warning is suppressed because the touch listener on rlMain returns true without calling
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that mark which flow asked for permissions; onRequestPermissionsResult
     * switches on them, so they must stay distinct compile-time constants. Activity results use
     * the separate literals 1 (gallery) and 108 (camera).
     */
    private final int cameraRequestCode = 101;
    private final int storageRequestCode = 10101;
    private final int galleryRequestCode = 102;
    private final int initRequestCode = 55;
    /**
     * Target file URI for the camera's output; set in launchCamera and turned back into a path for
     * result code 108.
     */
    Uri imageUri;
    AdView adView;
    LinearLayout mainLayout;
    Toolbar toolbar;
    LinearLayout myCreationLayout;
    /**
     * Each pending flag is 1 while its action waits for the next onResume, which resets it to 0
     * before acting, so one return from settings triggers at most one retry.
     */
    int cameraSettingsPending = 0;
    int gallerySettingsPending = 0;
    int storageSettingsPending = 0;
    int generatedListPending = 0;

    private void doNothing() {
    }

    /**
     * Must run after bindViews, since myCreationLayout is read here. The three entries route to
     * onClick.
     */
    private void setupListeners() {
        // Consume all touches on the main container
        findViewById(R.id.rlMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Children that handle a touch get it first, so this only catches touches no child
                // took and stops them from travelling back up past rlMain.
                return true;
            }
        });
        myCreationLayout.setOnClickListener(this);
        findViewById(R.id.llCreatePdf).setOnClickListener(this);
        findViewById(R.id.llSettings).setOnClickListener(this);
    }

    private void showMainPage() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        adView = findViewById(R.id.adView1);
        mainLayout = findViewById(R.id.rlMainPage);
        toolbar = findViewById(R.id.toolbarSelectedImage);
        myCreationLayout = findViewById(R.id.llMyCreation);
    }

    /**
     * Below API 23 permissions are granted at install, so the camera opens at once. From 23 on, a
     * missing permission sends a request under cameraRequestCode, and the camera opens later from
     * onRequestPermissionsResult.
     */
    private void startCameraFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FileUtils.hasPermissions(HomeActivity.this)) {
                FileUtils.requestPermissions(HomeActivity.this, cameraRequestCode);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    /**
     * The shared FileUtils search text and selection are reset before the permission check, so
     * they are cleared even when the gallery opens only after a grant.
     */
    private void startGalleryFlow() {
        FileUtils.searchText = "";
        FileUtils.selectedPaths.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FileUtils.hasPermissions(HomeActivity.this)) {
                FileUtils.requestPermissions(HomeActivity.this, galleryRequestCode);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * The camera writes the full image to imageUri. The result intent does not carry the path, so
     * the field, kept in the saved instance state too, holds it until onActivityResult sees code
     * 108. Without a file to write to, the camera is not opened.
     */
    private void launchCamera() {
        // Returns null only when the folder does not exist and mkdirs fails; the toast then
        // replaces the camera launch.
        File imageFile = createImageFile();
        if (imageFile == null) {
            FileUtils.showToast(this, getResources().getString(R.string.imageFileFailed));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 108);
    }

    /**
     * Builds, without creating it, a file Pictures/<app name>/IMG_<timestamp>.jpg on shared
     * storage. The pattern comes from the date_formate_2 resource, and Locale.US keeps the digits
     * Western whatever the device language.
     */
    private File createImageFile() {
        String appName = getResources().getString(R.string.app_name);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        // Create an image file name
        String timeStamp = new SimpleDateFormat(getResources().getString(R.string.date_formate_2), Locale.US).format(new Date());
        return new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Used when permission was denied and no rationale is left. Go to settings sets
     * cameraSettingsPending and opens this app's system details page; Exit closes this screen. The
     * storage and gallery dialogs differ from this one only in the flag they set.
     */
    private void showCameraSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomeDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.permissionDialogTitle));
        builder.setMessage(getResources().getString(R.string.permissionDialogMessage));

        builder.setPositiveButton(getResources().getString(R.string.permissionDialogGotoSeeting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                cameraSettingsPending = 1;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.permissionDialogExit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Dialog buttons exist only once the dialog is shown, so this styling has to come after
        // show().
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        negativeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    /**
     * Its flag is read in onResume only to show this dialog again while permissions are still
     * missing; a grant launches nothing.
     */
    private void showStorageSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomeDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.permissionDialogTitle));
        builder.setMessage(getResources().getString(R.string.permissionDialogMessage));

        builder.setPositiveButton(getResources().getString(R.string.permissionDialogGotoSeeting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                storageSettingsPending = 1;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.permissionDialogExit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        negativeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    /**
     * Its flag makes onResume open the gallery once permissions are granted.
     */
    private void showGallerySettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomeDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.permissionDialogTitle));
        builder.setMessage(getResources().getString(R.string.permissionDialogMessage));

        builder.setPositiveButton(getResources().getString(R.string.permissionDialogGotoSeeting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                gallerySettingsPending = 1;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.permissionDialogExit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        negativeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    /**
     * The picked paths come back in onActivityResult under request code 1, in the SELECTED extra.
     */
    private void openGallery() {
        Intent expectedResult = new Intent(HomeActivity.this, GalleryActivity.class);
        startActivityForResult(expectedResult, 1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home;
    }

    /**
     * Asks for all permissions up front, then binds the views before showing the page, wiring
     * listeners and loading the banner, since each of those uses the bound fields.
     */
    @Override
    public void initContent() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FileUtils.hasPermissions(HomeActivity.this)) {
                // The answer comes back in onRequestPermissionsResult under initRequestCode.
                FileUtils.requestPermissions(HomeActivity.this, initRequestCode);
            }
        }
        bindViews();
        doNothing();
        showMainPage();
        setupListeners();
        GoogleAds.buildAdRequest();
        GoogleAds.loadBanner(adView);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.app_name);
    }

    /**
     * Code 1 is handled whenever data is present, whatever the resultCode. Code 108 needs
     * RESULT_OK and takes its path from imageUri, because the camera's result carries none. Each
     * branch sends a one- or many-path list to PdfGenerationActivity and finishes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            ArrayList<String> selectedImages = data.getStringArrayListExtra("SELECTED");
            startActivity(new Intent(HomeActivity.this, PdfGenerationActivity.class).putStringArrayListExtra("AAA", selectedImages));
            finish();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            File newFile = new File(imageUri.getPath());
            try {
                // createNewFile does nothing when the camera already wrote the file. An
                // IOException is only logged, and the path is forwarded anyway.
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ArrayList<String> selectedImages = new ArrayList<String>();
            selectedImages.add(newFile.getAbsolutePath());
            startActivity(new Intent(HomeActivity.this, PdfGenerationActivity.class).putStringArrayListExtra("AAA", selectedImages));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity can still find the photo path when the camera result
        // arrives.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart, ahead of the camera result that reads imageUri.
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Create PDF opens ChooseImageDialog, whose callbacks start a flow and then dismiss it. My
        // creations and settings replace this screen: CLEAR_TOP removes any activities above an
        // existing copy in the task, and finish() closes this one.
        switch (view.getId()) {
            case R.id.llCreatePdf:
                final ChooseImageDialog dialog = new ChooseImageDialog(HomeActivity.this);
                dialog.setListener(new ChooseImageDialog.ChooseImageListener() {

                    @Override
                    public void onTakePicture() {
                        startCameraFlow();
                        dialog.dismiss();
                    }

                    @Override
                    public void onPickFromGallery() {
                        startGalleryFlow();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.llMyCreation:
                startActivity(new Intent(HomeActivity.this, GeneratedListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.llSettings:
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The banner follows the activity lifecycle: paused in onPause, resumed at the end of
        // onResume, and destroyed here before the superclass call.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are read by position, so the request array must hold camera, write and read
        // storage in this order.
        switch (requestCode) {
            // At startup a full grant needs nothing more. A denial asks again while the system
            // would still explain any of the three permissions; otherwise it shows the storage
            // settings dialog, whose Exit closes this screen.
            case initRequestCode:
                // An empty array means the request was interrupted, so nothing is done.
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraPermission && writePermission && readPermission) {
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            FileUtils.requestPermissions(HomeActivity.this, initRequestCode);
                        } else {
                            showStorageSettingsDialog();
                        }
                    }
                }
                break;
            // storageRequestCode shares this branch. Since it is neither the camera nor the
            // gallery code, a grant launches nothing and a final denial shows the gallery dialog.
            case cameraRequestCode:
            case galleryRequestCode:
            case storageRequestCode:
                if (grantResults.length > 0) {

                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraPermission && writePermission && readPermission) {
                        // Granted in the prompt: the choice that asked goes on.
                        if (requestCode == cameraRequestCode) {
                            launchCamera();
                        } else if (requestCode == galleryRequestCode) {
                            openGallery();
                        }
                    } else {
                        // If asking again is still possible, the request repeats. Otherwise the
                        // camera's or the gallery's settings dialog opens, and its flag retries
                        // that flow after settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            FileUtils.requestPermissions(HomeActivity.this, requestCode);
                        } else if (requestCode == cameraRequestCode) {
                            showCameraSettingsDialog();
                        } else {
                            showGallerySettingsDialog();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Example: the camera is denied for good, so the dialog's Go to settings sets
     * cameraSettingsPending to 1. On return it is reset to 0 and, if permissions are granted,
     * launchCamera runs; if not, the dialog shows again, and this repeats until a grant or Exit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (generatedListPending == 1) {
            generatedListPending = 0;
            startActivity(new Intent(HomeActivity.this, GeneratedListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        if (cameraSettingsPending == 1) {
            cameraSettingsPending = 0;
            if (FileUtils.hasPermissions(HomeActivity.this)) {
                launchCamera();
            } else {
                showCameraSettingsDialog();
            }
        }
        if (gallerySettingsPending == 1) {
            gallerySettingsPending = 0;
            if (FileUtils.hasPermissions(HomeActivity.this)) {
                openGallery();
            } else {
                showGallerySettingsDialog();
            }
        }
        if (storageSettingsPending == 1) {
            storageSettingsPending = 0;
            if (FileUtils.hasPermissions(HomeActivity.this)) {
            } else {
                showStorageSettingsDialog();
            }
        }
        if (adView != null) {
            adView.resume();
        }
    }

}
