/*
 * Draws determinate progress as a ring at a fixed 40 dp square: a white 3 dp arc from the top,
 * clockwise, for progress over max, and a faint grey arc for the rest of the circle.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.common.util.display.DensityUtils;

public class RingProgressView extends View implements ProgressView {

	public int progress = 0;
	public int max = 100;
	public RectF bounds;
	public Paint progressPaint;
	public Paint trackPaint;

	public RingProgressView(Context context) {
		super(context);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(DensityUtils.dpToPx(3));
		progressPaint.setColor(Color.WHITE);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(DensityUtils.dpToPx(3));
		// ARGB hex string: grey with low alpha for the unfilled track.
		trackPaint.setColor(Color.parseColor("#449E9E9E"));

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
		// Float math keeps fractions; for example, 30 of 100 gives 108 degrees.
		float sweep = 360.0f * progress / max;
		canvas.drawArc(bounds, 270.0f, sweep, false, progressPaint);
		// The track starts where the progress arc ends and covers the remaining degrees, so
		// together they close the circle; with 108 degrees of white, 252 degrees are grey.
		canvas.drawArc(bounds, 270.0f + sweep, 360.0f - sweep, false, trackPaint);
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
		// Insets the arcs 4 dp, which leaves room for the 3 dp stroke inside the 40 dp square.
		bounds.set(offset, offset, w - offset, h - offset);
	}
}
