/*
 * Lets the user pick JPEG and PNG images from the device's media store and hands the chosen paths
 * back to HomeActivity. loadFolders groups the query rows into the static folderList, which
 * FolderAdapter shows as a vertical list. Tapping a folder swaps in a four-column grid from
 * FolderImagesAdapter. Tapping a grid image appends its path to selectedPaths, which
 * SelectedImagesAdapter shows as a horizontal strip, while the shared FileUtils.fileCount is
 * checked against FileUtils.selectionLimit. Next copies the selection into FileUtils.selectedPaths
 * and returns it with result code 1, and an interstitial ad is requested once on creation.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.InterstitialAd;
import helper.AdsInitializer;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.RectImageView;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.EndSpacingDecoration;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.GridSpacingDecoration;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook.FacebookAdIds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook.InterstitialAdLoader;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.google.GoogleAds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.model.ImagePathGroup;

import java.util.ArrayList;

/**
 * The activity is the click listener for both the Next and Clear buttons, and onClick dispatches
 * on the view id.
 */
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {


    private int screenHeight, screenWidth;
    FolderAdapter folderAdapter;
    TextView counterText, noImagesText, nextButton, clearButton;
    LinearLayoutManager selectedLayoutManager;
    SelectedImagesAdapter selectedAdapter;
    FolderImagesAdapter folderImagesAdapter;
    RecyclerView folderImagesRecyclerView, folderRecyclerView, selectedRecyclerView;
    Toolbar toolbar;
    ArrayList<String> selectedPaths;
    /**
     * Static, so the grouped folders are shared by every instance of this activity. loadFolders
     * clears and rebuilds it, and FolderAdapter and openFolder index into it directly.
     */
    public static ArrayList<ImagePathGroup> folderList = new ArrayList<>();
    /**
     * Kept for selection state but not read by any method here.
     */
    Boolean isSelecting = false;

    public Context context;


    /**
     * Scratch flag for loadFolders: after the name scan it tells whether the current row's bucket
     * already has a group, with where holding that group's index.
     */
    boolean found;

    /**
     * Facebook interstitial, created only when the Google interstitial fails to load, and
     * destroyed in onDestroy if it exists.
     */
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd googleInterstitial;


    private void addSelectedImage(String path, int position) {

        // A limit of 0 means any number of images may be selected
        if (FileUtils.selectionLimit == 0) {

            // The shared count rises together with the list so the limit check in the other branch
            // stays in step with what is shown.
            FileUtils.fileCount++;
            selectedPaths.add(path);

            // The adapter is created lazily on the first pick. It holds selectedPaths by
            // reference, so later adds only need a change notification.
            if (selectedAdapter == null) {

                selectedAdapter = new SelectedImagesAdapter(selectedPaths);
                selectedRecyclerView.setAdapter(selectedAdapter);
            } else {

                selectedAdapter.notifyDataSetChanged();

            }

            if (selectedPaths.size() > 0) {

                // Scrolling is posted so it runs after the RecyclerView has laid out the new item;
                // scrolling at once could target a position the view does not yet know about.
                selectedRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedRecyclerView.smoothScrollToPosition(selectedPaths.size() - 1);
                    }
                });

                counterText.setText(String.valueOf(selectedPaths.size()));
                noImagesText.setVisibility(View.GONE);
                selectedRecyclerView.setVisibility(View.VISIBLE);


            } else {

                counterText.setText("0");
                noImagesText.setVisibility(View.VISIBLE);
                selectedRecyclerView.setVisibility(View.GONE);

            }

        } else {

            // FileUtils.fileCount is the number selected so far. Once it reaches
            // FileUtils.selectionLimit, a toast is shown and nothing is added.
            if (FileUtils.fileCount < FileUtils.selectionLimit) {

                FileUtils.fileCount++;
                selectedPaths.add(path);

                if (selectedAdapter == null) {
                    selectedAdapter = new SelectedImagesAdapter(selectedPaths);
                    selectedRecyclerView.setAdapter(selectedAdapter);
                } else {

                    selectedAdapter.notifyDataSetChanged();

                }

                if (selectedPaths.size() > 0) {

                    selectedRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            selectedRecyclerView.smoothScrollToPosition(selectedPaths.size() - 1);
                        }
                    });

                    counterText.setText(String.valueOf(selectedPaths.size()));
                    noImagesText.setVisibility(View.GONE);
                    selectedRecyclerView.setVisibility(View.VISIBLE);


                } else {

                    counterText.setText("0");
                    noImagesText.setVisibility(View.VISIBLE);
                    selectedRecyclerView.setVisibility(View.GONE);

                }
            } else {

                // The toast text comes from a string resource, so the wording can be localized.
                FileUtils.showToast(this, getResources().getString(R.string.limitString));


            }
        }

    }

    /**
     * Called from the remove icon of a strip item with that item's bound position, so it must be a
     * current index into selectedPaths.
     */
    private void removeSelectedImage(int position) {
        selectedPaths.remove(position);
        FileUtils.fileCount--;
        selectedAdapter.notifyItemRemoved(position);
        // Rebinding every item from the removed index on is what refreshes the positions their
        // remove listeners captured. For example, with three images, removing index 0 leaves two,
        // and items 0 and 1 are rebound so a later tap removes the right one.
        selectedAdapter.notifyItemRangeChanged(position, selectedPaths.size());
        counterText.setText(String.valueOf(selectedPaths.size()));
        // When the last image goes, the empty-state text replaces the strip, matching the Clear
        // button's handling.
        if (selectedPaths.size() <= 0) {
            selectedRecyclerView.setVisibility(View.GONE);
            noImagesText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a Google interstitial and shows it as soon as it reports loaded; any other status
     * falls back to loading a Facebook interstitial instead. It is called last in onCreate, after
     * the views are set up.
     */
    private void initAds() {

        GoogleAds.buildAdRequest();

        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(GalleryActivity.this);
        GoogleAds.initInterstitial(googleInterstitial, new GoogleAds.AdStatusListener() {
            @Override
            public void onStatusChanged(boolean isAdLoaded, String status) {
                if (isAdLoaded) {
                    GoogleAds.showInterstitial();
                } else {
                    InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader();
                    interstitialAd = new InterstitialAd(GalleryActivity.this, FacebookAdIds.interstitialPlacementId);

                    interstitialAdLoader.load(interstitialAd);
                }
            }
        });

    }


    /**
     * Must run before initViews and setupListeners, which use these fields; findViewById needs the
     * layout already set by setContentView.
     */
    private void bindViews() {

        /*INIT VIEWS*/

        toolbar = findViewById(R.id.toolbarImageSelection);

        folderRecyclerView = findViewById(R.id.rvFolders);
        folderImagesRecyclerView = findViewById(R.id.rvFolderImages);
        selectedRecyclerView = findViewById(R.id.rvSelectedImages);

        nextButton = findViewById(R.id.tvNext);
        clearButton = findViewById(R.id.tvClear);
        noImagesText = findViewById(R.id.tvNoSelectedImages);
        counterText = findViewById(R.id.tvSelectedCounter);
    }

    private void initViews() {

        // A fresh list per activity instance, so each gallery visit starts with an empty selection
        // even though FileUtils.fileCount is static.
        selectedPaths = new ArrayList<>();

        /*INIT CONTEXT*/
        context = getApplicationContext();

        /*SET TOOLBAR*/
        setSupportActionBar(toolbar);
        // The toolbar must be set as the support action bar first, or getSupportActionBar would
        // not return it.
        getSupportActionBar().setTitle(AdsInitializer.formatText(this, getString(R.string.select_phoyo_title)));
        toolbar.setNavigationIcon(R.mipmap.leftarrow);

        /*SETTING UP SELECTED RECYCLER VIEW*/

        selectedRecyclerView.setHasFixedSize(true);
        selectedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);
        // The strip scrolls sideways, and the 4 passed in is that decoration's spacing argument.
        selectedRecyclerView.addItemDecoration(new EndSpacingDecoration(4));

        /*LOAD LOCAL IMAGE FOLDERS*/
        loadFolders();

        /*SETTING UP FOLDER RECYCLER VIEW*/

        folderRecyclerView.setHasFixedSize(true);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        folderAdapter = new FolderAdapter();
        folderRecyclerView.setAdapter(folderAdapter);

        /*SETTING UP FOLDER IMAGES RECYCLER VIEW*/

        folderImagesRecyclerView.setHasFixedSize(true);
        // The folder images grid is given no adapter here; openFolder attaches a new one each time
        // a folder is tapped.
        folderImagesRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        folderImagesRecyclerView.addItemDecoration(new GridSpacingDecoration(8, 4));
    }

    private void setupListeners() {
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Groups every JPEG or PNG row of the external images table by bucket display name. Because
     * rows come newest first, each group's first path is its newest image, and groups appear in
     * the order of their newest image. For example, rows "/sdcard/DCIM/b.jpg" then
     * "/sdcard/DCIM/a.jpg" in bucket DCIM give one group named DCIM with paths [b.jpg, a.jpg].
     */
    private void loadFolders() {

        folderList.clear();
        // The DISTINCT keyword is placed inside the projection string, which puts it straight into
        // the SELECT clause the provider builds.
        final String[] columns = {"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

        ContentResolver content = getApplicationContext().getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] selectionArgs = {"image/jpeg", "image/png", "image/jpg"}; //GIF NOT SUPPORTED
        // The three MIME types are joined with "or" in one selection, with one placeholder per
        // value, and rows are sorted by DATE_TAKEN descending.
        Cursor cursor = content.query(images, columns, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        int where = 0;
        while (cursor.moveToNext()) {

            String filePath = cursor.getString(dataColumnIndex);
            String fileType = "";
            try {
                // For "/sdcard/DCIM/a.jpg" this gives ".jpg". A path with no dot makes lastIndexOf
                // return -1, substring throws, and fileType stays empty, so the row cannot start a
                // new group.
                fileType = filePath.substring(filePath.lastIndexOf("."));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Linear scan by bucket name. On a match it sets found and where and stops; each
            // mismatch sets found to false.
            for (int i = 0; i < folderList.size(); i++) {
                if (folderList.get(i).getName().equals(cursor.getString(nameColumnIndex))) {
                    found = true;
                    where = i;
                    break;
                } else {
                    found = false;
                }
            }

            if (found) {
                if (folderList.size() > 0) {
                    // The group's path list is copied, extended by one and set back rather than
                    // appended to in place.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(folderList.get(where).getImagePaths());
                    arrayList.add(filePath);
                    folderList.get(where).setImagePaths(arrayList);
                }
            } else {
                // The extension test applies only when a row starts a new group; rows matching an
                // existing group are appended without it.
                if (fileType.equalsIgnoreCase(".png") || fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg")) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(filePath);
                    ImagePathGroup newGroup = new ImagePathGroup();
                    newGroup.setName(cursor.getString(nameColumnIndex));
                    newGroup.setImagePaths(arrayList);
                    // The thumbnail field gets the image's parent directory, e.g. "/sdcard/DCIM"
                    // for "/sdcard/DCIM/a.jpg". FolderViewHolder.bind loads the group's first
                    // image, not this value.
                    newGroup.setThumbnail(filePath.substring(0, filePath.lastIndexOf("/")));
                    folderList.add(newGroup);
                }

            }

        }
        cursor.close();
    }

    /**
     * Switches from the folder list to that folder's image grid and renames the toolbar after the
     * folder. onBackPressed reverses this by checking which list is visible.
     */
    public void openFolder(int position) {
        toolbar.setTitle(AdsInitializer.formatText(this, folderList.get(position).getName()));
        folderRecyclerView.setVisibility(View.GONE);
        folderImagesRecyclerView.setVisibility(View.VISIBLE);
        folderImagesRecyclerView.removeAllViews();
        folderImagesRecyclerView.invalidate();
        // A new adapter is built per opened folder, so the grid always reflects the tapped group
        // rather than a previous one.
        folderImagesAdapter = new FolderImagesAdapter(folderList.get(position));
        folderImagesRecyclerView.setAdapter(folderImagesAdapter);

    }

    @Override
    public void onBackPressed() {
        // Back works in two levels: from the image grid it returns to the folder list and restores
        // the title; only from the folder list does it leave the activity.
        if (folderImagesRecyclerView.getVisibility() == View.VISIBLE) {
            folderImagesRecyclerView.setVisibility(View.GONE);
            toolbar.setTitle(AdsInitializer.formatText(this, getString(R.string.select_phoyo_title)));
            folderRecyclerView.setVisibility(View.VISIBLE);
        } else {


            // When FileUtils.showHidden is set, the activity only sets result 1 before finishing.
            // Otherwise it resets the shared count and starts HomeActivity with
            // FLAG_ACTIVITY_CLEAR_TOP.
            if (FileUtils.showHidden) {
                setResult(1, new Intent(this, HomeActivity.class));
            } else {

                FileUtils.fileCount = 0;
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNext:
                if (selectedPaths.size() > 0) {

                    // The shared list is cleared first so it holds exactly this selection. The
                    // same paths also travel in the result intent under the "SELECTED" key.
                    FileUtils.selectedPaths.clear();

                    FileUtils.selectedPaths.addAll(selectedPaths);
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putStringArrayListExtra("SELECTED", selectedPaths);
                    setResult(1, intent);
                    finish();

                } else {
                    Toast.makeText(context, "No thing to next", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvClear:
                // A non-empty selection means addSelectedImage has already created
                // selectedAdapter. The removal is reported before clearing, so the range count is
                // still the old size.
                if (selectedPaths.size() > 0) {
                    FileUtils.fileCount = 0;
                    counterText.setText("0");
                    selectedRecyclerView.setVisibility(View.GONE);
                    noImagesText.setVisibility(View.VISIBLE);
                    selectedAdapter.notifyItemRangeRemoved(0, selectedPaths.size());
                    selectedPaths.clear();
                } else {
                    Toast.makeText(context, "No thing to clear", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, and the call order below follows the
        // field dependencies: views bound, then configured, then listeners, then ads.
        AdsInitializer.initialize(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        bindViews();
        initViews();
        setupListeners();
        initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation arrow arrives as android.R.id.home and is routed through
        // onBackPressed, so it also steps out of an open folder before leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /*SELECTED IMAGES ADAPTER*/

    class SelectedImagesAdapter extends RecyclerView.Adapter {

        ArrayList<String> paths;

        /**
         * The list is kept by reference, not copied. Changes the activity makes to selectedPaths
         * are what getItemCount() reports.
         */
        public SelectedImagesAdapter(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getItemCount() {

            return paths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSelectedImageHolder(parent, viewType);
        }

        public SelectedViewHolder createSelectedImageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_images_raw, null);
            SelectedViewHolder selectedViewHolder = new SelectedViewHolder(view);
            return selectedViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSelectedImage((SelectedViewHolder) holder, position);
        }

        public void bindSelectedImage(final SelectedViewHolder holder, final int position) {

            // The loads and the listener are posted to the image view's queue, so they run after
            // the current bind pass. paths.get(position) is read when the runnable runs, not when
            // it is posted.
            holder.selectedImage.post(new Runnable() {
                @Override
                public void run() {
                    holder.selectedImage.invalidate();
                    Glide.with(GalleryActivity.this).load(paths.get(position)).into(holder.selectedImage);
                    Glide.with(GalleryActivity.this).load(R.drawable.remove_clr).into(holder.tickMark);
                    holder.tickMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeSelectedImage(position);
                        }
                    });


                }
            });

        }


        public class SelectedViewHolder extends RecyclerView.ViewHolder {
            RectImageView selectedImage;
            ImageView tickMark;


            public SelectedViewHolder(View itemView) {
                super(itemView);

                selectedImage = itemView.findViewById(R.id.sImageSelected);
                tickMark = itemView.findViewById(R.id.sitickmark);


            }
        }
    }

    /*FOLDER IMAGE ADAPTER*/

    class FolderImagesAdapter extends RecyclerView.Adapter {

        ImagePathGroup folder;

        public FolderImagesAdapter(ImagePathGroup folder) {
            this.folder = folder;
        }

        @Override
        public int getItemCount() {

            // The count is read from the group on every call, so the grid follows the group's
            // current path list.
            return folder.getImagePaths().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderImageHolder(parent, viewType);
        }

        public FolderImageViewHolder createFolderImageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_image_raw, null);
            FolderImageViewHolder folderImageViewHolder = new FolderImageViewHolder(view);
            return folderImageViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolderImage((FolderImageViewHolder) holder, position);
        }

        public void bindFolderImage(FolderImageViewHolder holder, final int position) {
            holder.loadImage(folder.getImagePaths().get(position));
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The captured position indexes the same group's path list as the bound image,
                    // so the added path is the one shown in the tapped cell.
                    addSelectedImage(folder.imagePaths.get(position), position);

                }
            });

        }


        public class FolderImageViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            ImageView image;

            public FolderImageViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.clMainRawFolder);
                image = itemView.findViewById(R.id.sivFolderImages);
            }

            public void loadImage(final String path) {
                // Shows a loading drawable until the image arrives. DiskCacheStrategy.ALL caches
                // both the source and the resized result, so scrolling back to a cell does not
                // decode the file again.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.loading);
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(path).apply(options).into(image);
            }
        }

    }

    /*FOLDER ADAPTER*/

    class FolderAdapter extends RecyclerView.Adapter {

        public FolderAdapter() {
        }

        @Override
        public int getItemCount() {

            return folderList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderHolder(parent, viewType);
        }

        public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_raw, null);
            FolderViewHolder folderViewHolder = new FolderViewHolder(view);
            return folderViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolder((FolderViewHolder) holder, position);
        }

        public void bindFolder(FolderViewHolder holder, final int position) {
            holder.bind(folderList.get(position));

        }

        /*FOLDER VIEW HOLDER*/

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView folderName;

            public FolderViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.sivThumnail);
                folderName = itemView.findViewById(R.id.tvFolderName);

                // The listener is set once per holder and reads getAdapterPosition at click time,
                // so a recycled holder opens the folder it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFolder(getAdapterPosition());
                    }
                });
            }

            /**
             * Loads the group's first, newest image as the thumbnail at half size, with an error
             * drawable if it fails. The label is the name with the count in brackets, e.g.
             * "Camera(12)". loadFolders only creates a group together with its first path, so
             * get(0) has an element.
             */
            private void bind(final ImagePathGroup folder) {

                RequestOptions options = new RequestOptions();
                options.error(R.drawable.error_image);
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(folder.getImagePaths().get(0)).thumbnail(0.5f).apply(options).into(thumbnail);
                String photoCount;
                if (folder.getImagePaths().size() > 1) {
                    photoCount = folder.getImagePaths().size() + " Photos";
                } else if (folder.getImagePaths().size() == 1) {
                    photoCount = folder.getImagePaths().size() + " Photo";
                }
                folderName.setText(folder.getName() + "(" + folder.getImagePaths().size() + ")");
                folderName.setSelected(true);
            }
        }
    }

}
