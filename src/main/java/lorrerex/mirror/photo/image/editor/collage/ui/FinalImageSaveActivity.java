/*
 * Decodes the file at the SAVED_IMAGE_PATH extra while the screen is created and shows it in one
 * ImageView. The toolbar above it carries a custom title for the saved image, and its back arrow
 * is the only action.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;
import utils.BitmapUtils;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lorrerex.mirror.photo.image.editor.collage.R;

/**
 * Shows the picture just saved, from the path it is given.
 */
public class FinalImageSaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_final_image_save);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        // Blanks the action bar's own title so only the custom toolbar_title text shows.
        getSupportActionBar().setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.saved_image));
        ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapUtils.decodeFile(getIntent().getStringExtra(AppConstants.SAVED_IMAGE_PATH)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every other item is reported as unhandled; the back arrow closes the screen.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        return true;
    }
}
