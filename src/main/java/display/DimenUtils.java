package display;

import android.content.Context;

/** Converts between screen pixels and density-independent pixels. */
public final class DimenUtils {

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
