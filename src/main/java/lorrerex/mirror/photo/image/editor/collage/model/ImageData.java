package lorrerex.mirror.photo.image.editor.collage.model;

/**
 * One gallery image: its bucket id, bucket name, file path and whether it is marked selected.
 */
public class ImageData {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public ImageData(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
