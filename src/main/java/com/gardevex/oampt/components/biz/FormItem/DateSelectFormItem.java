/*
 * Wraps a date-and-time selector as a form field whose value is a timestamp in epoch milliseconds.
 * The constructor styles the selector as a bordered box and lays it out below the title. It
 * stretches between the item's left and right edges with a fixed height of 36.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;

import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.DatePicker.TKDatePicker;
import com.gardevex.oampt.components.core.DateSelect.TKDateSelect;

import java.util.Date;

public class DateSelectFormItem extends FormItem<Long, Long> {

    /**
     * This is read only once, in the constructor; later changes must go through setPlaceholder so
     * the selector is updated too.
     */
    public String placeholder = "请选择";

    public TKDateSelect dateSelect = new TKDateSelect(getContext());

    public DateSelectFormItem(Context context){
        super(context);
        addView(dateSelect);

        constraintSet.clone(this);
        dateSelect.setMode(TKDatePicker.PickerMode.DateAndTime);
        dateSelect.setTextFont(DimensionValue.regular(16));
        dateSelect.setTextColor(ThemeColors.BLACK);
        dateSelect.hideImage();
        dateSelect.getLayer().setCornerRadius(3);
        dateSelect.getLayer().setBorderWidth(1, true);
        dateSelect.getLayer().setBorderColor(ThemeColors.BORDER_GRAY);
        dateSelect.setDateFormat("yyyy-MM-dd HH:mm");
        dateSelect.setContentAlignment(TKDateSelect.ContentAlignment.Left);
        dateSelect.setPlaceHolderColor(ThemeColors.PLACEHOLDER_GRAY);
        dateSelect.setPlaceholder(placeholder);
        dateSelect.setPlaceholderFont(DimensionValue.regular(16));
        constraintSet.setWidth(dateSelect.getId(), 0, false);
        constraintSet.setHeight(dateSelect.getId(), 36, false);
        constraintSet.placeBelow(dateSelect.getId(), titleLabel.getId(), titleValueSpacing);
        constraintSet.alignLeft(dateSelect.getId(), 0, 0);
        constraintSet.alignRight(dateSelect.getId(), 0, 0);
        constraintSet.alignBottom(dateSelect.getId(), 0, 0, false);

        constraintSet.applyTo(this);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        dateSelect.setPlaceholder(placeholder);
    }

    @Override
    public Long getValue(){
        Date selectedDate = dateSelect.getSelectedDate();
        // With no selected date the value is null, which makes a required item fail validation.
        return (selectedDate == null) ? null : selectedDate.getTime();
    }

    @Override
    public void setValue(Long value) {
        // A null value returns without touching the selector, so the previous selection stays.
        // This means reset(), which passes null, leaves the earlier date shown.
        if(value != null){
            Date date = new Date(value);
            dateSelect.setSelectedDate(date);
        }
    }

}
