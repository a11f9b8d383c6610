/*
 * Builds a pad button background keyed on the checked state rather than pressed: a dark rounded
 * gradient when checked, transparent when not. When withCrown is true, each state also carries a
 * crown icon as a second layer, pinned to the right at 17 by 14 dp. Both entries carry explicit
 * states, checked and not checked, so every state set matches exactly one of them.
 */
package com.gartavio.universal.remote.control.ai.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.FloatConverter;

public class PadButtonStateList extends StateListDrawable {

    private float radius;
    /**
     * A boxed Boolean that is unboxed in both add methods, so null throws a NullPointerException
     * during construction.
     */
    private Boolean withCrown;
    private Context context;

    public PadButtonStateList(float radius, Boolean withCrown, Context context)
    {
        this.radius = radius;
        this.withCrown = withCrown;
        this.context = context;

        addActiveState();
        addBaseState();
    }

    private void addActiveState()
    {
        int[] colors = new int[] {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};

        // The corner radius is three quarters of the given one; for example, 20 becomes 20 - 5 =
        // 15.
        GradientCornerDrawable gradient = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius - radius / 4);
        Drawable crownDrawable = context.getResources().getDrawable(R.drawable.i_crown);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradient, crownDrawable});

        // setLayerSize, setLayerInset and setLayerGravity exist only from API 23, so on older
        // devices the crown layer keeps LayerDrawable's default placement over the whole bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            layerDrawable.setLayerSize(1,(int) FloatConverter.convertDpToPixel(17, context),(int) FloatConverter.convertDpToPixel(14, context));
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
            layerDrawable.setLayerGravity(1, Gravity.RIGHT);
        }

        if (withCrown){
            addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        } else {
            addState(new int[]{android.R.attr.state_checked}, gradient);
        }
    }

    private void addBaseState(){
        // The unchecked background is transparent, so only the crown, if present, shows.
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        Drawable crownDrawable = context.getResources().getDrawable(R.drawable.i_crown);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, crownDrawable});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            layerDrawable.setLayerSize(1,(int) FloatConverter.convertDpToPixel(17, context),(int) FloatConverter.convertDpToPixel(14, context));
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
            layerDrawable.setLayerGravity(1, Gravity.RIGHT);
        }

        if (withCrown){
            addState(new int[]{-android.R.attr.state_checked}, layerDrawable);
        } else {
            addState(new int[]{-android.R.attr.state_checked}, background);
        }
    }
}
