package app.cast;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.zoom.TransformAnimator;
import app.zoom.ZoomImageView;

// Mode 0 drives the remote touchpad, any other mode drives a ZoomImageView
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
            default:
            {
                final ZoomImageView viewTarget = (ZoomImageView) target;
                viewTarget.overScrolling = false;
                viewTarget.multiTouch = false;
                viewTarget.rotating = false;
                // Cancels a click posted by onSingleTapUp, so a second tap within 250 ms is not
                // also taken as a click.
                viewTarget.removeCallbacks(viewTarget.clickRunnable);
                return false;
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        switch (mode)
        {
            case 0:
                return super.onDoubleTap(e);
            // Only mode 1 handles double taps; every other mode falls back to the default.
            case 1:
            {
                final ZoomImageView viewTarget = (ZoomImageView) target;
                viewTarget.animator.abort();
                viewTarget.scaleCenter.set(
                        viewTarget.imageRect.left + viewTarget.imageRect.width() / 2,
                        viewTarget.imageRect.top + viewTarget.imageRect.height() / 2
                );

                // Copied before a zoom-in moves scaleCenter to the tap, so rotation stays anchored
                // at the image center.
                viewTarget.rotateCenter.set(viewTarget.scaleCenter);
                // With translation zeroed, the postTranslate below adds nothing; fixTranslation
                // then corrects targetRect.
                viewTarget.translateX = 0;
                viewTarget.translateY = 0;
                final float fromScale;
                final float toScale;

                // Toggle between the base scale and the double-tap scale
                if (viewTarget.zoomed)
                {
                    fromScale = viewTarget.currentScale;
                    toScale = 1.0F;
                }
                else
                {
                    fromScale = viewTarget.currentScale;
                    toScale = viewTarget.doubleTapScale;
                    viewTarget.scaleCenter.set(e.getX(), e.getY());
                }

                viewTarget.tempMatrix.reset();
                // Move the base rect to the origin, then to the rotation center
                viewTarget.tempMatrix.postTranslate(-viewTarget.baseRect.left, -viewTarget.baseRect.top);
                viewTarget.tempMatrix.postTranslate(viewTarget.rotateCenter.x, viewTarget.rotateCenter.y);
                viewTarget.tempMatrix.postTranslate(-viewTarget.offsetX, -viewTarget.offsetY);
                // Rotate anchoring to center
                viewTarget.tempMatrix.postRotate(viewTarget.degrees, viewTarget.rotateCenter.x, viewTarget.rotateCenter.y);
                viewTarget.tempMatrix.postScale(toScale, toScale, viewTarget.scaleCenter.x, viewTarget.scaleCenter.y);
                viewTarget.tempMatrix.postTranslate(viewTarget.translateX, viewTarget.translateY);
                viewTarget.tempMatrix.mapRect(viewTarget.targetRect, viewTarget.baseRect);
                viewTarget.fixTranslation(viewTarget.targetRect);
                // Flipped only after targetRect is computed, because the branch above reads the
                // old value.
                viewTarget.zoomed = !viewTarget.zoomed;
                viewTarget.animator.scale(fromScale, toScale);
                viewTarget.animator.running = true;
                viewTarget.animator.view.post(viewTarget.animator);
                return false;
            }
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        switch (mode)
        {
            default:
            {
                final ZoomImageView viewTarget = (ZoomImageView) target;

                // No fling while a second finger is down, when neither overScroll flag is set, or
                // while an animation already runs.
                if (viewTarget.multiTouch ||
                        !viewTarget.overScrollX && !viewTarget.overScrollY || viewTarget.animator.running)
                {
                    return false;
                }

                // A fling only moves along an axis whose edges are both still outside the view
                final boolean canScrollHorizontallyFling = !(Math.round(viewTarget.imageRect.left) >= viewTarget.widgetRect.left) &&
                        !(Math.round(viewTarget.imageRect.right) <= viewTarget.widgetRect.right);
                final boolean canScrollVerticallyFling = !(Math.round(viewTarget.imageRect.top) >= viewTarget.widgetRect.top) &&
                        !(Math.round(viewTarget.imageRect.bottom) <= viewTarget.widgetRect.bottom);

                float vX = 0;
                float vY = 0;

                if (canScrollHorizontallyFling)
                    vX = velocityX;

                if (canScrollVerticallyFling)
                    vY = velocityY;

                if (viewTarget.rotating || viewTarget.degrees % 90.0F != 0.0F)
                {
                    // Snap the rotation to the nearest right angle
                    final float currentAngle = viewTarget.degrees;
                    // Snaps to the nearest multiple of 90 on either side of zero: 130 gives 90,
                    // 150 gives 180, -150 gives -180. The int cast truncates toward zero, and the
                    // remainder keeps the angle's sign.
                    float destinationAngle = ((int) (currentAngle / 90.0F)) * 90;
                    final float blindSpot = currentAngle % 90.0F;

                    if (blindSpot > 45.0F)
                        destinationAngle += 90.0F;
                    else if (blindSpot < -45.0F)
                        destinationAngle -= 90.0F;

                    // The scroller works in whole degrees, so both angles lose their fractions;
                    // degrees holds the target before any animation frame runs.
                    viewTarget.animator.rotateScroller.startScroll((int) currentAngle, 0, (int) destinationAngle - (int) currentAngle, 0, viewTarget.animator.view.animationDuration);
                    viewTarget.degrees = destinationAngle;
                }
                viewTarget.fixTranslation(viewTarget.imageRect);
                final TransformAnimator animator = viewTarget.animator;
                // A left fling starts the scroller at Integer.MAX_VALUE and runs downward, so
                // positions stay non-negative. With a distance of 300 the X range is MAX_VALUE -
                // 300 to MAX_VALUE; a right fling uses 0 to 300.
                animator.lastFlingX = vX < 0 ? Integer.MAX_VALUE : 0;
                final ZoomImageView owner = animator.view;
                // if view is moving right then we need to reset left boundary, and it vice versa
                final int flingDistanceX = (int) (vX > 0 ? Math.abs(owner.imageRect.left) : owner.imageRect.right - owner.widgetRect.right);
                int minStartXFling = vX < 0 ? Integer.MAX_VALUE - flingDistanceX : 0;
                int maxStartXFling = vX < 0 ? Integer.MAX_VALUE : flingDistanceX;

                animator.lastFlingY = vY < 0 ? Integer.MAX_VALUE : 0;
                // if view is moving down then we need to reset top boundary, and it vice versa
                final int flingDistanceY = (int) (vY > 0 ? Math.abs(owner.imageRect.top) : owner.imageRect.bottom - owner.widgetRect.bottom);
                int minStartYFling = vY < 0 ? Integer.MAX_VALUE - flingDistanceY : 0;
                int maxStartYFling = vY < 0 ? Integer.MAX_VALUE : flingDistanceY;

                // A zero velocity collapses that axis to 0..0 so the scroller cannot move along
                // it.
                if (vX == 0)
                {
                    minStartXFling = 0;
                    maxStartXFling = 0;
                }

                if (vY == 0)
                {
                    minStartYFling = 0;
                    maxStartYFling = 0;
                }

                // Over-fling is turned off on an axis whose travel is under twice maxOverFling.
                animator.flingScroller.fling(animator.lastFlingX, animator.lastFlingY, (int) vX, (int) vY,
                        minStartXFling, maxStartXFling, minStartYFling, maxStartYFling,
                        Math.abs(flingDistanceX) < owner.maxOverFling * 2 ? 0 : owner.maxOverFling,
                        Math.abs(flingDistanceY) < owner.maxOverFling * 2 ? 0 : owner.maxOverFling);
                viewTarget.animator.running = true;
                viewTarget.animator.view.post(viewTarget.animator);
                // The default returns false, so the fling is reported as not consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        switch (mode)
        {
            // Mode 1 forwards to the view's long-click listener when one is set; other modes keep
            // the default.
            case 1:
            {
                final ZoomImageView viewTarget = (ZoomImageView) target;
                final View.OnLongClickListener listener = viewTarget.longClickListener;
                if (listener != null)
                    listener.onLongClick(viewTarget);
                return;
            }
            default:
                super.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        switch (mode)
        {
            case 1:
            {
                final ZoomImageView viewTarget = (ZoomImageView) target;

                // Stop a running animation before scrolling
                if (viewTarget.animator.running)
                {
                    viewTarget.animator.abort();
                }

                if (viewTarget.canScrollX(distanceX))
                {
                    // Prevent over scrolling
                    if (distanceX < 0 && viewTarget.imageRect.left - distanceX > viewTarget.widgetRect.left)
                        distanceX = viewTarget.imageRect.left;

                    if (distanceX > 0 && viewTarget.imageRect.right - distanceX < viewTarget.widgetRect.right)
                        distanceX = viewTarget.imageRect.right - viewTarget.widgetRect.right;

                    viewTarget.currentMatrix.postTranslate(-distanceX, 0);
                    // A positive distance means the finger moved left, so the content shifts by
                    // its negative; translateX keeps only the whole-pixel part.
                    viewTarget.translateX = (int) (viewTarget.translateX - distanceX);
                }
                else if (viewTarget.overScrollX || viewTarget.multiTouch || viewTarget.overScrolling)
                {
                    // Damping is skipped during multi-touch, so two-finger moves pass through at
                    // full distance.
                    ZoomImageView.updateScrollLimits(viewTarget);
                    // Over scrolling
                    if (!viewTarget.multiTouch)
                    {
                        if (distanceX < 0 && viewTarget.imageRect.left - distanceX > viewTarget.scrollLimitRect.left)
                        {
                            // Resistance grows as the edge passes the limit: with maxOverScroll
                            // 100, a gap of 20 keeps 0.8 of the move, a gap of 90 keeps 0.1.
                            // maxOverScroll must not be zero.
                            final float newDistance = Math.abs(Math.abs(viewTarget.imageRect.left - viewTarget.scrollLimitRect.left) - viewTarget.maxOverScroll) / viewTarget.maxOverScroll;
                            distanceX *= newDistance;
                        }
                        if (distanceX > 0 && viewTarget.imageRect.right - distanceX < viewTarget.scrollLimitRect.right)
                        {
                            final float newDistance = Math.abs(Math.abs(viewTarget.imageRect.right - viewTarget.scrollLimitRect.right) - viewTarget.maxOverScroll) / viewTarget.maxOverScroll;
                            distanceX *= newDistance;
                        }
                    }
                    viewTarget.translateX = (int) (viewTarget.translateX - distanceX);
                    viewTarget.currentMatrix.postTranslate(-distanceX, 0);
                    // Stays set until the next onDown, so later events can keep entering this
                    // branch.
                    viewTarget.overScrolling = true;
                }

                if (viewTarget.canScrollY(distanceY))
                {
                    // Prevent over scrolling
                    if (distanceY < 0 && viewTarget.imageRect.top - distanceY > viewTarget.widgetRect.top)
                        distanceY = viewTarget.imageRect.top;

                    if (distanceY > 0 && viewTarget.imageRect.bottom - distanceY < viewTarget.widgetRect.bottom)
                        distanceY = viewTarget.imageRect.bottom - viewTarget.widgetRect.bottom;

                    viewTarget.currentMatrix.postTranslate(0, -distanceY);
                    viewTarget.translateY = (int) (viewTarget.translateY - distanceY);
                }
                else if (viewTarget.overScrollY || viewTarget.overScrolling || viewTarget.multiTouch)
                {
                    ZoomImageView.updateScrollLimits(viewTarget);
                    // Over scrolling
                    if (!viewTarget.multiTouch)
                    {
                        if (distanceY < 0 && viewTarget.imageRect.top - distanceY > viewTarget.scrollLimitRect.top)
                        {
                            final float newDistance = Math.abs(Math.abs(viewTarget.imageRect.top - viewTarget.scrollLimitRect.top) - viewTarget.maxOverScroll) / viewTarget.maxOverScroll;
                            distanceY *= newDistance;
                        }
                        if (distanceY > 0 && viewTarget.imageRect.bottom - distanceY < viewTarget.scrollLimitRect.bottom)
                        {
                            final float newDistance = Math.abs(Math.abs(viewTarget.imageRect.bottom - viewTarget.scrollLimitRect.bottom) - viewTarget.maxOverScroll) / viewTarget.maxOverScroll;
                            distanceY *= newDistance;
                        }
                    }
                    viewTarget.currentMatrix.postTranslate(0, -distanceY);
                    viewTarget.translateY = (int) (viewTarget.translateY - distanceY);
                    viewTarget.overScrolling = true;
                }
                // Both axes are collected in currentMatrix first and applied in one update.
                viewTarget.updateMatrix();
                return true;
            }
            default:
                return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        switch (mode)
        {
            default:
            {
                final ZoomImageView viewTarget = (ZoomImageView) target;
                // The click waits 250 ms so the onDown of a following tap can cancel it.
                viewTarget.postDelayed(viewTarget.clickRunnable, 250L);
                return false;
            }
        }
    }
}
