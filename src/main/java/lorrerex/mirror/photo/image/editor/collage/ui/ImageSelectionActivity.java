/*
 * Lets the user pick one image from the device's media store, first by album and then from a grid
 * of that album's images. On create, an AsyncTask groups every image row into albums on a
 * background thread. Back on the main thread, it fills the album list, or shows an error dialog
 * when the query gave no cursor. Tapping an album hides the list, shows the grid and loads that
 * album's images synchronously on the main thread. Tapping an image stores its path in
 * AppConstants.selectedImagePath and opens the crop or mirror screen, depending on the editor-mode
 * extra. Back and the toolbar home button close the grid before leaving, and an adaptive banner is
 * loaded after layout when ads are enabled, with pause, resume and destroy following the activity.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import utils.AdManager;
import util.AppConstants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.model.AlbumData;
import lorrerex.mirror.photo.image.editor.collage.model.ImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ImageSelectionActivity extends AppCompatActivity {
    /**
     * Columns read by every media query here; indexes 0, 1 and 2 are used as bucket id, bucket
     * name and file path throughout, so their order must not change.
     */
    private final String[] projection = new String[]{"bucket_id", "bucket_display_name", "_data"};
    private FrameLayout adContainer;
    private AdView adView;
    private LinearLayout adPlaceholder;
    Activity activity = this;
    AlbumAdapter albumAdapter;
    GridView imageGrid;
    LinearLayout albumListLayout;
    ListView albumList;
    Toolbar toolbar;
    ImageAdapter imageAdapter;
    int actionType;
    String selectedAlbumName, sourceType;
    /**
     * Filled by loadAlbums on the worker thread, then shown by AlbumAdapter and indexed by list
     * position in the album click listener.
     */
    ArrayList<AlbumData> albums = new ArrayList<>();
    /**
     * Shared by reference with ImageAdapter; loadImagesForAlbum clears and refills it in place
     * instead of replacing it.
     */
    ArrayList<ImageData> images = new ArrayList<>();
    /**
     * Set by loadAlbums; a null value after loading makes showResult show the storage error dialog
     * instead of the album list.
     */
    Cursor mediaCursor;
    TextView titleText;
    LinearLayout albumNameLayout;
    Animation slideUpAnimation, slideDownAnimation;
    SpotsDialog loadingDialog;

    /**
     * Swaps the album list for the image grid on a tap. The tapped position indexes albums
     * directly, which matches because the adapter shows that same list in the same order.
     */
    private void setupAlbumClickListener() {
        this.albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImageSelectionActivity.this.albumListLayout.startAnimation(ImageSelectionActivity.this.slideDownAnimation);
                // INVISIBLE, so the list keeps its layout space.
                ImageSelectionActivity.this.albumListLayout.setVisibility(View.INVISIBLE);
                ImageSelectionActivity.this.imageGrid.startAnimation(ImageSelectionActivity.this.slideUpAnimation);
                ImageSelectionActivity.this.imageGrid.setVisibility(View.VISIBLE);
                // Kept so onResume can restore this title while the grid is still showing.
                ImageSelectionActivity.this.selectedAlbumName = ImageSelectionActivity.this.albums.get(position).getName();
                ImageSelectionActivity.this.titleText.setText(ImageSelectionActivity.this.albums.get(position).getName());
                ImageSelectionActivity.this.loadImagesForAlbum(ImageSelectionActivity.this.albums.get(position).getName());
            }
        });
    }

    private void initViews() {
        // EXTRA_SELECTION arrives as a string and defaults to "1" when absent. A non-numeric value
        // throws NumberFormatException here.
        this.actionType = Integer.parseInt(getIntent().getExtras().getString(AppConstants.EXTRA_SELECTION, "1"));
        // Compared with "1" (crop screen) and "2" (mirror screen) in the image tap handler.
        this.sourceType = getIntent().getExtras().getString(AppConstants.EXTRA_EDITOR_MODE);
        this.imageGrid = (GridView) findViewById(R.id.gridViewImages);
        this.albumList = (ListView) findViewById(R.id.listViewAlbumName);
        this.albumListLayout = (LinearLayout) findViewById(R.id.llListView);
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.titleText = (TextView) this.toolbar.findViewById(R.id.txtToolbarTitle);
        this.titleText.setText("Album");
        this.albumNameLayout = (LinearLayout) this.toolbar.findViewById(R.id.llAlbumName);
    }

    /**
     * Converts the container width from pixels to density-independent units for an anchored
     * adaptive banner. A width of 0, as before layout, falls back to the screen width; for
     * example, 1080 px at density 2.75 gives 392 after the int cast.
     */
    private AdSize buildAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = this.adContainer.getWidth();
        if (width == 0.0f) {
            width = displayMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density));
    }

    /**
     * Runs loadAlbums off the main thread behind a modal loading dialog; doInBackground and
     * onPostExecute only delegate to loadInBackground and showResult.
     */
    private class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be dismissed by back or an outside touch, so the user waits until
            // loading ends.
            ImageSelectionActivity.this.loadingDialog.setCancelable(false);
            ImageSelectionActivity.this.loadingDialog.setCanceledOnTouchOutside(false);
            ImageSelectionActivity.this.loadingDialog.show();
        }

        protected Void loadInBackground(Void... params) {
            ImageSelectionActivity.this.loadAlbums();
            return null;
        }

        /**
         * Runs on the main thread after loadAlbums. A null cursor means the media query failed, so
         * a non-cancellable dialog finishes the activity on Ok. Otherwise the adapter is set only
         * when at least one album was found, which leaves the list empty when there are none.
         */
        protected void showResult(Void result) {
            super.onPostExecute(result);
            AlertDialog.Builder builder;
            if (ImageSelectionActivity.this.mediaCursor == null) {
                builder = new AlertDialog.Builder(ImageSelectionActivity.this.activity);
                builder.setMessage(ImageSelectionActivity.this.getResources().getString(R.string.sdcard_error));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ImageSelectionActivity.this.finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else if (ImageSelectionActivity.this.albums != null) {
                if (ImageSelectionActivity.this.albums.size() > 0) {
                    ImageSelectionActivity.this.albumAdapter = new AlbumAdapter(ImageSelectionActivity.this.activity, ImageSelectionActivity.this.albums);
                    ImageSelectionActivity.this.albumList.setAdapter(ImageSelectionActivity.this.albumAdapter);
                }
                ImageSelectionActivity.this.titleText.setText("ALBUM");
            }
            // Dismissed on both branches, after either the error dialog or the album list is
            // shown.
            AppConstants.dismissDialog(ImageSelectionActivity.this.loadingDialog);
        }

        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Runs on the AsyncTask thread, at the platform's background thread priority.
     */
    private void loadAlbums() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Every image row, sorted by date_added ascending. The loop below walks it from the last
        // row back, so the newest image of each bucket is seen first and becomes that album's
        // cover.
        this.mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, "date_added");
        if (this.mediaCursor != null) {
            ArrayList<AlbumData> foundAlbums = new ArrayList<>(this.mediaCursor.getCount());
            // Bucket ids that already have an album; older rows from the same bucket are skipped.
            HashSet<Long> seenBucketIds = new HashSet<>();
            if (this.mediaCursor.moveToLast()) {
                do {
                    // An interrupted thread returns early, leaving albums as it was.
                    if (Thread.interrupted()) {
                        return;
                    }
                    long bucketId = this.mediaCursor.getLong(this.mediaCursor.getColumnIndex(this.projection[0]));
                    String bucketName = this.mediaCursor.getString(this.mediaCursor.getColumnIndex(this.projection[1]));
                    String dataPath = this.mediaCursor.getString(this.mediaCursor.getColumnIndex(this.projection[2]));
                    // A row starts an album only if its bucket is new, its file still exists on
                    // disk and it has a bucket name.
                    if (!seenBucketIds.contains(bucketId) && new File(dataPath).exists() && bucketName != null) {
                        // The album's size is the count of every row with this display name.
                        // Buckets that share a name each get the combined count, and rows whose
                        // files are gone are counted too.
                        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "bucket_display_name =?", new String[]{bucketName}, "date_added");
                        foundAlbums.add(new AlbumData(bucketName, dataPath, query.getCount() + ""));
                        seenBucketIds.add(bucketId);
                        query.close();
                    }
                } while (this.mediaCursor.moveToPrevious());
            }
            this.mediaCursor.close();
            // albums is cleared and refilled rather than reassigned, so code holding a reference
            // to the list sees the new contents.
            this.albums.clear();
            this.albums.addAll(foundAlbums);
            // Albums are ordered by name without regard to case, e.g. "camera" sorts before
            // "Downloads".
            Collections.sort(this.albums, new Comparator<AlbumData>() {
                public int compare(AlbumData albumData, AlbumData other) {
                    return albumData.getName().compareToIgnoreCase(other.getName());
                }
            });
        }
    }

    /**
     * Called on the main thread from the album click. It rebuilds images from every existing file
     * in the named album, newest first. An entry is marked selected when the id column value of
     * its row is among the ids of previously selected entries whose files still exist.
     */
    private void loadImagesForAlbum(String albumName) {
        HashSet<Long> selectedIds = new HashSet<>();
        if (this.images != null) {
            int size = this.images.size();
            for (int i = 0; i < size; i++) {
                ImageData imageData = this.images.get(i);
                if (new File(imageData.path).exists() && imageData.isSelected) {
                    selectedIds.add(imageData.id);
                }
            }
        }
        // Same name filter and date order as in loadAlbums, walked from the end so the grid lists
        // the newest images first.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "bucket_display_name =?", new String[]{albumName}, "date_added");
        ArrayList<ImageData> albumImages = new ArrayList<>(query.getCount());
        if (query.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                long bucketId = query.getLong(query.getColumnIndex(this.projection[0]));
                String bucketName = query.getString(query.getColumnIndex(this.projection[1]));
                String dataPath = query.getString(query.getColumnIndex(this.projection[2]));
                boolean isSelected = selectedIds.contains(bucketId);
                if (new File(dataPath).exists() && bucketName != null) {
                    albumImages.add(new ImageData(bucketId, bucketName, dataPath, isSelected));
                }
            } while (query.moveToPrevious());
        }
        query.close();
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
        this.images.clear();
        this.images.addAll(albumImages);
        // With no matching images no new adapter is set, and the grid keeps whatever adapter it
        // had.
        if (this.images.size() > 0) {
            this.imageAdapter = new ImageAdapter(this.activity, this.images);
            this.imageGrid.setAdapter(this.imageAdapter);
        }
    }

    /**
     * Binds each AlbumData to a row with a cover thumbnail, a name and a count in parentheses,
     * e.g. "(12)". getView inflates a new row on each call instead of reusing the passed view, and
     * getItem returns the position, not the album.
     */
    public class AlbumAdapter extends BaseAdapter {
        ArrayList<AlbumData> albums;
        Context context;

        public long getItemId(int i) {
            return i;
        }

        public AlbumAdapter(Context context, ArrayList<AlbumData> albums) {
            this.albums = albums;
            this.context = context;
        }

        public int getCount() {
            return this.albums.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_select, viewGroup, false);
            AlbumViewHolder albumViewHolder = new AlbumViewHolder();
            albumViewHolder.albumImage = (ImageView) itemView.findViewById(R.id.album_img);
            albumViewHolder.albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumViewHolder.albumCount = (TextView) itemView.findViewById(R.id.album_total);
            albumViewHolder.albumName.setText(this.albums.get(i).getName());
            // Glide loads the cover path asynchronously and shows the placeholder until the image
            // arrives.
            Glide.with(this.context).load(this.albums.get(i).getCover()).placeholder(R.drawable.placeholder).into(albumViewHolder.albumImage);
            albumViewHolder.albumCount.setText("(" + this.albums.get(i).getCount() + ")");
            return itemView;
        }

        public class AlbumViewHolder {
            ImageView albumImage;
            TextView albumCount;
            TextView albumName;
        }
    }

    /**
     * Grid adapter over the shared images list. Each cell loads its image with Glide and handles
     * the tap that leaves this screen, and getItem returns the position rather than the image.
     */
    public class ImageAdapter extends BaseAdapter {
        Context context;
        ArrayList<ImageData> images;

        public long getItemId(int i) {
            return i;
        }

        public ImageAdapter(Context context, ArrayList<ImageData> images) {
            this.context = context;
            this.images = images;
        }

        public int getCount() {
            return this.images.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_image_select, viewGroup, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder();
            imageViewHolder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The chosen path travels through a static field, which InitialCropActivity
                    // reads in setupCropView.
                    AppConstants.selectedImagePath = ImageAdapter.this.images.get(i).path;
                    // A null sourceType makes equals throw inside this try, so the exception is
                    // printed and sent to Crashlytics instead of crashing the screen.
                    try {
                        Intent intent = null;
                        if (ImageSelectionActivity.this.sourceType.equals("1")) {
                            intent = new Intent(ImageSelectionActivity.this.getApplicationContext(), InitialCropActivity.class);
                        } else if (ImageSelectionActivity.this.sourceType.equals("2")) {
                            intent = new Intent(ImageSelectionActivity.this.getApplicationContext(), MirrorActivity.class);
                        }
                        ImageSelectionActivity.this.startActivity(intent);
                        ImageSelectionActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            Glide.with(this.context).load(this.images.get(i).path).placeholder(R.drawable.placeholder).into(imageViewHolder.imageView);
            return itemView;
        }

        public class ImageViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Builds a fresh AdView in the container, replacing any earlier child, sizes it and requests a
     * banner. The placeholder is hidden on both outcomes, but the container is made visible only
     * when an ad loads.
     */
    private void loadAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.image_selection_banner_ads));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Sizing comes after the view is added; if the container has no width yet, buildAdSize
        // uses the screen width.
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adPlaceholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            }
        });
    }

    public void onBackPressed() {
        // Back from the grid returns to the album list. Back from the album list leaves the
        // screen.
        if (this.imageGrid.getVisibility() == View.VISIBLE) {
            this.imageGrid.startAnimation(this.slideDownAnimation);
            // GONE here, unlike the INVISIBLE used for the album list, so the hidden grid takes no
            // layout space.
            this.imageGrid.setVisibility(View.GONE);
            this.albumListLayout.startAnimation(this.slideUpAnimation);
            this.albumListLayout.setVisibility(View.VISIBLE);
            this.titleText.setText("ALBUM");
            return;
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_selection);
        initToolbar();
        initViews();
        this.loadingDialog = new SpotsDialog(this, "Fetch Album...", R.style.Custom);
        // Started after loadingDialog is created, because onPreExecute shows it. The album click
        // listener is attached while loading runs.
        new AlbumLoadTask().execute();
        setupAlbumClickListener();

        adContainer = findViewById(R.id.ad_view_container);
        adPlaceholder = findViewById(R.id.ad_view_placeholder);

        // The ad is requested only when AdManager reports ads enabled, and posting to adContainer
        // runs loadAd in a later main-thread message rather than inside onCreate.
        if (AdManager.getInstance(this).isAdEnabled()) {
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
    }

    public void onDestroy() {
        // adView stays null when ads are disabled or loadAd has not run, hence the null checks
        // here and in onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home button is handled, and it acts like the back key, so an open grid
        // closes first.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Back on the image grid, the title stays the selected album's name.
        this.titleText.setText(this.imageGrid.getVisibility() == View.VISIBLE ? this.selectedAlbumName : "ALBUM");
        if (adView != null) {
            adView.resume();
        }
    }
}
