/*
 * Provides a numeric stepper, with a decrease button, a centered single-line text field and an
 * increase button in a row, all editing one BigDecimal value bounded by min and max. The buttons
 * add or subtract one, losing focus parses the typed text, and the public setters replace the
 * value or a bound. Each of these paths ends in refresh, which clamps the value, enables or
 * disables the buttons and rewrites the field. Only the button and focus-loss paths then notify
 * the delegate. Since the constructor never calls refresh, the field shows no text until one of
 * these paths runs.
 */
package com.gardevex.oampt.components.biz.NumberInputView;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anet.channel.util.StringUtils;

import app.common.CommonUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

public class NumberInputView extends TKView implements TKTextField.TextFieldDelegate {
    /**
     * Current value; refresh keeps it within [min, max] whenever min does not exceed max.
     */
    @Getter
    @Setter
    public BigDecimal number = BigDecimal.ZERO;

    /**
     * Lower bound, defaulting to Integer.MIN_VALUE; reaching or passing it disables the decrease
     * button.
     */
    @Getter
    @Setter
    public BigDecimal min = new BigDecimal(Integer.MIN_VALUE);

    /**
     * Upper bound, defaulting to Integer.MAX_VALUE; reaching or passing it disables the increase
     * button.
     */
    @Getter
    @Setter
    public BigDecimal max = new BigDecimal(Integer.MAX_VALUE);

    /**
     * The constructor copies this into the text field once, so assigning a new font later through
     * the setter does not restyle the field; textColor below works the same way.
     */
    @Getter
    @Setter
    public DimensionValue font = DimensionValue.regular(15);

    @Getter
    @Setter
    public int textColor = ThemeColors.defaultTextColor;

    /**
     * Optional listener, notified after a button tap or a focus loss; null means no one is
     * notified.
     */
    @Getter
    @Setter
    public NumberInputDelegate delegate;

    /**
     * Field initializers run after the superclass constructor returns, so getContext() already
     * works here and all three children exist before the constructor adds them.
     */
    public TKButton increaseButton = new TKButton(getContext());
    public TKButton decreaseButton = new TKButton(getContext());
    public TKTextField textField = new TKTextField(getContext());

    public NumberInputView(@NonNull Context context) {
        this(context, null);
    }

    public NumberInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addView(this.increaseButton);
        this.addView(this.decreaseButton);
        this.addView(this.textField);
        // Cloning after the three addView calls gives the set entries for the new children; none
        // of the constraints below take effect until applyTo at the end.
        this.constraintSet.clone(this);

        this.decreaseButton.setImageForState(R.mipmap.ic_decrease, ControlState.Normal);
        this.decreaseButton.setAlphaFor(0.5f, ControlState.Disabled);
        this.decreaseButton.addEventHandler(this, this::decrease, ControlEvent.TouchUpInside);
        this.constraintSet.setWidth(this.decreaseButton.getId(), 20, false);
        this.constraintSet.setHeight(this.decreaseButton.getId(), 20, false);
        this.constraintSet.alignStart(this.decreaseButton.getId(), 0, 0);
        this.constraintSet.centerVertically(this.decreaseButton.getId(), 0);

        this.increaseButton.setImageForState(R.mipmap.ic_increase, ControlState.Normal);
        this.increaseButton.setAlphaFor(0.5f, ControlState.Disabled);
        this.increaseButton.addEventHandler(this, this::increase, ControlEvent.TouchUpInside);
        this.constraintSet.setWidth(this.increaseButton.getId(), 20, false);
        this.constraintSet.setHeight(this.increaseButton.getId(), 20, false);
        this.constraintSet.alignEnd(this.increaseButton.getId(), 0, 0);
        this.constraintSet.centerVertically(this.increaseButton.getId(), 0);

        this.textField.setFont(this.font);
        this.textField.setTextColor(this.textColor);
        this.textField.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.textField.setEllipsize(TextUtils.TruncateAt.END);
        this.textField.setSingleLine();
        this.textField.setDelegate(this);
        this.textField.setInputType(InputType.TYPE_CLASS_PHONE);
        this.textField.setHorizontallyScrolling(false);
        // A width and height of 0 together with the start, end, top and bottom anchors stretch the
        // field between the two buttons, 5 from each, and over the full height.
        this.constraintSet.setWidth(this.textField.getId(), 0, false);
        this.constraintSet.setHeight(this.textField.getId(), 0, false);
        this.constraintSet.startToEndOf(this.textField.getId(), this.decreaseButton.getId(), 5);
        this.constraintSet.endToStartOf(this.textField.getId(), this.increaseButton.getId(), 5);
        this.constraintSet.alignTop(this.textField.getId(), 0, 0, false);
        this.constraintSet.alignBottom(this.textField.getId(), 0, 0, false);

