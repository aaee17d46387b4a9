/*
 * Shows a list of (value, label) options in a TKRadioButton and reports the chosen values as a set
 * of option keys, with an optional control beside the title that shows or hides the list.
 * applyTitleStyle fills the value-item fields for the Form and Search styles. onAttachedToWindow
 * copies those fields and the select mode into the radio button and lays out the control and list.
 * setValue maps keys to option indexes, and getValue maps selected indexes back to keys. A value
 * set before any options exist waits in pendingValue until setOptions applies it.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;
import android.graphics.Color;

import app.action.formitem.SelectFormItemToggleAction;
import app.pair.Pair2;
import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.RadioButton.TKRadioButton;
import com.gardevex.oampt.http.models.Common.Dictionary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.gardevex.oampt.R;

public class SelectFormItem extends FormItem<HashSet<Object>, HashSet<Object>> implements TKRadioButton.SelectionDelegate {
    /**
     * getValue and setValue treat ForceSingle and Single alike as one-choice modes; only Multiple
     * works on a set of indexes.
     */
    public enum SelectMode {
        ForceSingle,
        Single,
        Multiple
    }

    public TKRadioButton radioButton;

    /**
     * Each pair's first element is the key that getValue reports and setValue matches; its
     * position in the list is the index the radio button selects.
     */
    public List<Pair2<Object, String>> options;
    public DimensionValue valueItemFont;
    public DimensionValue valueItemSelectedFont;
    public int valueItemColor;
    public int valueItemSelectedColor;
    public int valueItemHeight;
    public int valueItemHorizontalSpacing;
    public int valueItemVerticalSpacing;
    public int valueItemBorderColor;
    public int valueItemSelectedBorderColor;
    public int valueItemBackgroundColor;
    public int valueItemSelectedBackgroundColor;
    public int valueItemPadding;
    /**
     * Defaults to Multiple. getValue and setValue read it at once, but it reaches the radio button
     * only in onAttachedToWindow.
     */
    public SelectFormItem.SelectMode selectMode;
    public TKControl control;
    public TKImageView imageView;
    /**
     * Decides whether the toggle control is visible. Form forces it to false and Search to true.
     */
    public boolean expandable;
    public boolean expanded;

    // Value set before the options were available; applied once they are.
    public HashSet<Object> pendingValue;

    /**
     * Builds the child views once. The radio button reports selection changes back to this item,
     * and a touch-up inside the control runs SelectFormItemToggleAction with this item; styling
     * and layout wait for attach.
     */
    public SelectFormItem(Context context) {
        super(context);
        expandable = false;
        expanded = true;
        selectMode = SelectFormItem.SelectMode.Multiple;
        radioButton = new TKRadioButton(getContext());
        radioButton.setDelegate(this);
        addView(radioButton);
        control = new TKControl(getContext());
        addView(control);
        imageView = new TKImageView(getContext());
        control.addView(imageView);
        control.addEventHandler(this, new SelectFormItemToggleAction(this), ControlEvent.TouchUpInside);
    }

    @Override
    public void onSelectionChanged(TKRadioButton radioButton) {
        // On every selection change the delegate is told first, then validate(true) runs.
        if (delegate != null) {
            delegate.onChanged(this);
        }
        validate(true);
    }

    public List<Pair2<Object, String>> getOptions() {
        return options;
    }

    public SelectFormItem.SelectMode getSelectMode() {
        return selectMode;
    }

    @Override
    public FormItem.Style getStyle() {
        return style;
    }

    public int getValueItemBackgroundColor() {
        return valueItemBackgroundColor;
    }

    public int getValueItemBorderColor() {
        return valueItemBorderColor;
    }

    public int getValueItemColor() {
        return valueItemColor;
    }

    public DimensionValue getValueItemFont() {
        return valueItemFont;
    }

    public int getValueItemHeight() {
        return valueItemHeight;
    }

    public int getValueItemHorizontalSpacing() {
        return valueItemHorizontalSpacing;
    }

    public int getValueItemPadding() {
        return valueItemPadding;
    }

    public int getValueItemSelectedBackgroundColor() {
        return valueItemSelectedBackgroundColor;
    }

    public int getValueItemSelectedBorderColor() {
        return valueItemSelectedBorderColor;
    }

    public int getValueItemSelectedColor() {
        return valueItemSelectedColor;
    }

    public DimensionValue getValueItemSelectedFont() {
        return valueItemSelectedFont;
    }

    public int getValueItemVerticalSpacing() {
        return valueItemVerticalSpacing;
    }

    @Override
    public void applyTitleStyle() {
        // The parent styles the title first. For Form and Search the switch then replaces any
        // value-item values set earlier through the setters, except valueItemSelectedFont, which
        // neither branch sets.
        super.applyTitleStyle();
        // None, and any style not listed, leaves every value-item field at its default: zero
        // for ints and null for fonts.
        switch (style) {
            case None:
            default:
                break;
            case Form:
                valueItemFont = DimensionValue.regular(16);
                valueItemPadding = 6;
                valueItemHorizontalSpacing = 18;
                valueItemVerticalSpacing = 0;
                radioButton.setStyle(TKRadioButton.RadioStyle.Radio);
                valueItemHeight = 36;
                titleValueSpacing = 10;
                // Both colours are black, so in Form style selected text looks the same as
                // unselected text. Only the border colour marks the selection.
                valueItemSelectedColor = valueItemColor = ThemeColors.BLACK;
                valueItemBackgroundColor = Color.TRANSPARENT;
                valueItemSelectedBackgroundColor = Color.TRANSPARENT;
                valueItemBorderColor = ThemeColors.LIGHT_GRAY;
                valueItemSelectedBorderColor = ThemeColors.BLUE;
                // Replaces the 6 assigned above, so Form ends with a padding of 11; the Search
                // branch does the same.
                valueItemPadding = 11;
                expandable = false;
                break;
            case Search:
                valueItemFont = DimensionValue.regular(16);
                valueItemPadding = 6;
                valueItemHorizontalSpacing = 8;
                valueItemVerticalSpacing = 8;
                radioButton.setStyle(TKRadioButton.RadioStyle.Round);
                valueItemHeight = 30;
                titleValueSpacing = 13;
                valueItemColor = ThemeColors.BLACK;
                valueItemSelectedColor = ThemeColors.BLUE;
                valueItemBackgroundColor = ThemeColors.LIGHT_GRAY;
                valueItemSelectedBackgroundColor = ThemeColors.LIGHT_BLUE;
                valueItemBorderColor = ThemeColors.LIGHT_GRAY;
                valueItemSelectedBorderColor = ThemeColors.BLUE;
                valueItemPadding = 11;
                // Search shows the toggle control so its list can be collapsed, while Form hides
                // it.
                expandable = true;
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fields are copied into the radio button on each attach, so setter calls made after
        // attachment show only after the next attach.
        radioButton.setFont(valueItemFont);
        radioButton.setSelectedFont(valueItemSelectedFont);
        radioButton.setTextColor(valueItemColor);
        radioButton.setSelectedTextColor(valueItemSelectedColor);
        radioButton.setBorderColor(valueItemBorderColor);
        radioButton.setSelectedBorderColor(valueItemSelectedBorderColor);
        radioButton.setHorizontalSpacing(valueItemHorizontalSpacing);
        radioButton.setItemHeight(valueItemHeight);
        radioButton.setVerticalSpacing(valueItemVerticalSpacing);
        radioButton.setSelectedBackgroundColor(valueItemSelectedBackgroundColor);
        radioButton.setBackgroundColor(valueItemBackgroundColor);
        radioButton.setPadding(valueItemPadding);
        // The spacing between an item's image and its title is fixed at 8 and has no field.
        radioButton.setImageTitleSpacing(8);
        switch (selectMode) {
            case ForceSingle:
                radioButton.setSelectMode(TKRadioButton.RadioSelectMode.ForceSingle);
                break;
            case Multiple:
                radioButton.setSelectMode(TKRadioButton.RadioSelectMode.Multiple);
                break;
            case Single:
                radioButton.setSelectMode(TKRadioButton.RadioSelectMode.Single);
                break;
        }

        // The list is hidden when collapsed and the control is hidden when the item is not
        // expandable.
        radioButton.setHidden(!expanded);
        control.setHidden(!expandable);
        imageView.setImage(expanded ? R.drawable.select_expanded : R.drawable.select_collapsed);

        // One constraint set is reused. It is cloned from this view, edited and applied, then
        // cloned again from the control to place the icon.
        constraintSet.clone(this);

        // The control runs from the right of the title to this view's right edge and spans the
        // title's height, so it forms the tap area beside the title.
        constraintSet.setWidth(control.getId(), 0, false);
        constraintSet.setHeight(control.getId(), 0, false);
        constraintSet.alignRight(control.getId(), 0, 0);
        constraintSet.toRightOf(control.getId(), titleLabel.getId(), 0);
        constraintSet.alignTop(control.getId(), titleLabel.getId(), 0, false);
        constraintSet.alignBottom(control.getId(), titleLabel.getId(), 0, false);

        constraintSet.setWidth(radioButton.getId(), 0, false);
        // The top margin is pulled up by half the item height less 10, using integer division. For
        // Form: 10 - (36/2 - 10) = 2. For Search: 13 - (30/2 - 10) = 8.
        constraintSet.below(radioButton.getId(), titleLabel.getId(), titleValueSpacing - (valueItemHeight / 2 - 10));
        constraintSet.alignLeft(radioButton.getId(), 0, 0);
        constraintSet.alignRight(radioButton.getId(), 0, 0);

        constraintSet.applyTo(this);


        constraintSet.clone(control);

        constraintSet.alignRight(imageView.getId(), 0, 20);
        constraintSet.centerVertically(imageView.getId(), 0);

        constraintSet.applyTo(control);
    }

    /**
     * A null or empty list returns early and leaves the current options and any pending value as
     * they were. Otherwise each Dictionary becomes a (dictionary id, name) pair, kept in list
     * order.
     */
    public void setDictionaries(List<Dictionary> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        List<Pair2<Object, String>> options = new ArrayList<>(list.size());
        for (Dictionary dict : list) {
            options.add(new Pair2<>(dict.getDictionaryId(), dict.getName()));
        }

        setOptions(options);
    }

    /**
     * Only stores the flag. The control's visibility changes at the next attach, and the Form and
     * Search styles overwrite it.
     */
    public void setExpandable(boolean _Expandable) {
        expandable = _Expandable;
    }

    /**
     * Unlike setExpandable, this updates the list's visibility and the icon at once.
     */
    public void setExpanded(boolean _Expanded) {
        expanded = _Expanded;

        radioButton.setHidden(!_Expanded);
        imageView.setImage(_Expanded ? R.drawable.select_expanded : R.drawable.select_collapsed);
    }

    /**
     * The list is stored as passed and handed to the radio button, then any pending value is
     * replayed. setValue keeps the value pending again if the new options are null or empty, so it
     * waits for a later call.
     */
    public void setOptions(List<? extends Pair2> _Options) {
        options = (List<Pair2<Object, String>>) _Options;
        radioButton.setOptions(options);

        if (pendingValue != null) {
            setValue(pendingValue);
        }
    }

    /**
     * getValue and setValue use the new mode at once; the radio button gets it only at the next
     * attach.
     */
    public void setSelectMode(SelectFormItem.SelectMode _SelectMode) {
        selectMode = _SelectMode;
    }

    /**
     * Only stores the style; the value-item fields change when applyTitleStyle runs.
     */
    @Override
    public void setStyle(FormItem.Style _Style) {
        style = _Style;
    }

    public void setValueItemBackgroundColor(int _ValuteItemBackgroundColor) {
        valueItemBackgroundColor = _ValuteItemBackgroundColor;
    }

    public void setValueItemBorderColor(int _ValueItemBorderColor) {
        valueItemBorderColor = _ValueItemBorderColor;
    }

    public void setValueItemColor(int _ValueItemColor) {
        valueItemColor = _ValueItemColor;
    }

    public void setValueItemFont(DimensionValue _ValueItemFont) {
        valueItemFont = _ValueItemFont;
    }

    public void setValueItemHeight(int _ValueItemHeight) {
        valueItemHeight = _ValueItemHeight;
    }

    public void setValueItemHorizontalSpacing(int _ValueItemHorizontalSpacing) {
        valueItemHorizontalSpacing = _ValueItemHorizontalSpacing;
    }

    public void setValueItemPadding(int _ValueItemPadding) {
        valueItemPadding = _ValueItemPadding;
    }

    public void setValueItemSelectedBackgroundColor(int _ValueItemSelectedBackgroundColor) {
        valueItemSelectedBackgroundColor = _ValueItemSelectedBackgroundColor;
    }

    public void setValueItemSelectedBorderColor(int _ValueItemSelectedBorderColor) {
        valueItemSelectedBorderColor = _ValueItemSelectedBorderColor;
    }

    public void setValueItemSelectedColor(int _ValueItemSelectedColor) {
        valueItemSelectedColor = _ValueItemSelectedColor;
    }

    public void setValueItemSelectedFont(DimensionValue _ValueItemSelectedFont) {
        valueItemSelectedFont = _ValueItemSelectedFont;
    }

    public void setValueItemVerticalSpacing(int _ValueItemVerticalSpacing) {
        valueItemVerticalSpacing = _ValueItemVerticalSpacing;
    }


    /**
     * In Multiple mode each selected index inside the options list adds its key, and indexes at or
     * past the end are skipped. A null or empty selection gives an empty set. In the other modes a
     * negative index gives null and any other index gives a one-key set. Example: options
     * [(7,A),(9,B)] with indexes {1,5} give {9}.
     */
    @Override
    public HashSet<Object> getValue() {
        HashSet<Object> values = null;
        if (selectMode == SelectFormItem.SelectMode.Multiple) {
            HashSet<Integer> selectedIndexes = radioButton.getSelectedIndexes() != null ? radioButton.getSelectedIndexes() : new HashSet<>();
            values = new HashSet<>(selectedIndexes.size());
            for (int targetIndex : selectedIndexes) {
                if (options.size() > targetIndex) {
                    values.add(options.get(targetIndex).first);
                }
            }
        } else {
            if (radioButton.getSelectedIndex() >= 0) {
                Object value = options.get(radioButton.getSelectedIndex()).first;
                values = new HashSet<>(1);
                values.add(value);
            }
        }

        return values;
    }

    @Override
    public void setValue(HashSet<Object> _Value) {
        // With no options no index can be found, so the value waits in pendingValue for
        // setOptions.
        if (options == null || options.size() == 0) {
            this.pendingValue = _Value;
            return;
        }

        HashSet<Integer> selectedIndexes = null;
        // Options are scanned in order, and each option whose key is in the value adds its index.
        // Keys with no matching option are dropped. Example: options [(7,A),(9,B)] and value {9,5}
        // give indexes {1}. A null value leaves the index set null, and that null is what Multiple
        // mode passes on.
        if (_Value != null) {
            selectedIndexes = new HashSet<>(_Value.size());

            for (int optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                if (_Value.contains(options.get(optionIndex).first)) {
                    selectedIndexes.add(optionIndex);
                }
            }
        }

        if (selectMode == SelectFormItem.SelectMode.Multiple) {
            radioButton.setSelectedIndexes(selectedIndexes);
        } else {
            // For the one-choice modes a single index comes from the set's iterator. When several
            // options match, HashSet order decides which one, not option order. No match, or a
            // null value, clears the selection with -1.
            if (selectedIndexes != null && selectedIndexes.size() > 0) {
                radioButton.setSelectedIndex(selectedIndexes.iterator().next());
            } else {
                radioButton.setSelectedIndex(-1);
            }
        }
        // Cleared only here, once a value has been applied to real options.
        pendingValue = null;
    }
}
