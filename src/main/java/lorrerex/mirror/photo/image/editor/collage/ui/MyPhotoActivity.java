/*
 * Shows a grid of saved photos, each with open, share and delete actions. The file paths come from
 * the launching intent and are stored in a static field. The same list object is handed to the
 * inner PhotoAdapter, so a removal made by the adapter's delete flow also shows through the static
 * field that MyPhotoGalleryActivity reads. Tapping a photo stores its index in the static
 * selectedPosition, opens the gallery screen and finishes this one. The grid uses noDataView as
 * its empty view, so that text appears whenever the list has no entries.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import util.AppConstants;

import lorrerex.mirror.photo.image.editor.collage.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyPhotoActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Index of the last tapped grid photo. MyPhotoGalleryActivity reads it to choose the image it
     * opens on.
     */
    public static int selectedPosition;
    TextView noDataView;
    GridView gridView;
    PhotoAdapter adapter;
    Toolbar toolbar;
    /**
     * Replaced in initViews by the intent's list. From then on it is the same object the adapter
     * edits.
     */
    public static ArrayList<String> photoPaths = new ArrayList<>();

    private void initViews() {
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.noDataView = (TextView) findViewById(R.id.no_data);
        // Throws if the launching intent has no extras. The list under PHOTO_PATHS_KEY is read
        // as String file paths.
        photoPaths = getIntent().getExtras().getStringArrayList(AppConstants.PHOTO_PATHS_KEY);
        this.adapter = new PhotoAdapter(this, photoPaths);
        this.gridView.setAdapter(this.adapter);
        // The GridView shows this view instead of itself while the adapter count is zero.
        this.gridView.setEmptyView(this.noDataView);
    }

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.my_photo));
    }

    @Override
    public void onBackPressed() {
        // Finishes first so the slide-out-right animation set next applies to leaving this screen.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_photo);
        setupToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home is the only item handled here; it runs the same back navigation as the system
        // back key.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    public class PhotoAdapter extends BaseAdapter {
        Activity activity;
        LayoutInflater inflater;
        /**
         * Same list object as the static photoPaths, not a copy.
         */
        ArrayList<String> photoPaths;

        public PhotoAdapter(Activity activity, ArrayList<String> photoPaths) {
            this.activity = activity;
            this.photoPaths = photoPaths;
            this.inflater = LayoutInflater.from(activity);
        }

        // Removes the file's MediaStore entry by canonical path, falling back to the absolute path.
        public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // The selection matches MediaStore rows whose _data path column equals the given
            // string. The delete count is used to decide whether a second attempt is needed.
            if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                // A second delete is tried only when the two forms differ. For example, a File
                // built as dir/../p.jpg has an absolute path that keeps "dir/..", while its
                // canonical path drops that step.
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
                }
            }
        }

        public int getCount() {
            return this.photoPaths.size();
        }

        public Object getItem(final int position) {
            // Returns the position itself, boxed, rather than the path at that position.
            return Integer.valueOf(position);
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the passed-in view, so the
            // listeners below are always bound to this position.
            View itemView = this.inflater.inflate(R.layout.adapter_myphoto, null, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            viewHolder.deleteView = (ImageView) itemView.findViewById(R.id.imgDelete);
            viewHolder.shareView = (ImageView) itemView.findViewById(R.id.imgShare);
            // From Android 10 (API 29) on, the delete icon is hidden, so the delete flow can only
            // start on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            Glide.with(this.activity).load(this.photoPaths.get(position)).placeholder(R.drawable.placeholder).into(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(PhotoAdapter.this.activity, MyPhotoGalleryActivity.class);
                    // The final position captured by this listener is published through the static
                    // field before the gallery screen starts.
                    MyPhotoActivity.selectedPosition = position;
                    PhotoAdapter.this.activity.startActivity(intent);
                    MyPhotoActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    // This grid screen finishes, so it isn't kept beneath the gallery.
                    MyPhotoActivity.this.finish();
                }
            });
            viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Starts the share chooser target in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(""));
                    intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PhotoAdapter.this.photoPaths.get(position))));
                    PhotoAdapter.this.activity.startActivity(intent);
                }
            });
            // Each bind makes a new listener, so a delete always acts on the position this row
            // currently shows.
            viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
            return itemView;
        }

        /**
         * Holds the three icons found in getView. A new holder is made for each call and is not
         * attached to the row view.
         */
        public class ViewHolder {
            ImageView deleteView;
            ImageView imageView;
            ImageView shareView;

            public ViewHolder() {
            }
        }
    }
}
