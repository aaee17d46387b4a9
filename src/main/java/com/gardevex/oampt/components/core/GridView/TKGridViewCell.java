/*
 * Holds a content view sized by a DualUnitSizeFloat, plus a delete button. The content view is
 * offset 10 from the top and end, while the button is aligned to the top end with no offset. A tap
 * on the button reports the cell to its delegate through onDelete. setAuxiliary turns the cell
 * into an add placeholder, hiding the button and filling the content view with the add image;
 * turning it off removes that image.
 */
package com.gardevex.oampt.components.core.GridView;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DualUnitSizeFloat;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.R;

public class TKGridViewCell extends TKControl {

    // Interface for TKGridView to implement
    public interface GridViewCellDelegate {
        void onDelete(TKGridViewCell gridViewCell);
    }

    public GridViewCellDelegate delegate;
    public TKView contentView;
    /**
     * Size the constructor uses until setContentViewSize replaces it.
     */
    public DualUnitSizeFloat sizing = new DualUnitSizeFloat();
    public boolean auxiliary = false;
    public TKButton deleteButton;
    public TKImageView auxiliaryImage;

    public TKGridViewCell(Context context) {
        this(context, null);
    }

    public TKGridViewCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKGridViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.contentView = new TKView(getContext());
        addView(contentView);

        deleteButton = new TKButton(getContext());
        deleteButton.setImageForState(R.drawable.grid_delete, ControlState.Normal);
        deleteButton.addEventHandler(this, this::onTap, ControlEvent.TouchUpInside);
        addView(deleteButton);

        constraintSet.clone(this);

        constraintSet.setWidth(contentView.getId(), sizing.width, false);
        constraintSet.setHeight(contentView.getId(), sizing.height, false);
        constraintSet.alignStart(contentView.getId(), 0, 0);
        constraintSet.alignEnd(contentView.getId(), 0, 10);
        constraintSet.alignTop(contentView.getId(), 0, 10, false);

        constraintSet.alignEnd(deleteButton.getId(), 0, 0);
        constraintSet.alignTop(deleteButton.getId(), 0, 0, false);

        constraintSet.applyTo(this);
    }

    /**
     * Bound to the delete button only; TKGridView wires taps on the cell itself separately in
     * createCell.
     */
    public void onTap(Object sender) {
        if (delegate != null) {
            delegate.onDelete(this);
        }
    }

    public boolean isAuxiliary() {
        return auxiliary;
    }

    public void setAuxiliary(boolean auxiliary) {
        this.auxiliary = auxiliary;
        // Leaving auxiliary mode shows the delete button even after an earlier
        // setDeletable(false), so deletability has to be set after this call.
        deleteButton.setVisibility(auxiliary ? GONE : VISIBLE);
        if (auxiliary) {
            this.auxiliaryImage = new TKImageView(getContext());
            this.auxiliaryImage.setImage(R.drawable.grid_add);
            contentView.addView(this.auxiliaryImage);

            // The image is added before the content view's constraints are cloned, so fillParent
            // can reference it.
            constraintSet.clone(contentView);

            constraintSet.fillParent(auxiliaryImage.getId(), 0);
            constraintSet.applyTo(contentView);
        } else {
            // Don't forget to CLEEEEAN!
            if (this.auxiliaryImage != null) {
                contentView.removeView(this.auxiliaryImage);
                this.auxiliaryImage = null;
            }
        }

    }

    public void setDeletable(boolean clearable) {
        deleteButton.setVisibility(clearable ? VISIBLE : GONE);
    }

    public void setContentViewSize(DualUnitSizeFloat dualUnitSizeFloat) {
        this.sizing = dualUnitSizeFloat;

        // Cloning from the current layout first keeps the alignment set in the constructor; only
        // the width and height are replaced.
        constraintSet.clone(this);

        constraintSet.setWidth(contentView.getId(), sizing.width, false);
        constraintSet.setHeight(contentView.getId(), sizing.height, false);

        constraintSet.applyTo(this);
    }

    public TKView getContentView() {
        return contentView;
    }

    public GridViewCellDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(GridViewCellDelegate delegate) {
        this.delegate = delegate;
    }
}
