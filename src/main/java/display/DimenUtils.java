package display;

import android.content.Context;

/** Converts between pixels and density-independent pixels. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static float pxToDp(Context context, float px) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
