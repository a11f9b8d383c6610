/*
 * Layers a crown icon over a fully transparent gradient, pinning the crown to the right edge at 22
 * by 18 dp.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.gartavio.universal.remote.control.ai.utils.FloatConverter;

public class CrownForeground extends LayerDrawable {

    public CrownForeground(Context context, Drawable crown)
    {
        // Starts empty and appends layers, so the background is index 0 and the crown is index 1,
        // the index that the size, inset and gravity calls use.
        super(new Drawable[]{});

        final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});

        addLayer(background);
        addLayer(crown);

        setLayerSize(1,(int) FloatConverter.convertDpToPixel(22, context),(int) FloatConverter.convertDpToPixel(18, context));
        setLayerInset(1, 0, 0, 0, 0);
        setLayerGravity(1, Gravity.RIGHT);
    }
}
