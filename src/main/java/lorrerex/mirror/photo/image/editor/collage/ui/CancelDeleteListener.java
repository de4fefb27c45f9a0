/*
 * Handles the No button of the photo delete dialog by closing the dialog, which leaves the photo
 * list and files unchanged.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    CancelDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
