/*
 * Shows the saved photos one at a time in a ScrollGalleryView with thumbnails, opening at the
 * index MyPhotoActivity stored in selectedPosition. It reads MyPhotoActivity's static path list by
 * reference, so a delete here also shortens that list. Each path becomes an ImageLoader that
 * decodes the file with BitmapUtils for both the full image and the thumbnail. Share and delete
 * act on the gallery's current item. Delete removes the MediaStore entry and the list entries,
 * then restarts this activity from its own intent, so the gallery is rebuilt from the shorter
 * list.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.scrollgalleryview.ImageLoader;
import lorrerex.mirror.photo.image.editor.collage.scrollgalleryview.ScrollGalleryView;

import utils.BitmapUtils;
import util.AppConstants;

import media.ImageBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyPhotoGalleryActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * One loader per path, added in the same order as photoPaths, so loader index i and path index
     * i refer to the same photo.
     */
    List loaders;
    int currentPosition;
    ScrollGalleryView galleryView;
    LinearLayout contentLayout;
    TextView noDataView;
    Toolbar toolbar;
    ArrayList<String> photoPaths = new ArrayList<>();

    private void initViews() {
        // Takes the reference, not a copy, so removals in the delete handler change
        // MyPhotoActivity.photoPaths too.
        this.photoPaths = MyPhotoActivity.photoPaths;
        this.noDataView = (TextView) findViewById(R.id.no_data);
        this.contentLayout = (LinearLayout) findViewById(R.id.content);
        this.galleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);
        // With no photos, the activity finishes and starts MainActivity with CLEAR_TOP, which
        // clears any activities above an existing MainActivity in the task. onCreate still goes on
        // to loadGallery with the empty list.
        if (this.photoPaths.size() == 0) {
            this.noDataView.setVisibility(View.VISIBLE);
            finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.my_photo_gallery));
    }

    private void loadGallery() {
        // The size only sets the starting capacity; the list starts empty.
        this.loaders = new ArrayList(this.photoPaths.size());
        for (final String next : this.photoPaths) {
            // Each anonymous loader captures its own path through the final loop variable next.
            this.loaders.add(ImageBuilder.build(new ImageLoader() {

                @Override
                public void loadImage(Context context, ImageView imageView, ImageLoader.LoadCallback loadCallback) {
                    // Sets the decoded file on the view and then reports completion to the
                    // gallery.
                    imageView.setImageBitmap(BitmapUtils.decodeFile(next));
                    loadCallback.onComplete();
                }

                @Override
                public void loadThumbnail(Context context, ImageView imageView, ImageLoader.LoadCallback loadCallback) {
                    // The thumbnail uses the same full decode of the file as the main image.
                    imageView.setImageBitmap(BitmapUtils.decodeFile(next));
                    loadCallback.onComplete();
                }
            }));
        }
        // Gives the gallery its loaders in path order. This keeps the index from getCurrentItem
        // valid for photoPaths.
        this.galleryView.setDuration(100).setThumbnailsEnabled(true).setContext(getSupportFragmentManager()).setImages(this.loaders);
        // After a delete restarts this activity, selectedPosition is unchanged, so the new
        // instance opens at the same stored index.
        this.galleryView.setCurrentItem(MyPhotoActivity.selectedPosition);
    }

    // Removes the file's MediaStore entry by canonical path, falling back to the absolute path.
    public void deleteFromMediaStore(ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // The selection matches MediaStore rows on their _data path column. The absolute path is
        // tried only when the canonical delete removed nothing and the two strings differ.
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first so the slide-out-right animation set next applies to leaving the gallery.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_photo_gallery);
        setupToolbar();
        initViews();
        // initViews must run before this, because it fills photoPaths, which loadGallery iterates.
        loadGallery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // From Android 10 (API 29) on, the delete item is hidden, matching the hidden delete icon
        // on the grid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            menu.findItem(R.id.menu_delete).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home goes back like the system back key; share and delete are handled in the branches
        // below.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.menu_delete) {
                if (itemId == R.id.menu_share) {
                    // The current gallery index is read at click time and used directly as a
                    // photoPaths index.
                    this.currentPosition = this.galleryView.getCurrentItem();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.photoPaths.get(this.currentPosition))));
                    startActivity(intent);
                    return true;
                }
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        // The current item is read again when Yes is pressed, so the photo deleted
                        // is the one shown when the dialog is confirmed.
                        MyPhotoGalleryActivity.this.currentPosition = MyPhotoGalleryActivity.this.galleryView.getCurrentItem();

                        File file = new File(photoPaths.get(currentPosition));
                        if (file.exists()) {
                            deleteFromMediaStore(getContentResolver(), file);
                        }
                        // Both lists are trimmed at the same index, which keeps them aligned.
                        photoPaths.remove(currentPosition);
                        loaders.remove(currentPosition);
                        // Finishes and restarts from the same intent with the transition
                        // animations turned off, so onCreate rebuilds the gallery from the
                        // shortened list. If that list is now empty, initViews sends the user to
                        // MainActivity.
                        MyPhotoGalleryActivity.this.finish();
                        MyPhotoGalleryActivity.this.overridePendingTransition(0, 0);
                        MyPhotoGalleryActivity.this.startActivity(MyPhotoGalleryActivity.this.getIntent());
                        MyPhotoGalleryActivity.this.overridePendingTransition(0, 0);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Back and outside taps can't close the dialog, so it ends only through Yes or No.
                builder.setCancelable(false);
                builder.show();
            }
            // Reached for unhandled items and also after the delete dialog is shown; only home and
            // share return true.
            return false;
        }
        onBackPressed();
        return true;
    }
}
