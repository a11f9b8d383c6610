/*
 * Pixel and dp conversions that scale by the display density read from the context's resources on
 * each call.
 */
package display;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels with the screen density of the given
 * context.
 */
public final class DimenUtils {
    /**
     * Private constructor, so the class is only a holder of static methods.
     */
    private DimenUtils() {
    }

    /** For example, 1920 px at density 3 is 640 dp. */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** For example, 18 dp at density 3 is 54 px. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
