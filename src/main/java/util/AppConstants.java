package util;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Intent keys, preference keys, shared values and small helpers used across the screens.
 */
public class AppConstants {
    public static final String EXTRA_SELECTION = "selection";
    public static final String EXTRA_EDITOR_MODE = "editor_mode";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_RESULT_PATH = "result_path";
    public static final String SAVED_IMAGE_PATH = "saved_image_path";
    public static final String PHOTO_PATHS_KEY = "photo_paths";

    public static final String STATUS_SUCCESS = "success";
    public static final String INSTALL_PREFS = "install_prefs";
    public static final String INSTALL_KEY = "install";
    public static final String INSTALL_DONE_VALUE = "done";
    public static final String LAUNCH_FLAG = "launched";
    public static final String RATE_PREFS = "rate_prefs";
    public static final String RATE_STATUS_KEY = "rate_status";
    public static final String RATE_DONE_VALUE = "rated";

    public static final String RATE_US_URL = "https://play.google.com/store/apps/details?id=lorrerex.mirror.photo.image.editor.collage";
    public static final String SHARE_TEXT = "Made with Mirror Photo Collage: " + RATE_US_URL;

    /**
     * The photo picked in ImageSelectionActivity, read by the crop and mirror screens.
     */
    public static String selectedImagePath;

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sizes the grid so all its rows show at once, as inside a scrolling page.
     */
    public static void setGridHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        // Before its first layout the grid has no column count yet (-1); measuring it makes one.
        gridView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int columns = Math.max(gridView.getNumColumns(), 1);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight() + gridView.getVerticalSpacing();
        }
        gridView.getLayoutParams().height = height;
        gridView.requestLayout();
    }
}
