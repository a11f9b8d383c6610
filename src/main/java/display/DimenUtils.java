package display;

import android.content.Context;

<<<<<<< HEAD
/** Converts between pixels and density-independent pixels. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static float pxToDp(Context context, float px) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
=======
/** Converts between screen pixels and density-independent pixels. */
public final class DimenUtils {

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
>>>>>>> main
    }
}
