/*
 * Stacks the given drawable, sized 22 by 18 dp and aligned right, over a fully transparent
 * gradient in one layer list.
 */
package drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import display.DimenUtils;

public final class IconDrawable extends LayerDrawable {

    public IconDrawable(Context context, Drawable drawable) {
        super(new Drawable[]{});

        addLayer(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.TRANSPARENT , Color.TRANSPARENT}));
        // Layer order matters here. The transparent base is index 0, so the size, inset and
        // gravity calls below target index 1, which is the given drawable.
        addLayer(drawable);
        setLayerSize(1,(int) DimenUtils.dpToPx(context, 22f), (int) DimenUtils.dpToPx(context, 18f));
        this.setLayerInset(1, 0,  0,  0,0);
        this.setLayerGravity(1, Gravity.RIGHT);
    }

}
