package display;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels of the context's screen.
 */
public final class DimenUtils {
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
