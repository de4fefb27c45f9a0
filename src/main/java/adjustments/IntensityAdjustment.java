/*
 * Shifts red, green and blue of ARGB pixels in place by one fixed step. ScaleAdjustment reuses
 * clamp.
 */
package adjustments;

import imaging.Adjustment;

/**
 * Adds a level to each of red, green and blue, clamped to 0..255.
 */
public class IntensityAdjustment implements Adjustment {
    private final int level;

    public IntensityAdjustment(int level) {
        this.level = level;
    }

    @Override
    public void adjust(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is kept. With level 40, red 230 becomes 255 and blue 10 becomes 50; with level
            // -40, 10 becomes 0.
            pixels[i] = (p & 0xFF000000) | (clamp(((p >> 16) & 0xFF) + level) << 16)
                    | (clamp(((p >> 8) & 0xFF) + level) << 8) | clamp((p & 0xFF) + level);
        }
    }

    static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
