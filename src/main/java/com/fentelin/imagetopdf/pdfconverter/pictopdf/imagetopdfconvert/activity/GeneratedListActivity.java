/*
 * Lists the PDF files that FileUtils finds on storage and lets the user share or delete them one
 * at a time or as a selection. onCreate binds views, starts the banner and interstitial ads, then
 * either loads the list or asks for storage and camera permissions first, with
 * onRequestPermissionsResult and onResume finishing the load once access is granted. Selection
 * state is split between the static GeneratedListAdapter.selectedCount and selectionMode fields
 * and this activity's own selectionMode, which decides whether the share, delete and select-all
 * menu items show. Every path that changes the selection resets these fields together and calls
 * invalidateOptionsMenu so the menu is rebuilt.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import helper.AdsInitializer;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.InfoDialog;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.adapter.GeneratedListAdapter;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook.FacebookAdIds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook.InterstitialAdLoader;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.google.GoogleAds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.document.DocModel;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.TopEdgeSpacingDecoration;

import java.io.File;
import java.util.ArrayList;

public class GeneratedListActivity extends AppCompatActivity {
    /**
     * Models for the PDFs on screen; null until loadPdfList first runs, which onResume uses to
     * skip reloading before permissions are granted.
     */
    ArrayList<DocModel> items;
    GeneratedListAdapter adapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    ImageView noFilesImage;
    AdView adView;
    /**
     * Matched in onRequestPermissionsResult so only results of this activity's own permission
     * request are handled.
     */
    private final int permissionRequestCode = 102;
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd googleInterstitial;
    Boolean flag = false;
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Activity-side copy of the selection mode: 1 shows the multi-select menu items in
     * onCreateOptionsMenu, 0 hides them.
     */
    int selectionMode = 0;
    /**
     * Set to 1 when the user is sent to the app settings screen, so the next onResume rechecks
     * permissions once and resets it to 0.
     */
    int returnedFromSettings = 0;

    private void setupAds(){
        GoogleAds.buildAdRequest();
        GoogleAds.loadBanner(adView);
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // Google is tried first; only when its interstitial reports failure is a Facebook
        // interstitial created and loaded as a fallback.
        GoogleAds.initInterstitial(googleInterstitial, new GoogleAds.AdStatusListener() {
            @Override
            public void onStatusChanged(boolean success, String message) {
                if (success) {
                    GoogleAds.showInterstitial();
                } else {
                    InterstitialAdLoader adLoader = new InterstitialAdLoader();
                    interstitialAd = new InterstitialAd(GeneratedListActivity.this, FacebookAdIds.interstitialPlacementId);
                    adLoader.load(interstitialAd);
                }
            }
        });
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.leftarrow);
        getSupportActionBar().setTitle(AdsInitializer.formatText(this, getString(R.string.generatePDfTitle)));
    }

    private void bindViews(){
        toolbar=findViewById(R.id.tbGeneratePDF);
        recyclerView = findViewById(R.id.rvPDFList);
        noFilesImage = findViewById(R.id.ivNoPDFFiles);
        adView = findViewById(R.id.adView2);
    }

    private void checkPermissionsAndLoad() {
        setupToolbar();
        // Below API 23 permissions are granted at install time, so the list loads straight away;
        // otherwise a denied request ends in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FileUtils.hasPermissions(this)) {
                FileUtils.requestPermissions(this, permissionRequestCode);
            } else {
                loadPdfList();
            }
        } else {
            loadPdfList();
        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomeDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.permissionDialogTitle));
        builder.setMessage(getResources().getString(R.string.permissionDialogMessage));
        builder.setPositiveButton(getResources().getString(R.string.permissionDialogGotoSeeting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Flags the trip to settings so onResume can reload or re-request on return.
                returnedFromSettings = 1;
                Intent myAppSettings = new Intent();
                myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own details page.
                myAppSettings.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(myAppSettings);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.permissionDialogExit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Leaving without permissions closes the screen, since the list cannot be read.
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons are looked up only after show(), because an AlertDialog creates them when it is
        // first shown.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        negativeButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
    }

    private void loadPdfList(){
        // The shown path is the external storage root plus the app name; it is display text only,
        // as the files come from FileUtils.loadPdfFiles.
        String path = Environment.getExternalStorageDirectory()+ "/"+getResources().getString(R.string.app_name);
        TextView textView = findViewById(R.id.tvPath);
        textView.setText(AdsInitializer.formatText(this, path));
        items = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        TopEdgeSpacingDecoration decoration = new TopEdgeSpacingDecoration(8);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (items.size() > 0) {
            items.clear();
        }
        items = FileUtils.loadPdfFiles(this);
        // A null or empty result hides the list and shows the no-files image, and no adapter is
        // created, which onResume later handles.
        if (items != null && items.size() > 0) {
            adapter = new GeneratedListAdapter(this, items);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noFilesImage.setVisibility(View.VISIBLE);
        }
    }

    private void shareSelectedPdfs(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share with.");
        // The wildcard type with ACTION_SEND_MULTIPLE lets any app that accepts several streams
        // receive the files.
        shareIntent.setType("*/*");
        ArrayList<Uri> pdfUris = new ArrayList<>();
        for (DocModel d : items) {
            if (d.isSelected()) {
                // Only models flagged selected are shared; callers check selectedCount first, so
                // at least one is expected here.
                pdfUris.add(Uri.fromFile(new File(d.getFilePath())));
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pdfUris);
        startActivity(shareIntent);
    }

    private void showDeleteConfirmDialog(){
        final InfoDialog dialog = new InfoDialog(this);
        dialog.show();
        String message = null;
        // One selected file uses the singular wording and more than one the plural; a count of 0
        // leaves the message null, which the menu check before this call avoids.
        if (GeneratedListAdapter.selectedCount == 1) {
            message = getResources().getString(R.string.deleteDialogMessage) + " " + GeneratedListAdapter.selectedCount + " " + getResources().getString(R.string.deleteDialogImage);
        } else if (GeneratedListAdapter.selectedCount > 1) {
            message = getResources().getString(R.string.deleteDialogMessage) + " " + GeneratedListAdapter.selectedCount + " " + getResources().getString(R.string.deleteDialogImages);
        }
        dialog.setDialogTitle(getResources().getString(R.string.deleteImage_title));
        dialog.setDialogMessage(message);
        dialog.setOkText("Delete");
        dialog.setCancelText(getString(R.string.cancel_btn_text));
        dialog.setListener(new InfoDialog.InfoDialogListener() {
            @Override
            public void onOkClicked() {
                // Each selected file is deleted from storage and its index recorded before the
                // list is rebuilt.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        FileUtils.deleteFile(GeneratedListActivity.this, items.get(i).getFilePath());
                        selectedPositions.add(i);
                    }
                }
                items.clear();
                // The list is reloaded from storage instead of removing entries by index, so it
                // matches what is still on disk after several deletions.
                items = FileUtils.loadPdfFiles(getApplicationContext());
                if (items.size() > 0) {
                    noFilesImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noFilesImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                // Fresh models have their flags cleared, then both selection modes and the count
                // are reset so the menu and adapter leave multi-select together.
                for(DocModel dmodel: items){
                    dmodel.setSelected(false);
                }
                GeneratedListAdapter.selectionMode = 0;
                selectionMode = 0;
                GeneratedListActivity.this.invalidateOptionsMenu();
                GeneratedListAdapter.selectedCount = 0;
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked() {

                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes a single file after confirmation; position must be a valid index into items, as it
     * is used both to clear the flag and to remove the entry.
     */
    public void deleteItem(final String path, final int position) {
        final InfoDialog dialog = new InfoDialog(this);
        dialog.show();
        dialog.setDialogTitle(getResources().getString(R.string.deleteImage_title));
        dialog.setDialogMessage(getResources().getString(R.string.deleteImage_message));
        dialog.setOkText("Delete");
        dialog.setCancelText(getString(R.string.cancel_btn_text));
        dialog.setListener(new InfoDialog.InfoDialogListener() {
            @Override
            public void onOkClicked() {
                FileUtils.deleteFile(GeneratedListActivity.this, path);
                // Only the adapter's mode is reset here; selectedCount is reset just when the list
                // ends up empty.
                GeneratedListAdapter.selectionMode = 0;
                if (items.size() > 0){
                    items.get(position).setSelected(false);
                }
                // The entry is removed in memory rather than reloading from storage, so the
                // adapter sees the change on the following notifyDataSetChanged.
                items.remove(position);
                if (items.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noFilesImage.setVisibility(View.GONE);
                } else {
                    GeneratedListAdapter.selectedCount = 0;
                    recyclerView.setVisibility(View.GONE);
                    noFilesImage.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Public entry point that maps any positive value to mode 1 and anything else to 0: 3 gives 1,
     * while 0 or -1 gives 0 and also clears the shared count.
     */
    public void updateSelectionMode(int selectionModelValue) {
        selectionMode = selectionModelValue > 0 ? 1 : 0;
        if (selectionMode == 0)
            GeneratedListAdapter.selectedCount = 0;
        invalidateOptionsMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the activity mode from the adapter's shared count, then rebuilds the menu and
     * rebinds the rows.
     */
    public void refreshSelectionState() {
        // Any count of 0 or more gives mode 1, even 0.
        selectionMode = GeneratedListAdapter.selectedCount >= 0 ? 1 : 0;
        if (selectionMode == 0)
            GeneratedListAdapter.selectedCount = 0;
        invalidateOptionsMenu();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Static selection fields outlive this activity, so they are cleared before leaving or the
        // next list would open in selection mode.
        if (GeneratedListAdapter.selectedCount > 0)
            GeneratedListAdapter.selectedCount = 0;
        if (GeneratedListAdapter.selectionMode > 0)
            GeneratedListAdapter.selectionMode = 0;
        // CLEAR_TOP brings an existing HomeActivity to the front and removes the activities above
        // it, and finish() drops this one as well.
        startActivity(new Intent(GeneratedListActivity.this, HomeActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ads helper is initialized before super.onCreate, ahead of any view or ad setup.
        AdsInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.generated_pdflist_activity);
        // Views must be bound first, since setupAds needs adView and checkPermissionsAndLoad needs
        // the toolbar.
        bindViews();
        setupAds();
        checkPermissionsAndLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pdflistmenu, menu);
        MenuItem item = menu.findItem(R.id.itemShareMul);
        MenuItem deleteItem = menu.findItem(R.id.itemDeleteMul);
        MenuItem itemSelect = menu.findItem(R.id.itemSelection);
        // Rebuilt on every invalidateOptionsMenu call, so the three multi-select items follow the
        // current value of selectionMode.
        if (selectionMode == 1) {
            item.setVisible(true);
            deleteItem.setVisible(true);
            itemSelect.setVisible(true);
        } else {
            item.setVisible(false);
            deleteItem.setVisible(false);
            itemSelect.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Only the banner and the Facebook interstitial are released here; the latter exists only
        // if the Google interstitial failed.
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.itemDeleteMul:
                // Delete and share both need at least one selected item, counted through the
                // adapter's static selectedCount.
                if (GeneratedListAdapter.selectedCount > 0) {
                    showDeleteConfirmDialog();
                } else {
                    FileUtils.showToast(GeneratedListActivity.this,"Select item first");
                }
                break;
            case R.id.itemShareMul:
                if (GeneratedListAdapter.selectedCount > 0) {
                    shareSelectedPdfs();
                } else {
                    FileUtils.showToast(GeneratedListActivity.this, "Select item first");
                }
                break;
            case R.id.itemSelection:
                // Select-all toggles: with 5 items and 3 selected, all 5 become selected and the
                // count is 5; pressing again when all 5 are selected clears them and leaves
                // selection mode.
                if (items.size() > 0) {
                    int totalSelected = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            totalSelected++;
                        }
                    }

                    if (totalSelected == items.size()) {
                        for (int i1 = 0; i1 < items.size(); i1++) {
                            items.get(i1).setSelected(false);
                        }
                        GeneratedListAdapter.selectedCount = 0;
                        GeneratedListAdapter.selectionMode = 0;
                        adapter.notifyDataSetChanged();
                        selectionMode = 0;
                        invalidateOptionsMenu();
                    } else {
                        for (int i1 = 0; i1 < items.size(); i1++) {
                            items.get(i1).setSelected(true);
                        }
                        // Selecting all keeps selection mode on, so only the count changes and the
                        // menu stays as it is.
                        GeneratedListAdapter.selectedCount = items.size();
                    }
                    adapter.notifyDataSetChanged();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner is paused while the screen is hidden; it is released in onDestroy.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantPermissionResult) {
        if (requestCode == permissionRequestCode) {
            if (grantPermissionResult.length > 0) {
                // The results are read by position as camera, write and read, in the order the
                // request listed them.
                boolean cameraPermission = grantPermissionResult[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantPermissionResult[1] == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = grantPermissionResult[2] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && writePermission && readPermission) {
                    loadPdfList();
                }else{
                    // If the system would still explain any of the three permissions, the request
                    // is repeated; otherwise the user has chosen not to be asked again and only
                    // the settings dialog can help.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        FileUtils.requestPermissions(this, permissionRequestCode);
                    } else {
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (items != null) {
            if (items.size() > 0) {
                items.clear();
            }
            // The list is reloaded on every resume because files may have changed while away, and
            // the selection state is reset to match the fresh models. A list that opened empty
            // has no adapter yet.
            items = FileUtils.loadPdfFiles(getApplicationContext());
            if (items != null && items.size() > 0) {
                if (adapter == null) {
                    adapter = new GeneratedListAdapter(this, items);
                    recyclerView.setAdapter(adapter);
                }
                recyclerView.setVisibility(View.VISIBLE);
                noFilesImage.setVisibility(View.GONE);
                GeneratedListAdapter.selectedCount = 0;
                GeneratedListAdapter.selectionMode = 0;
                selectionMode = 0;
                invalidateOptionsMenu();
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                noFilesImage.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the reload above, so on return from settings the list loads only if access
        // was granted, otherwise the permission request starts again.
        if(returnedFromSettings == 1) {
            returnedFromSettings = 0;
            if(FileUtils.hasPermissions(this))
                loadPdfList();
            else
                FileUtils.requestPermissions(this, permissionRequestCode);
        }
    }
}
