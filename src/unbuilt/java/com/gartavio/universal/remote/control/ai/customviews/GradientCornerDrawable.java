/*
 * A GradientDrawable built from an orientation and colors, with every corner rounded to one
 * radius.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.drawable.GradientDrawable;

public class GradientCornerDrawable extends GradientDrawable{

    private float radius;

    public GradientCornerDrawable(Orientation orientation, int[] colors, float radius)
    {
        super(orientation, colors);

        this.radius = radius;
        setCornerRadius(radius);
    }
}
