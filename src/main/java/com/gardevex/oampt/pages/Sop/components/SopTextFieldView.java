/*
 * A text field view that widens the gap between title and value to 20. Each time it is attached,
 * it re-applies the value label's style and constraints from the inherited settings. The value
 * label fills the width up to the right edge: with Start it begins after the title, and with
 * SpaceBetween only its right edge is constrained.
 */
package com.gardevex.oampt.pages.Sop.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;

public class SopTextFieldView
		extends TextFieldView {
	public SopTextFieldView(Context context) {
		this(context, null);
	}
	
	public SopTextFieldView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SopTextFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		titleValueSpacing = 20;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs after the parent's attach. Cloning the current constraints lets this block override
		// only the value label's constraints.
		constraintSet.clone(this);
		
		// valueLabel
		{
			valueLabel.setFont(valueFont);
			valueLabel.setTextColor(valueColor);
			valueLabel.setSingleLine(singleLine);
			if (singleLine) {
				valueLabel.setEllipsize(TextUtils.TruncateAt.END);
			}
			constraintSet.setWidth(
					valueLabel.getId(),
					0, false);
			// Fixed-height fields center the value vertically; otherwise it is pinned to the top.
			if (hasFixedHeight()) {
				constraintSet.centerVertically(valueLabel.getId(), 0);
			} else {
				constraintSet.alignTop(
						valueLabel.getId(),
						0, 0, false);
			}
			switch (justifyContent) {
				case Start: {
					valueLabel.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
					constraintSet.toRightOf(
							valueLabel.getId(),
							titleLabel.getId(),
							titleValueSpacing);
					break;
				}
				
				case SpaceBetween: {
					valueLabel.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
					break;
				}
			}
			constraintSet.alignRight(
					valueLabel.getId(),
					0, 0);
		}
		
		constraintSet.applyTo(this);
	}
}
