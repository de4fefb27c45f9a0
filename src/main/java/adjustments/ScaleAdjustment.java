package adjustments;

import imaging.Adjustment;

/**
 * Multiplies each of red, green and blue by a factor, clamped to 0..255; 1.0 leaves them.
 */
public class ScaleAdjustment implements Adjustment {
    private final float factor;

    public ScaleAdjustment(float factor) {
        this.factor = factor;
    }

    @Override
    public void adjust(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | (IntensityAdjustment.clamp(Math.round(((p >> 16) & 0xFF) * factor)) << 16)
                    | (IntensityAdjustment.clamp(Math.round(((p >> 8) & 0xFF) * factor)) << 8)
                    | IntensityAdjustment.clamp(Math.round((p & 0xFF) * factor));
        }
    }
}
