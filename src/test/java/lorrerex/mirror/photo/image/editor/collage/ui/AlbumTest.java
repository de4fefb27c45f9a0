/*
 * Robolectric tests of the album screens. MyAlbumActivity lists saved photos by album,
 * MyPhotoActivity shows one album's grid, and MyPhotoGalleryActivity pages through it. savedPhotos
 * puts JPEG files in the folder ImageSaver writes to, and the below-API-29 test also fills
 * Screens' MediaStore rows so deletes can be checked against them. Paths pass between screens as a
 * string list under AppConstants.PHOTO_PATHS_KEY. The gallery can also read MyPhotoActivity's
 * static photo list and position.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorrerex.mirror.photo.image.editor.collage.R;
import util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /** Saves two blends and one mirror where the editors save them. */
    private static List<String> savedPhotos() throws Exception {
        // The external folders are only usable while storage reports itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // Picks the folder the same way ImageSaver.saveBitmap does, so the screens find these
        // files where real saves land.
        File folder = Build.VERSION.SDK_INT >= 29 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app)
                : new File(Environment.getExternalStorageDirectory(), app);
        List<String> paths = new ArrayList<>();
        // The two Blend_ names and the one Mirror_ name are expected to show as two albums,
        // holding 2 photos and 1 photo.
        for (String name : new String[]{"Blend_1_100.jpg", "Blend_1_200.jpg", "Mirror_2_300.jpg"}) {
            File photo = new File(Screens.photo("saved", name, 60, 40, 0xFF00AA00));
            folder.mkdirs();
            File target = new File(folder, name);
            // renameTo signals failure only by returning false, so the assertion stops the test if
            // the move did not happen.
            assertTrue(photo.renameTo(target));
            paths.add(target.getAbsolutePath());
        }
        return paths;
    }

    private static TextView row(ListView list, int position, int id) {
        // Passing no recycled view makes the adapter build a fresh row, whose text is read
        // directly.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listsOneRowPerFolderAndOpensItsPhotos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyAlbumActivity empty = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        // The album screen is built before any photo is saved, so it must show its empty view.
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        List<String> paths = savedPhotos();
        // A .nomedia file in the album folder is not counted: the rows below still report 2 and 1
        // photos.
        assertTrue(new File(new File(paths.get(0)).getParentFile(), ".nomedia").createNewFile());
        MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        ListView list = albums.listView;
        // One row per album, Blend before Mirror, and the count text keeps "photos" even for 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Blend", row(list, 0, R.id.albumTitle).getText().toString());
        assertEquals("(2 photos)", row(list, 0, R.id.totalImage).getText().toString());
        assertEquals("Mirror", row(list, 1, R.id.albumTitle).getText().toString());
        assertEquals("(1 photos)", row(list, 1, R.id.totalImage).getText().toString());
        // Clicking the first row must open MyPhotoActivity with that album's paths.
        list.performItemClick(null, 0, 0);
        Intent photos = shadowOf(albums).getNextStartedActivity();
        assertEquals(MyPhotoActivity.class.getName(), photos.getComponent().getClassName());
        List<String> blends = photos.getStringArrayListExtra(AppConstants.PHOTO_PATHS_KEY);
        assertEquals(2, blends.size());
        // Only membership is checked, because the order of the paths is not fixed.
        assertTrue(blends.containsAll(paths.subList(0, 2)));
    }

    @Test
    public void unmountedStorageShowsTheError() {
        // With storage unmounted, the album screen shows a dialog whose message is the
        // sdcard_error string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(albums.getString(R.string.sdcard_error), message.getText().toString());
    }

    @Test
    public void photosShareAndOpenInTheGalleryThatSwipesAndShares() throws Exception {
        // Only the two Blend photos are handed to the grid.
        ArrayList<String> paths = new ArrayList<>(savedPhotos().subList(0, 2));
        Intent intent = new Intent().putStringArrayListExtra(AppConstants.PHOTO_PATHS_KEY, paths);
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class, intent).setup().get();
        GridView grid = photos.gridView;
        assertEquals(2, grid.getAdapter().getCount());
        // The share icon of the first cell sends an ACTION_SEND whose stream is that photo's file
        // Uri.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(paths.get(0))), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Tapping the second cell's image opens the gallery, which must start on that photo.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView).performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        assertEquals(MyPhotoGalleryActivity.class.getName(), open.getComponent().getClassName());

        MyPhotoGalleryActivity gallery = Robolectric.buildActivity(MyPhotoGalleryActivity.class, open).setup().get();
        Screens.waitUntil(() -> true);
        assertEquals(1, gallery.galleryView.getCurrentItem());
        gallery.galleryView.setCurrentItem(0);
        // After the page is moved back to 0, the menu share sends the photo now shown, not the one
        // first opened.
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        assertEquals(Uri.fromFile(new File(paths.get(0))), shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The paths MediaStore still holds. */
    private static List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        for (String[] row : Screens.Media.rows) {
            paths.add(row[2]);
        }
        return paths;
    }

    private static void mediaStoreOf(List<String> saved) {
        // Each row holds a value shared by the photos of one album, the album name and the path,
        // matching the files that savedPhotos wrote.
        Screens.mediaStore(new String[]{"1", "Blend", saved.get(0)}, new String[]{"1", "Blend", saved.get(1)}, new String[]{"2", "Mirror", saved.get(2)});
    }

    private static void confirm() throws Exception {
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The dialog closes once the delete is done, so waiting for that keeps the next assertion
        // from racing the delete.
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void belowApi29PhotosAlbumAndGalleryDeletesTakeTheirRowsOutOfMediaStoreAndLeaveTheOthers() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // The SDK level is forced to 28 to take the pre-API-29 delete path. The real value is
        // restored in finally so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            List<String> saved = savedPhotos();
            mediaStoreOf(saved);
            ArrayList<String> paths = new ArrayList<>(saved.subList(0, 2));
            Intent intent = new Intent().putStringArrayListExtra(AppConstants.PHOTO_PATHS_KEY, paths);
            MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class, intent).setup().get();
            for (int i = 0; i < 2; i++) {
                // Always the first cell: each delete removes it, and the next photo moves into its
                // place.
                View delete = photos.gridView.getAdapter().getView(0, null, photos.gridView).findViewById(R.id.imgDelete);
                assertEquals(View.VISIBLE, delete.getVisibility());
                delete.performClick();
                confirm();
            }
            assertEquals(0, photos.gridView.getAdapter().getCount());
            assertEquals(View.VISIBLE, photos.noDataView.getVisibility());
            // After both Blend deletes, only the Mirror path is left in MediaStore.
            assertEquals(saved.subList(2, 3), mediaStorePaths());

            // MediaStore rows are put back so each section starts from the same three entries.
            mediaStoreOf(saved);
            MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
            albums.listView.getAdapter().getView(0, null, albums.listView).findViewById(R.id.imgDelete).performClick();
            confirm();
            // Deleting the first album leaves one row, and only Mirror's path stays in MediaStore.
            assertEquals(1, albums.listView.getAdapter().getCount());
            assertEquals(saved.subList(2, 3), mediaStorePaths());

            mediaStoreOf(saved);
            // The gallery is built without extras, so it reads this static list and position
            // instead.
            MyPhotoActivity.photoPaths = new ArrayList<>(saved.subList(2, 3));
            MyPhotoActivity.selectedPosition = 0;
            MyPhotoGalleryActivity gallery = Robolectric.buildActivity(MyPhotoGalleryActivity.class).setup().get();
            gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
            // The plain confirm() is not used here because the gallery finishes after this delete,
            // so the wait is on isFinishing instead.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            Screens.waitUntil(gallery::isFinishing);
            assertTrue(MyPhotoActivity.photoPaths.isEmpty());
            // Only the shown Mirror photo leaves both the list and MediaStore.
            assertEquals(saved.subList(0, 2), mediaStorePaths());
            Intent reopened = shadowOf(gallery).getNextStartedActivity();
            // A gallery built from the intent the first gallery started, with an empty photo list,
            // must send the user to MainActivity.
            MyPhotoGalleryActivity last = Robolectric.buildActivity(MyPhotoGalleryActivity.class, reopened).setup().get();
            assertEquals(MainActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
