package drawable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import mode.ModeResolver;

/**
 * StateListDrawable uses the first entry whose states match, so each constructor adds the pressed
 * entry before the WILD_CARD entry. In the reverse order the wildcard would match every state and
 * the pressed look would never show.
 */
public final class ButtonBackgroundDrawable extends StateListDrawable {

    /**
     * Adds no states, so nothing is drawn until states are added.
     */
    public ButtonBackgroundDrawable() {
    }

    /**
     * width is the overlay stroke width in pixels and radius is the corner radius. green picks one
     * of two color pairs.
     */
    public ButtonBackgroundDrawable(boolean green, float radius, int width, int style) {
        switch (style) {
            // Style 4 shows the flat look while pressed and the colored look otherwise
            case 4:
                int[] colorsFlatTopBottom = new int[]{Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
                RoundedGradientDrawable flatGradientTopBottom = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsFlatTopBottom, radius);
                // An alpha of 0x26 is about 15% (38/255) white. The colored look uses 0x66, about
                // 40% (102/255).
                RoundedGradientDrawable flatOverlayTopBottom = new RoundedGradientDrawable(width, "#26FFFFFF", radius);

                LayerDrawable pressedTopBottom = new LayerDrawable(new Drawable[]{flatGradientTopBottom, flatOverlayTopBottom});
                this.addState(new int[]{android.R.attr.state_pressed}, pressedTopBottom);

                int[] colorsRedTopBottom = green
                        ? new int[]{Color.parseColor("#4E3F95"), Color.parseColor("#8435FB")}
                        : new int[]{Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
                RoundedGradientDrawable redGradientTopBottom = new RoundedGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsRedTopBottom, radius);
                RoundedGradientDrawable redOverlayTopBottom = new RoundedGradientDrawable(width, "#66FFFFFF", radius);

                LayerDrawable unpressedTopBottom = new LayerDrawable(new Drawable[]{redGradientTopBottom, redOverlayTopBottom});
                this.addState(StateSet.WILD_CARD, unpressedTopBottom);
                break;

            // Any style other than 4 inverts that: colored while pressed, flat otherwise.
            default:
                int[] colorsRed = green
                        ? new int[]{Color.parseColor("#4E3F95"), Color.parseColor("#8435FB")}
                        : new int[]{Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
                RoundedGradientDrawable redGradient = new RoundedGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsRed, radius);
                RoundedGradientDrawable redOverlay = new RoundedGradientDrawable(width, "#66FFFFFF", radius);

                LayerDrawable pressedRed = new LayerDrawable(new Drawable[]{redGradient, redOverlay});
                this.addState(new int[]{android.R.attr.state_pressed}, pressedRed);

                int[] colorsFlat = new int[]{Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
                RoundedGradientDrawable flatGradient = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsFlat, radius);
                RoundedGradientDrawable flatOverlay = new RoundedGradientDrawable(width, "#26FFFFFF", radius);

                LayerDrawable unpressed = new LayerDrawable(new Drawable[]{flatGradient, flatOverlay});
                this.addState(StateSet.WILD_CARD, unpressed);
                break;
        }
    }

    /**
     * Pressed shows the gray gradient and any other state shows the second pair. Neither has a
     * stroke overlay.
     */
    public ButtonBackgroundDrawable(float radius) {
        int[] colors = {Color.parseColor("#3F4251"), Color.parseColor("#313242")};
        RoundedGradientDrawable gradient = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        this.addState(new int[]{android.R.attr.state_pressed}, gradient);

        int[] colors2 = {Color.parseColor("#8435FB"), Color.parseColor("#4E3F95")};
        RoundedGradientDrawable gradient2 = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2, radius);

        this.addState(StateSet.WILD_CARD, gradient2);
    }

    /**
     * Same colors as the default style's pressed look, but with no stroke overlay. Gray otherwise.
     */
    public ButtonBackgroundDrawable(boolean green, float radius) {
        int[] colors = green
                ? new int[]{Color.parseColor("#4E3F95"), Color.parseColor("#8435FB")}
                : new int[]{Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
        RoundedGradientDrawable gradient = new RoundedGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors, radius);
        this.addState(new int[]{android.R.attr.state_pressed}, gradient);

        int[] colors2 = {Color.parseColor("#3F4251"), Color.parseColor("#313242")};
        RoundedGradientDrawable gradient2 = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2, radius);

        this.addState(StateSet.WILD_CARD, gradient2);
    }

    /**
     * Flat look while pressed. Otherwise a left-to-right gradient with the stronger stroke
     * overlay.
     */
    public ButtonBackgroundDrawable(float radius, int width) {
        int[] colorsFlat = new int[]{Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        RoundedGradientDrawable flatGradient = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsFlat, radius);
        RoundedGradientDrawable flatOverlay = new RoundedGradientDrawable(width, "#26FFFFFF", radius);

        LayerDrawable pressedFlat = new LayerDrawable(new Drawable[]{flatGradient, flatOverlay});
        this.addState(new int[]{android.R.attr.state_pressed}, pressedFlat);

        int[] colorsRedLetOut = new int[]{Color.parseColor("#8435FB"), Color.parseColor("#425FEE")};
        RoundedGradientDrawable flatGradientLetOut = new RoundedGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsRedLetOut, radius);
        RoundedGradientDrawable redOverlayLetOut = new RoundedGradientDrawable(width, "#66FFFFFF", radius);

        LayerDrawable unpressedLetOut = new LayerDrawable(new Drawable[]{flatGradientLetOut, redOverlayLetOut});
        this.addState(StateSet.WILD_CARD, unpressedLetOut);
    }

    /**
     * The pressed look is always flat. Only the unpressed colors depend on order.
     */
    public ButtonBackgroundDrawable(int order, float radius, int width) {
        int[] colors = new int[]{Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        RoundedGradientDrawable rounded = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        RoundedGradientDrawable overlay = new RoundedGradientDrawable(width, "#26FFFFFF", radius);
        LayerDrawable pressed = new LayerDrawable(new Drawable[]{rounded, overlay});
        this.addState(new int[]{android.R.attr.state_pressed}, pressed);
        int ordinal = ModeResolver.ordinal(order);
       // Ordinals 0 to 3 each pick a fixed color pair. Any other ordinal yields an empty color
       // array.
       colors = ordinal != 0 ? (ordinal != 1 ? (ordinal != 2 ? (ordinal != 3 ? new int[]{} : new int[]{Color.parseColor("#00C9D4"), Color.parseColor("#008AD4")}) : new int[]{Color.parseColor("#FFD24D"), Color.parseColor("#E79D2A")}) : new int[]{Color.parseColor("#4AD35F"), Color.parseColor("#22B85F")}) : new int[]{Color.parseColor("#DD4150"), Color.parseColor("#C72A50")};
        RoundedGradientDrawable gradient = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        RoundedGradientDrawable overlay2 = new RoundedGradientDrawable(width, "#66FFFFFF", radius);
        LayerDrawable unpressed = new LayerDrawable(new Drawable[]{gradient, overlay2});
        this.addState(StateSet.WILD_CARD, unpressed);
    }
}
