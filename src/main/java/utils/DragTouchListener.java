/*
 * Drags a view by keeping the gap between its position and the finger's screen position fixed: the
 * gap is taken on down and reapplied on each move.
 */
package utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {
    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay stable while the view moves. For example, a view at
                // x 100 touched at raw x 130 gives offset -30, so a finger at 180 puts the view at
                // 150.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                return true;
        }
        return false;
    }
}
