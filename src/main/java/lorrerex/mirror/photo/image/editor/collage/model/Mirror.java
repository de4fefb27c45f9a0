/*
 * A mutable holder for one mirror option: a title, three integer settings and a drawable, all set
 * through the constructor and then read or replaced with plain getters and setters.
 */
package lorrerex.mirror.photo.image.editor.collage.model;

import android.graphics.drawable.Drawable;

public class Mirror {
    String Title;
    int Dimen;
    int Orientation;
    int Position;

    /**
     * No argument is checked, so a null title or image is stored as given and returned as is by
     * its getter.
     */
    public Mirror(String title, int dimen, int orientation, int position,Drawable image) {
        Title = title;
        Dimen = dimen;
        Orientation = orientation;
        Position = position;
        Image = image;
    }
    /**
     * Image is declared after the constructor but is still assigned by it, since field order in
     * the class body does not affect constructor assignment.
     */
    Drawable Image;

    public int getDimen() {
        return Dimen;
    }

    public Drawable getImage() {
        return Image;
    }

    public int getOrientation() {
        return Orientation;
    }

    public int getPosition() {
        return Position;
    }

    public String getTitle() {
        return Title;
    }

    public void setDimen(int dimen) {
        Dimen = dimen;
    }

    public void setImage(Drawable image) {
        Image = image;
    }

    public void setOrientation(int orientation) {
        Orientation = orientation;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
