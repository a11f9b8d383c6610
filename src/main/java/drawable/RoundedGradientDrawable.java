/*
 * Gradient drawables with rounded corners, built either as a filled gradient or as a transparent
 * rectangle with only a colored stroke.
 */
package drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class RoundedGradientDrawable extends GradientDrawable {

    /**
     * Draw gradient backed rectangle with round corners
     */
    public RoundedGradientDrawable(Orientation orientation, int[] colors, float radius) {
        super(orientation, colors);
        this.setCornerRadius(radius);
    }

    /**
     * Draw rounded stroke only
     */
    public RoundedGradientDrawable(int stroke, String color, float radius) {
        this.setColor(Color.TRANSPARENT);
        // The stroke's corner radius is two percent smaller than radius, so radius 50 gives 49.
        this.setCornerRadius(radius-radius/50.0f);
        this.setStroke(stroke, Color.parseColor(color));
    }
}
