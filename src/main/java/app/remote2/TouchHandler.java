/*
 * Turns press and release on a directional button into a key-down and key-up pair on
 * RemoteFragment, with actionType 0 to 3 choosing Down, Left, Right or Up. Each of those cases
 * casts target to RemoteFragment, so those codes need one. Any other actionType sends nothing.
 * onTouch always returns false, leaving the event to the view's own touch handling.
 */
package app.remote2;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

/**
 * One touch listener shared by several targets. actionType 0 to 3 are the directional keys on a
 * RemoteFragment (keydown on touch-down, keyup on release).
 */
public final class TouchHandler implements View.OnTouchListener {
    /**
     * Chooses the key name when the listener is built. Values 0, 1, 2 and 3 map to Down, Left,
     * Right and Up.
     */
    public final int actionType;
    /**
     * Typed as Object so one class can serve different targets. Only the cases shown cast it, each
     * to RemoteFragment.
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
            case 0: {
                int action = motionEvent.getAction();
                RemoteFragment fragment = (RemoteFragment) target;
                // Any action other than 0 or 1 reaches the final break, so a single press sends
                // exactly one keydown and at most one keyup.
                if (action != 0) {
                    if (action == 1) {
                        fragment.sendKeyUp("Down");
                        break;
                    }
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    fragment.sendKeyDown("Down");
                    break;
                }
                break;
            }
            case 1: {
                int action = motionEvent.getAction();
                RemoteFragment fragment = (RemoteFragment) target;
                if (action != 0) {
                    if (action == 1) {
                        fragment.sendKeyUp("Left");
                        break;
                    }
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    fragment.sendKeyDown("Left");
                    break;
                }
                break;
            }
            case 2: {
                int action = motionEvent.getAction();
                RemoteFragment fragment = (RemoteFragment) target;
                if (action != 0) {
                    if (action == 1) {
                        fragment.sendKeyUp("Right");
                        break;
                    }
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    fragment.sendKeyDown("Right");
                    break;
                }
                break;
            }
            case 3: {
                int action = motionEvent.getAction();
                RemoteFragment fragment = (RemoteFragment) target;
                if (action != 0) {
                    if (action == 1) {
                        fragment.sendKeyUp("Up");
                        break;
                    }
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    fragment.sendKeyDown("Up");
                    break;
                }
                break;
            }
        }
        // Returning false does not consume the event, so the view still receives it after the key
        // message is sent.
        return false;
    }
}
