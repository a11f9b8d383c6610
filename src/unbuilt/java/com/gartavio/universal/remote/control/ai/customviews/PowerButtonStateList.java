/*
 * Builds a power button background that inverts the common button's scheme: a colored gradient
 * picked by the roku flag shows at rest, and a dark gradient shows while pressed. Both states put
 * a StrokeCornerDrawable over a GradientCornerDrawable of the same radius, with a more opaque
 * stroke at rest than when pressed. The pressed entry is added first because StateListDrawable
 * uses the first matching entry, and the wildcard matches everything.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class PowerButtonStateList extends StateListDrawable {

    private boolean roku;
    private float radius;
    private int strokeWidth;

    public PowerButtonStateList(boolean roku, float radius, int strokeWidth)
    {
        this.roku = roku;
        this.radius = radius;
        this.strokeWidth = strokeWidth;

        addActiveState();
        addBaseState();
    }

    private void addActiveState()
    {
        final int[] colors = new int[] {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};

        GradientCornerDrawable backgroundGradient = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        // Stroke alpha 0x26, against 0x66 at rest.
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundGradient, strokeCornerDrawable});

        addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
    }

    private void addBaseState(){
        int[] colors;

        if (roku){
            colors = new int[] {Color.parseColor("#4E3F95"), Color.parseColor("#8435FB")};
        } else {
            colors = new int[] {Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
        }

        // Runs bottom to top, opposite to the pressed gradient.
        GradientCornerDrawable gradient = new GradientCornerDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#66FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradient, strokeCornerDrawable});

        addState(StateSet.WILD_CARD, layerDrawable);
    }
}
