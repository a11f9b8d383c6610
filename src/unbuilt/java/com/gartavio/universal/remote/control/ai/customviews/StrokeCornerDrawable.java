/*
 * Draws only a rounded outline: a transparent fill with a stroke of the given width and colour
 * string.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class StrokeCornerDrawable extends GradientDrawable {
    private int strokeWidth;
    private String strokeColor;
    private float radius;

    public StrokeCornerDrawable(int strokeWidth, String strokeColor, float radius) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        // The radius is shrunk by a fiftieth before it is applied, so 25 becomes 24.5.
        this.radius = radius - radius / 50f;

        setColor(Color.TRANSPARENT);
        setCornerRadius(this.radius);
        // Color.parseColor throws IllegalArgumentException if the colour string cannot be parsed.
        setStroke(this.strokeWidth, Color.parseColor(this.strokeColor));
    }

}
