// Stand-in for uz.shift's colorpicker library (not served): told the colour a touch picked.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
