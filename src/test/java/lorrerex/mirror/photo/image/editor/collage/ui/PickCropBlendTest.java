/*
 * Covers the path from picking a photo to the two editors. The picker reads albums from a fake
 * MediaStore and, depending on the editor-mode extra, opens the mirror screen or the square crop.
 * The crop passes its result to the blend screen through the static MainActivity.cachedBitmap, and
 * the blend tests then add a layer, move the opacity and border bars, and save for the sticker
 * editor. The error tests check that a null media answer or an unreadable photo shows a dialog
 * whose positive button closes the screen. Static fields outlive each activity, so tests set or
 * clear them before they start.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import lorrerex.mirror.photo.image.editor.collage.R;
import util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickCropBlendTest {
    private static Intent pick(String mode) {
        // The selection extra is always "1", and the mode chooses the editor: in these tests "2"
        // leads to MirrorActivity and "1" to InitialCropActivity.
        return new Intent().putExtra(AppConstants.EXTRA_SELECTION, "1").putExtra(AppConstants.EXTRA_EDITOR_MODE, mode);
    }

    @Test
    public void picksAnAlbumThenAPhotoForTheChosenEditor() throws Exception {
        String old = Screens.photo("Camera", "old.jpg", 40, 40, 0xFF00FF00);
        String newest = Screens.photo("Camera", "new.jpg", 40, 40, 0xFF0000FF);
        String shot = Screens.photo("Screenshots", "shot.jpg", 40, 40, 0xFFFF0000);
        // Rows are oldest first: the Camera album gets three rows, the last of which names a file
        // that does not exist, and the screenshots album gets one.
        Screens.mediaStore(new String[]{"7", "screenshots", shot}, new String[]{"3", "Camera", old}, new String[]{"3", "Camera", newest},
                new String[]{"3", "Camera", "/gone.jpg"});
        ImageSelectionActivity screen = Robolectric.buildActivity(ImageSelectionActivity.class, pick("2")).setup().get();
        ListView albums = screen.findViewById(R.id.listViewAlbumName);
        Screens.waitUntil(() -> albums.getAdapter() != null);
        // Two albums appear, Camera first with the newest photo as its cover; its count shows all
        // three rows, while the grid lists only the two photos that exist, newest first.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Camera", screen.albums.get(0).getName());
        assertEquals(newest, screen.albums.get(0).getCover());
        assertEquals("(3)", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.album_total)).getText().toString());
        assertEquals("screenshots", screen.albums.get(1).getName());
        albums.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, screen.imageGrid.getVisibility());
        assertEquals(2, screen.images.size());
        assertEquals(newest, screen.images.get(0).path);
        // Grid item 1 is the older Camera photo; with mode "2" it becomes the selected path and
        // opens the mirror screen.
        screen.imageGrid.getAdapter().getView(1, null, screen.imageGrid).findViewById(R.id.imageView).performClick();
        assertEquals(old, AppConstants.selectedImagePath);
        assertEquals(MirrorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The first back only hides the grid and returns to the album list; the second finishes
        // the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.imageGrid.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        ImageSelectionActivity blend = Robolectric.buildActivity(ImageSelectionActivity.class, pick("1")).setup().get();
        Screens.waitUntil(() -> blend.albumList.getAdapter() != null);
        // With mode "1", picking the only screenshot opens the initial crop instead.
        blend.albumList.performItemClick(null, 1, 1);
        blend.imageGrid.getAdapter().getView(0, null, blend.imageGrid).findViewById(R.id.imageView).performClick();
        assertEquals(InitialCropActivity.class.getName(), shadowOf(blend).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNullMediaQueryShowsTheErrorDialogThatClosesTheScreen() throws Exception {
        // The cast passes a null rows array rather than an array holding one null, so the
        // provider's query answers null.
        Screens.mediaStore((String[][]) null);
        ImageSelectionActivity screen = Robolectric.buildActivity(ImageSelectionActivity.class, pick("1")).setup().get();
        // Waits until the dialog is showing and its message view exists before the text is read.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.sdcard_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.findViewById(android.R.id.button1).performClick();
        Screens.waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerLoadsWhenAdsAreAllowed() throws Exception {
        // Consent is granted first, and mediaStore with no rows gives an empty cursor; the test
        // then waits for the ad container to show and the placeholder to hide.
        LaunchAndHomeTest.giveConsent();
        Screens.mediaStore();
        ImageSelectionActivity screen = Robolectric.buildActivity(ImageSelectionActivity.class, pick("1")).setup().get();
        View container = screen.findViewById(R.id.ad_view_container);
        Screens.waitUntil(() -> container.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view_placeholder).getVisibility());
    }

    @Test
    public void cropsTheRotatedPhotoSquareForTheBlendScreen() throws Exception {
        // photo(name) writes a 300 by 200 image, so one right rotation makes the drawable 200
        // wide.
        AppConstants.selectedImagePath = Screens.photo("wide.jpg");
        InitialCropActivity crop = Robolectric.buildActivity(InitialCropActivity.class).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        Screens.waitUntil(() -> view.getDrawable() != null);
        crop.rightRotateButton.performClick();
        assertEquals(200, view.getDrawable().getIntrinsicWidth());
        // Clearing the static bitmap makes the wait below end only on a bitmap that this crop
        // produced, not one left over from an earlier test.
        MainActivity.cachedBitmap = null;
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Screens.waitUntil(() -> MainActivity.cachedBitmap != null);
        // The result is 200 by 200, a square as wide as the shorter side of the rotated image.
        assertEquals(200, MainActivity.cachedBitmap.getWidth());
        assertEquals(200, MainActivity.cachedBitmap.getHeight());
        assertEquals(BlendActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void aPhotoThatDoesNotLoadShowsTheErrorDialog() throws Exception {
        // An empty temporary file cannot be decoded as an image, so loading fails and the error
        // dialog appears.
        File broken = File.createTempFile("broken", ".jpg");
        AppConstants.selectedImagePath = broken.getAbsolutePath();
        InitialCropActivity crop = Robolectric.buildActivity(InitialCropActivity.class).setup().get();
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.waitUntil(crop::isFinishing);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropActivityReturnsTheSquareToItsCaller() throws Exception {
        // The crop screen takes its path from the intent extra rather than the shared selected
        // path; the 300 by 200 photo becomes a 200 px square, returned with RESULT_OK.
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_IMAGE_PATH, Screens.photo("tall.jpg"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        Screens.waitUntil(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        MainActivity.cachedBitmap = null;
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Screens.waitUntil(() -> MainActivity.cachedBitmap != null);
        assertEquals(200, MainActivity.cachedBitmap.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void blendsLayersOverABackgroundAndSavesForTheStickerEditor() throws Exception {
        // A solid 300 px square is seeded as the cached bitmap the blend screen starts from; the
        // screen opens with two children in its save layout.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        MainActivity.cachedBitmap = photo;
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class).setup().get();
        assertEquals(2, blend.saveLayout.getChildCount());
        assertEquals(View.VISIBLE, blend.backgroundDisplay.getVisibility());
        RecyclerView strip = blend.recyclerView;
        // A spec of 0 means UNSPECIFIED; laying the strip out 2000 px wide binds enough items for
        // position 5 to have a holder.
        strip.measure(0, 0);
        strip.layout(0, 0, 2000, 200);
        assertEquals(26, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imageView).performClick();
        assertEquals("5", blend.selectedIndex);

        blend.photoLayout.performClick();
        // Choosing a photo fires ACTION_PICK; returning a file URI must open the crop with that
        // file's plain path.
        Intent picker = shadowOf(blend).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        String second = Screens.photo("second.jpg");
        shadowOf(blend).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(second))));
        Intent crop = shadowOf(blend).getNextStartedActivity();
        assertEquals(second, crop.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        // No crop activity runs in this test, so the cached bitmap is set again before the crop
        // result arrives; the result adds a third layer.
        MainActivity.cachedBitmap = photo;
        shadowOf(blend).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(3, blend.saveLayout.getChildCount());

        blend.blendLayout.performClick();
        assertEquals(View.VISIBLE, blend.seekbarDisplay.getVisibility());
        SeekBar opacity = blend.findViewById(R.id.opacitySeekbar);
        opacity.setProgress(40);
        assertEquals("40", BlendActivity.overlayImage.getContentDescription().toString());
        // An opacity of 0 is stored as 1, as the content description shows, while 40 stays 40.
        opacity.setProgress(0);
        assertEquals("1", BlendActivity.overlayImage.getContentDescription().toString());
        ((SeekBar) blend.findViewById(R.id.borderSeekbar)).setProgress(55);
        // After the border bar is set to 55, the overlay's image alpha must read 200.
        assertEquals(200, BlendActivity.overlayImage.getImageAlpha());

        // Saving must start the sticker editor with a result file that exists and is not empty.
        blend.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Intent editor = shadowOf(blend).getNextStartedActivity();
        assertEquals(AddStickerActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(new File(editor.getStringExtra(AppConstants.EXTRA_RESULT_PATH)).length() > 0);
    }

    @Test
    public void theOpacityBarAsksForAPhotoWhenThereIsNone() {
        // Both static bitmaps are cleared so the blend screen starts with no photo.
        MainActivity.cachedBitmap = null;
        BlendActivity.photoBitmap = null;
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class).setup().get();
        SeekBar opacity = blend.findViewById(R.id.opacitySeekbar);
        // Moving the bar with no photo must disable it and show a toast asking for a touch on the
        // image first.
        opacity.setProgress(30);
        opacity.setProgress(0);
        assertFalse(opacity.isEnabled());
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        // Back then shows a dialog with a negative button and starts no other activity.
        blend.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        assertNull(shadowOf(blend).getNextStartedActivity());
    }
}
