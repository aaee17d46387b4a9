/*
 * Base for read-only form rows that pair a single-line title label with a typed value view that
 * subclasses add and place. Styling is held in plain fields: applyStyle fills titleColor and
 * titleFont from the Style. onAttachedToWindow then applies these to the label and constrains it
 * to the parent's start, centred when the row has a fixed height and top-aligned otherwise.
 * Subclasses override setValue and extend onAttachedToWindow by calling super first and then
 * re-cloning the shared constraintSet, so the title constraints are kept.
 */
package com.gardevex.oampt.components.biz.FieldView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class FieldView<T> extends TKView {
  public Style style = Style.Small;
  public TKLabel titleLabel = new TKLabel(this.getContext());
  public int titleColor;
  public DimensionValue titleFont;
  public int titleValueSpacing = 0;

  public FieldView(Context context) {
    this(context, null);
  }

  public FieldView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FieldView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.addView(this.titleLabel);
  }

  public void applyStyle() {
    // With a null or None style, titleColor and titleFont stay as the setters left them; any other
    // style overwrites them on every attach.
    if (this.style == null || this.style == Style.None) {
      return;
    }

    switch (this.style) {
      default:
      case Small:
        this.titleColor = ThemeColors.DARK_GRAY;
        this.titleFont = DimensionValue.regular(15);
        break;
      case Normal:
        this.titleColor = ThemeColors.DARK_GRAY;
        this.titleFont = DimensionValue.regular(16);
        break;
    }
  }

  public void setValue(T value) {

  }

  public boolean hasFixedHeight() {
    // Only an explicit positive pixel height counts. MATCH_PARENT and WRAP_CONTENT are negative
    // constants, and a height of 0 also gives false.
    return this.getLayoutParams().height > 0;
  }

  public int getTitleColor() {
    return titleColor;
  }

  public void setTitleColor(int titleColor) {
    this.titleColor = titleColor;
  }

  public DimensionValue getTitleFont() {
    return titleFont;
  }

  public void setTitleFont(DimensionValue titleFont) {
    this.titleFont = titleFont;
  }

  public void setTitle(String title) {
    this.titleLabel.setText(title);
  }

  public TKLabel getTitleLabel() {
    return this.titleLabel;
  }

  public Style getStyle() {
    return this.style;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

  public int getTitleValueSpacing() {
    return this.titleValueSpacing;
  }

  public void setTitleValueSpacing(int titleValueSpacing) {
    this.titleValueSpacing = titleValueSpacing;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // applyStyle runs before the label is styled, so the values derived from the style, not
    // earlier setter values, are what reach the label.
    this.applyStyle();
    this.constraintSet.clone(this);
    {
      this.titleLabel.setFont(this.titleFont);
      this.titleLabel.setTextColor(this.titleColor);
      this.titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
      this.titleLabel.setSingleLine();
      this.titleLabel.setEllipsize(TextUtils.TruncateAt.END);

      if (this.hasFixedHeight()) {
        this.constraintSet.centerVertically(this.titleLabel.getId(), 0);
      } else {
        this.constraintSet.topToTop(this.titleLabel.getId(), 0, 0, false);
      }

      this.constraintSet.startToStart(this.titleLabel.getId(), 0, 0);
    }
    this.constraintSet.applyTo(this);
  }

  public enum Style {
    None,
    Small,
    Normal
  }
}
