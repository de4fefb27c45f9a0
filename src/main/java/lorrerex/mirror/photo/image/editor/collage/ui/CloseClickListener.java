/*
 * Handles the close button of the splash screen's offline dialog: it closes the dialog through
 * AppConstants and then finishes the splash activity.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SplashActivity activity;

    CloseClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        AppConstants.dismissDialog(this.activity.dialog);
        this.activity.finish();
    }
}
