/*
 * A table cell that adds a hidden image to its control, 16 wide and 10 high in dp, pinned 15 from
 * the control's right edge and centred vertically.
 */
package app.ui.spinner;

import android.content.Context;
import android.view.View;

import app.tableview.TableViewCell;

import com.gardevex.oampt.components.core.ImageView.TKImageView;

public class SpinnerOverlay extends TableViewCell {

	/**
	 * Field initializers run after the superclass constructor, so context here is whatever that
	 * constructor set.
	 */
	public TKImageView spinnerImage = new TKImageView(context);

	public SpinnerOverlay(Context context) {
		super(context);
		control.addView(spinnerImage);
		// INVISIBLE keeps the image's space in the layout while it is hidden.
		spinnerImage.setVisibility(View.INVISIBLE);

		constraints.clone(control);
		constraints.constrainWidthDp(spinnerImage.getId(), 16, false);
		constraints.constrainHeightDp(spinnerImage.getId(), 10, false);
		constraints.connectRight(spinnerImage.getId(), control.getId(), 15);
		constraints.centerVertically(spinnerImage.getId(), control.getId());
		constraints.applyTo(control);
	}
}
