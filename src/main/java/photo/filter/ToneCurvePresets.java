/*
 * Builds ready-made ToneCurve presets, each from point arrays handed to a ChannelCurves adjustment
 * in the slot order combined RGB, red, green, blue. The class has no fields, and each call
 * constructs a new ToneCurve and new arrays. Every array starts at (0, 0) and ends at (255, 255),
 * with first coordinates strictly rising; second coordinates do not always rise. Below, "the
 * diagonal" means points whose two coordinates are equal. Seven presets pass null for at least one
 * slot.
 */
package photo.filter;

import geometry.CurvePoint;
import imaging.ToneCurve;
import adjustments.ChannelCurves;
import adjustments.IntensityAdjustment;
import adjustments.ScaleAdjustment;

/**
 * <p>
 * Some sample tone curve presets.
 * </p>
 *
 */

public abstract class ToneCurvePresets {

    /**
     * Fills all four slots. The combined curve's only interior point, (174, 109), lies 65 below
     * the diagonal, while green (109, 138) and blue (113, 152) lie 29 and 39 above it, and red
     * crosses it: 44 above at x = 70 and 12 below at x = 157.
     */
    public static ToneCurve sepiaCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(174, 109),
                new CurvePoint(255, 255)};

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(70, 114),
                new CurvePoint(157, 145),
                new CurvePoint(255, 255)};

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(109, 138),
                new CurvePoint(255, 255)};

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(113, 152),
                new CurvePoint(255, 255)};

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills only the blue slot, passing null for combined, red and green; its single interior
     * point (165, 114) lies 51 below the diagonal.
     */
    public static ToneCurve shadowCurve() {

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(165, 114),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(null, null, null, B));
        return curve;
    }

    /**
     * Fills all four slots. The combined curve is below the diagonal at each interior point, by
     * 37, 47 and 28, while every single-channel interior point is above it, for example blue by 24
     * at x = 38 and by 42 at x = 116.
     */
    public static ToneCurve highContrastCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(80, 43),
                new CurvePoint(149, 102),
                new CurvePoint(201, 173),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(125, 147),
                new CurvePoint(177, 199),
                new CurvePoint(213, 228),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(57, 76),
                new CurvePoint(103, 130),
                new CurvePoint(167, 192),
                new CurvePoint(211, 229),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(38, 62),
                new CurvePoint(75, 112),
                new CurvePoint(116, 158),
                new CurvePoint(171, 204),
                new CurvePoint(212, 233),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills only the combined slot. Its points lie below the diagonal up to x = 100, for example
     * (69, 23), 46 below, and above it from x = 150 on, for example (207, 233), 26 above.
     */
    public static ToneCurve lowContrastCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(34, 6),
                new CurvePoint(69, 23),
                new CurvePoint(100, 58),
                new CurvePoint(150, 154),
                new CurvePoint(176, 196),
                new CurvePoint(207, 233),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, null, null, null));
        return curve;
    }

    /**
     * Fills all four slots. Blue is the only array here whose second coordinates fall between
     * neighbours: 61 at x = 17, then 56 at x = 76, then 59 at x = 150, before climbing to 202 at x
     * = 215.
     */
    public static ToneCurve crossProcessCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(19, 31),
                new CurvePoint(73, 59),
                new CurvePoint(123, 124),
                new CurvePoint(222, 202),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(38, 48),
                new CurvePoint(110, 88),
                new CurvePoint(147, 155),
                new CurvePoint(232, 209),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(86, 45),
                new CurvePoint(118, 117),
                new CurvePoint(177, 198),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(17, 61),
                new CurvePoint(76, 56),
                new CurvePoint(150, 59),
                new CurvePoint(215, 202),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills only the combined slot, with the same interior point (130, 101) as the combined array
     * of warmCurve; the two presets differ only in the channel arrays warmCurve adds.
     */
    public static ToneCurve darkenCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(130, 101),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, null, null, null));
        return curve;
    }

    /**
     * Fills combined and red, passing null for green and blue. The combined curve weaves around
     * the diagonal, below at (44, 27) and (145, 130) and above at (174, 185); red's single point
     * (108, 88) is 20 below.
     */
    public static ToneCurve brightenCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(44, 27),
                new CurvePoint(80, 76),
                new CurvePoint(145, 130),
                new CurvePoint(174, 185),
                new CurvePoint(222, 220),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(108, 88),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, null, null));
        return curve;
    }

    /**
     * Fills all four slots. Green passes (42, 1) and already reaches 255 at x = 195, so its last
     * segment to (255, 255) holds the second coordinate at 255; the combined curve starts high, at
     * (21, 69), 48 above the diagonal.
     */
    public static ToneCurve filmCurve() {
        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(21, 69),
                new CurvePoint(52, 119),
                new CurvePoint(123, 151),
                new CurvePoint(217, 207),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(52, 39),
                new CurvePoint(109, 125),
                new CurvePoint(229, 218),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(42, 1),
                new CurvePoint(195, 255),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(65, 45),
                new CurvePoint(215, 188),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills all four slots. Red rises to 57 at x = 29, then drops to 52 at x = 68 before the
     * endpoint; green's three points all lie on the diagonal, so that array is a straight line.
     */
    public static ToneCurve dramaticCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(44, 25),
                new CurvePoint(77, 79),
                new CurvePoint(143, 122),
                new CurvePoint(181, 186),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(29, 57),
                new CurvePoint(68, 52),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(60, 60),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(18, 9),
                new CurvePoint(51, 57),
                new CurvePoint(148, 108),
                new CurvePoint(228, 227),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills all four slots. Blue has eight points: it jumps to 67 at x = 8, falls from 95 at x =
     * 24 to 72 at x = 85, and falls again from 197 at x = 140 to 192 at x = 219.
     */
    public static ToneCurve moodyCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(46, 21),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(82, 63),
                new CurvePoint(149, 161),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(58, 44),
                new CurvePoint(166, 179),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(8, 67),
                new CurvePoint(24, 95),
                new CurvePoint(85, 72),
                new CurvePoint(105, 147),
                new CurvePoint(140, 197),
                new CurvePoint(219, 192),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills all four slots, and the combined array matches darkenCurve's. Red (128, 102) sits 26
     * below the diagonal and green (129, 148) 19 above, while blue crosses it: 15 below at x = 40
     * and 45 above at x = 150.
     */
    public static ToneCurve warmCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(130, 101),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(128, 102),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(129, 148),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(40, 25),
                new CurvePoint(150, 195),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills all four slots. Combined, red and green reach 255 early, at x = 138, 232 and 235, so
     * each final segment stays flat at 255; blue (195, 185) is the only interior point below the
     * diagonal.
     */
    public static ToneCurve coolCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(138, 255),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(232, 255),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(235, 255),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(195, 185),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Adds three adjustments in this order: a ChannelCurves using only the combined slot, then
     * IntensityAdjustment(30), then ScaleAdjustment(1.0f), which makes it the only preset with
     * more than one adjustment. Its curve lies below the diagonal through x = 170, for example
     * (117, 41), 76 below, and above it from x = 200.
     */
    public static ToneCurve fadeCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(86, 34),
                new CurvePoint(117, 41),
                new CurvePoint(146, 80),
                new CurvePoint(170, 151),
                new CurvePoint(200, 214),
                new CurvePoint(225, 242),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, null, null, null));
        curve.addAdjustment(new IntensityAdjustment(30));
        curve.addAdjustment(new ScaleAdjustment(1.0f));
        return curve;
    }

    /**
     * Fills combined and red only. The combined curve starts above the diagonal at (26, 45) and
     * (69, 76), dips to (146, 88), 58 below, and stays below at (229, 219); red (166, 196) is 30
     * above.
     */
    public static ToneCurve pastelCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(26, 45),
                new CurvePoint(69, 76),
                new CurvePoint(146, 88),
                new CurvePoint(229, 219),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(166, 196),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, null, null));
        return curve;
    }

    /**
     * Fills combined, red and blue, passing null for green. Red (91, 61) is 30 below the diagonal,
     * while blue (208, 206) is only 2 below.
     */
    public static ToneCurve lightCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(77, 50),
                new CurvePoint(151, 153),
                new CurvePoint(175, 188),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(91, 61),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(208, 206),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, null, B));
        return curve;
    }

    /**
     * Fills all four slots, each with one interior point: combined (131, 92) and green (163, 128)
     * lie 39 and 35 below the diagonal, while red (63, 92) and blue (63, 89) lie 29 and 26 above.
     */
    public static ToneCurve punchCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(131, 92),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(63, 92),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(163, 128),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(63, 89),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }

    /**
     * Fills all four slots, each with one interior point: combined (106, 127) is 21 above the
     * diagonal, while red (88, 42), green (89, 45) and blue (224, 178) are 46, 44 and 46 below.
     */
    public static ToneCurve softCurve() {

        final CurvePoint[] RGB = {
                new CurvePoint(0, 0),
                new CurvePoint(106, 127),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] R = {
                new CurvePoint(0, 0),
                new CurvePoint(88, 42),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] G = {
                new CurvePoint(0, 0),
                new CurvePoint(89, 45),
                new CurvePoint(255, 255)
        };

        final CurvePoint[] B = {
                new CurvePoint(0, 0),
                new CurvePoint(224, 178),
                new CurvePoint(255, 255)
        };

        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(RGB, R, G, B));
        return curve;
    }
}
