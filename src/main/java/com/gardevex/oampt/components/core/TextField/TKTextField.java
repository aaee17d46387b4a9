/*
 * Single-line text input that reports focus and text changes to a TextFieldDelegate, draws its
 * background through a BackgroundDrawer, and can take input from a TKNumberKeyboard instead of the
 * system keyboard. Gaining focus attaches the shared KeyboardHelper and moves the cursor to the
 * end. Losing focus may reset the content scroll and dismiss the helper's popup. moveFocus steps
 * through the activity's list of text fields, and setTxt changes the text without firing the focus
 * listener or the text watcher.
 */
package com.gardevex.oampt.components.core.TextField;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.http.api.HttpUtils;
import app.background.BackgroundDrawer;
import app.ui.keyboard.KeyboardHelper;
import app.ui.layout.DimensionValue;
import app.textfield.GridSize;
import app.textfield.Step;
import app.textfield.TextFieldUtils;

import com.gardevex.oampt.components.core.NumberKeyboard.TKKeyboard;
import com.gardevex.oampt.components.core.NumberKeyboard.TKNumberKeyboard;

import java.lang.reflect.Method;
import java.util.List;

public class TKTextField extends AppCompatEditText implements View.OnFocusChangeListener, TKNumberKeyboard.KeyboardDelegate {

  public interface TextFieldDelegate {
    default void onFocusGained() {
      TextFieldUtils.reset(this);
    }

    default void onFocusLost(TKTextField tf) {
      TextFieldUtils.attach(this, tf);
    }

    void textChanged(TKTextField tf, GridSize range, String replacementString);
  }

  public class TextChangeWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Keeps the text as it was before the edit, so onTextChanged can pass it on.
      lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (delegate != null) {
        // The range is built from the edit's start and its count of inserted characters, so typing
        // one character at position 4 gives (4, 1).
        GridSize range = new GridSize(start, count);
        delegate.textChanged(TKTextField.this, range, lastText);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }

  public TextChangeWatcher watcher;
  public String lastText;

  public BackgroundDrawer layer;
  public TextFieldDelegate delegate;
  public Step returnKeyType;
  public DimensionValue font;
  /**
   * moveFocus clears this when the target field uses the same keyboard type, so this field's blur
   * leaves the popup open.
   */
  public boolean dismissPopupOnBlur;

  public TKKeyboard.KeyboardType keyboardType;


  public TKTextField(Context context) {
    this(context, null);
  }

