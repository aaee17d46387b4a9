/*
 * A toggle switch made of a track view inside the control and a thumb view inside the track; the
 * on flag drives both their colours and the thumb's position. The constructor insets the track by
 * 4 on each side, makes the thumb half the track's width with horizontal bias 0, then calls
 * setOn(false). A touch-up-inside calls toggle, which flips the state, animates for 200 ms and
 * then notifies the delegate. setOn changes the state without animating and without notifying.
 */
package com.gardevex.oampt.components.core.Toggle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.ui.layout.ControlEvent;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.View.TKView;

public class TKSwitch
   extends TKControl {

   public interface SwitchDelegate {
      void onToggled(TKSwitch sw);
   }

   public TKView track;
   public TKView thumb;
   public boolean on;
   /**
    * All four colour fields start at 0, and their setters do not redraw; new values take effect on
    * the next setOn or toggle.
    */
   public int onThumbColor;
   public int offThumbColor;
   public int onBackgroundColor;
   public int offBackgroundColor;
   public SwitchDelegate delegate;

   public TKSwitch(Context context) {
      this(context, null);
   }

   public TKSwitch(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TKSwitch(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.getLayer().setCornerRadius(3.0f);
      // The control registers its own toggle method as the handler for a touch that ends inside
      // it.
      this.addEventHandler(this, this::toggle, ControlEvent.TouchUpInside);

      this.track = new TKView(this.getContext());
      this.thumb = new TKView(this.getContext());

      this.track.addView(this.thumb);
      this.addView(this.track);

      // The one constraintSet is reused: each clone resets it to the target layout's current
      // constraints before edits are applied to that layout.
      this.constraintSet.clone(this);
      // Track and thumb are made non-clickable so touches are left to the control itself.
      this.track.setClickable(false);
      this.constraintSet.setMargins(this.track.getId(), 0, new Margins(4, 4, 4, 4));
      this.constraintSet.applyTo(this);

      this.constraintSet.clone(this.track);
      this.thumb.setClickable(false);
      this.thumb.setBackgroundColor(Color.WHITE);
      this.thumb.getLayer().setCornerRadius(2.0f);
      // Bias 0 with half-width pins the thumb over the left half of the track; bias 1 moves it to
      // the right half.
      this.constraintSet.setHorizontalBias(this.thumb.getId(), 0f);
      this.constraintSet.constrainToParent(this.thumb.getId(), 0);
      this.constraintSet.constrainPercentWidth(this.thumb.getId(), 0.5f);
      this.constraintSet.applyTo(this.track);

      this.setOn(false);
   }

   /**
    * The state flips before the delegate call, so a delegate reading isOn sees the new value.
    */
   public void toggle(Object sender) {
      this.on = !this.on;
      this.animate(true);
      if (this.delegate != null) {
         this.delegate.onToggled(this);
      }
   }

   public void setOn(boolean on) {
      this.on = on;
      this.animate(false);
   }

   /**
    * Duration is 200 ms when animated and 0 otherwise. The track colour fades through the layer,
    * while the thumb colour changes at once. beginDelayedTransition runs before the new bias is
    * applied, so ChangeBounds animates the thumb sliding.
    */
   public final void animate(boolean animated) {
      int duration = animated ? 200 : 0;

      if (this.on) {
         this.getLayer().setBackgroundColor(this.onBackgroundColor, duration);
         this.thumb.setBackgroundColor(this.onThumbColor);
      } else {
         this.getLayer().setBackgroundColor(this.offBackgroundColor, duration);
         this.thumb.setBackgroundColor(this.offThumbColor);
      }

      Transition transition = new ChangeBounds();
      transition.setDuration(duration);
      TransitionManager.beginDelayedTransition(this, transition);
      this.constraintSet.clone(this.track);
      this.constraintSet.setHorizontalBias(this.thumb.getId(), this.on ? 1.0f : 0.0f);
      this.constraintSet.applyTo(this.track);
   }

   public int getOnBackgroundColor() {
      return onBackgroundColor;
   }

   public void setOnBackgroundColor(int onBackgroundColor) {
      this.onBackgroundColor = onBackgroundColor;
   }

   public int getOnThumbColor() {
      return onThumbColor;
   }

   public void setOnThumbColor(int onThumbColor) {
      this.onThumbColor = onThumbColor;
   }

   public int getOffThumbColor() {
      return offThumbColor;
   }

   public void setOffThumbColor(int offThumbColor) {
      this.offThumbColor = offThumbColor;
   }

   public boolean isOn() {
      return on;
   }

   public int getOffBackgroundColor() {
      return offBackgroundColor;
   }

   public void setOffBackgroundColor(int offBackgroundColor) {
      this.offBackgroundColor = offBackgroundColor;
   }

   public SwitchDelegate getDelegate() {
      return delegate;
   }

   public void setDelegate(SwitchDelegate delegate) {
      this.delegate = delegate;
   }
}
