/*
 * Builds a two-state button background from layered drawables: while pressed, a dark top-to-bottom
 * gradient with a faint white outline, and in every other state a left-to-right purple-to-blue
 * gradient with a stronger outline. The constructor stores the radius and stroke width first,
 * because both state builders read them.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class ProButtonStateList extends StateListDrawable {
    private float radius;
    private int strokeWidth;

    public ProButtonStateList(float radius, int strokeWidth) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        // Pressed must be added before the base state. StateListDrawable picks the first entry
        // whose state set matches, and StateSet.WILD_CARD matches every state, so the reverse
        // order would never show the pressed look.
        addActiveState();
        addBaseState();
    }

    private void addActiveState() {
        int[] gradientColors = new int[]{
                Color.parseColor("#2E303C"),
                Color.parseColor("#20212C"),
        };
        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);

        // Layers draw in array order, so the outline is painted on top of the gradient fill.
        LayerDrawable activeDrawable = new LayerDrawable(new Drawable[]{
                gradientCornerDrawable, strokeCornerDrawable
        });
        addState(new int[]{android.R.attr.state_pressed}, activeDrawable);
    }

    private void addBaseState() {
        int[] gradientColors = new int[]{
                Color.parseColor("#8435FB"),
                Color.parseColor("#425FEE")
        };
        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#66FFFFFF", radius);

        LayerDrawable baseDrawable = new LayerDrawable(new Drawable[]{
               gradientCornerDrawable, strokeCornerDrawable
        });

        // This wildcard entry is the fallback used whenever the view is not pressed.
        addState(StateSet.WILD_CARD, baseDrawable);
    }

}
