/*
 * Turns touchpad gestures into remote actions for one of two fragments. onTouch hands every event
 * to a GestureDetector whose callbacks come from a GestureListener built with this object. Each
 * press method routes by tabIndex. A value of 0 casts the fragment to RemoteFragment and, if its
 * touchpadRoku is visible, gives haptic feedback and sends a key name through sendKey. Any other
 * value casts it to HomeFragment and, if its touchArea is visible, clicks the matching on-screen
 * button.
 */
package app.remote2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.cast.GestureListener;

public final class TouchpadGestureListener implements View.OnTouchListener {
    public final Fragment fragment;
    public final GestureDetector gestureDetector;
    public final int tabIndex;

    public TouchpadGestureListener(Fragment fragment, Context context, int tabIndex) {
        this.tabIndex = tabIndex;
        this.fragment = fragment;
        // Built once per listener, so the detector keeps its state across all events of one
        // gesture.
        this.gestureDetector = new GestureDetector(context, new GestureListener(this, 0));
    }

    public final void pressSelect() {
        int index = this.tabIndex;
        Fragment f = this.fragment;
        switch (index) {
            case 0:
                RemoteFragment remoteFragment = (RemoteFragment) f;
                // 0 is View.VISIBLE; getVisibility reads only this view's own flag, not its
                // parents'.
                if (remoteFragment.touchpadRoku.getVisibility() == 0) {
                    // 1 is HapticFeedbackConstants.VIRTUAL_KEY.
                    remoteFragment.touchpadRoku.performHapticFeedback(1);
                    // sendKey makes this a single full press, so it also counts toward the ad
                    // interval; with no device it only broadcasts the network error.
                    remoteFragment.sendKey("Select");
                }
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) f;
                if (homeFragment.touchArea.getVisibility() == 0) {
                    // performClick runs the button's own click listener, so the home side reuses
                    // that button's handling and gives no haptic feedback of its own.
                    homeFragment.btnOk.performClick();
                }
                return;
        }
    }

    /**
     * Same visibility guard and per-fragment routing as pressSelect, with only the key or button
     * changed: on the home side the arrows are btnUp, btnDown, btnLeft and btnRight.
     */
    public final void pressDown() {
        int index = this.tabIndex;
        Fragment f = this.fragment;
        switch (index) {
            case 0:
                RemoteFragment remoteFragment = (RemoteFragment) f;
                if (remoteFragment.touchpadRoku.getVisibility() == 0) {
                    remoteFragment.touchpadRoku.performHapticFeedback(1);
                    remoteFragment.sendKey("Down");
                }
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) f;
                if (homeFragment.touchArea.getVisibility() == 0) {
                    homeFragment.btnDown.performClick();
                }
                return;
        }
    }

    public final void pressLeft() {
        int index = this.tabIndex;
        Fragment f = this.fragment;
        switch (index) {
            case 0:
                RemoteFragment remoteFragment = (RemoteFragment) f;
                if (remoteFragment.touchpadRoku.getVisibility() == 0) {
                    remoteFragment.touchpadRoku.performHapticFeedback(1);
                    remoteFragment.sendKey("Left");
                }
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) f;
                if (homeFragment.touchArea.getVisibility() == 0) {
                    homeFragment.btnLeft.performClick();
                }
                return;
        }
    }

    public final void pressRight() {
        int index = this.tabIndex;
        Fragment f = this.fragment;
        switch (index) {
            case 0:
                RemoteFragment remoteFragment = (RemoteFragment) f;
                if (remoteFragment.touchpadRoku.getVisibility() == 0) {
                    remoteFragment.touchpadRoku.performHapticFeedback(1);
                    remoteFragment.sendKey("Right");
                }
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) f;
                if (homeFragment.touchArea.getVisibility() == 0) {
                    homeFragment.btnRight.performClick();
                }
                return;
        }
    }

    public final void pressUp() {
        int index = this.tabIndex;
        Fragment f = this.fragment;
        switch (index) {
            case 0:
                RemoteFragment remoteFragment = (RemoteFragment) f;
                if (remoteFragment.touchpadRoku.getVisibility() == 0) {
                    remoteFragment.touchpadRoku.performHapticFeedback(1);
                    remoteFragment.sendKey("Up");
                }
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) f;
                if (homeFragment.touchArea.getVisibility() == 0) {
                    homeFragment.btnUp.performClick();
                }
                return;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event reaches the detector, and the value returned is the detector's result for
        // that event; on ACTION_DOWN it comes from the GestureListener's onDown.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
