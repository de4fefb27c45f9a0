/*
 * Checks color filtering by ToneCurve on one-pixel ARGB_8888 bitmaps: pixel builds the bitmap, and
 * filtered runs a curve over it and reads the single pixel back, so each assertion traces one
 * color through apply. Later tests use the same route for the preset curves, then check
 * ThumbnailCache, whose static list is cleared first, and the selection callback of
 * ThumbnailsAdapter.
 */
package photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import adjustments.ChannelCurves;
import adjustments.IntensityAdjustment;
import adjustments.ScaleAdjustment;
import geometry.CurvePoint;
import imaging.ToneCurve;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {
    private static Bitmap pixel(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, color);
        return bitmap;
    }

    private static int filtered(ToneCurve curve, int color) {
        return curve.apply(pixel(color)).getPixel(0, 0);
    }

    @Test
    public void adjustmentsRunInTheOrderAddedOnANewBitmap() {
        // The expected colors fit adding 100 and then doubling, with each channel held to 0..255
        // after every step: 10→110→220, 100→200→255 and 200→255→255.
        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new IntensityAdjustment(100));
        curve.addAdjustment(new ScaleAdjustment(2f));
        Bitmap source = pixel(Color.rgb(10, 100, 200));
        Bitmap result = curve.apply(source);
        // apply is expected to return a new bitmap and to leave the source pixel as it was.
        assertNotSame(source, result);
        assertEquals(Color.rgb(10, 100, 200), source.getPixel(0, 0));
        assertEquals(Color.rgb(220, 255, 255), result.getPixel(0, 0));
        // Alpha 128 is expected to pass through unchanged.
        assertEquals(128, Color.alpha(filtered(curve, Color.argb(128, 10, 100, 200))));
        // The same two steps in the other order give a different color: 10→20→0, 100→200→100 and
        // 200→255→155; the clamp to 255 before subtracting is why blue ends at 155 and not 300.
        ToneCurve reversed = new ToneCurve();
        reversed.addAdjustment(new ScaleAdjustment(2f));
        reversed.addAdjustment(new IntensityAdjustment(-100));
        assertEquals(Color.rgb(0, 100, 155), filtered(reversed, Color.rgb(10, 100, 200)));
    }

    @Test
    public void scaleOneAndEmptyCurvesLeaveTheImage() {
        ToneCurve curve = new ToneCurve();
        // A scale of 1 and a ChannelCurves with every curve null are each expected to leave the
        // color as it was.
        curve.addAdjustment(new ScaleAdjustment(1.0f));
        curve.addAdjustment(new ChannelCurves(null, null, null, null));
        assertEquals(Color.rgb(12, 34, 56), filtered(curve, Color.rgb(12, 34, 56)));
    }

    @Test
    public void channelCurvesPassThroughTheirPointsCombinedFirst() {
        // The combined curve runs first and the red curve then acts on its output, so red goes
        // 174→109→200, while green and blue, which have no curve of their own, stop at 109.
        CurvePoint[] rgb = {new CurvePoint(0, 0), new CurvePoint(174, 109), new CurvePoint(255, 255)};
        CurvePoint[] red = {new CurvePoint(0, 0), new CurvePoint(109, 200), new CurvePoint(255, 255)};
        ToneCurve curve = new ToneCurve();
        curve.addAdjustment(new ChannelCurves(rgb, red, null, null));
        assertEquals(Color.rgb(200, 109, 109), filtered(curve, Color.rgb(174, 174, 174)));
        // Both curves pass through (0, 0) and (255, 255), so pure green is unchanged.
        assertEquals(Color.rgb(0, 255, 0), filtered(curve, Color.rgb(0, 255, 0)));
        // This red curve rises to 250 at 40 and falls to 10 at 60; the input 40 must land exactly
        // on its point, and the loop checks that no red level from 0 to 255 changes alpha or
        // green.
        CurvePoint[] overshoot = {new CurvePoint(0, 0), new CurvePoint(40, 250), new CurvePoint(60, 10), new CurvePoint(255, 255)};
        ToneCurve clamped = new ToneCurve();
        clamped.addAdjustment(new ChannelCurves(null, overshoot, null, null));
        assertEquals(250, Color.red(filtered(clamped, Color.rgb(40, 0, 0))));
        for (int level = 0; level < 256; level++) {
            int out = filtered(clamped, Color.rgb(level, 0, 0));
            assertEquals(255, Color.alpha(out));
            assertEquals(0, Color.green(out));
        }
    }

    @Test
    public void presetsDoWhatTheirCommentsSay() {
        // Sepia on mid gray 174 is expected to give green 138.
        assertEquals(138, Color.green(filtered(ToneCurvePresets.sepiaCurve(), Color.rgb(174, 174, 174))));
        // The shadow preset is expected to lower only blue on gray 165, to 114, and to leave red
        // and green of the darker (50, 60, 70) as they were.
        assertEquals(Color.rgb(165, 165, 114), filtered(ToneCurvePresets.shadowCurve(), Color.rgb(165, 165, 165)));
        int shaded = filtered(ToneCurvePresets.shadowCurve(), Color.rgb(50, 60, 70));
        assertEquals(50, Color.red(shaded));
        assertEquals(60, Color.green(shaded));
        // Fade keeps red and blue equal on gray 117; pastel keeps green and blue equal on gray 166
        // and lifts red above them.
        int faded = filtered(ToneCurvePresets.fadeCurve(), Color.rgb(117, 117, 117));
        assertEquals(Color.red(faded), Color.blue(faded));
        int pastel = filtered(ToneCurvePresets.pastelCurve(), Color.rgb(166, 166, 166));
        assertEquals(Color.green(pastel), Color.blue(pastel));
        assertTrue(Color.red(pastel) > Color.green(pastel));
    }

    @Test
    public void thumbnailsAreScaledFilteredAndCutToACircleAndACallAppendsAgain() {
        // The cache is static, so it is emptied first; the two items share one 200 by 100 gray
        // bitmap, and only the second has a filter.
        ThumbnailCache.clear();
        ThumbnailItem plain = new ThumbnailItem();
        plain.bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        plain.bitmap.eraseColor(Color.rgb(174, 174, 174));
        ThumbnailItem sepia = new ThumbnailItem();
        sepia.bitmap = plain.bitmap;
        sepia.filter = ToneCurvePresets.sepiaCurve();
        ThumbnailCache.add(plain);
        ThumbnailCache.add(sepia);
        // generateThumbnails is expected to give each item its own 80 by 80 bitmap cut to a
        // circle: the corner pixel is clear, the plain center keeps gray 174, and the sepia center
        // shows the green 138 seen above.
        List first = ThumbnailCache.generateThumbnails(RuntimeEnvironment.getApplication());
        assertEquals(2, first.size());
        assertEquals(80, plain.bitmap.getWidth());
        assertEquals(80, plain.bitmap.getHeight());
        assertEquals(0, Color.alpha(plain.bitmap.getPixel(0, 0)));
        assertEquals(Color.rgb(174, 174, 174), plain.bitmap.getPixel(40, 40));
        assertEquals(138, Color.green(sepia.bitmap.getPixel(40, 40)));
        // A second call returns the same list object with the two items appended again, so 4
        // entries, and clear leaves that already returned list at 4.
        assertSame(first, ThumbnailCache.generateThumbnails(RuntimeEnvironment.getApplication()));
        assertEquals(4, first.size());
        ThumbnailCache.clear();
        assertEquals(4, first.size());
    }

    @Test
    public void tappingAnotherThumbnailSelectsItsFilterOnce() {
        List<ThumbnailItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ThumbnailItem item = new ThumbnailItem();
            item.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            items.add(item);
        }
        List<ToneCurve> chosen = new ArrayList<>();
        // Three 8 by 8 items are used; chosen collects each filter the adapter reports.
        ThumbnailsAdapter adapter = new ThumbnailsAdapter(items, chosen::add, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ThumbnailsAdapter.ThumbnailViewHolder first = (ThumbnailsAdapter.ThumbnailViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        ThumbnailsAdapter.ThumbnailViewHolder second = (ThumbnailsAdapter.ThumbnailViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 2);
        // A tap on position 0 is expected to report nothing, the first tap on position 2 to report
        // that item's filter, and a repeat tap on it nothing more.
        first.thumbnail.performClick();
        assertEquals(0, chosen.size());
        second.thumbnail.performClick();
        assertEquals(1, chosen.size());
        assertSame(items.get(2).filter, chosen.get(0));
        second.thumbnail.performClick();
        assertEquals(1, chosen.size());
    }
}
