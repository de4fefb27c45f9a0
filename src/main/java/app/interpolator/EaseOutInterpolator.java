package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Starts fast and slows down: the mirror image of the ease-in curve.
 */
public class EaseOutInterpolator implements TimeInterpolator
{

    @Override
    public float getInterpolation(float input)
    {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
