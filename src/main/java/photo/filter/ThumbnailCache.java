package photo.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**

 <p>
 Simple class to store and generate thumbnails.

 * Thumbnail items are added using the {@link #add(ThumbnailItem)}.
 * They are generated in the {@link #generateThumbnails(Context)} operation.
 * An entire set of thumbnail items can be cleared using {@link #clear()}.
 </p>

 */

public abstract class ThumbnailCache {

    /** Images which are yet to be cached. */
    private static List<ThumbnailItem> pending = new ArrayList<ThumbnailItem>(10);

    /** Cached images ready to show. */
    private static List<ThumbnailItem> processed = new ArrayList<ThumbnailItem>(10);

    /**
     * Add a new thumbnail to the list of bundles which will then be processed
     * accordingly.
     *
     * @param item The bundle to add.
     */
    public static void add(ThumbnailItem item) {
        pending.add(item);
    }

    /**
     * Clear all thumbnail items and start again.
     */
    public static void clear() {
        // Fresh lists replace the old ones, so a list returned earlier keeps its items.
        pending = new ArrayList<ThumbnailItem>();
        processed = new ArrayList<ThumbnailItem>();
    }

    /**
     * This will generate the thumbnails from the pending list. When called it
     * will apply all filters to the provided original bitmaps and return an
     * updated list of items.
     *
     * @param context Not used.
     * @return The list of processed thumbnail items.
     */
    public static List generateThumbnails(Context context) {

        //Now simply use the filter on the pending items and return the processed ones.
        for(ThumbnailItem item : pending) {
            //Scale the item down to thumbnail size.
            item.bitmap = Bitmap.createScaledBitmap(item.bitmap, 80, 80, false);
            // Filtering runs on the 80 by 80 copy: scale first, then filter, then style.
            item.bitmap = item.filter.apply(item.bitmap);
            item.bitmap = ThumbnailStyler.style(item.bitmap);
            // pending is not emptied here. Calling again before clear() processes the same items
            // again and appends them again.
            processed.add(item);
        }

        // Returns the static list itself, which later calls change until clear().
        return processed;
    }
}
