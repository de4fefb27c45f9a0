/*
 * Deletes a photo once the user confirms in the dialog built by DeleteClickListener, using the
 * adapter and grid position that listener captured.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import lorrerex.mirror.photo.image.editor.collage.R;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The path is read from the adapter's list at the position captured when the row was
        // bound. The MediaStore entry is removed only if the file exists, but the list entry is
        // dropped either way.
        File file = new File(this.listener.adapter.photoPaths.get(this.listener.position));
        if (file.exists()) {
            MyPhotoActivity.PhotoAdapter photoAdapter = this.listener.adapter;
            photoAdapter.deleteFromMediaStore(photoAdapter.activity.getContentResolver(), file);
        }
        // Removing by int index shifts later entries down one place. notifyDataSetChanged makes
        // the grid call getView again, which rebuilds each row's listener with its new position.
        this.listener.adapter.photoPaths.remove(this.listener.position);
        this.listener.adapter.notifyDataSetChanged();
        // An empty list shows the no-data text.
        if (this.listener.adapter.photoPaths.size() == 0) {
            ((MyPhotoActivity) this.listener.adapter.activity).noDataView.setVisibility(View.VISIBLE);
        }
        Snackbar.make(((MyPhotoActivity) this.listener.adapter.activity).findViewById(android.R.id.content), this.listener.adapter.activity.getString(R.string.photo_delete), Snackbar.LENGTH_SHORT).show();
    }
}
