/*
 * Shows a decimal number beside the field title, either as a read-only label or as an editable
 * NumberInputView; the editable flag chooses which child gets values and which one is visible.
 * setValue and getNumber use the child picked by editable at call time. Visibility, fonts, colours
 * and the input's delegate are only applied in onAttachedToWindow. Edits in the input reach this
 * view through NumberInputDelegate and are passed on to the optional Delegate.
 */
package com.gardevex.oampt.components.biz.FieldView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.NumberInputView.NumberInputView;
import com.gardevex.oampt.components.core.Label.TKLabel;

import java.math.BigDecimal;

public class NumberFieldView extends FieldView<String> implements NumberInputView.NumberInputDelegate {
  /**
   * Call setEditable before setValue or setNumber. Values go to the child that matches the flag at
   * call time, and the other child stays empty.
   */
  public boolean editable = false;
  public TKLabel valueLabel = new TKLabel(this.getContext());
  public NumberInputView numberInput = new NumberInputView(this.getContext());
  public DimensionValue valueFont = DimensionValue.regular(15);
  public int valueColor = ThemeColors.DARK_GRAY;
  public Delegate delegate;

  public NumberFieldView(Context context) {
    this(context, null);
  }

  public NumberFieldView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumberFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.addView(this.valueLabel);
    this.addView(this.numberInput);

    // Both children start hidden; onAttachedToWindow reveals one of them based on editable.
    this.valueLabel.setHidden(true);
    this.numberInput.setHidden(true);
  }

  @Override
  public void setValue(String value) {
    if (this.editable) {
      this.numberInput.setNumber(value);
    } else {
      this.valueLabel.setText(value);
    }
  }

  public NumberFieldView.Delegate getDelegate() {
    return delegate;
  }

  public void setDelegate(NumberFieldView.Delegate delegate) {
    this.delegate = delegate;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * An editable field reads the input. Otherwise the label text is parsed: "12.50" gives 12.50,
   * and non-numeric text such as "abc" gives ZERO.
   */
  public BigDecimal getNumber() {
    if (this.editable) {
      return this.numberInput.getNumber();
    } else {
      try {
        return new BigDecimal(this.valueLabel.getTxt());
      } catch (NumberFormatException e) {
        return BigDecimal.ZERO;
      }
    }
  }

  public void setNumber(BigDecimal value) {
    // A null number is shown as "0".
    if (value == null) {
      value = BigDecimal.ZERO;
    }
    this.setValue(value.toString());
  }

  /**
   * The bounds go only to the input, so they have no effect on a read-only field.
   */
  public void setMin(BigDecimal min) {
    this.numberInput.setMin(min);
  }

  public void setMax(BigDecimal max) {
    this.numberInput.setMax(max);
  }

  public DimensionValue getValueFont() {
    return valueFont;
  }

  public void setValueFont(DimensionValue valueFont) {
    this.valueFont = valueFont;
  }

  public int getValueColor() {
    return valueColor;
  }

  public void setValueColor(int valueColor) {
    this.valueColor = valueColor;
  }

  @Override
  public void onValueChanged(NumberInputView view) {
    // This fires only after attach, since attach is where this view becomes the input's delegate.
    // With no Delegate set, the change is dropped.
    if (this.delegate != null) {
      this.delegate.onAction(this);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    this.valueLabel.setHidden(this.editable);
    this.numberInput.setHidden(!this.editable);
    this.constraintSet.clone(this);
    {
      this.valueLabel.setFont(this.valueFont);
      this.valueLabel.setTextColor(this.valueColor);
      this.valueLabel.setEllipsize(TextUtils.TruncateAt.END);
      this.valueLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
      this.valueLabel.setSingleLine();
    }
    // A zero width lets the start and end constraints stretch the label from the title's end to
    // the parent's end.
    this.constraintSet.setWidth(this.valueLabel.getId(), 0, false);
    this.constraintSet.centerVertically(this.valueLabel.getId(), 0);
    this.constraintSet.startToEnd(this.valueLabel.getId(), this.titleLabel.getId(), this.titleValueSpacing);
    this.constraintSet.endToEnd(this.valueLabel.getId(), 0, 0);

    {
      this.numberInput.setFont(this.valueFont);
      this.numberInput.setTextColor(this.valueColor);
      this.numberInput.setDelegate(this);
    }
    this.constraintSet.setWidth(this.numberInput.getId(), 0, false);
    // A zero height with the top and bottom tied to the parent makes the input fill the row's full
    // height.
    this.constraintSet.setHeight(this.numberInput.getId(), 0, false);
    this.constraintSet.topToTop(this.numberInput.getId(), 0, 0, false);
    this.constraintSet.bottomToBottom(this.numberInput.getId(), 0, 0, false);
    this.constraintSet.startToEnd(this.numberInput.getId(), this.titleLabel.getId(), this.titleValueSpacing);
    this.constraintSet.endToEnd(this.numberInput.getId(), 0, 0);

    this.constraintSet.applyTo(this);
  }

  public interface Delegate {
    void onAction(NumberFieldView view);
  }
}
