package app.remote2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.cast.GestureListener;

/**
 * Turns touches on a touchpad view into directional and select presses, using a GestureDetector. A
 * tabIndex of 0 means the fragment is a RemoteFragment (that role stays in src/unbuilt/java until
 * RemoteFragment is built), and any other value means a HomeFragment.
 */
public final class TouchpadGestureListener implements View.OnTouchListener {
    public final Fragment fragment;
    public final GestureDetector gestureDetector;
    public final int tabIndex;

    /**
     * The detector keeps a reference to this listener, so gesture callbacks can reach the press
     * methods below.
     */
    public TouchpadGestureListener(Fragment fragment, Context context, int tabIndex) {
        this.tabIndex = tabIndex;
        this.fragment = fragment;
        this.gestureDetector = new GestureDetector(context, new GestureListener(this, 0));
    }

    /**
     * Ignored while the touchpad is not VISIBLE, so gestures that finish after a tab switch send
     * nothing.
     */
    public final void pressSelect() {
        HomeFragment homeFragment = (HomeFragment) this.fragment;
        if (homeFragment.touchArea.getVisibility() == 0) {
            // On the home side the press is routed through the button's click, so the
            // button's own handler decides what is sent.
            homeFragment.btnStart.performClick();
        }
    }

    /**
     * Same visibility guard and routing as pressSelect, with only the button changed: the arrows
     * are btnTopLeft (Up), btnTopRight (Down), btnBottomLeft (Left) and btnBottomRight (Right).
     */
    public final void pressDown() {
        HomeFragment homeFragment = (HomeFragment) this.fragment;
        if (homeFragment.touchArea.getVisibility() == 0) {
            homeFragment.btnTopRight.performClick();
        }
    }

    public final void pressLeft() {
        HomeFragment homeFragment = (HomeFragment) this.fragment;
        if (homeFragment.touchArea.getVisibility() == 0) {
            homeFragment.btnBottomLeft.performClick();
        }
    }

    public final void pressRight() {
        HomeFragment homeFragment = (HomeFragment) this.fragment;
        if (homeFragment.touchArea.getVisibility() == 0) {
            homeFragment.btnBottomRight.performClick();
        }
    }

    public final void pressUp() {
        HomeFragment homeFragment = (HomeFragment) this.fragment;
        if (homeFragment.touchArea.getVisibility() == 0) {
            homeFragment.btnTopLeft.performClick();
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // If the detector does not consume the event, returning false lets the view's own
        // onTouchEvent handle it.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
