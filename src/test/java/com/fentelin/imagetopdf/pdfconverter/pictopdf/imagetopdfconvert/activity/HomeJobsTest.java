/*
 * Tests Home's create flow under Robolectric. The flow covers the chooser dialog, the camera
 * intent and its output file, and the gallery screen fed by a fake media store. It also covers the
 * permission prompts and their settings dialog. choose taps Create PDF and then a row of the
 * chooser. supplyMedia swaps in a provider whose query returns fixed rows. Results are fed back
 * through receiveResult, and each test checks what Home starts next. A test calls grantAll before
 * startHome when Home should skip its permission prompt; without it, Home asks first.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import static com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver.cell;
import static com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.model.ImagePathGroup;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Home's jobs: the camera, the gallery and the permissions. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** The device's media store: it answers every query with the given rows of folder name and path. */
    static void supplyMedia(String[]... rows) {
        // The two columns are the folder name and the file path, in that order. Each row given to
        // supplyMedia must follow that order.
        final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
        for (String[] row : rows) {
            cursor.addRow(row);
        }
        // Registered under the MediaStore authority, so the gallery's media query reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            // Ignores the uri, projection, selection and sort order and hands back the same cursor
            // every time, so rows come in the order given, not sorted.
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return cursor;
            }

            // The remaining operations are inert stubs that return null or 0.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Opens the chooser from Home's Create PDF entry, then taps the given row. The chooser is the
     * most recently shown dialog at that moment.
     */
    static void choose(HomeActivity home, int choice) {
        home.findViewById(R.id.llCreatePdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    public void cameraPhotoGoesToTheGenerationScreen() throws Exception {
        // Granting before startHome lets Home skip its prompt, so the camera opens straight from
        // the chooser.
        AppDriver.grantAll();
        HomeActivity home = AppDriver.startHome();
        choose(home, R.id.tvTakePicture);

        // The camera is started for a result, so Home can learn when the photo is taken.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo's location comes from the EXTRA_OUTPUT Uri, not from the result, so Home must
        // remember it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        assertEquals("Image to PDF", photo.getParentFile().getName());
        // The name must be IMG_, then eight digits, an underscore, six digits, and .jpg.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // Writes a real 40×30 image at that path, so a file is there when Home gets the result.
        AppDriver.writeImage(photo, 40, 30, Color.RED);

        // The result carries null data, so Home has to go on the output path it chose itself.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent generation = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfGenerationActivity.class.getName(), generation.getComponent().getClassName());
        // The generation screen gets exactly one path, the camera's output file.
        assertEquals(Arrays.asList(photo.getAbsolutePath()), generation.getStringArrayListExtra("AAA"));
        // Home finishes once it hands the photo on.
        assertTrue(home.isFinishing());
    }

    @Test
    public void cancelClosesTheChooser() {
        AppDriver.grantAll();
        HomeActivity home = AppDriver.startHome();
        choose(home, R.id.tvChooseCancel);
        // Tapping cancel leaves the chooser no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryFoldersSelectionAndNext() throws Exception {
        AppDriver.grantAll();
        // The two folders sit in the app's cache directory. The media rows below point at the
        // images written there.
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        File shots = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures/Shots");
        String a = AppDriver.writeImage(new File(camera, "a.png"), 20, 20, Color.RED).getPath();
        String b = AppDriver.writeImage(new File(camera, "b.png"), 20, 20, Color.GREEN).getPath();
        String c = AppDriver.writeImage(new File(shots, "c.png"), 20, 20, Color.BLUE).getPath();
        // The rows are given as a, c, b, so the two Camera rows are not next to each other and the
        // gallery must group them by folder name.
        supplyMedia(new String[]{"Camera", a}, new String[]{"Shots", c}, new String[]{"Camera", b});
        HomeActivity home = AppDriver.startHome();
        choose(home, R.id.tvPickGallery);
        // peek leaves the intent queued, so AppDriver.open can still consume it. The request is
        // kept so the gallery's result can be delivered against it later.
        Intent request = shadowOf(home).peekNextStartedActivity();
        GalleryActivity gallery = AppDriver.open(home, GalleryActivity.class);
        // The ads: Home's banner is in place, and the gallery's unfilled Google interstitial fell back to Facebook's.
        assertNotNull(home.adView);
        // Idling runs the posted ad callbacks, so the interstitial is set by the time it is
        // checked.
        idle();
        assertNotNull(gallery.interstitialAd);

        RecyclerView folders = gallery.findViewById(R.id.rvFolders);
        // Each folder is labelled with its name and its image count in parentheses, in order of
        // first appearance: Camera before Shots.
        assertEquals("Camera(2)", ((TextView) cell(folders, 0).findViewById(R.id.tvFolderName)).getText().toString());
        assertEquals("Shots(1)", ((TextView) cell(folders, 1).findViewById(R.id.tvFolderName)).getText().toString());

        // With nothing selected, Next and Clear show their toasts and do not navigate.
        gallery.findViewById(R.id.tvNext).performClick();
        assertEquals("No thing to next", ShadowToast.getTextOfLatestToast());
        gallery.findViewById(R.id.tvClear).performClick();
        assertEquals("No thing to clear", ShadowToast.getTextOfLatestToast());

        // Opening the Camera folder shows its grid of a and b.
        cell(folders, 0).performClick();
        RecyclerView grid = gallery.findViewById(R.id.rvFolderImages);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Selects a and b, so the counter reads 2.
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        TextView counter = gallery.findViewById(R.id.tvSelectedCounter);
        assertEquals("2", counter.getText().toString());
        RecyclerView strip = gallery.findViewById(R.id.rvSelectedImages);
        // The strip lists a then b. Its first tick mark removes a, leaving b, so both the counter
        // and the strip drop to 1.
        cell(strip, 0).findViewById(R.id.sitickmark).performClick();
        assertEquals("1", counter.getText().toString());
        assertEquals(1, strip.getAdapter().getItemCount());
        // With a limit of two, a removed image makes room for another.
        FileUtils.selectionLimit = 2;
        cell(grid, 0).performClick();
        assertEquals("2", counter.getText().toString());
        cell(grid, 1).performClick();
        assertEquals(gallery.getString(R.string.limitString), ShadowToast.getTextOfLatestToast());
        // The limit is static, so it goes back to 0, meaning no limit, before it can leak into
        // later steps or tests.
        FileUtils.selectionLimit = 0;
        // The strip now reads b then a. Removing position 1 drops a, so b is the only selection
        // left.
        cell(strip, 1).findViewById(R.id.sitickmark).performClick();

        // Back from an open folder returns to the folder list and keeps the gallery open.
        gallery.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(gallery.isFinishing());

        // Next with a selection finishes the gallery and returns the paths in the "SELECTED"
        // extra.
        gallery.findViewById(R.id.tvNext).performClick();
        assertTrue(gallery.isFinishing());
        ShadowActivity shadowGallery = shadowOf(gallery);
        assertEquals(Arrays.asList(b), shadowGallery.getResultIntent().getStringArrayListExtra("SELECTED"));
        // Delivers the gallery's code and data to Home as the answer to the original request. Home
        // then passes the paths on as "AAA".
        shadowOf(home).receiveResult(request, shadowGallery.getResultCode(), shadowGallery.getResultIntent());
        Intent generation = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfGenerationActivity.class.getName(), generation.getComponent().getClassName());
        assertEquals(Arrays.asList(b), generation.getStringArrayListExtra("AAA"));
    }

    /** How loadFolders groups the media store's rows. */
    @Test
    public void galleryGroupingRules() {
        // The rows test the filters. The .gif path and the path with no extension are dropped, and
        // so is the Other folder, whose only row has no extension. The upper-case .JPEG and the
        // .webp are kept. c.png sits in another directory but is grouped with Camera by its folder
        // name.
        supplyMedia(
                new String[]{"Camera", "/sdcard/DCIM/Camera/a.jpg"},
                new String[]{"Shots", "/sdcard/Shots/anim.gif"},
                new String[]{"Shots", "/sdcard/Shots/s.JPEG"},
                new String[]{"Camera", "/sdcard/DCIM/Camera/b.webp"},
                new String[]{"Other", "/sdcard/Other/noextension"},
                new String[]{"Camera", "/sdcard/Camera/c.png"});
        AppDriver.grantAll();
        // Creating the gallery loads the folders into the static folderList, which is read right
        // after.
        Robolectric.buildActivity(GalleryActivity.class).setup();

        ArrayList<ImagePathGroup> folders = GalleryActivity.folderList;
        // Only two folders remain, because Other had no image that passed the filters.
        assertEquals(2, folders.size());
        assertEquals("Camera", folders.get(0).getName());
        // Paths keep their row order within a folder.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.webp", "/sdcard/Camera/c.png"),
                folders.get(0).getImagePaths());
        // The thumbnail is the parent directory of the folder's first image, not an image file.
        assertEquals("/sdcard/DCIM/Camera", folders.get(0).getThumbnail());
        assertEquals("Shots", folders.get(1).getName());
        assertEquals(Arrays.asList("/sdcard/Shots/s.JPEG"), folders.get(1).getImagePaths());
    }

    @Test
    public void permissionsAskedAgainThenSettingsDialog() {
        // Nothing is granted here, so Home asks for all three permissions as soon as it starts.
        HomeActivity home = AppDriver.startHome();
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(all, first.requestedPermissions);
        // -1 is PERMISSION_DENIED, one value for each requested permission.
        int[] denied = {-1, -1, -1};

        // With a rationale due for the camera, a denial makes Home ask again with a new request
        // for all three.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home.onRequestPermissionsResult(first.requestCode, all, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(all, again.requestedPermissions);

        // With no rationale due, the denial counts as final. No new request follows, and the
        // settings dialog shows instead.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        home.onRequestPermissionsResult(again.requestCode, all, denied);
        assertEquals(again, shadowOf(home).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clears the queue, so the next started activity can only come from the dialog's button.
        shadowOf(home).clearNextStartedActivities();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Back from the settings screen with the permissions still missing: the dialog comes again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Denied for good from that choice: the settings dialog, then back from settings with the grant. */
    static Intent grantedInSettings(HomeActivity home, int choice) {
        // Runs the whole final-denial path for one choice. It denies the prompt, opens the
        // settings screen from the dialog, grants everything, then resumes Home. It returns what
        // Home starts on resume, which should be the choice it retries.
        choose(home, choice);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // No rationale flag is set, so this denial goes straight to the settings dialog.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        shadowOf(home).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The grant happens while Home is paused, as if the user changed it in settings.
        AppDriver.grantAll();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void finalDenialOfACreateChoiceRetriesItAfterSettings() {
        HomeActivity home = AppDriver.startHome();
        // After settings, Home retries the camera with an output file, not only the chooser.
        Intent camera = grantedInSettings(home, R.id.tvTakePicture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));

        // Denying the camera again makes the gallery choice go through the same prompt, denial and
        // settings path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Intent gallery = grantedInSettings(home, R.id.tvPickGallery);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
    }

    /** Granted in the system prompt that a create choice asked for: that choice goes on. */
    @Test
    public void grantInThePromptOpensTheChoice() {
        HomeActivity home = AppDriver.startHome();
        ArrayList<Intent> started = new ArrayList<>();
        for (int choice : new int[]{R.id.tvTakePicture, R.id.tvPickGallery}) {
            // Each round denies the camera, so the choice triggers a prompt. Then everything is
            // granted and the results are reported as 0, PERMISSION_GRANTED.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            choose(home, choice);
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            AppDriver.grantAll();
            // Home must go on with the choice that asked, camera in the first round and gallery in
            // the second.
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
            started.add(shadowOf(home).getNextStartedActivity());
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.get(0).getAction());
        assertEquals(GalleryActivity.class.getName(), started.get(1).getComponent().getClassName());
    }

    /** The photo folder can't be made: a toast, no camera. Home recreated while the camera is in front: the photo still goes on. */
    @Test
    public void cameraWithABlockedFolderOrARecreatedHome() throws Exception {
        AppDriver.grantAll();
        // The folder's name is taken by a link that leads nowhere, so the folder can't be made.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Image to PDF");
        // The link points at itself, so the folder path is taken and the folder can't be created.
        Files.createSymbolicLink(folder.toPath(), folder.toPath());
        HomeActivity home = AppDriver.startHome();
        choose(home, R.id.tvTakePicture);
        // When the photo file can't be made, no activity starts and the imageFileFailed toast
        // shows.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.imageFileFailed), ShadowToast.getTextOfLatestToast());

        // Removing the link lets the next try create the folder and start the camera.
        folder.delete();
        choose(home, R.id.tvTakePicture);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        Bundle state = new Bundle();
        // Saves Home's state while the camera is in front and builds a new Home from it. The
        // output path must survive in that bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        HomeActivity recreated = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
        // The new Home gets the camera result with null data, and it still passes on the path the
        // first Home chose.
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent generation = shadowOf(recreated).getNextStartedActivity();
        assertEquals(Arrays.asList(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), generation.getStringArrayListExtra("AAA"));
    }
}
