package lorrerex.mirror.photo.image.editor.collage.model;

/**
 * One gallery album: its bucket name, the path of its cover image and its image count.
 */
public class AlbumData {
    String Name;
    String Cover;
    String Count;

    public AlbumData(String name, String cover, String count) {
        Name = name;
        Cover = cover;
        Count = count;
    }

    public String getName() {
        return Name;
    }

    public String getCover() {
        return Cover;
    }

    public String getCount() {
        return Count;
    }
}
