/*
 * Gives the UI tests three helpers: solid-colour JPEG files in the app's cache directory, a
 * content provider registered under the media authority that serves a fixed list of image rows,
 * and a loop that runs the main looper until a condition holds. The rows live in a static array
 * shared by every provider instance, so each call to mediaStore replaces whatever earlier tests
 * left behind.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

/** Test helpers: photo files, a MediaStore of them, and waiting for the main looper. */
final class Screens {
    private Screens() {
    }

    static String photo(String folder, String name, int width, int height, int color) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        // The result of mkdirs is ignored, so an existing folder is reused and a file with the
        // same name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    static String photo(String name) throws IOException {
        // Shorthand for a 300 by 200 red photo in the photos folder.
        return photo("photos", name, 300, 200, Color.RED);
    }

    /** Idles the main looper, in real time too, until the condition holds or 10 s pass. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms make the 10 s limit; the sleep lets background threads post their
        // results between idles. A timeout returns quietly, so callers assert afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle always runs, even when the condition held at once, so work posted just
        // before the check is flushed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down at one point, moved to another, then lifted. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time and event time, and no intermediate moves are sent,
        // so the whole distance arrives in a single move.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * MediaStore rows of images: bucket id, bucket name, path, oldest first; null answers null.
     * A delete by path takes its rows out.
     */
    static void mediaStore(String[]... rows) {
        Media.rows = rows;
        // Registers the provider for the media authority, the one MediaStore URIs use, so queries
        // for those URIs reach it.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    public static class Media extends ContentProvider {
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (rows == null) {
                return null;
            }
            // The cursor uses the caller's projection, and each row adds the id as a Long, then
            // the bucket name, then the path, so the projection needs exactly those three columns
            // in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // The selection text itself is ignored: any non-null selection keeps the rows
                // whose bucket name equals the first argument. The sort order is also ignored, so
                // rows come back in array order.
                if (selection == null || row[1].equals(args[0])) {
                    cursor.addRow(new Object[]{Long.valueOf(row[0]), row[1], row[2]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Keeps every row whose path differs from the first argument and returns how many were
            // dropped; replacing the static array hides those rows from later queries.
            List<String[]> kept = new ArrayList<>();
            for (String[] row : rows) {
                if (!row[2].equals(args[0])) {
                    kept.add(row);
                }
            }
            int deleted = rows.length - kept.size();
            rows = kept.toArray(new String[0][]);
            return deleted;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
