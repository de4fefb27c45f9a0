/*
 * Robolectric tests with native graphics that drive the sticker editors through their public
 * fields and clicks, then check views, sticker counts, toasts, dialogs and the started result
 * activity. Small static helpers lay out the window, tap rows once their holders exist, send taps
 * and read private sticker state, so each test can script the UI step by step.
 * InitialCropActivity.selectedCount and the MobileAds show flag are static state that carries
 * between tests. The first test sets the count back to 3 before confirming, and the ad test clears
 * the flag in a finally block.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.File;
import java.time.Duration;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.stickerview.StickerView;
import photo.filter.ToneCurvePresets;
import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;
import uz.shift.colorpicker.LineColorPicker;
import util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {
    /**
     * Measures the view at exactly its present width and height and lays it out at its present
     * bounds, so children made visible since the last pass get sizes and positions without the
     * view itself moving; the tests call it on the decor view before touching the color picker or
     * tapping a font row.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * findViewHolderForAdapterPosition returns null until the row is bound and laid out, so the
     * wait comes first; then the child with the given id inside that row is clicked, not the row
     * itself.
     */
    static void tapItem(RecyclerView strip, int position, int id) throws Exception {
        Screens.waitUntil(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * Sends an ACTION_DOWN and an ACTION_UP at the same instant at (x, 5) with no movement
     * between, a plain tap at x near the view's top edge.
     */
    static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void blendEditorAddsOverlayStickersTextAndFilterThenSaves() throws Exception {
        // The blend editor is given its photo path under EXTRA_RESULT_PATH, while the mirror
        // editor in the later tests is given EXTRA_IMAGE_PATH.
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_RESULT_PATH, Screens.photo("blend.jpg"));
        AddStickerActivity editor = Robolectric.buildActivity(AddStickerActivity.class, intent).setup().visible().get();
        // The wait covers a filter adapter that is set after setup returns; 18 filter entries are
        // then expected.
        Screens.waitUntil(() -> editor.filterRecycler.getAdapter() != null);
        assertNotNull(editor.imageView.getDrawable());
        assertEquals(18, editor.filterRecycler.getAdapter().getItemCount());

        assertEquals(13, editor.overlayRecycler.getAdapter().getItemCount());
        // Tapping the image in overlay row 3 is expected to load an overlay drawable, possibly
        // later, and to record the index as the string "3".
        tapItem(editor.overlayRecycler, 3, R.id.imageView);
        Screens.waitUntil(() -> editor.imageViewOverlay.getDrawable() != null);
        assertNotNull(editor.imageViewOverlay.getDrawable());
        assertEquals("3", editor.selectedOverlayIndex);

        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, editor.stickerFullLayout.getVisibility());
        assertEquals(10, editor.stickerPager.getAdapter().getCount());
        editor.stickerPager.setCurrentItem(2);
        Screens.waitUntil(() -> pageGrid(editor, 2) != null && pageGrid(editor, 2).getAdapter() != null);
        GridView grid = pageGrid(editor, 2);
        assertEquals(64, grid.getAdapter().getCount());
        // Five taps on page 2 and the last page leave a count of 3 (cells 0 and 6 and the last
        // sticker), because the second tap on cell 5 is expected to undo the first.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 5, 5);
        grid.performItemClick(null, 5, 5);
        grid.performItemClick(null, 6, 6);
        pickLastSticker(editor, editor.stickerPager);
        assertEquals("3", editor.stickerCount.getText().toString());
        // Forcing the shared static count to the limit of 10 means the next tap is expected to be
        // refused with a toast instead of selected.
        InitialCropActivity.selectedCount = 10;
        grid.performItemClick(null, 9, 9);
        assertEquals("Can't select more than 10 sticker.", ShadowToast.getTextOfLatestToast());
        // The count is set back to the 3 real picks, since confirming is expected to add those
        // stickers and then reset both the label and the static count to 0.
        InitialCropActivity.selectedCount = 3;
        editor.stickerCheck.performClick();
        assertEquals(View.GONE, editor.stickerFullLayout.getVisibility());
        assertEquals(3, editor.stickerView.getStickers().size());
        assertEquals("0", editor.stickerCount.getText().toString());
        assertEquals(0, InitialCropActivity.selectedCount);

        editor.textButton.performClick();
        editor.fontAddButton.performClick();
        // The add-text button opens a MaterialDialog with an input; the positive action and an
        // idle main looper are both needed before the new sticker is expected as selectedSticker,
        // making 4 stickers.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Hello");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextSticker text = editor.selectedSticker;
        assertEquals("Hello", text.getText());
        assertEquals(4, editor.stickerView.getStickers().size());

        editor.fontColorButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LineColorPicker hue = editor.hueColorPicker;
        // The color panel is laid out first so the picker has a width; a touch at x = 1 hits its
        // leftmost color, which is expected to become opaque red on the sticker's paint.
        layout(editor.getWindow().getDecorView());
        touch(hue, 1);
        assertEquals(0xFFFF0000, paint(text).getColor());

        editor.textColorViewBack.performClick();
        editor.fontTypeButton.performClick();
        layout(editor.getWindow().getDecorView());
        tapItem(editor.fontRecycler, 2, R.id.textView);
        assertEquals("2", editor.selectedFontIndex);

        // The filter is applied directly through onFilterSelected instead of through a thumbnail
        // tap.
        editor.onFilterSelected(ToneCurvePresets.sepiaCurve());
        assertEquals(700, ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap().getWidth());

        // getNextStartedActivity only records the intent, so the result screen is then built by
        // hand from that same intent to check it shows the saved file.
        editor.saveTextImage.performClick();
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), result.getComponent().getClassName());
        File saved = new File(result.getStringExtra(AppConstants.SAVED_IMAGE_PATH));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), editor.getString(R.string.app_name)), saved.getParentFile());
        assertTrue(saved.getName().startsWith("Blend_1_") && saved.length() > 0);

        FinalImageSaveActivity shown = Robolectric.buildActivity(FinalImageSaveActivity.class, result).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.imageView)).getDrawable());
    }

    /**
     * Reads TextSticker's private field named paint by reflection, because the tests need the
     * color and shadow the sticker draws with; renaming that field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static android.graphics.Paint paint(TextSticker sticker) throws Exception {
        java.lang.reflect.Field paint = TextSticker.class.getDeclaredField("paint");
        paint.setAccessible(true);
        return (android.graphics.Paint) paint.get(sticker);
    }

    // The last cell of the last tab is s391, the list's last entry.
    private static void pickLastSticker(FragmentActivity editor, ViewPager pager) throws Exception {
        // Works for either editor's pager: page 9 is the tenth and, given the 10 pages checked in
        // the first test, the last one, and its grid is expected to hold 20 cells.
        pager.setCurrentItem(9);
        Screens.waitUntil(() -> pageGrid(editor, 9) != null && pageGrid(editor, 9).getAdapter() != null);
        GridView grid = pageGrid(editor, 9);
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(null, 19, 19);
    }

    /**
     * Finds a pager page's grid by scanning the activity's fragments for one whose arguments carry
     * that page position and whose view exists; it returns null while the page is not yet created
     * or has no view, which the callers' wait conditions rely on.
     */
    private static GridView pageGrid(FragmentActivity editor, int page) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && FragmentPagerItem.getPosition(fragment.getArguments()) == page && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.gridView);
            }
        }
        return null;
    }

    @Test
    public void withAnAdLoadedTheResultOpensAfterTheAd() throws Exception {
        LaunchAndHomeTest.giveConsent();
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_IMAGE_PATH, Screens.photo("mirror.jpg"));
        AddStickerMirrorActivity editor = Robolectric.buildActivity(AddStickerMirrorActivity.class, intent).setup().visible().get();
        // Runs the ad stub's load answer, which MobileAds.answer posts to the main looper, so any
        // ad load started during setup is answered before saving.
        shadowOf(Looper.getMainLooper()).idle();
        editor.stickerButton.performClick();
        pickLastSticker(editor, editor.viewPager);
        editor.stickerConfirmButton.performClick();
        assertEquals(1, editor.stickerView.getStickers().size());
        editor.addTextSticker("Hi");
        // After a text sticker is added, moving the radius seek bar is expected to give that
        // sticker's paint a shadow layer in the BG_Color color.
        editor.radiusSeekBar.setProgress(7);
        assertEquals(editor.getColor(R.color.BG_Color), paint(editor.selectedSticker).getShadowLayerColor());
        // With an ad loaded, saving is expected to show adLoadingDialog and to start nothing yet.
        editor.saveButton.performClick();
        assertTrue(editor.adLoadingDialog.isShowing());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        // idleFor runs main-looper tasks due within one second, and the extra idle runs what those
        // tasks post, such as the dismissed callback that FullScreenAd.show posts; only after that
        // is the result activity expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra(AppConstants.SAVED_IMAGE_PATH)).getName().startsWith("Mirror_2_"));

        // With shows set to fail, the stub calls onAdFailedToShowFullScreenContent at once, and
        // saving is still expected to open the result; the flag is static, so the finally block
        // clears it for later tests.
        MobileAds.setShowsFail(true);
        try {
            AddStickerMirrorActivity failed = Robolectric.buildActivity(AddStickerMirrorActivity.class, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            failed.saveButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(FinalImageSaveActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        } finally {
            MobileAds.setShowsFail(false);
        }
    }

    @Test
    public void backClosesThePickerFirstThenAsks() throws Exception {
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_IMAGE_PATH, Screens.photo("mirror.jpg"));
        AddStickerMirrorActivity editor = Robolectric.buildActivity(AddStickerMirrorActivity.class, intent).setup().get();
        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, editor.stickerPanel.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.stickerPanel.getVisibility());
        // The second back press is expected to raise a dialog; android.R.id.button1 is the
        // positive button of a framework alert dialog, and pressing it is expected to finish the
        // activity.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.waitUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerViewSelectsAndMovesItsStickersInsideItself() {
        // The view is built on a bare Activity with no attribute set and given 400 by 400 bounds
        // directly, with no measure pass.
        StickerView view = new StickerView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        view.layout(0, 0, 400, 400);
        DrawableSticker sticker = new DrawableSticker(new ColorDrawable(0xFFFF0000));
        view.addSticker(sticker);
        java.util.List<Sticker> clicked = new java.util.ArrayList<>();
        // Only clicks are recorded; the other callbacks are left empty.
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerClicked(Sticker s) {
                clicked.add(s);
            }

            public void onStickerAdded(Sticker s) {
            }

            public void onStickerDeleted(Sticker s) {
            }

            public void onStickerDragFinished(Sticker s) {
            }

            public void onStickerZoomFinished(Sticker s) {
            }

            public void onStickerFlipped(Sticker s) {
            }
        });
        // A drag that starts and ends at the view's center, where the added sticker is expected to
        // sit, counts as one click.
        Screens.drag(view, 200, 200, 200, 200);
        assertEquals(java.util.List.of(sticker), clicked);
        // Dragging by (+50, +60) moves the center from (200, 200) to (250, 260).
        Screens.drag(view, 200, 200, 250, 260);
        assertEquals(250f, sticker.getMappedCenter()[0], 0.01f);
        assertEquals(260f, sticker.getMappedCenter()[1], 0.01f);
        // Once constrained, a drag of +650 toward (900, 900) is expected to stop the center at x =
        // 400, the view's right edge.
        view.setConstrained(true);
        Screens.drag(view, 250, 260, 900, 900);
        assertEquals(400f, sticker.getMappedCenter()[0], 0.01f);
        // Once locked, a drag from (390, 390) is expected to leave the center at y = 400, and a
        // tap at (10, 10) to report no click, so the list still holds only the first one.
        view.setLocked(true);
        Screens.drag(view, 390, 390, 100, 100);
        assertEquals(400f, sticker.getMappedCenter()[1], 0.01f);
        Screens.drag(view, 10, 10, 10, 10);
        assertEquals(1, clicked.size());
    }
}
