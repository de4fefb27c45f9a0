package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Starts slowly and speeds up: the fraction squared.
 */
public class EaseInInterpolator implements TimeInterpolator
{

    @Override
    public float getInterpolation(float input)
    {
        return input * input;
    }
}