        this.constraintSet.applyTo(this);
    }

    //#region TextFieldDelegate

    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String text) {
        // The field's current content; blank content returns early, so an empty field is never
        // overwritten here.
        String oldText = textField.getTxt();
        if (StringUtils.isBlank(oldText)) {
            return;
        }
        // Content that fails CommonUtils.matchesNumber is replaced with the text argument.
        if (!CommonUtils.matchesNumber(oldText, true)) {
            textField.setTxt(text);
        }
    }

    @Override
    public void onFocusLost(TKTextField textField) {
        String text = textField.getTxt();
        if (!StringUtils.isBlank(text)) {
            // Unparseable text leaves number unchanged, and refresh then rewrites the field
            // whenever min does not exceed max, e.g. typing "abc" while number is 3 shows "3"
            // again.
            try {
                this.number = new BigDecimal(text);
            } catch (NumberFormatException e) {
                // Nothing to do here
            }
        }
        this.refresh();

        // Fires even when the parsed value equals the previous one.
        if (this.delegate != null) {
            this.delegate.onValueChanged(this);
        }
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }

    //#endregion

    public final void refresh() {
        // With inverted bounds, clamping has no valid target, so the method returns without
        // touching number, the buttons or the text.
        if (this.min.compareTo(this.max) > 0) {
            return;
        }
        // Both flags are computed before clamping; when min equals max both are true, number
        // becomes min and both buttons are disabled.
        boolean atMin = (this.number.compareTo(this.min) <= 0);
        boolean atMax = (this.number.compareTo(this.max) >= 0);
        // Example: with min 0, max 10 and number -2, atMin is true, so number becomes 0, decrease
        // is disabled and increase stays enabled.
        if (atMin) {
            this.number = this.min;
        } else if (atMax) {
            this.number = this.max;
        }
        this.decreaseButton.setEnabled(!atMin);
        this.increaseButton.setEnabled(!atMax);
        // Stripping zeros and printing in plain form shows 2.50 as "2.5" and 10.0 as "10", never
        // in exponent notation.
        this.textField.setTxt(this.number.stripTrailingZeros().toPlainString());
    }

    public final void increase(Object sender) {
        // Steps by exactly one and then clamps, e.g. 9.5 with max 10 becomes 10.5 and then 10.
        this.number = this.number.add(BigDecimal.ONE);
        this.refresh();

        if (this.delegate != null) {
            this.delegate.onValueChanged(this);
        }
    }

    public final void decrease(Object sender) {
        // Mirrors increase, so with min 0 the value 0.5 becomes -0.5 and then 0.
        this.number = this.number.subtract(BigDecimal.ONE);
        this.refresh();

        if (this.delegate != null) {
            this.delegate.onValueChanged(this);
        }
    }

    public void setNumber(String number) {
        // Text that BigDecimal cannot parse is ignored, leaving the value and the display
        // unchanged.
        try {
            this.setNumber(new BigDecimal(number));
        } catch (NumberFormatException e) {
            // Nothing to do here
        }
    }

    public void setNumber(@Nullable BigDecimal number) {
        // Null resets the value to zero instead of being stored.
        if (number == null) {
            number = BigDecimal.ZERO;
        }
        this.number = number;
        this.refresh();
    }

    public void setMin(BigDecimal min) {
        // Null is ignored; a new bound re-clamps the current value immediately.
        if (min == null) {
            return;
        }
        this.min = min;
        this.refresh();
    }

    public void setMax(BigDecimal max) {
        // Null is ignored; e.g. lowering max from 10 to 5 while number is 8 sets number to 5 and
        // disables increase.
        if (max == null) {
            return;
        }
        this.max = max;
        this.refresh();
    }

    /**
     * Receives the view itself, so the listener reads the new value through getNumber().
     */
    public interface NumberInputDelegate {
        void onValueChanged(NumberInputView inputView);
    }
}
