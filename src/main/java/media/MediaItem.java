package media;

import lorrerex.mirror.photo.image.editor.collage.scrollgalleryview.ImageLoader;

/**
 * One picture of the gallery and the loader that shows it.
 */
public class MediaItem {
    private final ImageLoader loader;

    MediaItem(ImageLoader loader) {
        this.loader = loader;
    }

    public ImageLoader getLoader() {
        return loader;
    }
}
