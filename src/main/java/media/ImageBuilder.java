package media;

import lorrerex.mirror.photo.image.editor.collage.scrollgalleryview.ImageLoader;

/**
 * Makes gallery items of pictures.
 */
public class ImageBuilder {
    public static MediaItem build(ImageLoader loader) {
        return new MediaItem(loader);
    }
}
