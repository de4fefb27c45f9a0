package photo.filter;

import imaging.ToneCurve;

/**
 * <p>
 * The callback when a new filter is selected so that we can update the images correctly.
 * </p>
 *
 */

public interface FilterSelectListener {

    /**
     * Called when a new filter is selected by the user.
     *
     * @param filter The filter to apply.
     */
    public abstract void onFilterSelected(ToneCurve filter);

}
