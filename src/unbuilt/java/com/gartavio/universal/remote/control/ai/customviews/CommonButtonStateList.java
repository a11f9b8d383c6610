/*
 * Builds the standard remote button background: at rest, a dark gradient with a faint stroke;
 * while pressed, a colored gradient chosen by the roku flag, with a more opaque stroke. Both
 * states layer a StrokeCornerDrawable over a GradientCornerDrawable of the same radius, so the
 * outline follows the rounded corners. The pressed state is added before the wildcard because
 * StateListDrawable returns the first entry that matches.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class CommonButtonStateList extends StateListDrawable {

    private boolean roku;
    private float radius;
    private int strokeWidth;

    public CommonButtonStateList(boolean roku, float radius, int strokeWidth)
    {
        this.roku = roku;
        this.radius = radius;
        this.strokeWidth = strokeWidth;

        addActiveState();
        addBaseState();
    }

    private void addActiveState()
    {
        int[] colors;

        if (roku){
            colors = new int[] {Color.parseColor("#4E3F95"), Color.parseColor("#8435FB")};
        } else {
            colors = new int[] {Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
        }

        // Runs bottom to top, while the rest gradient runs top to bottom.
        GradientCornerDrawable gradient = new GradientCornerDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#66FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradient, strokeCornerDrawable});

        addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
    }

    private void addBaseState(){
        final int[] colors = new int[] {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};

        GradientCornerDrawable gradientDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        // Stroke alpha 0x26, fainter than the pressed state's 0x66.
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, strokeCornerDrawable});

        addState(StateSet.WILD_CARD, layerDrawable);
    }
}
