/*
 * Shows a full-screen splash while ad consent is resolved, then starts ads and, after a countdown,
 * offers an ad before MainActivity. Each onResume gets the ConsentManager singleton and requests a
 * consent info update. Both that update's callback and onResume itself call initAds whenever ads
 * may be requested, and an AtomicBoolean lets only the first call start the 5000 ms countdown,
 * initialize MobileAds and load the ad. If the consent update fails while ads can't be requested
 * and the device is offline, a custom dialog offers retry and close, handled by RetryClickListener
 * and CloseClickListener through the package-visible dialog and hostActivity fields. onDestroy
 * cancels the countdown.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;
import util.ConsentChecker;
import util.ConsentManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import lorrerex.mirror.photo.image.editor.collage.R;

import com.google.android.ump.FormError;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Guards initAds: getAndSet(true) returns the previous value, so the first call sees false and
     * runs, and every later call sees true and does nothing.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    Button retryButton;
    /**
     * Always this activity. RetryClickListener uses it to check isFinishing before showing the
     * dialog again.
     */
    Activity hostActivity = this;
    /**
     * The offline dialog, shared with the retry and close listeners.
     */
    androidx.appcompat.app.AlertDialog dialog;
    TextView closeButton;
    private ConsentManager consentManager;
    /** The countdown to the ad and the home screen, cancelled when the splash is destroyed. */
    private CountDownTimer countdown;

    /**
     * Waits millis ms, ticking every 1000 ms with nothing done per tick, then tries to show an ad.
     * MainActivity opens only if ads are still allowed when that ad is dismissed.
     */
    private void startCountdown(long millis) {
        countdown = new CountDownTimer(millis, 1000) {

            public void onFinish() {
                ((MyApplication) SplashActivity.this.getApplication()).showAdIfAvailable(SplashActivity.this, new MyApplication.DismissCallback() {

                    @Override
                    public void onDismiss() {
                        if (SplashActivity.this.consentManager.canRequestAds()) {
                            SplashActivity.this.goToMain();
                        }
                    }
                });
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    private void initAds() {
        if (!this.initialized.getAndSet(true)) {
            // The countdown starts before MobileAds is initialized and the ad is loaded, so the 5
            // s wait overlaps the ad load.
            startCountdown(5000);
            MobileAds.initialize(this);
            ((MyApplication) getApplication()).loadAd(this);
        }
    }

    private void onConsentUpdate(FormError error) {
        // An error is only logged, unless ads can't be requested and the device is offline, in
        // which case the offline dialog is shown.
        if (error != null) {
            Log.w("SplashActivity", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            if (!this.consentManager.canRequestAds() && !new ConsentChecker(this).isOnline()) {
                // A dialog still shown from an earlier resume goes before its replacement.
                AppConstants.dismissDialog(this.dialog);
                this.dialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(R.layout.custom_dialog_internet).create();
                this.dialog.setCancelable(true);
                this.dialog.setCanceledOnTouchOutside(false);
                // Not shown while the activity is finishing.
                if (!this.dialog.isShowing() && !this.hostActivity.isFinishing()) {
                    this.dialog.show();
                }
                // The transparent window background lets the custom layout's own shape show.
                this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The buttons are looked up in the custom_dialog_internet layout set as the
                // dialog's view.
                this.retryButton = this.dialog.findViewById(R.id.btnretry);
                this.closeButton = this.dialog.findViewById(R.id.btnclose);
                this.retryButton.setOnClickListener(new RetryClickListener(this));
                this.closeButton.setOnClickListener(new CloseClickListener(this));
            }
        }
        // Runs with or without an error, so consent that already allows ads still starts them.
        if (this.consentManager.canRequestAds()) {
            initAds();
        }

    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.consentManager = ConsentManager.getInstance(getApplicationContext());
        this.consentManager.requestConsentInfoUpdate(this, error -> onConsentUpdate(error));
        // Checks the consent state already known, without waiting for the update's callback, so ad
        // setup can begin on this resume.
        if (this.consentManager.canRequestAds()) {
            initAds();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown so its onFinish can't try to show an ad or open MainActivity
        // after the splash is destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

}
