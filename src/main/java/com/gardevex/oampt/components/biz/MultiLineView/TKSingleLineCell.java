/*
 * Draws one numbered row: a label reading prefix + (position + 1) + suffix, with the number bold
 * and larger, and a 50-by-50 delete button at the top right. Each setter for position, prefix or
 * suffix rebuilds the label, so the text always reflects the latest values, whatever order they
 * are set in. A tap on delete is passed to the delegate, which TKMultiLineView uses to remove the
 * row by its position.
 */
package com.gardevex.oampt.components.biz.MultiLineView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TKSingleLineCell extends TKView {

    /**
     * When no delegate is set, delete taps do nothing.
     */
    public TKSingleLineCellDelegate delegate;
    /**
     * Zero-based; the label shows this value plus one.
     */
    public int position;
    public String positionPrefix;
    public String positionSuffix;
    public TKLabel positionLabel = new TKLabel(getContext());
    public TKButton deleteButton = new TKButton(getContext());

    public TKSingleLineCell(Context context) {
        this(context, null);
    }

    public TKSingleLineCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKSingleLineCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addView(positionLabel);
        addView(deleteButton);

        constraintSet.clone(this);

        deleteButton.setImageForState(R.drawable.delete_bg, ControlState.Normal);
        deleteButton.setBackgroundColor(Color.YELLOW);
        deleteButton.addEventHandler(this, this::onDeleteTapped, ControlEvent.TouchUpInside);

        // The fixed 50-by-50 button is anchored at the top right corner.
        constraintSet.setWidth(deleteButton.getId(), 50, false);
        constraintSet.setHeight(deleteButton.getId(), 50, false);
        constraintSet.alignTop(deleteButton.getId(), 0, 0, false);
        constraintSet.alignRight(deleteButton.getId(), 0, 0);

        positionLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        positionLabel.setFont(DimensionValue.regular(16f));
        positionLabel.setTextColor(Color.BLACK);

        // The label spans the full width; the button is added after it, so the button is drawn on
        // top at the right edge.
        constraintSet.setWidth(positionLabel.getId(), 0, false);
        constraintSet.setHeight(positionLabel.getId(), 50, false);
        constraintSet.alignTop(positionLabel.getId(), 0, 0, false);
        constraintSet.alignLeft(positionLabel.getId(), 0, 0);
        constraintSet.alignRight(positionLabel.getId(), 0, 0);

        constraintSet.applyTo(this);

    }

    // region Public Properties

    public TKSingleLineCellDelegate getDelegate() {
        return delegate;
    }


    public int getPosition() {
        return position;
    }

    public String getPositionPrefix() {
        return positionPrefix;
    }

    public String getPositionSuffix() {
        return positionSuffix;
    }

    public void setDelegate(TKSingleLineCellDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPosition(int position) {
        this.position = position;
        updateLabel();
    }

    public void setPositionPrefix(String positionPrefix) {
        this.positionPrefix = positionPrefix;
        updateLabel();
    }

    public void setPositionSuffix(String positionSuffix) {
        this.positionSuffix = positionSuffix;
        updateLabel();
    }

    // endregion

    // region Event Handlers

    public void onDeleteTapped(Object sender) {
        if (delegate != null) {
            delegate.onDeleteRequested(this);
        }
    }

    // endregion

    // region Private Methods

    public final void updateLabel() {
        // Nulls are written back as empty strings, so afterwards the getters return "" rather than
        // null.
        if (positionPrefix == null) {
            positionPrefix = "";
        }
        if (positionSuffix == null) {
            positionSuffix = "";
        }
        // With prefix "No.", position 2 and suffix ".", the text is "No.3." and the styled range
        // runs from 3 to 5 - 1 = 4, covering only the "3"; position 9 gives "10", and the range
        // covers both digits.
        String fullText = positionPrefix + (position + 1) + positionSuffix;
        SpannableString span = new SpannableString(fullText);

        int prefixLength = positionPrefix.length();
        int suffixLength = positionSuffix.length();
        // The number's size is the sp_18 dimension converted to whole pixels, which is what
        // AbsoluteSizeSpan expects here.
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.sp_18)), prefixLength, fullText.length() - suffixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), prefixLength, fullText.length() - suffixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The shown number is position + 1, bold and larger, with no added spaces. For example,
        // prefix "Item", position 0 and an empty suffix give "Item1".
        positionLabel.setText(span);
    }

    // endregion

    public interface TKSingleLineCellDelegate {
        /**
         * Called by onDeleteTapped, passing the cell itself; the receiver reads getPosition to
         * find the row.
         */
        void onDeleteRequested(TKSingleLineCell cell);
    }
}
