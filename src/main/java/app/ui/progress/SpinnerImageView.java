/*
 * Shows the loading image turning in 30 degree steps while attached to a window. Attaching starts
 * SpinnerRotator, which advances rotation and posts itself again every delay ms. onDraw rotates
 * the canvas about the centre before drawing the image.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.Canvas;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.ImageView.TKImageView;

public class SpinnerImageView extends TKImageView implements SpinnerMarker {

	public float rotation;
	public int delay;
	public boolean running;
	public Runnable rotator;

	public SpinnerImageView(Context context) {
		super(context);
		setImageResource(R.drawable.loading);
		delay = 83;
		rotator = new SpinnerRotator(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		post(rotator);
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing running stops the rotator from posting itself again after its next run.
		running = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}
}
