/*
 * Builds a button background from two top-to-bottom gradients with no outline layer: a dark grey
 * pair while pressed and a purple pair otherwise. The pressed entry is added first because
 * StateListDrawable uses the first matching entry, and the wildcard entry matches every state.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class RokuCenterButtonStateList extends StateListDrawable {
    private float radius;

    public RokuCenterButtonStateList(float radius) {
        this.radius = radius;
        addActiveState();
        addBaseState();
    }

    private void addActiveState() {
        int[] gradientColors = new int[]{
                Color.parseColor("#3F4251"),
                Color.parseColor("#313242"),
        };
        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, radius);
        // Without a stroke there is only one drawable per state, so no LayerDrawable is needed
        // here.
        addState(new int[]{android.R.attr.state_pressed}, gradientCornerDrawable);
    }

    private void addBaseState() {
        int[] gradientColors = new int[]{
                Color.parseColor("#8435FB"),
                Color.parseColor("#4E3F95")
        };
        GradientCornerDrawable gradientCornerDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, radius);
        addState(StateSet.WILD_CARD, gradientCornerDrawable);
    }
}
