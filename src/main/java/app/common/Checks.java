/*
 * Throws NullPointerException for a null argument and otherwise returns the argument unchanged.
 */
package app.common;

/**
 * Argument checks.
 */
public class Checks
{

    public static <T> T checkNotNull(T reference)
    {
        if (reference == null)
        {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
