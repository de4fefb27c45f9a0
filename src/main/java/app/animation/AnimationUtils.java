/*
 * Provides shared interpolator instances and linear interpolation helpers for animations. The
 * interpolators are static finals created once when the class loads, so every caller shares the
 * same objects.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.interpolator.EaseInInterpolator;
import app.interpolator.EaseInOutInterpolator;
import app.interpolator.EaseOutInterpolator;

public abstract class AnimationUtils
{

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    public static final TimeInterpolator easeInInterpolator;

    public static final TimeInterpolator easeOutInterpolator;

    public static final TimeInterpolator easeInOutInterpolator;

    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public AnimationUtils()
    {
    }

    public static float lerp(float startValue, float endValue, float fraction)
    {
        // Not clamped: lerp(0, 10, 1.5) returns 15.
        return startValue + (endValue - startValue) * fraction;
    }

    public static int lerpInt(int startValue, int endValue, float fraction)
    {
        // Only the difference is rounded. For example, lerpInt(0, 10, 0.25) = 0 + round(2.5) = 3.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    // Maps fraction from [startFraction, endFraction] onto [startValue, endValue], clamped at both ends.
    public static float lerpInRange(float startValue, float endValue, float startFraction, float endFraction, float fraction)
    {
        if (fraction <= startFraction)
        {
            return startValue;
        }
        if (fraction >= endFraction)
        {
            return endValue;
        } else
        {
            // For example, (0, 100, 0.2, 0.6, 0.4) gives (0.4 - 0.2) / 0.4 = 0.5, so the result is
            // 50. When startFraction equals endFraction, the two earlier returns catch every
            // fraction, so this division never runs with a zero denominator.
            return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
        }
    }

    static 
    {
        easeInInterpolator = new EaseInInterpolator();
        easeOutInterpolator = new EaseOutInterpolator();
        easeInOutInterpolator = new EaseInOutInterpolator();
    }
}
