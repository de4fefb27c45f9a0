package imaging;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter: adjustments applied in the order they were added.
 */
public class ToneCurve {
    private final List<Adjustment> adjustments = new ArrayList<>();

    public void addAdjustment(Adjustment adjustment) {
        adjustments.add(adjustment);
    }

    /**
     * Returns a new bitmap with every adjustment applied in turn; the given one is left as it is.
     */
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (Adjustment adjustment : adjustments) {
            adjustment.adjust(pixels);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
