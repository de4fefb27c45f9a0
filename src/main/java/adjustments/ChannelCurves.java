package adjustments;

import geometry.CurvePoint;
import imaging.Adjustment;

/**
 * Tone curves for all channels together (rgb) and for red, green and blue alone. Each non-null
 * point list becomes a smooth curve through every point (a natural cubic spline, kept within
 * 0..255); the combined curve is applied to the three channels first, then each channel's own.
 * A null list leaves its channel alone; alpha is kept.
 */
public class ChannelCurves implements Adjustment {
    private final int[] rgb, red, green, blue;

    public ChannelCurves(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
        this.rgb = table(rgb);
        this.red = table(red);
        this.green = table(green);
        this.blue = table(blue);
    }

    @Override
    public void adjust(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = red[rgb[(p >> 16) & 0xFF]];
            int g = green[rgb[(p >> 8) & 0xFF]];
            int b = blue[rgb[p & 0xFF]];
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * The 256 output levels of the curve through the points; the identity for null.
     */
    static int[] table(CurvePoint[] points) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        if (points == null) {
            return table;
        }
        int n = points.length;
        double[] second = new double[n];
        if (n > 2) {
            double[] u = new double[n];
            for (int i = 1; i < n - 1; i++) {
                double sig = (points[i].x - points[i - 1].x) / (points[i + 1].x - points[i - 1].x);
                double p = sig * second[i - 1] + 2;
                second[i] = (sig - 1) / p;
                double d = (points[i + 1].y - points[i].y) / (points[i + 1].x - points[i].x)
                        - (points[i].y - points[i - 1].y) / (points[i].x - points[i - 1].x);
                u[i] = (6 * d / (points[i + 1].x - points[i - 1].x) - sig * u[i - 1]) / p;
            }
            second[n - 1] = 0;
            for (int i = n - 2; i >= 0; i--) {
                second[i] = second[i] * second[i + 1] + u[i];
            }
        }
        int k = 0;
        for (int x = Math.round(points[0].x); x <= Math.round(points[n - 1].x) && x < 256; x++) {
            while (k < n - 2 && x > points[k + 1].x) {
                k++;
            }
            double h = points[k + 1].x - points[k].x;
            double a = (points[k + 1].x - x) / h;
            double b = (x - points[k].x) / h;
            double y = a * points[k].y + b * points[k + 1].y
                    + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6;
            table[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }
}
