package lorrerex.mirror.photo.image.editor.collage.model;

/**
 * One sticker of the picker: its drawable name and whether it is selected.
 */
public class StickerData {
    String Name;
    boolean Selected;

    public StickerData(String name, boolean selected) {
        Name = name;
        Selected = selected;
    }

    public String getName() {
        return Name;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
