/*
 * Plain JUnit checks of AnimationUtils' interpolation helpers and its three easing curves, with
 * each expected value worked from the inputs.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;

import org.junit.Test;

public class AnimationUtilsTest {
    @Test
    public void lerpsAsTheCommentsGiveThem() {
        assertEquals(12.5f, AnimationUtils.lerp(10, 20, 0.25f), 0f);
        // 0 + 10 × 0.25 = 2.5 rounds up to 3. Going the other way, 10 − 2.5 = 7.5 rounds up to 8.
        assertEquals(3, AnimationUtils.lerpInt(0, 10, 0.25f));
        assertEquals(8, AnimationUtils.lerpInt(10, 0, 0.25f));
        // 0.4 lies halfway through 0.2 to 0.6, so the result is halfway from 0 to 100.
        assertEquals(50f, AnimationUtils.lerpInRange(0, 100, 0.2f, 0.6f, 0.4f), 0.001f);
        // An empty range returns the start value instead of dividing by zero.
        assertEquals(0f, AnimationUtils.lerpInRange(0, 100, 0.5f, 0.5f, 0.5f), 0f);
        // A fraction past the range's end clamps to the end value.
        assertEquals(100f, AnimationUtils.lerpInRange(0, 100, 0.2f, 0.6f, 0.9f), 0f);
    }

    @Test
    public void easingCurvesRunFromZeroToOneWithoutTurningBack() {
        TimeInterpolator[] curves = {AnimationUtils.easeInInterpolator, AnimationUtils.easeOutInterpolator,
                AnimationUtils.easeInOutInterpolator};
        for (TimeInterpolator curve : curves) {
            assertEquals(0f, curve.getInterpolation(0f), 1e-6f);
            assertEquals(1f, curve.getInterpolation(1f), 1e-6f);
            for (int i = 0; i < 10; i++) {
                // Each curve must rise strictly at every tenth step.
                assertTrue(curve.getInterpolation((i + 1) / 10f) > curve.getInterpolation(i / 10f));
            }
        }
        // Ease-in lags behind linear at the midpoint, and ease-out leads it.
        assertTrue(AnimationUtils.easeInInterpolator.getInterpolation(0.5f) < 0.5f);
        assertTrue(AnimationUtils.easeOutInterpolator.getInterpolation(0.5f) > 0.5f);
    }
}
