/*
 * Presents a labelled single-line text field inside a bordered container below the title.
 * applyTitleStyle picks font, colours, height and corner radius for the Form or Search style.
 * onAttachedToWindow pushes these into the field and container and lays both out. Edits are
 * committed when focus is lost, which notifies the delegate and revalidates, and getValue turns
 * blank text into null. Per-keystroke changes and focus gain are handed to TextFieldUtils.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;
import android.text.TextUtils;

import app.http.api.HttpUtils;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;

public class TextFormItem extends FormItem<String, String> implements TKTextField.TextFieldDelegate {

    /**
     * The bordered box that holds the text field; subclasses add their own views to it.
     */
    public TKView container;
    public TKTextField textField;

    public int valueColor;
    public String placeholder;
    public DimensionValue valueFont;
    public int valueHeight;
    public int valueBorderColor;
    /**
     * Has no setter; only applyTitleStyle sets it.
     */
    public int cornerRadius;

    public TextFormItem(Context context) {
        super(context);
        // Default placeholder. setPlaceholder only stores a new one, which reaches the field at
        // the next attach.
        placeholder = "请输入";

        container = new TKView(getContext());
        addView(container);

        textField = new TKTextField(getContext());
        container.addView(textField);
    }

    @Override
    public void onFocusLost(TKTextField textField) {
        if (delegate != null) {
            delegate.onChanged(this);
        }
        validate(true);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public FormItem.Style getStyle() {
        return style;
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
    public void applyTitleStyle() {
        super.applyTitleStyle();

        // None, and any unlisted style, leaves value fields at their defaults: a null font,
        // zero height and zero colours.
        switch (style) {
            case None:
            default:
                break;
            case Form:
                valueFont = DimensionValue.regular(16);
                valueColor = ThemeColors.BLACK;
                valueBorderColor = ThemeColors.GRAY;
                titleValueSpacing = 10;
                valueHeight = 36;
                cornerRadius = 3;
                break;
            case Search:
                valueFont = DimensionValue.regular(14);
                valueColor = ThemeColors.BLACK;
                valueBorderColor = ThemeColors.DARK_GRAY;
                titleValueSpacing = 13;
                valueHeight = 30;
                // Half the height rounds the ends fully: 30 / 2 = 15.
                cornerRadius = valueHeight / 2;
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Style fields are copied in on each attach, so later setter calls show only after the
        // next attach.
        textField.setFont(valueFont);
        textField.setTextColor(valueColor);
        textField.setSingleLine();
        textField.setPlaceholder(placeholder);
        textField.setPlaceholderColor(ThemeColors.PLACEHOLDER);
        textField.setEllipsize(TextUtils.TruncateAt.END);
        textField.setDelegate(this);


        constraintSet.clone(this);
        container.getLayer().setBorderColor(valueBorderColor);
        container.getLayer().setBorderWidth(1, true);
        container.getLayer().setCornerRadius(cornerRadius);
        constraintSet.setWidth(container.getId(), 0, false);
        constraintSet.setHeight(container.getId(), valueHeight, false);
        // The container spans this view's width, is valueHeight tall and sits titleValueSpacing
        // below the title. The field fills it with an inset of 12 on each side.
        constraintSet.below(container.getId(), titleLabel.getId(), titleValueSpacing);
        constraintSet.alignLeft(container.getId(), 0, 0);
        constraintSet.alignRight(container.getId(), 0, 0);
        constraintSet.applyTo(this);

        constraintSet.clone(container);
        constraintSet.setWidth(textField.getId(), 0, false);
        constraintSet.setHeight(textField.getId(), 0, false);
        constraintSet.alignTop(textField.getId(), 0, 0, false);
        constraintSet.alignBottom(textField.getId(), 0, 0, false);
        constraintSet.alignLeft(textField.getId(), 0, 12);
        constraintSet.alignRight(textField.getId(), 0, 12);
        constraintSet.applyTo(container);
    }

    public void setEditable(boolean _Editable) {
        textField.setEditable(_Editable);
        // Turning editing off also clears the text; turning it back on restores nothing.
        container.setBackgroundColor(_Editable ? ThemeColors.WHITE : ThemeColors.DISABLED);
        if (!_Editable) {
            textField.setTxt(null);
        }
    }

    public void setPlaceholder(String _Placeholder) {
        placeholder = _Placeholder;
    }

    @Override
    public void setStyle(FormItem.Style _Style) {
        style = _Style;
    }

    public void setValueBorderColor(int _ValueBorderColor) {
        valueBorderColor = _ValueBorderColor;
    }

    public void setValueColor(int _ValueColor) {
        valueColor = _ValueColor;
    }

    public void setValueFont(DimensionValue _ValueFont) {
        valueFont = _ValueFont;
    }

    public void setValueHeight(int _ValueHeight) {
        valueHeight = _ValueHeight;
    }

    @Override
    public String getValue() {
        String text = textField.getTxt();
        // Text that HttpUtils.isBlank judges blank is reported as null; any other text is returned
        // untrimmed.
        return HttpUtils.isBlank(text) ? null : text;
    }

    @Override
    public void setValue(String _Value) {
        super.setValue(_Value);
        textField.setText(_Value);
    }

    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String prevText) {
        // Each change goes to TextFieldUtils along with the field's grid size and the previous
        // text.
        TextFieldUtils.attachWithValue(this, textField, gridSize, prevText);
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }
}