  public TKTextField(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TKTextField(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (this.getId() == View.NO_ID) this.setId(View.generateViewId());

    keyboardType = TKKeyboard.KeyboardType.System;
    layer = new BackgroundDrawer(this);
    watcher = new TextChangeWatcher();
    dismissPopupOnBlur = true;
    this.setCursorVisible(true);
    this.setTextIsSelectable(true);
    this.setBackground(null);
    this.setPadding(0, 0, 0, 0);
    this.setGravity(Gravity.CENTER_VERTICAL);
    this.setSingleLine(true);
    this.setOnFocusChangeListener(this);
    this.addTextChangedListener(watcher);
  }

  // Moves focus to the previous or next registered text field.
  public final void moveFocus(boolean previous) {
    // The order comes from the current activity's findTextFields list. A field missing from the
    // list gets index -1, so moving next goes to the first field and moving previous does nothing.
    List<TKTextField> cells = HttpUtils.currentActivity.findTextFields();
    int idx = cells.indexOf(this);
    TKTextField cell = null;

    if (previous) {
      if (idx > 0) {
        cell = cells.get(--idx);
      }
    } else {
      if (idx < cells.size() - 1) {
        cell = cells.get(++idx);
      }
    }

    if (cell != null) {
      // With the same keyboard type, the shared popup is not dismissed when this field loses
      // focus.
      if (cell.getKeyboardType() == this.keyboardType)
        dismissPopupOnBlur = false;

      cell.requestFocus();
    }
  }

  @Override
  public void clearFocus() {
    super.clearFocus();
    InputMethodManager inputMethodManager = (InputMethodManager) getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
  }

  public int getBackgroundColor() {
    return layer.backgroundColor;
  }

  public TextFieldDelegate getDelegate() {
    return delegate;
  }

  public DimensionValue getFont() {
    return font;
  }

  public TKKeyboard.KeyboardType getKeyboardType() {
    return keyboardType;
  }

  public BackgroundDrawer getLayer() {
    return layer;
  }

  public String getPlaceholder() {
    CharSequence hint = this.getHint();
    return hint == null ? null : hint.toString();
  }

  public int getPlaceholderColor() {
    return this.getCurrentHintTextColor();
  }

  public Step getReturnKeyType() {
    return returnKeyType;
  }

  public int getTextColor() {
    return this.getCurrentTextColor();
  }

  public String getTxt() {
    Editable text = this.getText();

    if (text == null) {
      return null;
    } else {
      return this.getText().toString();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Defaults the return key to Done when none was set before attaching.
    if (returnKeyType == null) this.setReturnKeyType(Step.Done);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {

      if (delegate != null) {
        delegate.onFocusGained();
      }

      // Posted to run after the current focus handling; it then puts the cursor at the end, for
      // example at index 5 for "12.50".
      this.post(() -> {
        String text = TKTextField.this.getTxt();

        if (text == null) {
          return;
        }

        TKTextField.this.setSelection(text.length());
      });

      KeyboardHelper.getInstance().attachTo(this);

    } else {
      if (delegate != null) {
        delegate.onFocusLost(this);
      }

      // Resets the content view's scroll and closes the helper's popup, unless moveFocus cleared
      // the flag for a same-keyboard switch.
      if (dismissPopupOnBlur) {
        KeyboardHelper h = KeyboardHelper.getInstance();
        View root = h.getContentView();

        if (root != null) {
          root.setScrollY(0);

          if (h.popup != null && h.popup.isShowing()) {
            h.popup.dismiss();
            h.popup = null;
            h.clearKeyboard();
          }
        }
      }

      // Re-armed after every blur, so only the single switch started by moveFocus skips dismissal.
      dismissPopupOnBlur = true;
    }
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Releasing the back key drops focus and hides the keyboard, but the event still reaches the
    // default handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      this.clearFocus();
    }

    return super.onKeyPreIme(keyCode, event);
  }

  // region KeyboardDelegate

  @Override
  public void onKeyPressed(TKNumberKeyboard keyboard, TKNumberKeyboard.Key key) {
    Editable editable = getText();
    if (editable == null) return;

    String txt = editable.toString();
    int start = getSelectionStart();
    int end = getSelectionEnd();

    switch (key.type) {
      case Number:
      case Dot:
        // Digits and the dot replace the current selection, or insert at the cursor when nothing
        // is selected.
        editable.replace(start, end, key.text);
        break;

      case Delete:
        // Removes the one character before the selection start and does nothing at position 0. For
        // "12.5" with the cursor at 4 it leaves "12.".
        if (start > 0) editable.delete(start - 1, start);
        break;

      case FocusMoveUp:
        moveFocus(true);
        break;

      case FocusMoveDown:
        moveFocus(false);
        break;

      case Negative:
        // Toggles the minus sign through setTxt, so the change bypasses the text watcher and the
        // delegate is not told.
        if (txt.startsWith("-"))
          this.setTxt(txt.replace("-", ""));
        else
          this.setTxt("-" + txt);
        break;

      case Done:
        this.clearFocus();
        break;

      default:
        break;
    }
  }

  // endregion

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layer.suppressNextUpdate();
  }

  @Override
  public void setBackgroundColor(int backgroundColor) {
    // Routes the colour into the layer and drops any gradient, so the plain colour is what gets
    // drawn.
    layer.backgroundColor = backgroundColor;
    layer.gradientColors = null;
    layer.refresh(0);
  }

  public void setDelegate(TextFieldDelegate delegate) {
    this.delegate = delegate;
  }

  public void setEditable(boolean editable) {
    this.setFocusableInTouchMode(editable);
    this.setFocusable(editable);
    this.setCursorVisible(editable);
  }

  public void setFont(DimensionValue font) {
    this.font = font;
    this.setTypeface(null, font.style);
    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.size);
  }

  public void setKeyboardType(TKKeyboard.KeyboardType keyboardType) {
    this.keyboardType = keyboardType;

    try {
      // Called reflectively with true only for the System keyboard type, so the custom keyboards
      // stop the system soft keyboard from opening on focus. Failures are printed and ignored.
      Method method = EditText.class.getMethod("setShowSoftInputOnFocus" , boolean.class);
      method.setAccessible(true);
      method.invoke(this, keyboardType == TKKeyboard.KeyboardType.System);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setPlaceholder(String placeholder) {
    this.setHint(placeholder);
  }

  public void setPlaceholderColor(int placeholderColor) {
    this.setHintTextColor(placeholderColor);
  }

  public void setReturnKeyType(Step returnKeyType) {
    this.returnKeyType = returnKeyType;

    // Adds a fixed flag to the existing IME options, plus a further action bit only for Done.
    int imeOptions = this.getImeOptions() | 0x10000000;

    if (returnKeyType == Step.Done) {
      imeOptions |= 6;
    }

    this.setImeOptions(imeOptions);
  }

  public void setTxt(String text) {
    // The listener and watcher are detached during the update so programmatic text reaches neither
    // the delegate nor the focus handling, then reattached, with the cursor placed at the end.
    this.setOnFocusChangeListener(null);

    this.removeTextChangedListener(watcher);
    this.setText(text);
    int loc = text == null ? 0 : text.length();
    this.setSelection(loc);
    this.setOnFocusChangeListener(this);
    this.addTextChangedListener(watcher);
  }
}
