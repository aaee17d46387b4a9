/*
 * Double-tap handler for a TKGestureImageView that toggles zoom around the tap point. Below the
 * view's midScale it zooms to midScale, otherwise back to minScale. Each zoom is a ZoomRunnable
 * posted after 16 ms, with isAnimating set, and a double tap that arrives while isAnimating is set
 * is ignored.
 */
package app.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gardevex.oampt.components.core.ImageView.TKGestureImageView;

public class ImageDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Every path returns true and marks the double tap handled, including this one, where the
        // tap is dropped.
        if (this.view.isAnimating) {
            return true;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Zoom in to the mid scale, or back out to the min scale
        if (TKGestureImageView.scaleOf(this.view) < this.view.midScale) {
            TKGestureImageView tKGestureImageView = this.view;
            tKGestureImageView.postDelayed(tKGestureImageView.new ZoomRunnable(tKGestureImageView.midScale, x, y), 16L);
            this.view.isAnimating = true;
            return true;
        }
        TKGestureImageView tKGestureImageView2 = this.view;
        tKGestureImageView2.postDelayed(tKGestureImageView2.new ZoomRunnable(tKGestureImageView2.minScale, x, y), 16L);
        this.view.isAnimating = true;
        return true;
    }

    public final TKGestureImageView view;

    public ImageDoubleTapListener(TKGestureImageView tKGestureImageView) {
        this.view = tKGestureImageView;
    }
}
