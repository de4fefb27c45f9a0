/*
 * Drives the mirror screen under Robolectric with a test photo whose two halves differ in colour,
 * so a single pixel tells a flipped copy from the original. Each test sets the shared
 * selected-image path before it builds the activity. It picks layouts by tapping items in the
 * bottom strip through tap, then moves images by sending synthetic touch events. Results come from
 * each slot's image matrix: mirrored slots keep the source's scale and vertical offset, while
 * their horizontal offset reflects the source across the slot's width.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.util.TouchImageViewWidget;
import util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes bitmaps, canvases and compression do real pixel work, which the
 * colour checks and file-size checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {
    /** A photo whose left half is red and right half blue. */
    private static String halves() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 200, 300, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 300, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so the tests compare colour channels against a threshold above 200
            // rather than exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Fails with ClassCastException if the slot shows any drawable other than a BitmapDrawable,
     * and with a NullPointerException if it shows none.
     */
    private static Bitmap shown(TouchImageViewWidget slot) {
        return ((BitmapDrawable) slot.getDrawable()).getBitmap();
    }

    /**
     * Copies the nine matrix values so callers can index them with Matrix.MSCALE_X, MTRANS_X and
     * MTRANS_Y; the copy is a snapshot and does not follow later touches.
     */
    private static float[] matrix(TouchImageViewWidget slot) {
        float[] values = new float[9];
        slot.getImageMatrix().getValues(values);
        return values;
    }

    private static void drag(View view, float dx, float dy) {
        // Starts at the view's centre and moves by dx, dy in a single down, move and up sequence;
        // large offsets carry the finger outside the view.
        Screens.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
    }

    /** A touch event with one finger per x, y pair, the first pair being pointer 0. */
    private static MotionEvent fingers(int action, float... xy) {
        // An odd number of values drops the last one; each finger's pointer id equals its index,
        // which is what the pointer-index bits in the action refer to.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0, x and y precision are 1, and the meta, button,
        // device, edge, source and flag fields are all 0.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tap(RecyclerView strip, int position) {
        // Scrolling only requests a layout, so the strip is measured and laid out again at its
        // current size to bind a holder for the position; without this the holder lookup returns
        // null and the click throws.
        strip.scrollToPosition(position);
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(strip.getHeight(), View.MeasureSpec.EXACTLY));
        strip.layout(strip.getLeft(), strip.getTop(), strip.getRight(), strip.getBottom());
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
    }

    @Test
    public void mirrorsThreeDsAndSavesForTheStickerEditor() throws Exception {
        AppConstants.selectedImagePath = halves();
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class).setup().visible().get();
        // The condition is true at once, so the loop never runs and this only idles the main
        // looper one time, flushing work posted during setup.
        Screens.waitUntil(() -> true);
        assertNotNull(mirror.slot1.getDrawable());
        assertEquals(View.GONE, mirror.slot2.getVisibility());
        assertEquals(17, mirror.recyclerView.getAdapter().getItemCount());

        // Position 1 shows a second slot; at pixel (5, 5) the first slot's bitmap is red and the
        // second's is blue, so the second holds a horizontally flipped copy.
        tap(mirror.recyclerView, 1);
        Screens.waitUntil(() -> mirror.slot2.getWidth() > 0);
        assertEquals(View.VISIBLE, mirror.slot2.getVisibility());
        Bitmap plain = shown(mirror.slot1);
        Bitmap flipped = shown(mirror.slot2);
        assertTrue(Color.red(plain.getPixel(5, 5)) > 200 && Color.blue(flipped.getPixel(5, 5)) > 200);

        // Drags the first slot 400 px left, then runs a zero-distance drag at its centre before
        // both matrices are read.
        drag(mirror.slot1, -400, 0);
        drag(mirror.slot1, 0, 0);
        float[] source = matrix(mirror.slot1), partner = matrix(mirror.slot2);
        float imageWidth = plain.getWidth() * source[Matrix.MSCALE_X];
        assertEquals(source[Matrix.MSCALE_X], partner[Matrix.MSCALE_X], 0.001f);
        // The partner's left offset equals the source's right-hand gap: for a 540 px slot with
        // scale 1.5 (image 600 px wide) and a source offset of -40, the partner offset is 540 -
        // 600 + 40 = -20.
        assertEquals(mirror.slot1.getWidth() - imageWidth - source[Matrix.MTRANS_X], partner[Matrix.MTRANS_X], 1f);
        assertEquals(source[Matrix.MTRANS_Y], partner[Matrix.MTRANS_Y], 1f);

        // Position 6 switches to the four-slot layout; after the top-left slot is dragged, each
        // row must share a vertical offset and each column a horizontal offset.
        tap(mirror.recyclerView, 6);
        Screens.waitUntil(() -> mirror.slot6.getWidth() > 0);
        assertEquals(View.VISIBLE, mirror.secondaryLayout.getVisibility());
        assertEquals(View.GONE, mirror.primaryLayout.getVisibility());
        drag(mirror.slot3, -300, -300);
        float[] topLeft = matrix(mirror.slot3);
        float[] topRight = matrix(mirror.slot4);
        float[] bottomLeft = matrix(mirror.slot5);
        float[] bottomRight = matrix(mirror.slot6);
        assertEquals(topLeft[Matrix.MTRANS_Y], topRight[Matrix.MTRANS_Y], 1f);
        assertEquals(topLeft[Matrix.MTRANS_X], bottomLeft[Matrix.MTRANS_X], 1f);
        assertEquals(topRight[Matrix.MTRANS_X], bottomRight[Matrix.MTRANS_X], 1f);
        assertEquals(bottomLeft[Matrix.MTRANS_Y], bottomRight[Matrix.MTRANS_Y], 1f);

        // The 3D tab refills the strip with 20 shape layouts; position 2 shows the shape overlay
        // and hides both the grid layout and the third shape slot.
        mirror.threeDTab.performClick();
        assertEquals(20, mirror.recyclerView.getAdapter().getItemCount());
        tap(mirror.recyclerView, 2);
        assertEquals(View.VISIBLE, mirror.shapeImageView.getVisibility());
        assertNotNull(mirror.shapeImageView.getDrawable());
        assertEquals(View.GONE, mirror.secondaryLayout.getVisibility());
        assertEquals(View.GONE, mirror.shapeSlot3.getVisibility());

        mirror.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Intent editor = shadowOf(mirror).getNextStartedActivity();
        assertEquals(AddStickerMirrorActivity.class.getName(), editor.getComponent().getClassName());
        // File.length is 0 for a missing file, so this checks that the saved image exists and is
        // not empty.
        assertTrue(new File(editor.getStringExtra(AppConstants.EXTRA_IMAGE_PATH)).length() > 0);
    }

    @Test
    public void fourShapeSlotsMirrorInOneRowAndAPinchPansOnFromTheFingerLeft() throws Exception {
        AppConstants.selectedImagePath = halves();
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class).setup().visible().get();
        Screens.waitUntil(() -> true);
        mirror.threeDTab.performClick();
        tap(mirror.recyclerView, 16);
        Screens.waitUntil(() -> mirror.shapeSlot4.getWidth() > 0);
        TouchImageViewWidget slot = mirror.shapeSlot1;
        float x = slot.getWidth() / 2f, y = slot.getHeight() / 2f, fillScale = matrix(slot)[Matrix.MSCALE_X];
        // A two-finger vertical pinch that goes from 40 px apart to 120 px apart must triple the
        // fill scale, since 120 / 40 = 3.
        slot.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, x, y - 20));
        slot.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y - 20, x, y + 20));
        slot.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y - 60, x, y + 60));
        // ACTION_POINTER_UP with no index bits lifts pointer index 0, the upper finger, leaving
        // only the one at (x, y + 60).
        slot.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, x, y - 60, x, y + 60));
        float[] pinched = matrix(slot);
        // This move is measured from the finger that stayed: going from (x, y + 60) to (x + 4, y +
        // 66) pans by 4 and 6, not by the 126 px jump from where the lifted finger last was.
        slot.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x + 4, y + 66));
        float[] first = matrix(slot);
        assertEquals(3 * fillScale, first[Matrix.MSCALE_X], 0.01f);
        assertEquals(pinched[Matrix.MTRANS_X] + 4, first[Matrix.MTRANS_X], 0.5f);
        assertEquals(pinched[Matrix.MTRANS_Y] + 6, first[Matrix.MTRANS_Y], 0.5f);

        float imageWidth = shown(slot).getWidth() * first[Matrix.MSCALE_X];
        // In the row, the second and fourth slots mirror the first horizontally and the third
        // repeats it; each follower keeps the first slot's scale and vertical offset.
        float[] second = matrix(mirror.shapeSlot2), third = matrix(mirror.shapeSlot3), fourth = matrix(mirror.shapeSlot4);
        assertEquals(slot.getWidth() - imageWidth - first[Matrix.MTRANS_X], second[Matrix.MTRANS_X], 1f);
        assertEquals(first[Matrix.MTRANS_X], third[Matrix.MTRANS_X], 1f);
        assertEquals(second[Matrix.MTRANS_X], fourth[Matrix.MTRANS_X], 1f);
        for (float[] follower : new float[][]{second, third, fourth}) {
            assertEquals(first[Matrix.MSCALE_X], follower[Matrix.MSCALE_X], 0.001f);
            assertEquals(first[Matrix.MTRANS_Y], follower[Matrix.MTRANS_Y], 1f);
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        AppConstants.selectedImagePath = halves();
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        // The activity is never made visible; back must open a dialog whose positive button
        // finishes the screen.
        mirror.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.waitUntil(mirror::isFinishing);
        assertTrue(mirror.isFinishing());
    }
}
