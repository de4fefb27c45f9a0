/*
 * A FrameLayout that keeps a list of stickers, each placed by its own matrix, and draws them after
 * its children in list order, so later ones appear on top. One sticker at a time is the handling
 * sticker. addSticker and replace set it, ACTION_DOWN picks it again by hit-testing from the top,
 * and every move changes only its matrix. The float fields carry gesture state from one touch
 * event to the next. The listener, if set, hears adds, taps and finished drags.
 */
package lorrerex.mirror.photo.image.editor.collage.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;

/**
 * Draws stickers over its content. A tap (no move past the touch slop) selects the sticker under
 * the finger, a drag moves the selected one, two fingers zoom and turn it. While locked it takes
 * no touches; constrained, it keeps each sticker's centre inside the view.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    /**
     * moved records whether the finger has left the slop circle since ACTION_DOWN, and ACTION_UP
     * uses it to tell a tap from a drag.
     */
    private boolean locked, constrained, moved;
    /**
     * downX and downY hold the first touch, and lastX and lastY the previous one, for drag deltas.
     * lastDistance and lastAngle hold the previous two-finger span and angle.
     */
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public List<Sticker> getStickers() {
        // Returns the list itself, so changes to it show on the next redraw.
        return stickers;
    }

    /**
     * Adds the sticker in the middle, no larger than half the view, and selects it.
     */
    public void addSticker(Sticker sticker) {
        // For example, a 1000x400 sticker in an 800x600 view gets min(1, 0.4, 0.75) = 0.4. A
        // sticker already within half the view keeps scale 1.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        // Before layout the view's size is 0, which would give a scale of 0, so the sticker keeps
        // its natural size.
        if (scale <= 0) {
            scale = 1f;
        }
        // setScale replaces any transform the sticker's matrix held before.
        sticker.getMatrix().setScale(scale, scale);
        // Centres the scaled bounds: with the numbers above, the 400x160 sticker sits at (200,
        // 220).
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Puts the sticker where the selected one is, in its place, and selects it.
     */
    public boolean replace(Sticker sticker) {
        // With no selection nothing changes and false is returned. Replacing the selected sticker
        // with itself returns true and changes nothing.
        if (handlingSticker == null || sticker == handlingSticker) {
            return handlingSticker != null;
        }
        // The new sticker takes over the old one's position, scale and rotation.
        sticker.getMatrix().set(handlingSticker.getMatrix());
        // Removing it first keeps the sticker from appearing twice if it was already listed.
        // indexOf is then read on the shortened list.
        stickers.remove(sticker);
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers cover them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false takes no part in the gesture.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handlingSticker = null;
                // Searched from the end because later stickers are drawn on top, so the first hit
                // is the topmost one.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        handlingSticker = stickers.get(i);
                        break;
                    }
                }
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                moved = false;
                // Returning false when no sticker is hit declines the gesture, so this view gets
                // none of its later events.
                return handlingSticker != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting values for the two-finger gesture, so the first move scales and turns
                // relative to this span and angle.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    float angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    // Skips a zero span from two fingers at one spot. The factor is the ratio of
                    // spans, e.g. 200 px to 300 px zooms by 1.5 about the midpoint.
                    if (lastDistance > 0) {
                        handlingSticker.getMatrix().postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    // Turns by the change in degrees since the previous event, about the same
                    // midpoint.
                    handlingSticker.getMatrix().postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // Moves by the change since the previous event, not since ACTION_DOWN.
                    handlingSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Measured from the down point and combined with |=, so once past the slop the
                // gesture stays a drag even if the finger comes back.
                moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (constrained) {
                    float[] center = handlingSticker.getMappedCenter();
                    // Shifts the sticker so its centre lies within the view. A centre at (-30, 50)
                    // in a 500 px wide view moves by (30, 0) onto the left edge.
                    handlingSticker.getMatrix().postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                            Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (handlingSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Span between pointers 0 and 1. It is only called when at least two pointers are down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Direction in degrees of the line from pointer 0 to pointer 1, in the range -180 to 180.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
