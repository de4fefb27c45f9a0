/*
 * A mutable holder for one 3D effect option: a title, position, dimen and shape integers and a
 * drawable, all set through the constructor and exposed through plain getters and setters.
 */
package lorrerex.mirror.photo.image.editor.collage.model;

import android.graphics.drawable.Drawable;

public class ThreeDEffect {
    String Title;
    int Position;
    int Dimen;

    public int getDimen() {
        return Dimen;
    }

    public Drawable getImage() {
        return Image;
    }

    public int getPosition() {
        return Position;
    }

    public int getShape() {
        return Shape;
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

    public void setPosition(int position) {
        Position = position;
    }

    public void setShape(int shape) {
        Shape = shape;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * The parameter order is title, position, dimen, shape, image, which differs from the order
     * used by Mirror's constructor, so callers must match each one separately.
     */
    public ThreeDEffect(String title, int position, int dimen, int shape, Drawable image) {
        Title = title;
        Position = position;
        Dimen = dimen;
        Shape = shape;
        Image = image;
    }

    /**
     * Shape and Image are declared after the constructor but are still set by it.
     */
    int Shape;

    Drawable Image;
}
