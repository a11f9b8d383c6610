/*
 * Makes the background for a colored remote button: at rest, a gradient chosen by ColorButtonType
 * with a stroke on top; while pressed, one shared dark gradient with a fainter stroke. Each state
 * is a LayerDrawable whose second layer, the StrokeCornerDrawable, draws over the gradient. The
 * pressed entry is added first because a StateListDrawable picks the first match, and the wildcard
 * base matches every state.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.gartavio.universal.remote.control.ai.utils.models.ColorButtonType;

public class ColorButtonStateList extends StateListDrawable {

    private ColorButtonType colorButtonType;
    private float radius;
    private int strokeWidth;

    public ColorButtonStateList(ColorButtonType colorButtonType, float radius, int strokeWidth)
    {
        this.colorButtonType = colorButtonType;
        this.radius = radius;
        this.strokeWidth = strokeWidth;

        addActiveState();
        addBaseState();
    }

    private void addActiveState()
    {
        final int[] colors = new int[] {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};

        GradientCornerDrawable backgroundGradient = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        // Alpha 0x26 here versus 0x66 in the base state makes the pressed outline dimmer.
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundGradient, strokeCornerDrawable});

        addState(new int[] {android.R.attr.state_pressed}, layerDrawable);
    }

    private void addBaseState(){
        int[] colors;

        // Switching on a null colorButtonType throws a NullPointerException, so a type must be
        // given.
        switch (colorButtonType){
            case RED_BUTTON:
                colors = new int[] {Color.parseColor("#DD4150"), Color.parseColor("#C72A50")};
                break;
            case BLUE_BUTTON:
                colors = new int[] {Color.parseColor("#00C9D4"), Color.parseColor("#008AD4")};
                break;
            case GREEN_BUTTON:
                colors = new int[] {Color.parseColor("#4AD35F"), Color.parseColor("#22B85F")};
                break;
            case YELLOW_BUTTON:
                colors = new int[] {Color.parseColor("#FFD24D"), Color.parseColor("#E79D2A")};
                break;
            // Any other enum value gets an empty color array instead of a palette.
            default:
                colors = new int[0];
                break;
        }

        // All four palettes run top to bottom, the same direction as the pressed gradient.
        GradientCornerDrawable gradientDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#66FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, strokeCornerDrawable});

        addState(StateSet.WILD_CARD, layerDrawable);
    }
}
