/*
 * Builds a state list for checkable views, with one drawable for the checked state and one for the
 * unchecked state. When hasImage is true, both states carry the i_crown icon layer on the right:
 * over a rounded gradient when checked, and over a transparent color when unchecked. Otherwise
 * only the gradient or the transparent color is used.
 */
package drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.gartavio.universal.remote.control.ai.R;

import display.DimenUtils;

/**
 * Drawables for the checked and unchecked states
 *
 */
public final class CheckableDrawable extends StateListDrawable {

    public final Context context;

    public CheckableDrawable(float r, Boolean hasImage , Context context) {

        this.context = context;

        int[] colors2 = new int[]{Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        // The corner radius is r minus a quarter of r, so r = 16 gives 12.
        RoundedGradientDrawable gradient = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2, r - r / 4);

        Drawable myImage = context.getResources().getDrawable(R.drawable.i_crown);
        LayerDrawable myImageDrawable = new LayerDrawable(new Drawable[]{gradient , myImage});
        // Layer 1 is the icon. It is sized 17 by 14 dp, converted with DimenUtils.dpToPx and
        // truncated to int. With zero insets and right gravity, it sits at the right edge of the
        // gradient.
        myImageDrawable.setLayerSize(1,(int) DimenUtils.dpToPx(context, 17f), (int) DimenUtils.dpToPx(context, 14f));
        myImageDrawable.setLayerInset(1, 0,  0,  0, 0);
        myImageDrawable.setLayerGravity(1, Gravity.RIGHT);

        // hasImage is a Boolean that is unboxed here, so a null value throws NullPointerException.
        if (hasImage) {
            this.addState(new int[]{android.R.attr.state_checked}, myImageDrawable);
        } else {
            this.addState(new int[]{android.R.attr.state_checked}, gradient);
        }
        ColorDrawable c1 = new ColorDrawable(Color.TRANSPARENT);


        Drawable image1 = context.getResources().getDrawable(R.drawable.i_crown);

        LayerDrawable d = new LayerDrawable(new Drawable[]{c1 ,image1});
        d.setLayerSize(1,(int) DimenUtils.dpToPx(context, 17f), (int) DimenUtils.dpToPx(context, 14f));
        d.setLayerInset(1, 0,  0,  0, 0);
        d.setLayerGravity(1, Gravity.RIGHT);

        if (hasImage) {
            this.addState(new int[]{-android.R.attr.state_checked}, d);
        } else {
            this.addState(new int[]{-android.R.attr.state_checked}, c1);
        }


    }
}
