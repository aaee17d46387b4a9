/*
 * A popover that shows a message in a white, multi-line label on a black fill, sized to the text
 * and anchored to a source view. show measures the text with the label's paint and wraps it to the
 * narrower of its one-line width and the source view's width minus insets. From that it computes
 * the popover's width and height. The arrow points down when the source view's top is in the lower
 * half of the screen, and up otherwise.
 */
package com.gardevex.oampt.components.core.ToolTip;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import app.base.util.res.LocaleHelper;
import app.common.util.display.DensityUtils;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Popover.TKPopover;
import com.gardevex.oampt.components.core.View.TKView;

public class TKToolTip
   extends TKPopover {

   public TKLabel label;
   /**
    * Eight dp in pixels, computed once when the class loads; used as padding on each side of the
    * content.
    */
   public static final int PADDING = DensityUtils.dpToPx(8.0f);

   public TKToolTip(Context context) {
      super(context);
      TKView content = new TKView(this.getContext());
      content.setPadding(PADDING, PADDING, PADDING, PADDING);

      this.label = new TKLabel(this.getContext());
      this.label.setSingleLine(false);
      this.label.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
      this.label.setTextColor(Color.WHITE);
      content.addView(this.label);
      this.constraintSet.clone(content);
      // The label is tied to the start and end of the content and centred vertically, so it fills
      // the padded width.
      this.constraintSet.constrainWidthDp(this.label.getId(), 0, false);
      this.constraintSet.connectStart(this.label.getId(), 0, 0);
      this.constraintSet.connectEnd(this.label.getId(), 0, 0);
      this.constraintSet.centerVertically(this.label.getId(), ConstraintSet.PARENT_ID);
      this.constraintSet.applyTo(content);

      this.setContentView(content);
      this.setFillColor(Color.BLACK);
   }

   public void show(String msg, DimensionValue font, View sourceView) {
      // A null message or null source view shows nothing; font is not checked.
      if (msg == null || sourceView == null) {
         return;
      }

      this.label.setFont(font);
      this.label.setText(msg);

      TextPaint tvPaint = this.label.getPaint();
      // Example: a 300px source view, zero label padding and PADDING of 16px give 300 - 0 - 0 - 32
      // = 268.
      int containerWidth = sourceView.getWidth()
                           - this.label.getPaddingLeft()
                           - this.label.getPaddingRight()
                           - (2 * PADDING);
      // measure text width, need to reduce container by some insets
      int boundary = Math.min(Math.round(tvPaint.measureText(msg)) + 1, containerWidth);
      // Wraps at the boundary: a message measuring 120px gives boundary 121 and stays on one line,
      // while a 500px message wraps at 268.
      StaticLayout layout = new StaticLayout(msg, tvPaint, boundary, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      int measuredHeight = layout.getHeight() + this.label.getPaddingTop() + this.label.getPaddingBottom();

      // Example: boundary 121 plus 16px on each side gives a width of 153.
      int tooltipWidth = boundary + (2 * PADDING);
      int tooltipHeight
         = measuredHeight + (2 * PADDING) + (2 * DensityUtils.dpToPx(3.0f)); // add in breathing room and arrow

      int[] position = new int[2];
      // The location is in screen coordinates; position[1] is the source view's top edge.
      sourceView.getLocationOnScreen(position);

      // On a 2000px-tall screen, a top of 1200 gives Down and a top of 1000 gives Up, because the
      // comparison is strict.
      ArrowDirection direction
         = (position[1] > LocaleHelper.getScreenHeight() / 2)
           ? ArrowDirection.Down
           : ArrowDirection.Up;

      this.setArrowDirection(direction);
      this.setContentSize(new DualUnitSizeFloat(tooltipWidth, true, tooltipHeight, true));
      this.setSourceView(sourceView);
      this.show();
   }
}
