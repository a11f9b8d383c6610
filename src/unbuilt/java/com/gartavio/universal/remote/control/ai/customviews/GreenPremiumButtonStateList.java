/*
 * Builds a green button background: at rest, a left-to-right green gradient with a more opaque
 * stroke; while pressed, a darker top-to-bottom green with a fainter stroke. Each state stacks a
 * StrokeCornerDrawable on a GradientCornerDrawable of the same radius. The pressed entry must come
 * before the wildcard, since StateListDrawable returns the first state that matches and the
 * wildcard matches all.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class GreenPremiumButtonStateList extends StateListDrawable {

    private float radius;
    private int strokeWidth;

    public GreenPremiumButtonStateList(float radius, int strokeWidth)
    {
        this.radius = radius;
        this.strokeWidth = strokeWidth;

        addActiveState();
        addBaseState();
    }

    private void addActiveState()
    {
        int[] colors = new int[] {Color.parseColor("#006E46"), Color.parseColor("#006C13")};

        GradientCornerDrawable gradient = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius);
        // Stroke alpha 0x26, against 0x66 at rest.
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#26FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradient, strokeCornerDrawable});

        addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
    }

    private void addBaseState(){
        final int[] colors = new int[] {Color.parseColor("#21BA92"), Color.parseColor("#22B85F")};

        // Unlike the other button lists here, the rest gradient runs horizontally.
        GradientCornerDrawable gradientDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors, radius);
        StrokeCornerDrawable strokeCornerDrawable = new StrokeCornerDrawable(strokeWidth, "#66FFFFFF", radius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, strokeCornerDrawable});

        addState(StateSet.WILD_CARD, layerDrawable);
    }
}
