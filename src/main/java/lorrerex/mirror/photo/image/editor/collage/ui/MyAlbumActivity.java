/*
 * Lists the app's saved photos grouped into albums and lets the user open or delete an album. Each
 * time the screen resumes, loadAlbums reads the app's folder on external storage and parses a
 * numeric folder id out of every file name into albums. It then collapses those entries into one
 * row per id in latestAlbums, which AlbumAdapter displays. Tapping a row gathers the paths of
 * every file in albums whose id matches that row and passes them to MyPhotoActivity. Confirming a
 * delete removes the MediaStore record of every file with that id and drops the row from
 * latestAlbums, the same list the click handler indexes.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.model.MyAlbum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyAlbumActivity extends AppCompatActivity {
    ListView listView;
    LinearLayout emptyView;
    Toolbar toolbar;
    File albumDir;
    String[] folderPaths;
    /**
     * One entry per photo file found, holding its parsed folder id and a total of 0; rebuilt by
     * loadAlbums.
     */
    ArrayList<MyAlbum> albums = new ArrayList<>();
    /**
     * One row per folder id that has photos, in ascending id order; the adapter holds this same
     * list object, so rows it removes also disappear here.
     */
    ArrayList<MyAlbum> latestAlbums = new ArrayList<>();
    /**
     * Scratch list holding the files of one folder id during grouping; it is emptied after each id
     * that had matches.
     */
    ArrayList<MyAlbum> folderAlbums = new ArrayList<>();
    AlbumAdapter adapter;
    /**
     * Reused across taps and handed to MyPhotoActivity as the extra.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Highest folder id scanned, read from the total_folder string resource; files with ids above
     * it, or below 1, never get a row.
     */
    int totalFolders;

    /**
     * Finishes with a right-slide transition, mirroring the left slide used when MyPhotoActivity
     * is opened.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    /**
     * setupListeners needs listView, so findViews must run before it.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_album);
        setupToolbar();
        findViews();
        setupListeners();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar would return null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.my_album));
    }

    private void findViews() {
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.no_data);
    }

    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Cleared first so repeated taps don't carry paths over. The position indexes
                // latestAlbums, and every file in albums with the same id is sent on.
                selectedPaths.clear();
                for (int i = 0; i < albums.size(); i++) {
                    if (latestAlbums.get(position).getId() == albums.get(i).getId()) {
                        selectedPaths.add(albums.get(i).getPath());
                    }
                }
                startActivity(new Intent(getApplicationContext(), MyPhotoActivity.class).putStringArrayListExtra(AppConstants.PHOTO_PATHS_KEY, selectedPaths));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate rebuilds the list each time the screen returns to
        // the foreground.
        loadAlbums();
        super.onResume();
    }

    private void loadAlbums() {
        // If storage is not mounted, the OK button closes the screen. The grouping below still
        // runs on whatever albums already holds, into rows cleared here.
        latestAlbums.clear();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The dialog is not cancelable, so the only way out is OK, which finishes the
            // activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            albums.clear();
            folderAlbums.clear();
            // From Android 10 (Q) the folder is DCIM/<app name>; on older versions it is <app
            // name> at the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
            } else {
                albumDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name));
            }
            if (albumDir.isDirectory()) {
                // folderPaths gets one slot per directory entry, including entries that are
                // skipped below.
                File[] files = albumDir.listFiles();
                folderPaths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    folderPaths[i] = files[i].getAbsolutePath();
                    String path = folderPaths[i];
                    // File names are expected as "<name>_<folder id>..."
                    String[] split = path.substring(path.lastIndexOf("/") + 1, folderPaths[i].length()).split("_");
                    // split[0] becomes the name and split[1] the id. For example,
                    // "Mirror_3_01.jpg" gives name "Mirror" and id 3. A name with no "_" (such as
                    // ".nomedia"), or a non-numeric second part, is no album photo and is skipped.
                    if (split.length < 2 || !split[1].matches("\\d+")) {
                        continue;
                    }
                    // Each per-file entry has a total of 0; counts are only computed in the
                    // grouping pass.
                    albums.add(new MyAlbum(split[0], folderPaths[i], Integer.parseInt(split[1]), 0));
                }
            }
        }
        totalFolders = Integer.parseInt(getResources().getString(R.string.total_folder));
        // Scans albums once per id from 1 to totalFolders, so rows come out in ascending id order
        // and the cost is totalFolders times the file count.
        for (int folderId = 1; folderId <= totalFolders; folderId++) {
            if (albums.size() != 0) {
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).getId() == folderId) {
                        // The copy keeps total 0; grouping only needs its name, path and id.
                        folderAlbums.add(new MyAlbum(albums.get(i).getName(), albums.get(i).getPath(), albums.get(i).getId(), 0));
                    }
                }
                if (folderAlbums.size() != 0) {
                    // The last match in listing order becomes the cover, and total is the match
                    // count. For example, ids [2,1,2] with total 3 give rows id 1 (1 photo) and id
                    // 2 (2 photos, third file's path).
                    latestAlbums.add(new MyAlbum(folderAlbums.get(folderAlbums.size() - 1).getName(), folderAlbums.get(folderAlbums.size() - 1).getPath(), folderAlbums.get(folderAlbums.size() - 1).getId(), folderAlbums.size()));
                    folderAlbums.clear();
                }
            }
        }
        // A new adapter is attached only when rows exist; setEmptyView lets the ListView show the
        // no_data layout whenever its adapter is missing or empty.
        if (latestAlbums.size() > 0) {
            adapter = new AlbumAdapter(this, latestAlbums);
            listView.setAdapter(adapter);
        }
        listView.setEmptyView(emptyView);
    }

    /**
     * Only the toolbar's up arrow is handled, and it goes through onBackPressed to get the same
     * slide transition; other items return false so default handling proceeds.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * Binds one latestAlbums row per item: cover thumbnail, name, photo count and a delete button.
     */
    public class AlbumAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<MyAlbum> albums;
        LayoutInflater inflater;

        // Removes the file's MediaStore entry, falling back to the absolute path when the canonical one matches nothing.
        public void deleteFileFromMediaStore(final ContentResolver contentResolver, File file) {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            // Targets the external Files table, whose _data column holds each file's path; delete
            // returns how many rows it removed.
            Uri filesUri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(filesUri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                // The second delete runs only when the two paths differ, since repeating the same
                // path would again match nothing.
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(filesUri, "_data=?", new String[]{absolutePath});
                }
            }
        }

        /**
         * Ids are simply positions; rows carry no stable id.
         */
        public long getItemId(int i) {
            return i;
        }

        public AlbumAdapter(Activity activity, ArrayList<MyAlbum> albums) {
            this.activity = activity;
            this.albums = albums;
            this.inflater = LayoutInflater.from(activity);
        }

        public int getCount() {
            return this.albums.size();
        }

        /**
         * Returns the boxed position, not the MyAlbum; onItemClick reads latestAlbums directly
         * instead.
         */
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the passed-in view is not used, so the
            // ViewHolder lives only for this call.
            View itemView = this.inflater.inflate(R.layout.adapter_myalbum, null, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = itemView.findViewById(R.id.imageView);
            viewHolder.deleteButton = itemView.findViewById(R.id.imgDelete);
            viewHolder.titleText = itemView.findViewById(R.id.albumTitle);
            viewHolder.totalText = itemView.findViewById(R.id.totalImage);
            // Glide loads the cover from the file path asynchronously and shows the placeholder
            // until it is ready.
            Glide.with(this.activity).load(this.albums.get(i).getPath()).placeholder(R.drawable.placeholder).into(viewHolder.imageView);
            viewHolder.titleText.setText(this.albums.get(i).getName());
            // For example, a total of 2 shows "(2 photos)".
            viewHolder.totalText.setText("(" + this.albums.get(i).getTotal() + " photos)");
            // On Android 10 and above the delete button is hidden, so deletion is only reachable
            // on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
            // Each listener captures the row's position at bind time.
            viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(i));
            return itemView;
        }

        public class ViewHolder {
            ImageView imageView, deleteButton;
            TextView titleText, totalText;
        }

        public class DeleteClickListener implements View.OnClickListener {
            final int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            /**
             * Deletion waits for an explicit Yes; the dialog cannot be dismissed by back or
             * outside taps.
             */
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure want to delete this album?");
                builder.setPositiveButton("Yes", new ConfirmDeleteListener());
                builder.setNegativeButton("No", new CancelDeleteListener());
                builder.setCancelable(false);
                builder.show();
            }

            public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

                public void onClick(DialogInterface dialogInterface, int which) {
                    // MyAlbumActivity.this.albums is the activity's per-file list, while bare
                    // albums is the adapter's row list (latestAlbums); every file sharing the
                    // row's id has its MediaStore record removed.
                    for (int i = 0; i < MyAlbumActivity.this.albums.size(); i++) {
                        if (MyAlbumActivity.this.albums.get(i).getId() == albums.get(position).getId()) {
                            File file = new File(MyAlbumActivity.this.albums.get(i).getPath());
                            if (file.exists()) {
                                deleteFileFromMediaStore(activity.getContentResolver(), file);
                            }
                        }
                    }
                    // The row is removed only after the loop, because the loop reads
                    // albums.get(position) on every pass.
                    albums.remove(position);
                    notifyDataSetChanged();
                    if (albums.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // android.R.id.content is the activity's root content view, used here as the
                    // Snackbar's anchor.
                    Snackbar.make(findViewById(android.R.id.content), activity.getString(R.string.album_delete), Snackbar.LENGTH_SHORT).show();
                }
            }

            public class CancelDeleteListener implements DialogInterface.OnClickListener {

                public void onClick(DialogInterface dialogInterface, int i) {
                    // Choosing No only closes the dialog; nothing is changed.
                    dialogInterface.dismiss();
                }
            }
        }
    }

}
