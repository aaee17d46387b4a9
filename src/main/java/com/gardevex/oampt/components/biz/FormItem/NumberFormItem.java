/*
 * Provides a numeric text field inside a bordered container below the title, reading its value as
 * an Integer. Each edit passes through textChanged, which rolls back text that does not match a
 * number pattern, then notifies the delegate and revalidates silently. Style-dependent sizes,
 * colors and spacing are filled in by the overridden applyTitleStyle. The base onAttachedToWindow
 * calls it before this class's onAttachedToWindow uses those fields to style the field and size
 * the container.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import app.http.api.HttpUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;
import app.common.CommonUtils;

import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;

public class NumberFormItem extends FormItem<Integer, Integer>
    implements TKTextField.TextFieldDelegate{

    /**
     * Carries the border, corner radius and background; the text field sits inside it, inset 12 on
     * each side.
     */
    public TKView container = new TKView(getContext());

    public TKTextField textField;

    public int valueHeight;
    public DimensionValue valueFont;
    public int valueColor;
    public int valueBorderColor;

    public String placeholder = "请输入";
    public int cornerRadius;

    /**
     * Passed as the second argument to CommonUtils.matchesNumber on every edit.
     */
    public boolean allowDecimal = false;

    public NumberFormItem(Context context){
        super(context);
        addView(container);

        textField = new TKTextField(getContext());
        container.addView(textField);

        // These constraints belong to the container, not this item; the container's own placement
        // is set later, on attach.
        constraintSet.clone(container);
        textField.setDelegate(this);
        constraintSet.setWidth(textField.getId(), 0, false);
        constraintSet.setHeight(textField.getId(), 0, false);
        constraintSet.alignTop(textField.getId(), 0, 0, false);
        constraintSet.alignBottom(textField.getId(), 0, 0, false);
        constraintSet.alignLeft(textField.getId(), 0, 12);
        constraintSet.alignRight(textField.getId(), 0, 12);

        constraintSet.applyTo(container);

    }

    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String tempString) {
        String txt = textField.getTxt();
        // Blank text returns early, so clearing the field neither notifies the delegate nor
        // revalidates.
        if(HttpUtils.isBlank(txt)){
            return;
        }

        // restore the previous text when the input is not a valid number
        if(!CommonUtils.matchesNumber(txt, allowDecimal)) {
            textField.setTxt(tempString);
        }

        // This also runs for rolled-back edits, after the restored text is in place.
        if(delegate != null) {
            delegate.onChanged(this);
        }
        validate(true);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public int getValueBorderColor() {
        return valueBorderColor;
    }

    public int getValueColor() {
        return valueColor;
    }

    public DimensionValue getValueFont() {
        return valueFont;
    }

    public int getValueHeight() {
        return valueHeight;
    }

    @Override
    public void applyTitleStyle(){
        super.applyTitleStyle();
        // These values replace whatever the value setters stored; None matches no case, so with
        // style None the setters decide.
        switch (style){
            case Form:
                valueFont = DimensionValue.regular(16);
                valueColor = ThemeColors.BLACK;
                valueBorderColor = ThemeColors.BORDER_GRAY;
                titleValueSpacing = 10;
                valueHeight  = 36;
                cornerRadius = 3;
                break;
            case Search:
                valueFont = DimensionValue.regular(14);
                valueColor = ThemeColors.BLACK;
                valueBorderColor = ThemeColors.DARK_BORDER;
                titleValueSpacing = 13;
                valueHeight  = 30;
                // With a height of 30 this gives a radius of 15, rounding the ends fully.
                cornerRadius = valueHeight/2;
                break;
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        textField.setFont(valueFont);
        textField.setTextColor(valueColor);
        textField.setSingleLine();
        textField.setPlaceholder(placeholder);
        textField.setPlaceholderColor(ThemeColors.PLACEHOLDER_GRAY);
        textField.setEllipsize(TextUtils.TruncateAt.END);
        // The phone input class brings up a phone keypad; the pattern check in textChanged still
        // filters what text stays.
        textField.setInputType(InputType.TYPE_CLASS_PHONE);

        constraintSet.clone(this);
        container.getLayer().setBorderColor(valueBorderColor);
        container.getLayer().setBorderWidth(1, true);
        container.getLayer().setCornerRadius((float) cornerRadius);
        constraintSet.setWidth(container.getId(), 0, false);
        constraintSet.setHeight(container.getId(), valueHeight, false);
        constraintSet.placeBelow(container.getId(), titleLabel.getId(), titleValueSpacing);
        constraintSet.alignLeft(container.getId(), 0, 0);
        constraintSet.alignRight(container.getId(), 0, 0);
        constraintSet.applyTo(this);
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
        container.setBackgroundColor(editable ?
                ThemeColors.WHITE :
                ThemeColors.DISABLED_BACKGROUND
        );
        // Disabling also clears the text, so getValue then returns null.
        if(editable == false){
            textField.setTxt(null);
        }
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setValueBorderColor(int valueBorderColor) {
        this.valueBorderColor = valueBorderColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public void setValueFont(DimensionValue valueFont) {
        this.valueFont = valueFont;
    }

    public void setValueHeight(int valueHeight) {
        this.valueHeight = valueHeight;
    }

    @Override
    public Integer getValue(){
        try {
            // Text that Integer.parseInt rejects yields null, including null, empty, or a number
            // beyond the int range such as 3000000000.
            return Integer.parseInt(textField.getTxt());
        }
        catch (NumberFormatException e){
            return null;
        }
    }

    @Override
    public void setValue(Integer value) {
        super.setValue(value);
        // Null clears the field; otherwise the decimal form of the number is shown.
        textField.setText(value == null ? null : "" + value);
    }


    @Override
    public void onFocusLost(TKTextField textField) {
        TextFieldUtils.attach(this, textField);
    }


    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }

}
