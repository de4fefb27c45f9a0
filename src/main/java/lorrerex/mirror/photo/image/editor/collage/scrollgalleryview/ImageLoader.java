package lorrerex.mirror.photo.image.editor.collage.scrollgalleryview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Implementations load either the full image or its thumbnail into an ImageView and report
 * completion through LoadCallback.
 */
public interface ImageLoader {

  /**
   * Loads the full image into the given view.
   * @param context {@link Context}
   * @param view the target {@link ImageView}
   * @param callback notified when loading has completed
   */
  void loadImage(Context context, ImageView view, LoadCallback callback);

  /**
   * Loads the thumbnail image into the given view.
   * @param context {@link Context}
   * @param view the target {@link ImageView}
   * @param callback notified when loading has completed
   */
  void loadThumbnail(Context context, ImageView view, LoadCallback callback);

  /**
   * Callback invoked when loading has completed
   */
  interface LoadCallback {
    void onComplete();
  }

}
