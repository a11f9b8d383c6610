/*
 * Turns touchpad gestures into remote key presses on the target. A fling along its dominant axis
 * presses the matching direction, but only when both the distance and the speed on that axis
 * exceed 100. A single tap presses select. Mode and target are fixed at construction, and the
 * target's press methods do the actual sending.
 */
package app.cast;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.remote2.TouchpadGestureListener;

// Mode 0 drives the remote touchpad; the other modes (a ZoomImageView) stay in src/unbuilt/java
public final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
    public final int mode;
    public final Object target;

    /**
     * In mode 0 target must be a TouchpadGestureListener; the casts throw ClassCastException for
     * anything else.
     */
    public GestureListener(Object target, int mode)
    {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onDown(final MotionEvent e)
    {
        // Mode 0 reports the down as consumed.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        final TouchpadGestureListener parent = (TouchpadGestureListener) target;
        try
        {
            // Offsets run from the first to the last event, with y growing downward. For example,
            // diffX 150, diffY -40 and velocityX 300 pass the horizontal test and call pressRight.
            final float diffY = e2.getY() - e1.getY();
            final float diffX = e2.getX() - e1.getX();

            if (Math.abs(diffX) > Math.abs(diffY))
            {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100)
                {
                    if (diffX > 0)
                        parent.pressRight();
                    else
                        parent.pressLeft();

                    return true;
                }
            }
            else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100)
            {
                if (diffY > 0)
                    parent.pressDown();
                else
                    parent.pressUp();
                return true;
            }
        }
        catch (final Exception exc)
        {
            exc.printStackTrace();
        }
        // Short or slow flings, and flings whose press threw, return false to report that the
        // gesture was not handled.
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        ((TouchpadGestureListener) target).pressSelect();
        // Select is pressed before the call to the base class, and the base class result is
        // returned unchanged.
        return super.onSingleTapUp(e);
    }
}
