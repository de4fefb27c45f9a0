package imaging;

/**
 * One step of a ToneCurve: changes ARGB pixels in place.
 */
public interface Adjustment {
    void adjust(int[] pixels);
}
