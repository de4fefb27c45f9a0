/*
 * Shows the image chosen on the selection screen in a square crop view with rotate buttons, then
 * hands the cropped bitmap to the blend screen. The path comes from
 * AppConstants.selectedImagePath. Loading is asynchronous, and a failed load shows a dialog that
 * finishes the activity. The done menu item starts an asynchronous crop, and onCropImageComplete
 * passes the bitmap on through MainActivity.cachedBitmap before opening BlendActivity.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;

import android.content.DialogInterface;
import android.content.Intent;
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
import lorrerex.mirror.photo.image.editor.collage.model.StickerData;

import java.io.File;
import java.util.ArrayList;

public class InitialCropActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    public static ArrayList<StickerData> stickerList = new ArrayList<>();
    public static int selectedCount = 0;
    CropImageView cropImageView;
    String imagePath;
    ImageView leftRotateButton, rightRotateButton;
    Toolbar toolbar;

    private void setupCropView() {
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        this.cropImageView.setOnSetImageUriCompleteListener(this);
        this.cropImageView.setOnCropImageCompleteListener(this);
        // Requests a 1:1 frame, with guidelines shown only while touching and a rectangular crop
        // shape.
        this.cropImageView.setAspectRatio(1, 1);
        this.cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        this.cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        // Read from the static field set by the selection screen's image tap; a null path would
        // fail when the File is built.
        this.imagePath = AppConstants.selectedImagePath;
        // Loads asynchronously, and onSetImageUriComplete reports the outcome.
        this.cropImageView.setImageUriAsync(Uri.fromFile(new File(this.imagePath)));
        // Both rotate buttons are bound in setupToolbar, so onCreate must call it before this
        // method.
        this.leftRotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap turns the image a quarter turn; one tap on each button cancels out.
                InitialCropActivity.this.cropImageView.rotateImage(-90);
            }
        });
        this.rightRotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InitialCropActivity.this.cropImageView.rotateImage(90);
            }
        });
    }

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarRotate);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.leftRotateButton = (ImageView) this.toolbar.findViewById(R.id.leftRotate);
        this.rightRotateButton = (ImageView) this.toolbar.findViewById(R.id.rightRotate);
    }

    @Override
    public void onSetImageUriComplete(CropImageView cropImageView, Uri uri, Exception exc) {
        // Only a failed load is handled. On success the image simply appears in the crop view.
        if (exc != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    InitialCropActivity.this.finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
        // A null from result.getError() is taken as success. The bitmap is passed through a static field,
        // not an intent extra.
        if (result.getError() == null) {
            MainActivity.cachedBitmap = result.getBitmap();
            startActivity(new Intent(getApplicationContext(), BlendActivity.class));
            // Finishing removes the crop screen from the back stack, so back from BlendActivity
            // skips it.
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            return;
        }
        Toast.makeText(this, "Image crop failed.", Toast.LENGTH_LONG).show();
    }

    /**
     * Leaves with a right slide, the reverse of the left slide used when screens open.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_initial_crop);
        setupToolbar();
        setupCropView();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home acts as back, while menu_done starts the crop, whose result arrives in
        // onCropImageComplete.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.menu_done) {
                return false;
            }
            this.cropImageView.getCroppedImageAsync();
            return true;
        }
        onBackPressed();
        return true;
    }
}
