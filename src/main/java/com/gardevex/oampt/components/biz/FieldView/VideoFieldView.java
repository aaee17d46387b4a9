package com.gardevex.oampt.components.biz.FieldView;

import android.content.Context;
import android.util.AttributeSet;

import com.gardevex.oampt.components.biz.VideoGridView.VideoGridView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.LocalFile;

import java.util.List;

/**
 * Read-only field that shows a list of LocalFile videos in a grid beside the title.
 */
public class VideoFieldView extends FieldView<List<LocalFile>> {
  public VideoGridView videoGrid = new VideoGridView(this.getContext());
  public TKView spacer = new TKView(this.getContext());

  public VideoFieldView(Context context) {
    this(context, null);
  }

  public VideoFieldView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.videoGrid.setEditable(false);
    // The spacer is added before the grid here, the reverse of ImageFieldView. The constraints
    // below do not depend on that order.
    this.addView(this.spacer);
    this.addView(this.videoGrid);
  }

  @Override
  public void setValue(List<LocalFile> value) {
    super.setValue(value);

    this.videoGrid.setVideos(value);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.constraintSet.clone(this);

    // The grid hangs from the spacer's bottom, and the spacer's bottom is tied to the parent's top
    // with a margin of 10.
    this.constraintSet.bottomToTop(this.spacer.getId(), 0, 10);

    // Width 0 makes the grid fill from the title's end to the parent's end.
    this.constraintSet.setWidth(this.videoGrid.getId(), 0, false);
    this.constraintSet.topToBottom(this.videoGrid.getId(), this.spacer.getId(), 0);
    this.constraintSet.startToEnd(this.videoGrid.getId(), this.titleLabel.getId(), this.titleValueSpacing);
    this.constraintSet.endToEnd(this.videoGrid.getId(), 0, 0);

    this.constraintSet.applyTo(this);
  }
}
