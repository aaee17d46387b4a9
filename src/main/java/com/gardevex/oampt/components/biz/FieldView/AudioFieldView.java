/*
 * Displays one audio file next to the field title in a read-only TKAudioView. setValue passes the
 * file to the audio view. On attach, the base class places the title first; this class then
 * re-clones the applied constraints and pins the audio view to the parent's top and to the title's
 * end.
 */
package com.gardevex.oampt.components.biz.FieldView;

import android.content.Context;
import android.util.AttributeSet;

import com.gardevex.oampt.components.core.AudioView.TKAudioView;
import com.gardevex.oampt.http.models.Common.LocalFile;

public class AudioFieldView extends FieldView<LocalFile> {
  public TKAudioView audioView = new TKAudioView(this.getContext());

  public AudioFieldView(Context context) {
    this(context, null);
  }

  public AudioFieldView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.audioView.setEditable(false);
    this.addView(this.audioView);
  }

  @Override
  public void setValue(LocalFile value) {
    super.setValue(value);
    this.audioView.setAudio(value);
  }

  @Override
  public boolean hasFixedHeight() {
    return true;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.constraintSet.clone(this);

    this.constraintSet.topToTop(this.audioView.getId(), 0, 0, false);
    this.constraintSet.startToEnd(this.audioView.getId(), this.titleLabel.getId(), this.titleValueSpacing);

    this.constraintSet.applyTo(this);
  }
}
