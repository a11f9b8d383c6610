/*
 * Builds a two-state button background: while pressed, a top-to-bottom gradient with a faint white
 * outline, and otherwise a left-to-right purple-to-blue gradient with a stronger outline. Each
 * state layers an outline drawable over a gradient drawable of the same radius.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class YearlyButtonStateList extends StateListDrawable {
    private float radius;
    private int strokeWidth;

    public YearlyButtonStateList(float radius, int strokeWidth) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        // The pressed entry must be added before the wildcard one, because StateListDrawable uses
        // the first entry that matches, and the wildcard matches every state.
        addActiveState();
        addBaseState();
    }

    private void addActiveState() {
        int[] gradientColors = new int[]{
                Color.parseColor("#3800AF"),
                Color.parseColor("#0013A2")
        };

        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);

        // Array order is drawing order, so the stroke sits above the gradient.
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

        // The wildcard entry covers every state not matched above, in practice any state other
        // than pressed.
        addState(StateSet.WILD_CARD, baseDrawable);
    }
}
