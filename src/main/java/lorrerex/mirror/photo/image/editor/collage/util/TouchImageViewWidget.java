package lorrerex.mirror.photo.image.editor.collage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose image fills the view and that a finger pans and two fingers zoom, always
 * covering the view. After each touch it tells its listener, so the other slots of a mirror
 * layout can follow through the placeXxx calls: they take the source's zoom and its focus,
 * reflected the way the layout mirrors that slot.
 */
public class TouchImageViewWidget extends AppCompatImageView {
    private static final float MAX_ZOOM = 5f;
    private OnTouchImageViewListener listener;
    /** Zoom over the filling scale, and the image point at the view's centre (0..1 each way). */
    private float zoom = 1f, focusX = 0.5f, focusY = 0.5f;
    private float lastX, lastY, lastDistance;

    public TouchImageViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public interface OnTouchImageViewListener {
        void onImageTouched();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * Follows a slot of the two-slot layout chosen as mirror position: M-1 and M-2 mirror left
     * and right, M-3 and M-4 up and down, M-11 and M-12 both ways; M-9 and M-10 repeat the image.
     */
    public void placeRelativeToSlot(TouchImageViewWidget source, int position) {
        follow(source, position == 1 || position == 2 || position == 11 || position == 12,
                position == 3 || position == 4 || position == 11 || position == 12);
    }

    /**
     * Follows slot from of the 2x2 grid (1 2 / 3 4) as slot to: across a row the image is
     * mirrored left and right, down a column up and down, across the diagonal both ways.
     */
    public void placeImageRelativeTo(TouchImageViewWidget source, int from, int to) {
        follow(source, (from - 1) % 2 != (to - 1) % 2, (from - 1) / 2 != (to - 1) / 2);
    }

    /**
     * Follows shape slot from of the four in one row (3D-17 to 3D-20), filled plain and mirrored
     * in turn: slots an odd count apart are mirrored left and right, never up and down.
     */
    public void placeShapeRelativeTo(TouchImageViewWidget source, int from, int to) {
        follow(source, (from - to) % 2 != 0, false);
    }

    /**
     * Follows the other slot of a two-slot 3D effect, mirrored left and right.
     */
    public void setShapeImagePosition(TouchImageViewWidget source) {
        follow(source, true, false);
    }

    private void follow(TouchImageViewWidget source, boolean flipX, boolean flipY) {
        zoom = source.zoom;
        focusX = flipX ? 1f - source.focusX : source.focusX;
        focusY = flipY ? 1f - source.focusY : source.focusY;
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) {
            return false;
        }
        float scale = scale(drawable);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pan goes on from the finger that stays, where it is.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    if (lastDistance > 0) {
                        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * distance / lastDistance));
                    }
                    lastDistance = distance;
                } else {
                    focusX -= (event.getX() - lastX) / (scale * drawable.getIntrinsicWidth());
                    focusY -= (event.getY() - lastY) / (scale * drawable.getIntrinsicHeight());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                updateMatrix();
                if (listener != null) {
                    listener.onImageTouched();
                }
                break;
        }
        return true;
    }

    private float scale(Drawable drawable) {
        return zoom * Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /**
     * Keeps the view covered: the focus stays at least half a view from the image's edges.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = scale(drawable);
        float halfX = getWidth() / (2f * scale * drawable.getIntrinsicWidth());
        float halfY = getHeight() / (2f * scale * drawable.getIntrinsicHeight());
        focusX = Math.max(Math.min(halfX, 0.5f), Math.min(Math.max(1f - halfX, 0.5f), focusX));
        focusY = Math.max(Math.min(halfY, 0.5f), Math.min(Math.max(1f - halfY, 0.5f), focusY));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - focusX * drawable.getIntrinsicWidth() * scale,
                getHeight() / 2f - focusY * drawable.getIntrinsicHeight() * scale);
        setImageMatrix(matrix);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
