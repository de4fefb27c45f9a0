/*
 * Returns a new bitmap of the input's size that holds only a centred circle of it, with the
 * corners left transparent.
 */
package photo.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Gives a filter thumbnail its look: cut to a circle.
 */
public abstract class ThumbnailStyler {

    public static Bitmap style(Bitmap bitmap) {
        Bitmap styled = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: a 200x120 thumbnail gets a circle of radius 60 at
        // (100, 60), touching top and bottom.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        new Canvas(styled).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius, paint);
        return styled;
    }
}
