/*
 * An editable text view that reports focus changes and text edits to an optional delegate. It can
 * also be switched into a mode where only clickable spans react to touch. The constructor
 * registers the view itself as its focus listener and an inner TextChangeWatcher as its text
 * listener. The watcher stores the text as it was before each edit in previousText, then passes
 * the changed range and that earlier text to the delegate. setTxt detaches both listeners around a
 * programmatic change, so the delegate is not told about it.
 */
package com.gardevex.oampt.components.core.TextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.common.util.display.DensityUtils;
import app.http.api.HttpUtils;
import app.background.BackgroundDrawer;
import app.ui.layout.DimensionValue;
import app.ui.layout.Margins;
import app.textfield.GridSize;

public class TKTextView
   extends AppCompatEditText
   implements
   View.OnFocusChangeListener,
   TextWatcher {

   /**
    * Callbacks for the owner: onTextChange receives this view, the edited range as a GridSize, and
    * the full text as it stood before the edit.
    */
   public interface TextViewDelegate {
      void onFocusLost();

      void onTextChange(TKTextView textView, GridSize grid, String previous);

      void onFocusGained();
   }

   public BackgroundDrawer layer;
   public TextViewDelegate delegate;
   /**
    * Text as it was just before the latest edit; the beforeTextChanged callbacks write it and the
    * watcher hands it to the delegate.
    */
   public String previousText;
   public DimensionValue font;
   /**
    * When true, the view no longer takes focus, and dispatchTouchEvent claims a down or up touch
    * only when it lands on a ClickableSpan.
    */
   public boolean onlyLinkSelectable = false;
   /**
    * Kept in a field so setTxt can remove and re-add this same instance; adding a second watcher
    * would report every edit twice.
    */
   public TextChangeWatcher watcher;

   public TKTextView(Context context) {
      this(context, null);
   }

   public TKTextView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TKTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      // The layer holds the background colour state that setBackgroundColor writes to.
      this.layer = new BackgroundDrawer(this);

      // A view inflated without an id gets a generated one, so code that refers to it by id has a
      // valid value.
      if (this.getId() == View.NO_ID) {
         this.setId(View.generateViewId());
      }

      this.watcher = new TextChangeWatcher();

      this.setHighlightColor(Color.TRANSPARENT);
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      this.setCursorVisible(true);
      this.setTextIsSelectable(true);

      // The platform background and padding are cleared, leaving colour to the layer and insets to
      // setTextContainerInset.
      this.setBackground(null);
      this.setPadding(0, 0, 0, 0);
      this.setGravity(Gravity.TOP);
      this.setSingleLine(false);

      this.setOnFocusChangeListener(this);
      this.addTextChangedListener(this.watcher);

      // disable extracting IME
      this.setImeOptions(this.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
   }

   public TextViewDelegate getDelegate() {
      return delegate;
   }

   public void setDelegate(TextViewDelegate delegate) {
      this.delegate = delegate;
   }

   public DimensionValue getFont() {
      return font;
   }

   /**
    * font must be non-null. Its style is applied with the default family, and its size is read as
    * dp, so 14 becomes 28px at density 2.
    */
   public void setFont(DimensionValue font) {
      this.font = font;
      this.setTypeface(null, font.style);
      this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.size);
   }

   public void setHidden(boolean hidden) {
      this.setVisibility(hidden ? View.GONE : View.VISIBLE);
   }

   /**
    * The dp value becomes extra pixels between lines, and the 1.0 multiplier keeps line height
    * otherwise unscaled; for example, 4 adds 8px at density 2.
    */
   public void setLineSpacing(int dp) {
      super.setLineSpacing(DensityUtils.dpToPx(dp), 1.0f);
   }

   public BackgroundDrawer getLayer() {
      return this.layer;
   }

   /**
    * The colour goes to the layer instead of the platform background. Clearing gradientColors
    * first means the solid colour is what the layer applies.
    */
   @Override
   public void setBackgroundColor(int color) {
      this.layer.backgroundColor = color;
      this.layer.gradientColors = null;
      this.layer.applyBackground(0);
   }

   /**
    * Passing false only records the flag; focus, click and cursor settings changed by an earlier
    * true are not restored. LinkMovementMethod lets ClickableSpans receive taps.
    */
   public void setOnlyLinkSelectable(boolean onlyLinkSelectable) {
      this.onlyLinkSelectable = onlyLinkSelectable;

      if (this.onlyLinkSelectable) {
         this.setFocusable(false);
         this.setFocusableInTouchMode(false);
         this.setClickable(false);
         this.setCursorVisible(false);
         this.setMovementMethod(LinkMovementMethod.getInstance());
      }
   }

   public int getPlaceholderColor() {
      return this.getCurrentHintTextColor();
   }

   public void setPlaceholder(String str) {
      this.setHint(str);
   }

   public void setPlaceholderColor(int color) {
      this.setHintTextColor(color);
   }

   public String getTxt() {
      Editable text = this.getText();
      return (text == null) ? null : text.toString();
   }

   /**
    * text must be non-null because its length is read to put the cursor at the end. Both listeners
    * are off during setText, so no delegate callback fires for it.
    */
   public void setTxt(String text) {
      // disable delegate notifications when setting text externally
      this.setOnFocusChangeListener(null);
      this.removeTextChangedListener(this.watcher);
      this.setText(text);
      this.setSelection(text.length());
      this.setOnFocusChangeListener(this);
      this.addTextChangedListener(this.watcher);
   }

   /**
    * Runs 100 ms later on the view's queue: the view takes focus, then asks the input method to
    * show the keyboard using the activity held in HttpUtils.currentActivity.
    */
   public void showKeyboard() {
      this.postDelayed(() -> {
         this.requestFocus();
         InputMethodManager imm
            = (InputMethodManager) HttpUtils.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
         if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
         }
      }, 100);
   }

   public int getTextColor() {
      return this.getCurrentTextColor();
   }

   public class TextChangeWatcher
      implements
      TextWatcher {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         previousText = s.toString();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         // start and count describe the new text. For example, typing "b" after "a" gives start 1,
         // count 1 and previous text "a".
         if (delegate != null) {
            GridSize grid = new GridSize(start, count);
            delegate.onTextChange(TKTextView.this, grid, previousText);
         }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
   }

   /**
    * Focus gained and focus lost map to separate delegate calls; with no delegate, nothing
    * happens.
    */
   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
         if (this.delegate != null) {
            this.delegate.onFocusGained();
         }
      } else {
         if (this.delegate != null) {
            this.delegate.onFocusLost();
         }
      }
   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      this.layer.suppressNextUpdate();
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The registered watcher reports edits to the delegate.
      super.onTextChanged(s, start, before, count);
   }

   /**
    * Empty implementation of interface method.
    */
   @Override
   public void afterTextChanged(Editable s) {
      // do nothing
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      this.previousText = s.toString();
   }

   /**
    * The margin values go to setPadding unchanged, so they are taken as pixels.
    */
   public void setTextContainerInset(Margins padding) {
      this.setPadding(padding.getLeft(), padding.getTop(), padding.right, padding.getBottom());
   }

   @SuppressLint("ClickableViewAccessibility")
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // super still runs first so LinkMovementMethod sees every event; outside link-only mode its
      // result is returned as is.
      final boolean rst = super.dispatchTouchEvent(event);

      if (!this.onlyLinkSelectable) {
         return rst;
      }

      // In link-only mode, only down and up are checked; every other action returns false, meaning
      // not consumed.
      switch (event.getAction()) {
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_DOWN:
            break;
         default:
            return false;
      }

      int x = (int) event.getX();
      int y = (int) event.getY();

      // The touch point is moved into layout coordinates: padding is removed and scroll is added.
      // For example, x 50 with left padding 10 and scrollX 0 gives 40.
      x -= this.getTotalPaddingLeft();
      y -= this.getTotalPaddingTop();

      x += this.getScrollX();
      y += this.getScrollY();

      Layout layout = this.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      if (this.getText() == null) {
         return false;
      }
      ClickableSpan[] link
         = this.getText().getSpans(off, off, ClickableSpan.class);

      // Returns true only if at least one ClickableSpan covers the character under the touch, so
      // taps on plain text are reported as not consumed.
      return link.length != 0;
   }
}
