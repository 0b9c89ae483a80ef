package color;

/**
 * Scratch space for color conversions, one array per thread.
 */
public final class ColorMath {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    private ColorMath() {
    }
}
