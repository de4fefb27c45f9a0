/*
 * Loads the picture into a CropImageView in the background, and two toolbar buttons turn it a
 * quarter turn either way. The crop runs only when Done is chosen, also in the background, and
 * ends in onCropImageComplete, the only place a result is set. A failed load closes the screen
 * through a dialog instead.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.theartofdev.edmodo.cropper.CropImageView;

import lorrerex.mirror.photo.image.editor.collage.R;

import java.io.File;

/**
 * Crops the image at the EXTRA_IMAGE_PATH extra 1:1 and returns it to the caller through
 * MainActivity.cachedBitmap with RESULT_OK.
 */
public class CropActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_initial_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarRotate);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Both listeners are set before the load starts, so the end of the load and any later crop
        // reach this activity.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        // Keeps the crop frame square as the user drags it, whatever the picture's shape.
        cropImageView.setAspectRatio(1, 1);
        // A missing extra makes new File throw here, before any loading starts.
        cropImageView.setImageUriAsync(Uri.fromFile(new File(getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_PATH))));
        ((ImageView) toolbar.findViewById(R.id.leftRotate)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropImageView.rotateImage(-90);
            }
        });
        ((ImageView) toolbar.findViewById(R.id.rightRotate)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropImageView.rotateImage(90);
            }
        });
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception exc) {
        if (exc != null) {
            // Not cancelable, so Ok is the only way out, and it closes the screen with no result
            // set.
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.sdcard_error)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {
            // The bitmap is stored and RESULT_OK is set before finish, so both are in place when
            // the caller resumes.
            MainActivity.cachedBitmap = result.getBitmap();
            setResult(RESULT_OK);
            finish();
            return;
        }
        // On a crop error the screen stays open, so the user can press Done again.
        Toast.makeText(this, "Image crop failed.", Toast.LENGTH_LONG).show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_done) {
            // Returns at once; the result and the finishing come later through
            // onCropImageComplete.
            cropImageView.getCroppedImageAsync();
            return true;
        }
        if (menuItem.getItemId() == android.R.id.home) {
            // Leaves with no result set, so the caller gets RESULT_CANCELED.
            finish();
            return true;
        }
        return false;
    }
}
