/*
 * Shows a text value beside the field title in one value label. The label's font, colour, line
 * mode and alignment are held in fields and applied on attach. applyStyle extends the base styling
 * to the value label. After the base class places the title, onAttachedToWindow re-clones the
 * constraints and stretches the label from the title's end to the parent's end, centred or
 * top-aligned the same way as the title.
 */
package com.gardevex.oampt.components.biz.FieldView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.Label.TKLabel;

public class TextFieldView extends FieldView<String> {
  public TKLabel valueLabel = new TKLabel(this.getContext());
  /**
   * Start keeps the text at the label's start; SpaceBetween aligns the text to the label's end, so
   * it sits against the parent's end across the same span.
   */
  public Justify justifyContent = Justify.Start;
  public boolean singleLine = true;
  public DimensionValue valueFont = DimensionValue.regular(15);
  public int valueColor = ThemeColors.DARK_GRAY;

  public TextFieldView(Context context) {
    this(context, null);
  }

  public TextFieldView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.addView(this.valueLabel);
  }

  @Override
  public void setValue(String value) {
    this.valueLabel.setText(value);
  }

  @Deprecated
  public TKLabel getValueLabel() {
    return valueLabel;
  }

  public Justify getJustifyContent() {
    return justifyContent;
  }

  public void setJustifyContent(Justify justifyContent) {
    this.justifyContent = justifyContent;
  }

  public void setSingleLine(boolean singleLine) {
    this.singleLine = singleLine;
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
  public void applyStyle() {
    // The value font and colour follow the same style as the title. With a null or None style,
    // values given through the setters are kept.
    super.applyStyle();

    if (this.style == null || this.style == Style.None) {
      return;
    }

    switch (this.style) {
      default:
      case Small:
        this.valueColor = ThemeColors.DARK_GRAY;
        this.valueFont = DimensionValue.regular(15);
        break;
      case Normal:
        this.valueColor = ThemeColors.DARK_GRAY;
        this.valueFont = DimensionValue.regular(16);
        break;
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.constraintSet.clone(this);

    {
      this.valueLabel.setFont(this.valueFont);
      this.valueLabel.setTextColor(this.valueColor);
      this.valueLabel.setEllipsize(TextUtils.TruncateAt.END);
      this.valueLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
      this.valueLabel.setSingleLine(this.singleLine);

    }
    this.constraintSet.setWidth(this.valueLabel.getId(), 0, false);
    // This uses the same height test as the title so the two line up: both are centred for a fixed
    // height, and both sit at the top otherwise.
    if (this.hasFixedHeight()) {
      this.constraintSet.centerVertically(this.valueLabel.getId(), 0);
    } else {
      this.constraintSet.topToTop(this.valueLabel.getId(), 0, 0, false);
    }

    // justifyContent must be non-null, because switching on a null enum throws
    // NullPointerException.
    switch (this.justifyContent) {
      case Start:
        this.valueLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        this.constraintSet.startToEnd(this.valueLabel.getId(), this.titleLabel.getId(), this.titleValueSpacing);
        break;
      case SpaceBetween:
        this.valueLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        break;
    }

    this.constraintSet.startToEnd(this.valueLabel.getId(), this.titleLabel.getId(), this.titleValueSpacing);
    this.constraintSet.endToEnd(this.valueLabel.getId(), 0, 0);

    this.constraintSet.applyTo(this);
  }

  public enum Justify {
    Start,
    SpaceBetween
  }
}
