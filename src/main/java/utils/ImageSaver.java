package utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lorrerex.mirror.photo.image.editor.collage.R;

/**
 * Saves finished pictures into the album folder that MyAlbumActivity reads.
 */
public class ImageSaver {

    /**
     * Writes the bitmap as <name>_<time>.jpg into DCIM/<app_name> (API 29 and up) or
     * <external storage>/<app_name>, tells MediaStore of it and returns its path.
     */
    public static String saveBitmap(Activity activity, Bitmap bitmap, String name) throws IOException {
        String appName = activity.getResources().getString(R.string.app_name);
        File folder;
        if (Build.VERSION.SDK_INT >= 29) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName);
        } else {
            folder = new File(Environment.getExternalStorageDirectory(), appName);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = new File(folder, name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }
}
