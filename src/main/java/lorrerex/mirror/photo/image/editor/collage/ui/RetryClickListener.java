/*
 * Handles the retry button of the splash screen's offline dialog. It closes the dialog, then
 * reruns the splash onResume if ConsentChecker reports the device online, or otherwise shows the
 * same dialog again.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;
import util.ConsentChecker;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SplashActivity activity;

    RetryClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        AppConstants.dismissDialog(this.activity.dialog);
        if (new ConsentChecker(this.activity).isOnline()) {
            // Repeats the consent update and the ad check from onResume. Ad setup still starts at
            // most once per activity because of initAds' flag.
            this.activity.onResume();
        } else if (!this.activity.dialog.isShowing() && !this.activity.hostActivity.isFinishing()) {
            this.activity.dialog.show();
        }
    }
}
