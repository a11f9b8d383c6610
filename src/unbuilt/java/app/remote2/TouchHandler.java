/*
 * Restyles a MirroringTab's background as a touch starts and ends. On ACTION_DOWN it draws the
 * unchecked fill with the pressed stroke. When the touch ends outside the tab's anchor bounds, it
 * redraws the idle checked or unchecked look. The switch on actionType has only a default branch,
 * so every value takes this tab path and target must be a MirroringTab.
 */
package app.remote2;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import mirroring.MirroringTab;
import tabs.TabColors;
import tabs.TabState;
import utils.DimenUtils;

/**
 * One touch listener shared by several targets. actionType 0 to 3 are the directional keys on a
 * RemoteFragment, and any other value treats the target as a MirroringTab.
 */
public final class TouchHandler implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch, but only a default branch exists, so every value runs the
     * same tab code.
     */
    public final int actionType;
    /**
     * Cast to MirroringTab on every touch event, so a target of any other type throws
     * ClassCastException on the first event, including moves.
     */
    public final Object target;

    public TouchHandler(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw action 0 is ACTION_DOWN: haptic plus sendKeyDown. Action 1 is ACTION_UP: sendKeyUp.
        // Move and cancel send nothing, so a cancelled press gets no release message.
        switch (this.actionType) {
            default: {
                MirroringTab tab = (MirroringTab) target;
                // Checked tabs ignore touches. Inside this branch state.checked is false, so the
                // pressed look always uses the unchecked fill.
                if (!tab.state.checked) {
                    // getAction() is compared whole, with its pointer-index bits, so
                    // ACTION_POINTER_UP matches only when the lifted pointer has index 0. Moves
                    // and other actions change nothing.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        TabState state = tab.state;
                        TabColors colors = state.colors;
                        GradientDrawable drawable = DimenUtils.createGradient(colors.strokeWidth, state.checked ? colors.checkedFillColor : colors.uncheckedFillColor, colors.pressedStrokeColor, tab.cornerRadius);
                        // The drawable goes on backgroundView, while the hit test below uses
                        // anchorView's size, so the two views may differ.
                        tab.backgroundView.setBackground(drawable);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // The point is tested against tab.location and the anchor's measured size,
                        // with edges counted as inside. With location (100, 40) and size 200x60,
                        // inside means x 100 to 300 and y 40 to 100. A release inside leaves the
                        // pressed background in place.
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        // x and y come from getX/getY and are compared directly with tab.location,
                        // with no coordinate conversion between them.
                        int[] location = tab.location;
                        float left = location[0];
                        float top = location[1];
                        View anchor = tab.anchorView;
                        // Measured sizes are zero before layout, and then only the exact point at
                        // location counts as inside.
                        float width = anchor.getMeasuredWidth();
                        float height = anchor.getMeasuredHeight();
                        // Restore the idle background when the touch ends outside the anchor view
                        if (!(x >= left) || !(x <= left + width) || !(y >= top) || !(y <= top + height)) {
                            TabState state = tab.state;
                            GradientDrawable drawable;
                            // Both idle looks reuse strokeWidth and cornerRadius from the pressed
                            // look, and only the fill and stroke colors depend on checked.
                            if (state.checked) {
                                TabColors colors = state.colors;
                                drawable = DimenUtils.createGradient(colors.strokeWidth, colors.checkedFillColor, colors.checkedStrokeColor, tab.cornerRadius);
                            } else {
                                TabColors colors = state.colors;
                                drawable = DimenUtils.createGradient(colors.strokeWidth, colors.uncheckedFillColor, colors.uncheckedStrokeColor, tab.cornerRadius);
                            }
                            tab.backgroundView.setBackground(drawable);
                        }
                    }
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and pressed
        // handling still run.
        return false;
    }
}
