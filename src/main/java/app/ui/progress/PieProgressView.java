/*
 * Draws determinate progress as a pie at a fixed 40 dp square: a white wedge that starts at the
 * top and sweeps clockwise by progress over max, inside a white 2 dp circle outline.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.common.util.display.DensityUtils;

public class PieProgressView extends View implements ProgressView {

	public int progress = 0;
	public int max = 100;
	public RectF bounds;
	public Paint strokePaint;
	public Paint fillPaint;

	public PieProgressView(Context context) {
		super(context);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(DensityUtils.dpToPx(0.1f));
		fillPaint.setColor(Color.WHITE);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(DensityUtils.dpToPx(2));
		strokePaint.setColor(Color.WHITE);

		bounds = new RectF();
	}

	@Override
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	public void setMax(int max) {
		// Does not redraw; the new max applies at the next draw.
		this.max = max;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Float math keeps fractions; for example, 25 of 100 gives 90 degrees.
		float sweep = 360.0f * progress / max;
		// 270 degrees is the top, since Android angles start at 3 o'clock and run clockwise;
		// useCenter true joins the arc to the centre and forms a wedge.
		canvas.drawArc(bounds, 270.0f, sweep, true, fillPaint);
		int offset = DensityUtils.dpToPx(4);
		// Radius is half the width less 4 dp, the same inset as bounds, so the outline circles the
		// wedge's edge.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - offset, strokePaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = DensityUtils.dpToPx(40);
		setMeasuredDimension(size, size);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int offset = DensityUtils.dpToPx(4);
		// Insets the wedge 4 dp on each side to match the outline radius.
		bounds.set(offset, offset, w - offset, h - offset);
	}
}
