/*
 * Shows a list of image files in a read-only ImageGridView to the right of the field title.
 * setValue hands the list to the grid. On attach, the base class places the title; this class then
 * re-clones the applied constraints and stretches the grid from the title's end to the parent's
 * end, below an empty spacer view.
 */
package com.gardevex.oampt.components.biz.FieldView;

import android.content.Context;
import android.util.AttributeSet;

import com.gardevex.oampt.components.biz.ImageGridView.ImageGridView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.LocalFile;

import java.util.List;

public class ImageFieldView extends FieldView<List<LocalFile>> {
  public ImageGridView imageGrid = new ImageGridView(this.getContext());
  public TKView spacer = new TKView(this.getContext());

  public ImageFieldView(Context context) {
    this(context, null);
  }

  public ImageFieldView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImageFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.imageGrid.setEditable(false);
    this.addView(this.imageGrid);
    this.addView(this.spacer);
  }

  @Override
  public void setValue(List<LocalFile> value) {
    super.setValue(value);

    this.imageGrid.setImages(value);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.constraintSet.clone(this);

    // The spacer is anchored against the parent's top with a margin of 10, and the grid hangs from
    // the spacer's bottom, so that offset sets where the grid starts.
    this.constraintSet.bottomToTop(this.spacer.getId(), 0, 10);

    this.constraintSet.setWidth(this.imageGrid.getId(), 0, false);
    this.constraintSet.topToBottom(this.imageGrid.getId(), this.spacer.getId(), 0);
    this.constraintSet.startToEnd(this.imageGrid.getId(), this.titleLabel.getId(), this.titleValueSpacing);
    this.constraintSet.endToEnd(this.imageGrid.getId(), 0, 0);

    this.constraintSet.applyTo(this);
  }
}
