/*
 * Home screen that launches the album, blend and mirror screens once a storage or media permission
 * is held, and on back shows either a rate-us dialog or an exit prompt. onCreate runs in order:
 * set the layout, start permission requests through PermissionManager from API 24, store a launch
 * flag, report the install once if consent is given, bind views, attach listeners, then fetch a
 * promoted-app list over Retrofit. The preferences and preferencesEditor fields are shared and
 * reassigned by onCreate, onBackPressed and the install callback, each pointing them at its own
 * preferences file.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dwi.lib.models.AppCount;
import com.dwi.lib.models.ApplicationList;
import com.dwi.lib.ui.AppAdsActivity;
import com.dwi.lib.utils.ApiInterface;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapter.MoreAppsAdapter;
import api.ApiConstants;
import api.RetrofitClient;
import lorrerex.mirror.photo.image.editor.collage.R;
import permission.PermissionManager;
import permission.PermissionRequest;
import permission.PermissionResult;
import util.AppConstants;
import util.ConsentChecker;

public class MainActivity extends AppCompatActivity {
    Activity activity;

    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static Bitmap cachedBitmap;
    LinearLayout marketingLayout;
    /**
     * Points at the install file after onCreate and postAppInstall and at the rating file after
     * onBackPressed, so read it only right after the assignment that sets it.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    AlertDialog rateUsDialog;
    Button rateUsButton;
    TextView laterButton;
    ImageView cancelButton;
    private LinearLayout rateUsLayout, moreAppsLayout;
    /**
     * Each permission array pairs with the request code after it; requestStoragePermission picks
     * one pair by API level.
     */
    String[] writeStoragePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public int writeStorageRequestCode = 23;
    String[] readStoragePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    public int readStorageRequestCode = 24;
    String[] mediaImagePermissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
    public int mediaImageRequestCode = 25;
    GridView moreAppGrid;

    /**
     * Keeps the instance typed as Activity for the ActivityCompat.requestPermissions calls.
     */
    public MainActivity() {
        this.activity = this;
    }

    /**
     * Needs setContentView to have run first, or every lookup returns null; the marketing layout
     * starts hidden and only loadMoreApps can reveal it.
     */
    private void bindViews() {
        rateUsLayout = findViewById(R.id.llRateUs);
        moreAppsLayout = findViewById(R.id.llMoreApps);
        moreAppGrid = findViewById(R.id.moreAppGrid);

        marketingLayout = (LinearLayout) findViewById(R.id.llmarketinglayout);
        marketingLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the fields bindViews assigns, so it must run after bindViews.
     */
    private void setClickListeners() {
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebsite();
            }
        });

        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreApps();
            }
        });
    }

    /**
     * Fetches the app list for the configured category without blocking; any exception while
     * reading the body, including a null body from a non-2xx response, is caught and sent to
     * Crashlytics instead of crashing.
     */
    private void loadMoreApps() {
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        apiInterface.getAppListByCatId(ApiConstants.CATEGORY_ID, ApiConstants.API_KEY).enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                try {
                    if (response.body().getStatus().equals(AppConstants.STATUS_SUCCESS)) {
                        marketingLayout.setVisibility(View.VISIBLE);
                        // Called before setGridHeight so the height step sees the new adapter.
                        moreAppGrid.setAdapter(new MoreAppsAdapter(MainActivity.this, response.body().getResult()));
                        AppConstants.setGridHeight(moreAppGrid);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
                // On network failure the marketing layout stays hidden and only a log line is
                // written.
                Log.d("ERROR", "Error : Code : " + t.getStackTrace() + " === " + t.getMessage());
            }
        });
    }

    /**
     * Chooses the permission set by SDK level: API 33 and up checks READ_MEDIA_IMAGES, 30 to 32
     * checks READ_EXTERNAL_STORAGE, below 30 checks WRITE_EXTERNAL_STORAGE; on API 31, for
     * example, the second branch runs.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasPermissions(this, mediaImagePermissions)) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (hasPermissions(this, readStoragePermissions)) {
                return true;
            }
        } else {
            if (hasPermissions(this, writeStoragePermissions)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true below API 23, and when context or permissions is null, so callers get
     * "granted" without any check in those cases.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Any result other than granted fails the whole set.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hands the rate-us address to whichever app handles ACTION_VIEW for it.
     */
    private void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.RATE_US_URL)));
    }

    private void openMoreApps() {
        startActivity(new Intent(this, AppAdsActivity.class));
    }

    /**
     * Uses the same API level split as hasStoragePermission, so the permission requested is the
     * one later checked; each set carries its own request code.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this.activity, this.mediaImagePermissions, this.mediaImageRequestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(this.activity, this.readStoragePermissions, this.readStorageRequestCode);
        } else {
            ActivityCompat.requestPermissions(this.activity, this.writeStoragePermissions, this.writeStorageRequestCode);
        }
    }

    /**
     * Sends the app name, the Base64 launcher icon and the package name with the API key; only a
     * success status stores the install-done value, so after a failure the empty key makes
     * onCreate try again on a later launch.
     */
    private void postAppInstall() {
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);

        Log.d("ICON", " IC : " + encodeIconToBase64());

        apiInterface.postApplicationCount(
                getResources().getString(R.string.app_name),
                encodeIconToBase64(),
                getApplicationContext().getPackageName(),
                ApiConstants.API_KEY
        ).enqueue(new Callback<AppCount>() {
            @Override
            public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                try {
                    if (response.body().getStatus().equals(AppConstants.STATUS_SUCCESS)) {
                        Log.d("Response", "App Install  : " + response.body().getMessage());

                        preferences = getSharedPreferences(AppConstants.INSTALL_PREFS, Context.MODE_PRIVATE);
                        preferencesEditor = preferences.edit();
                        preferencesEditor.putString(AppConstants.INSTALL_KEY, AppConstants.INSTALL_DONE_VALUE);
                        // commit writes synchronously, so the value is on disk before the callback
                        // returns.
                        preferencesEditor.commit();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onFailure(Call<AppCount> call, Throwable t) {

            }
        });
    }

    /**
     * Decodes the launcher icon, compresses it as JPEG at quality 60, which keeps no alpha
     * channel, and encodes it with Base64.DEFAULT, which wraps the output with line breaks.
     */
    public String encodeIconToBase64() {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Has the public void (View) shape that layout onClick attributes need; without the permission
     * it only asks for it, and nothing here reopens the album, so the user has to tap again.
     */
    public void album(View view) {
        if (hasStoragePermission()) {
            startActivity(new Intent(getApplicationContext(), MyAlbumActivity.class));
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Sends selection "1" and editor mode "1"; mirror differs only in sending editor mode "2".
     */
    public void blend(View view) {
        if (hasStoragePermission()) {
            Intent intent = new Intent(getApplicationContext(), ImageSelectionActivity.class);
            intent.putExtra(AppConstants.EXTRA_SELECTION, "1");
            intent.putExtra(AppConstants.EXTRA_EDITOR_MODE, "1");
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            requestStoragePermission();
        }
    }

    public void mirror(View view) {
        if (hasStoragePermission()) {
            Intent intent = new Intent(getApplicationContext(), ImageSelectionActivity.class);
            intent.putExtra(AppConstants.EXTRA_SELECTION, "1");
            intent.putExtra(AppConstants.EXTRA_EDITOR_MODE, "2");
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * super is never called, so back never finishes the activity; leaving goes through
     * moveTaskToBack, which keeps it alive in the background.
     */
    @Override
    public void onBackPressed() {
        preferences = getSharedPreferences(AppConstants.RATE_PREFS, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // An empty rating status means the user has not yet chosen Rate, so the custom rate-us
        // dialog is shown instead of the exit prompt.
        if (preferences.getString(AppConstants.RATE_STATUS_KEY, "").equals("")) {
            rateUsDialog = new AlertDialog.Builder(this)
                    .setView(R.layout.custom_dialog_rateus)
                    .create();

            rateUsDialog.setCancelable(true);
            rateUsDialog.setCanceledOnTouchOutside(false);
            if (!rateUsDialog.isShowing()) {
                // The dialog is shown before its views are looked up, because views from setView
                // are not in the dialog until it has been shown.
                rateUsDialog.show();
            }

            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            rateUsButton = rateUsDialog.findViewById(R.id.btnrateus);
            laterButton = rateUsDialog.findViewById(R.id.btnlater);
            cancelButton = rateUsDialog.findViewById(R.id.btn_dialog_cancel);

            rateUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the done value switches every later back press to the plain exit
                    // prompt.
                    preferencesEditor.putString(AppConstants.RATE_STATUS_KEY, AppConstants.RATE_DONE_VALUE);
                    preferencesEditor.commit();
                    AppConstants.dismissDialog(rateUsDialog);

                    // The market scheme opens a store app; if none can handle it, the catch opens
                    // the store's web page over http instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK
                    // with NEW_DOCUMENT opens it in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later stores nothing, so the rate-us dialog returns on the next back press;
                    // it also sends the task to the background.
                    AppConstants.dismissDialog(rateUsDialog);
                    moveTaskToBack(true);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only dismisses, leaving the user on this screen with the rating
                    // status still empty.
                    AppConstants.dismissDialog(rateUsDialog);
                }
            });

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
            builder.setTitle(getResources().getString(R.string.alert_Title_text));
            builder.setMessage(getResources().getString(R.string.alert_Supporting_text));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(true);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the user must pick Yes to go to the background or No to stay.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // From API 24 the storage request always starts; below API 33 a second shared request is
        // also made, with a handler that ignores its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PermissionManager.getStorageInstance().requestPermission(true, PermissionRequest.from(MainActivity::onStoragePermissionResult));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                PermissionManager.getInstance().setShared(true);
                PermissionManager.getInstance().requestPermission(PermissionRequest.from(MainActivity::onSharedPermissionResult));
            }
        }

        preferences = getSharedPreferences(AppConstants.INSTALL_PREFS, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Stores the launch flag with itself as the value on every create.
        preferencesEditor.putString(AppConstants.LAUNCH_FLAG, AppConstants.LAUNCH_FLAG);
        preferencesEditor.commit();

        // Report the install only once
        if (preferences.getString(AppConstants.INSTALL_KEY, "").equals("")) {
            // Without consent nothing is sent and the key stays empty, so the check runs again on
            // each launch.
            if (new ConsentChecker(this).hasConsent()) {
                postAppInstall();
            }
        }

        bindViews();

        setClickListeners();

        // Runs last, after bindViews has set the grid and marketing layout that its callback uses.
        loadMoreApps();
    }

    /**
     * Only a successful result whose value is Boolean true starts the follow-up shared request;
     * the cast requires the value to be a Boolean, and a null value would fail when unboxed.
     */
    private static void onStoragePermissionResult(PermissionResult permissionResult) {

        if (permissionResult.isSuccess() && (Boolean) permissionResult.getValue()) {
            PermissionManager.getInstance().setShared(true);
            PermissionManager.getInstance().requestPermission(PermissionRequest.from(MainActivity::onPermissionCallback));
        }
    }

    /**
     * Empty, so the shared request result changes nothing here.
     */
    private static void onSharedPermissionResult(PermissionResult permissionResult) {
    }

    /**
     * Empty, so the follow-up request's result changes nothing here.
     */
    private static void onPermissionCallback(PermissionResult permissionResult) {
    }
}
