// Stand-in for ZXingLite 1.x (com.king.zxing.ViewfinderView), which no registry serves in this version;
// written from the app's callers, not from the library's source. The app sets cornerColor, laserColor,
// frameWidth and frameHeight by reflection, so the fields keep those names.
package com.king.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scan frame over the camera preview: a dimmed surround, corner marks and a moving laser line.
 */
public class ViewfinderView extends View {
    private static final long LASER_FRAME_MILLIS = 20;

    private int maskColor = 0x60000000;
    private int cornerColor = Color.GREEN;
    private int laserColor = Color.GREEN;
    /** Frame size in px; 0 takes frameRatio of the view's shorter side. */
    private int frameWidth;
    private int frameHeight;
    private float frameRatio = 0.625f;
    private int laserOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    /**
     * Only this constructor exists, so the view cannot be inflated from a layout, unlike the
     * library's view, which also takes an AttributeSet.
     */
    public ViewfinderView(Context context) {
        super(context);
    }

    /** Part of the view's shorter side the frame takes when no frame size is set. */
    void setFrameRatio(float ratio) {
        frameRatio = ratio;
        invalidate();
    }

    /** The frame, centred in the view. */
    Rect getFrame() {
        int side = (int) (Math.min(getWidth(), getHeight()) * frameRatio);
        int w = frameWidth > 0 ? Math.min(frameWidth, getWidth()) : side;
        int h = frameHeight > 0 ? Math.min(frameHeight, getHeight()) : side;
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFrame();
        if (f.isEmpty()) {
            return;
        }
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);

        float density = getResources().getDisplayMetrics().density;
        int len = (int) (16 * density), thick = (int) (4 * density);
        paint.setColor(cornerColor);
        canvas.drawRect(f.left, f.top, f.left + len, f.top + thick, paint);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + len, paint);
        canvas.drawRect(f.right - len, f.top, f.right, f.top + thick, paint);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + len, paint);
        canvas.drawRect(f.left, f.bottom - thick, f.left + len, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - len, f.left + thick, f.bottom, paint);
        canvas.drawRect(f.right - len, f.bottom - thick, f.right, f.bottom, paint);
        canvas.drawRect(f.right - thick, f.bottom - len, f.right, f.bottom, paint);

        // The laser runs down the frame and starts again at the top.
        laserOffset = (laserOffset + (int) (2 * density)) % f.height();
        paint.setColor(laserColor);
        canvas.drawRect(f.left + thick, f.top + laserOffset, f.right - thick, f.top + laserOffset + density * 2, paint);
        postInvalidateDelayed(LASER_FRAME_MILLIS, f.left, f.top, f.right, f.bottom);
    }
}
