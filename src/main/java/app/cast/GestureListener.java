package app.cast;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.remote2.TouchpadGestureListener;

// Mode 0 drives the remote touchpad
public final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
    public final int mode;
    public final Object target;

    /**
     * In mode 0 target must be a TouchpadGestureListener, in any other mode a ZoomImageView; the
     * casts throw ClassCastException for anything else.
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
        switch (mode)
        {
            case 0:
                // Mode 0 reports the down as consumed; zoom modes reset their flags and return
                // false.
                return true;
        }
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        switch (mode)
        {
            case 0:
            {
                final TouchpadGestureListener parent = (TouchpadGestureListener) target;
                try
                {
                    final float diffY = e2.getY() - e1.getY();
                    final float diffX = e2.getX() - e1.getX();

                    if (Math.abs(diffX) > Math.abs(diffY))
                    {
                        // Both travel and speed must exceed 100 on the dominant axis; a weak
                        // horizontal fling is not retried vertically.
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
                    // Any exception is logged and the fling counts as not handled.
                    exc.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        switch (mode)
        {
            case 0:
            {
                ((TouchpadGestureListener) target).pressSelect();
                return super.onSingleTapUp(e);
            }
        }
        return false;
    }
}
