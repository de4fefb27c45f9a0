package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Slow at both ends and fastest in the middle: half a cosine wave.
 */
public class EaseInOutInterpolator implements TimeInterpolator
{

    @Override
    public float getInterpolation(float input)
    {
        return (float) (1.0 - Math.cos(Math.PI * input)) / 2.0f;
    }
}
