package lorrerex.mirror.photo.image.editor.collage.ui;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Opens a confirmation dialog for the photo at position; ConfirmDeleteListener does the removal.
 */
class DeleteClickListener implements View.OnClickListener {
    final int position;
    final MyPhotoActivity.PhotoAdapter adapter;

    DeleteClickListener(MyPhotoActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        b_2.a_2 builder = new b_2.a_2(adapter.activity);
        builder.g("Are you sure want to delete this photo?");
        builder.j("Yes", new ConfirmDeleteListener(this));
        builder.h("No", new CancelDeleteListener(this));
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.d(false);
        builder.n();
    }
}
