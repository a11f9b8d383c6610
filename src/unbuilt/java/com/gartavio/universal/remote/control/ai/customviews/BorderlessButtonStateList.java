/*
 * Builds a two-state button background with rounded corners and no stroke: a colored gradient
 * while pressed and a dark gradient otherwise. The roku flag only picks the pressed palette. The
 * constructor adds the pressed state before the wildcard because a StateListDrawable uses the
 * first matching entry, so the reverse order would hide the pressed look.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class BorderlessButtonStateList extends StateListDrawable {

    private boolean roku;
    private float radius;

    public BorderlessButtonStateList(boolean roku, float radius)
    {
        this.roku = roku;
        this.radius = radius;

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

        // Runs bottom to top, opposite to the base gradient.
        Drawable backgroundGradient = new GradientCornerDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors, radius);

        addState(new int[]{android.R.attr.state_pressed}, backgroundGradient);
    }

    private void addBaseState(){
        final int[] colors = new int[] {Color.parseColor("#3F4251"), Color.parseColor("#313242")};

        GradientCornerDrawable gradientDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);

        addState(StateSet.WILD_CARD, gradientDrawable);
    }
}
