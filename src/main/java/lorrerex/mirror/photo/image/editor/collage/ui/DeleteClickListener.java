/*
 * Each grid row's delete icon gets its own instance, which holds the adapter and that row's
 * position. A click opens a Yes/No dialog, and both buttons receive this instance.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final int position;
    final MyPhotoActivity.PhotoAdapter adapter;

    DeleteClickListener(MyPhotoActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage("Are you sure want to delete this photo?");
        builder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
        builder.setNegativeButton("No", new CancelDeleteListener(this));
        // Back and outside taps can't close the dialog, so it ends only through Yes or No.
        builder.setCancelable(false);
        builder.show();
    }
}
