/*
 * Draws a horizontal progress bar at a fixed 120 by 20 dp size: a rounded white outline inset 2
 * dp, and a white rounded fill whose right edge follows progress over max. setProgress rebuilds
 * the fill rectangle from the current width and height and redraws. onSizeChanged updates only the
 * outline, so after a resize the fill follows the new size only from the next setProgress call.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.common.util.display.DensityUtils;

public class BarProgressView extends View implements ProgressView {

	public int progress = 0;
	public int max = 100;
	public RectF trackRect;
	public RectF progressRect;
	/**
	 * Stroke-only paint for the outline; fillPaint below fills the progress part.
	 */
	public Paint trackPaint;
	public Paint fillPaint;
	/**
	 * Gap between the outline's outer box and the fill on every side.
	 */
	public float padding;

	public BarProgressView(Context context) {
		super(context);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(DensityUtils.dpToPx(2));
		trackPaint.setColor(Color.WHITE);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);

		padding = DensityUtils.dpToPx(5);

		// Width and height are still 0 when the constructor runs, so this first rectangle has zero
		// width and its bottom above its top until setProgress sets real bounds.
		progressRect = new RectF(padding, padding, padding + (getWidth() - 2 * padding) * progress / max, getHeight() - padding);

		trackRect = new RectF();
	}

	@Override
	public void setProgress(int progress) {
		this.progress = progress;
		// Right edge scales across the width minus both paddings, offset by the left padding; e.g.
		// width 300, padding 15, progress 50 of 100 gives 150, the left edge staying at 15.
		progressRect.set(padding, padding, padding + (getWidth() - 2 * padding) * this.progress / max, getHeight() - padding);
		invalidate();
	}

	@Override
	public void setMax(int max) {
		// Does not recompute the fill or redraw; the new max shows from the next setProgress call.
		this.max = max;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Corner radius is half the height, which gives pill-shaped ends.
		canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackPaint);
		canvas.drawRoundRect(progressRect, progressRect.height() / 2, progressRect.height() / 2, fillPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs and always reports 120 by 20 dp.
		setMeasuredDimension(DensityUtils.dpToPx(120), DensityUtils.dpToPx(20));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int offset = DensityUtils.dpToPx(2);
		// Outline inset 2 dp, so its 2 dp stroke stays inside the view.
		trackRect.set(offset, offset, w - offset, h - offset);
	}
}
