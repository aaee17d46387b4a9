/*
 * Builds and controls a loading indicator dialog: a dark rounded panel that holds a spinner or a
 * progress view, with optional title and message labels. The outer class keeps the settings, owns
 * contentView and decides when to show. The inner LoadingDialogImpl holds the indicator view and
 * builds the layout in onCreate by reading the outer fields. setStyle creates one of four
 * indicator views and hands it to the inner dialog. show may wait showDelay ms on a Handler;
 * cancel sets dismissed so a pending show is skipped, then clears queued callbacks.
 */
package app.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintSet;

import app.ui.layout.DpConstraintSet;
import app.ui.layout.DualUnitSizeFloat;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class LoadingDialog {


	public enum LoadingStyle {
		SPIN_INDETERMINATE,
		PIE_DETERMINATE,
		ANNULAR_DETERMINATE,
		BAR_DETERMINATE

	}

	/**
	 * Panel created in onCreate; applySize resizes it, and setStyle places views in its centred
	 * container.
	 */
	public TKView contentView;
	public Context context;
	/**
	 * Panel color set by onCreate.
	 */
	public int                     backgroundColor;
	/**
	 * Divisor for the spinner's 83 ms step delay in onCreate; for example, 2 gives 41 ms, since
	 * the int cast drops the fraction.
	 */
	public int                     spinDelayScale;
	/**
	 * Read only by onCreate, which uses it as the panel's corner radius.
	 */
	public float                   spinSpeed;
	public boolean                 cancelable;
	public Handler                 handler;
	/**
	 * Stored by setMax and reapplied to the progress view in onCreate.
	 */
	public int                     max;
	public LoadingDialogImpl       dialog;
	/**
	 * Milliseconds that show waits before opening; 0 opens at once.
	 */
	public int                     showDelay;
	public float                   dimAmount;
	/**
	 * Cleared by show and set by cancel; the delayed runnable checks it, so a cancel during the
	 * wait keeps the dialog from opening.
	 */
	public boolean                 dismissed;


	public LoadingDialog(Context context) {
		this.context = context;
		dialog = new LoadingDialogImpl(context);
		this.dimAmount = 0;
		// ARGB hex string: partly transparent black for the panel.
		this.backgroundColor = Color.parseColor("#b1000000");
		this.spinDelayScale = 1;
		this.spinSpeed = 10f;
		this.cancelable = true;
		this.showDelay = 0;
		this.dismissed = false;
		// The spinner is the default indicator; a later setStyle call swaps it.
		setStyle(LoadingStyle.SPIN_INDETERMINATE);
	}

	public LoadingDialog show() {
		// Does nothing while already showing. Clearing dismissed lets a new show follow an earlier
		// cancel.
		if (dialog == null || !dialog.isShowing()) {
			dismissed = false;
			if (showDelay == 0) {
				dialog.show();
			} else {
				// Handler() binds to the calling thread's looper, so the delayed show runs on that
				// thread; cancel removes it if it has not run yet.
				handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && !dismissed) {
							dialog.show();
						}
					}
				}, showDelay);
			}
		}

		return this;
	}

	public LoadingDialog setStyle(LoadingStyle style) {
		View view;
		switch (style) {
			case PIE_DETERMINATE:
				view = new PieProgressView(context);
				break;
			case SPIN_INDETERMINATE:
				view = new SpinnerImageView(context);
				break;
			case BAR_DETERMINATE:
				view = new BarProgressView(context);
				break;
			case ANNULAR_DETERMINATE:
				view = new RingProgressView(context);
				break;
			default:
				view = null;
				break;
		}

		dialog.setCustomView(view);
		return this;
	}

	/**
	 * Kept for onCreate, and passed on at once when the current view is a ProgressView.
	 */
	public LoadingDialog setMax(int max) {
		this.max = max;
		if (dialog.progressView != null) {
			dialog.progressView.setMax(max);
		}
		return this;
	}

	/**
	 * Only a ProgressView style shows progress; the spinner ignores it.
	 */
	public LoadingDialog setProgress(int progress) {
		if (dialog.progressView != null) {
			dialog.progressView.setProgress(progress);
		}
		return this;
	}

	public void cancel() {
		dismissed = true;
		// dismissed is set first, so a delayed show that has not run yet will skip, even if the
		// window is not open now.
		if (context != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * An inner (non-static) class so onCreate can read the outer settings and set the outer
	 * contentView.
	 */
	public class LoadingDialogImpl extends Dialog {

		public View customView;
		public String title;
		public int    titleColor;
		public String message;
		public int    messageColor;
		public ProgressView progressView;
		public SpinnerMarker spinner;
		public DualUnitSizeFloat size;
		public TKView container;
		public TKLabel titleLabel;
		public TKLabel messageLabel;

		public LoadingDialogImpl(Context context) {
			super(context);
			titleColor = Color.WHITE;
			messageColor = Color.WHITE;
		}

		/**
		 * Copies size's pixel width and height onto the panel; it runs after setContentView, which
		 * gives the panel the layout params changed here.
		 */
		public final void applySize() {
			ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

			layoutParams.width = size.widthPx;
			layoutParams.height = size.heightPx;

			contentView.setLayoutParams(layoutParams);
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView below.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			ConstraintSet set;

			contentView = new TKView(getContext());
			contentView.setBackgroundColor(backgroundColor);
			contentView.getLayer().setCornerRadius(spinSpeed);

			setContentView(contentView);
			if (this.size != null) {
				applySize();
			}

			container = new TKView(getContext());
			contentView.addView(container);

			// Copies the panel's constraints and centres the container in it both ways; 0 is the
			// parent id in ConstraintSet.
			set = new DpConstraintSet();
			set.clone(contentView);
			set.centerHorizontally(container.getId(), 0);
			set.centerVertically(container.getId(), 0);
			set.applyTo(contentView);

			if (customView != null) {
				container.addView(customView);
			}

			// Reapplies the stored max, so a value set before the window existed still reaches the
			// view.
			if (progressView != null) {
				progressView.setMax(max);
			}
			// Of setStyle's views, only SpinnerImageView implements SpinnerMarker, so the cast
			// holds. With scale 1 the delay is 83 ms per 30 degree step, about 1 s per full turn.
			if (spinner != null) {
				((SpinnerImageView) spinner).delay = (int) (83f / spinDelayScale);
			}

			titleLabel = new TKLabel(getContext());
			if (title != null) {
				titleLabel.setText(title);
				titleLabel.setTextColor(titleColor);
				titleLabel.setVisibility(View.VISIBLE);
			} else {
				titleLabel.setVisibility(View.GONE);
			}
			messageLabel = new TKLabel(getContext());
			if (message != null) {
				messageLabel.setText(message);
				messageLabel.setTextColor(messageColor);
				messageLabel.setVisibility(View.VISIBLE);
			} else {
				messageLabel.setVisibility(View.GONE);
			}
			// The labels stack under the progress view, centred; a GONE label takes no room.
			if (customView.getId() == View.NO_ID) {
				// Assumes a custom view is set, as the constructor's setStyle does; an id is
				// generated when it has none so the constraints can refer to it.
				customView.setId(View.generateViewId());
			}
			container.addView(titleLabel);
			container.addView(messageLabel);
			DpConstraintSet labelSet = new DpConstraintSet();
			labelSet.clone(container);
			labelSet.centerHorizontally(customView.getId(), 0);
			labelSet.centerHorizontally(titleLabel.getId(), 0);
			labelSet.placeBelow(titleLabel.getId(), customView.getId(), 8);
			labelSet.centerHorizontally(messageLabel.getId(), 0);
			labelSet.placeBelow(messageLabel.getId(), titleLabel.getId(), 4);
			labelSet.applyTo(container);

			Window window = getWindow();
			if (window != null) {
				// A clear window background leaves only the rounded panel visible. Dimming is
				// turned on, but its strength is dimAmount, 0 by default, so the screen behind
				// stays undimmed.
				window.setBackgroundDrawable(new ColorDrawable(0x00000000));
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.dimAmount = dimAmount;
				lp.gravity = Gravity.CENTER;
				window.setAttributes(lp);
			}

			// Touches outside the panel do not close the dialog.
			setCanceledOnTouchOutside(false);
		}

		public void setCustomView(View view) {
			if (view != null) {

				// Keeps the view under each marker interface it implements, so setMax, setProgress
				// and onCreate can reach it.
				if (view instanceof ProgressView) {
					progressView = (ProgressView) view;
				}

				if (view instanceof SpinnerMarker) {
					spinner = (SpinnerMarker) view;
				}


				this.customView = view;
				// Before the first show the container does not exist, and onCreate adds
				// customView. While showing, the container is emptied and the new view is added at
				// once.
				if (isShowing()) {
					container.removeAllViews();
					container.addView(view);
				}
			}
		}

	}
}
