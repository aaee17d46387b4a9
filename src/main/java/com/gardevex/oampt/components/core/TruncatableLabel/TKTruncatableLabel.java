package com.gardevex.oampt.components.core.TruncatableLabel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.common.util.display.DensityUtils;
import app.http.api.HttpUtils;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.TextView.TKTextView;

/**
 * TKTruncatableLabel is an implementation of {@link TKTextView} that truncates
 * text based on two parameters:
 *
 * (1) number of lines
 * (2) presence of a truncation token
 *
 * Any text beyond the bounds of the number of lines will be replaced with the truncation
 * token. If no token is present, the last visible line is shown whole and the text after
 * it is swallowed up.
 */
public class TKTruncatableLabel
   extends TKTextView {

   public int numberOfLines;
   public int preferredMaxLayoutWidth;
   /**
    * Shared default token. A null or empty token turns off the ellipsis.
    */
   public SpannableString truncationToken = new SpannableString("...");
   public SpannableStringBuilder displayText = new SpannableStringBuilder();

   public TKTruncatableLabel(Context context) {
      this(context, null);
   }

   public TKTruncatableLabel(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TKTruncatableLabel(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Always returns false, so this label takes no touches and the base class's link handling is
    * never reached.
    */
   @SuppressLint("ClickableViewAccessibility")
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      return false;
   }

   public int getNumberOfLines() {
      return this.numberOfLines;
   }

   /**
    * Only affects the next setText call; text that is already shown is not reformatted.
    */
   public void setNumberOfLines(int numberOfLines) {
      this.numberOfLines = numberOfLines;
   }

   public int getPreferredMaxLayoutWidth() {
      return this.preferredMaxLayoutWidth;
   }

   public void setPreferredMaxLayoutWidth(int preferredMaxLayoutWidth) {
      this.preferredMaxLayoutWidth = preferredMaxLayoutWidth;
   }

   public SpannableString getTruncationToken() {
      return this.truncationToken;
   }

   public void setTruncationToken(SpannableString truncationToken) {
      this.truncationToken = truncationToken;
   }

   public void setContentInsets(Margins margins) {
      this.setTextContainerInset(margins);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * Truncation runs here, so numberOfLines, the token and the preferred width must be set before
    * the text.
    */
   @Override
   public void setText(CharSequence text, BufferType type) {
      if (HttpUtils.isEmpty(text)) {
         super.setText(text, type);
         return;
      }

      // fall back to the preferred width when the view has not been measured yet
      int maxLayoutWidth = this.getMeasuredWidth()
                           - this.getCompoundPaddingLeft()
                           - this.getCompoundPaddingRight();

      // Before measurement the measured width is 0, so preferredMaxLayoutWidth, given in dp, is
      // used instead.
      if (maxLayoutWidth <= 0) {
         maxLayoutWidth = DensityUtils.dpToPx(this.preferredMaxLayoutWidth);
      }

      // Determine if truncation is necessary. If the calculated lines of text do not exceed
      // numberOfLines, all text fits and is set normally. If not, the last visible line is
      // shortened until it fits the line width together with the truncation token.
      StaticLayout targetLayout = new StaticLayout(text, this.getPaint(), maxLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
      if (this.numberOfLines > 0 && targetLayout.getLineCount() > this.numberOfLines) {
         int lastVisibleLine = this.numberOfLines - 1;
         int lineTruncationStart = targetLayout.getLineStart(lastVisibleLine);
         int lineTruncationEnd = targetLayout.getLineEnd(this.numberOfLines - 1);
         String lastVisibleLineStr = text.toString().substring(lineTruncationStart, lineTruncationEnd);
         // Counting code points means shortening never splits a surrogate pair.
         int numCodePoints = lastVisibleLineStr.codePointCount(0, lastVisibleLineStr.length());
         this.displayText.clear();

         // display all characters on line if there is no truncation token
         if (numCodePoints > 0) {
            if (HttpUtils.isEmpty(this.truncationToken)) {
               this.displayText = this.displayText.append(lastVisibleLineStr);
            } else {
               do {
                  this.displayText.clear();
                  numCodePoints -= 1;
                  int truncateLength = lastVisibleLineStr.offsetByCodePoints(0, numCodePoints);
                  this.displayText = this.displayText
                     .append(lastVisibleLineStr, 0, truncateLength)
                     .append(this.truncationToken);
               } while (numCodePoints > 0 && this.getPaint().measureText(this.displayText, 0, this.displayText.length()) > maxLayoutWidth);
            }
         }

         // Prepend the lines before the last visible one
         this.displayText = this.displayText.insert(0, text, 0, lineTruncationStart);
         // Calls super so the already shortened text is not truncated again.
         super.setText(this.displayText, type);
      } else {
         super.setText(text, type);
      }
   }
}
