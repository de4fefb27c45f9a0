package lorrerex.mirror.photo.image.editor.collage.model;

/**
 * A saved photo (or, as a list row, a folder): its name, path, folder id and photo total.
 */
public class MyAlbum {
    String Name;
    String Path;
    int Id;
    int Total;

    public MyAlbum(String name, String path, int id, int total) {
        Name = name;
        Path = path;
        Id = id;
        Total = total;
    }

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }

    public int getId() {
        return Id;
    }

    public int getTotal() {
        return Total;
    }
}
