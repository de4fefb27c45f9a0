package photo.filter;

import android.graphics.Bitmap;
import imaging.ToneCurve;

/**
 * <p>
 * General data class.
 * </p>
 *
 */

public class ThumbnailItem {

    /**
     * Actual image.
     */
    public Bitmap bitmap = null;

    /**
     * Associated filter.
     */
    public ToneCurve filter = new ToneCurve();
}
