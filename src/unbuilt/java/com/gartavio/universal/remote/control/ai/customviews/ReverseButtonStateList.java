/*
 * Builds a button background that is dark with a faint outline while pressed. In every other state
 * it is a bottom-to-top gradient with a stronger outline, and the gradient colours depend on the
 * roku flag. addBaseState registers the pressed entry and addActiveState registers the catch-all
 * entry.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class ReverseButtonStateList extends StateListDrawable {
    private boolean roku;
    private float radius;
    private int strokeWidth;

    public ReverseButtonStateList(boolean roku, float radius, int strokeWidth) {
        this.roku = roku;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        // addBaseState must run first because it adds the pressed entry. The wildcard entry from
        // addActiveState matches any state, so an entry added after it would never be chosen.
        addBaseState();
        addActiveState();
    }

    private void addActiveState() {
        int[] gradientColors;
        // When roku is true the first colour pair is used, otherwise the second; the orientation
        // and outline are the same for both.
        if (roku) {
            gradientColors = new int[]{
                    Color.parseColor("#4E3F95"),
                    Color.parseColor("#8435FB"),
            };
        } else {
            gradientColors = new int[]{
                    Color.parseColor("#425FEE"),
                    Color.parseColor("#42A5EE"),
            };
        }
        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#66FFFFFF", radius);

        LayerDrawable activeDrawable = new LayerDrawable(new Drawable[]{
                gradientCornerDrawable, strokeCornerDrawable
        });
        // StateSet.WILD_CARD matches any state set, so this layered drawable shows whenever the
        // view is not pressed.
        addState(StateSet.WILD_CARD, activeDrawable);
    }

    private void addBaseState() {
        int[] gradientColors = new int[]{
                Color.parseColor("#2E303C"),
                Color.parseColor("#20212C")
        };
        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);

        LayerDrawable baseDrawable = new LayerDrawable(new Drawable[]{
                gradientCornerDrawable, strokeCornerDrawable
        });

        addState(new int[]{android.R.attr.state_pressed}, baseDrawable);
    }

}
