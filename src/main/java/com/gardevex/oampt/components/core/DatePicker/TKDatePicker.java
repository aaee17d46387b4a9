/*
 * A date and time picker made of five WheelView columns for year, month, day, hour and minute,
 * each filled by a NumericAdapter over an inclusive number range with a text suffix. setDate
 * builds every adapter from the bounds fields (minYear to maxYear, minMonth, maxMonth, minDay,
 * maxDay) and installs listeners on the year and month wheels, which rebuild the month and day
 * ranges through updateDayAdapter when the selection moves. selectedYear is shared between setDate
 * and both listeners, and tells getDate how to turn wheel indexes back into calendar numbers
 * before parsing them with dateFormat. The constructor sets the default bounds and the layout,
 * then calls setDate with the current time, so the wheels have adapters before any getter or
 * listener uses them.
 */
package com.gardevex.oampt.components.core.DatePicker;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.adapter.WheelAdapter;

import com.contrarywind.view.WheelView;
import com.gardevex.oampt.components.core.View.TKView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TKDatePicker extends TKView {

    public enum PickerMode {
        Time,
        Date,
        DateAndTime
    }

    /**
     * getDate builds strings in this order, year-month-day hour:minute, without zero padding.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public PickerMode mode;
    public int selectedTextColor;
    public int textColor;
    public int visibleRows;
    /**
     * minMonth only limits the first year and minDay only the first month of that year; maxMonth
     * and maxDay limit the last year and its last month in the same way.
     */
    public int minYear;
    public int maxYear;
    public int selectedYear;
    public int minMonth;
    public int maxMonth;
    public int minDay;
    /**
     * setDate can lower this field to the length of the last month it shows, so the limit can
     * shrink after a call.
     */
    public int maxDay;

    /**
     * Maps a wheel index to a label: index i shows minValue + i followed by the suffix, so
     * minValue 1900 and index 124 give 2024 with the year suffix.
     */
    public class NumericAdapter implements WheelAdapter {

        public int minValue;
        public int maxValue;
        public String suffix;

        public NumericAdapter(int minValue, int maxValue, String suffix) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.suffix = suffix;
        }

        @Override
        public int getItemsCount() {
            // Inclusive count: 1 to 12 gives 12 items, and 0 to 59 gives 60.
            return maxValue - minValue + 1;
        }

        @Override
        public Object getItem(int index) {
            if (index >= 0 && index < getItemsCount()) {
                return minValue + index + suffix;
            }
            // Indexes outside the range get the integer 0 rather than a label.
            return 0;
        }

    }

    /**
     * Rebuilds the day wheel for one month, capping maxDay at that month's length. For example,
     * month 2 of 2024 with days 1 to 31 gives 1 to 29, and 1900 gives 28. The month is matched
     * against the string lists, so it must be the 1-based month number. The maxDay parameter is a
     * local copy, so the field is not changed here.
     */
    public final void updateDayAdapter(int year, int monthNumber, int minDay, int maxDay, List<String> bigMonths, List<String> smallMonths) {
        int oldItem = dayWheel.getCurrentItem();
        if (bigMonths.contains(String.valueOf(monthNumber))) {
            maxDay = (maxDay > 31) ? 31 : maxDay;
            dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
        } else if (smallMonths.contains(String.valueOf(monthNumber))) {
            maxDay = (maxDay > 30) ? 30 : maxDay;
            dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
        } else {
            // Gregorian leap rule: divisible by 4 but not by 100, unless divisible by 400.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                maxDay = (maxDay > 29) ? 29 : maxDay;
                dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
            } else {
                maxDay = (maxDay > 28) ? 28 : maxDay;
                dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
            }
        }

        // The old day index is kept when it still fits; otherwise it moves to the last day, so day
        // 31 picked in March becomes the last entry when switching to April.
        if (oldItem > dayWheel.getAdapter().getItemsCount() - 1) {
            oldItem = dayWheel.getAdapter().getItemsCount() - 1;
            dayWheel.setCurrentItem(oldItem);
        }
    }

    /**
     * Converts wheel indexes back to numbers using each adapter's start value. With minYear 2020,
     * minMonth 5 and minDay 10, picking 2020, month index 0 and day index 3 gives "2020-5-13 h:m";
     * in any later month, day index 3 gives day 4. Hour and minute adapters start at 0, so their
     * indexes are already the values.
     */
    public Date getDate() {

        StringBuilder sBuilder = new StringBuilder();
        if (selectedYear == minYear) { //选中时间=开始时间
            // The sum equals minMonth only when the month index is 0, meaning the first allowed
            // month is showing.
            if ((minMonth + monthWheel.getCurrentItem()) == minMonth) {//选中月份=开始月份
                sBuilder.append(yearWheel.getCurrentItem() + minYear);
                sBuilder.append("-");
                sBuilder.append(minMonth + monthWheel.getCurrentItem());
                sBuilder.append("-");
                sBuilder.append(minDay + dayWheel.getCurrentItem());
                sBuilder.append(" ");
                sBuilder.append(hourWheel.getCurrentItem());
                sBuilder.append(":");
                sBuilder.append(minuteWheel.getCurrentItem());
            } else {
                sBuilder.append(yearWheel.getCurrentItem() + minYear);
                sBuilder.append("-");
                sBuilder.append(minMonth + monthWheel.getCurrentItem());
                sBuilder.append("-");
                sBuilder.append(1 + dayWheel.getCurrentItem());
                sBuilder.append(" ");
                sBuilder.append(hourWheel.getCurrentItem());
                sBuilder.append(":");
                sBuilder.append(minuteWheel.getCurrentItem());
            }

        } else {
            // In every year after minYear the month adapter starts at 1, and so does the day
            // adapter unless the month is the first one of the first year, which only minYear has.
            sBuilder.append(yearWheel.getCurrentItem() + minYear);
            sBuilder.append("-");
            sBuilder.append(1 + monthWheel.getCurrentItem());
            sBuilder.append("-");
            sBuilder.append(1 + dayWheel.getCurrentItem());
            sBuilder.append(" ");
            sBuilder.append(hourWheel.getCurrentItem());
            sBuilder.append(":");
            sBuilder.append(minuteWheel.getCurrentItem());
        }
        try {
            // Returns null when the built string cannot be parsed.
            return dateFormat.parse(sBuilder.toString());
        } catch (ParseException parseException) {
            return null;
        }
    }

    public PickerMode getMode() {
        return mode;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getVisibleRows() {
        return visibleRows;
    }

    public void setCyclic(boolean isLoop) {
        yearWheel.setCyclic(isLoop);
        monthWheel.setCyclic(isLoop);
        dayWheel.setCyclic(isLoop);
        hourWheel.setCyclic(isLoop);
        minuteWheel.setCyclic(isLoop);
    }

    /**
     * A null date is ignored. Calendar.MONTH is zero-based, so month + 1 is the calendar month,
     * and month + 1 - minMonth turns it into a wheel index. For example, May with minMonth 5 gives
     * 4 + 1 - 5 = 0.
     */
    public void setDate(Date date) {
        if (date == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Stored as strings because updateDayAdapter and the checks below compare against
        // String.valueOf of the month number.
        List<String> bigMonths = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
        List<String> smallMonths = Arrays.asList("4", "6", "9", "11");

        // Kept for the month listener, which cannot read the year wheel's value and needs it to
        // choose the month range and leap year.
        selectedYear = year;

        yearWheel.setAdapter(new NumericAdapter(minYear, maxYear, "年"));
        yearWheel.setCurrentItem(year - minYear);

        // The month range depends on where the year lies: only the first year starts at minMonth
        // and only the last year ends at maxMonth.
        if (minYear == maxYear) {
            monthWheel.setAdapter(new NumericAdapter(minMonth, maxMonth, "月"));
            monthWheel.setCurrentItem(month + 1 - minMonth);
        } else if (year == minYear) {
            monthWheel.setAdapter(new NumericAdapter(minMonth, 12, "月"));
            monthWheel.setCurrentItem(month + 1 - minMonth);
        } else if (year == maxYear) {
            monthWheel.setAdapter(new NumericAdapter(1, maxMonth, "月"));
            // This adapter starts at 1, so the zero-based Calendar month is already the index.
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new NumericAdapter(1, 12, "月"));
            monthWheel.setCurrentItem(month);
        }
        boolean isLeap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;

        // The first branch and the last-month branch write the capped day count back into the
        // maxDay field; the first-month and middle branches use full month lengths without
        // changing it.
        if (minYear == maxYear && minMonth == maxMonth) {
            if (bigMonths.contains(String.valueOf(month + 1))) {
                maxDay = (maxDay > 31) ? 31 : maxDay;
                dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
            } else if (smallMonths.contains(String.valueOf(month + 1))) {
                maxDay = (maxDay > 30) ? 30 : maxDay;
                dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
            } else {
                if (isLeap) {
                    maxDay = (maxDay > 29) ? 29 : maxDay;
                    dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
                } else {
                    maxDay = (maxDay > 28) ? 28 : maxDay;
                    dayWheel.setAdapter(new NumericAdapter(minDay, maxDay, "日"));
                }
            }
            dayWheel.setCurrentItem(day - minDay);
        } else if (year == minYear && month + 1 == minMonth) {
            if (bigMonths.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericAdapter(minDay, 31, "日"));
            } else if (smallMonths.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericAdapter(minDay, 30, "日"));
            } else {
                dayWheel.setAdapter(new NumericAdapter(minDay, isLeap ? 29 : 28, "日"));
            }
            dayWheel.setCurrentItem(day - minDay);
        } else if (year == maxYear && month + 1 == maxMonth) {
            if (bigMonths.contains(String.valueOf(month + 1))) {
                maxDay = (maxDay > 31) ? 31 : maxDay;
                dayWheel.setAdapter(new NumericAdapter(1, maxDay, "日"));
            } else if (smallMonths.contains(String.valueOf(month + 1))) {
                maxDay = (maxDay > 30) ? 30 : maxDay;
                dayWheel.setAdapter(new NumericAdapter(1, maxDay, "日"));
            } else {
                if (isLeap) {
                    maxDay = (maxDay > 29) ? 29 : maxDay;
                    dayWheel.setAdapter(new NumericAdapter(1, maxDay, "日"));
                } else {
                    maxDay = (maxDay > 28) ? 28 : maxDay;
                    dayWheel.setAdapter(new NumericAdapter(1, maxDay, "日"));
                }
            }
            dayWheel.setCurrentItem(day - 1);
        } else {
            if (bigMonths.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericAdapter(1, 31, "日"));
            } else if (smallMonths.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericAdapter(1, 30, "日"));
            } else {
                dayWheel.setAdapter(new NumericAdapter(1, isLeap ? 29 : 28, "日"));
            }
            dayWheel.setCurrentItem(day - 1);
        }

        // Hours 0 to 23 and minutes 0 to 59 start at 0, so the values are used directly as
        // indexes.
        hourWheel.setAdapter(new NumericAdapter(0, 23, "时"));
        hourWheel.setCurrentItem(hour);
        minuteWheel.setAdapter(new NumericAdapter(0, 59, "分"));
        minuteWheel.setCurrentItem(minute);

        // When the year changes, the month range is rebuilt for the new year's position, the month
        // index is pulled back when it no longer fits, and the days are rebuilt for the resulting
        // month.
        yearWheel.setOnItemSelectedListener(index -> {
            int nowYear = index + minYear;

            selectedYear = nowYear;
            int oldMonthItem = monthWheel.getCurrentItem();

            if (minYear == maxYear) {
                monthWheel.setAdapter(new NumericAdapter(minMonth, maxMonth, "月"));
                if (oldMonthItem > monthWheel.getAdapter().getItemsCount() - 1) {
                    oldMonthItem = monthWheel.getAdapter().getItemsCount() - 1;
                    monthWheel.setCurrentItem(oldMonthItem);
                }
                // This adapter starts at minMonth, so the calendar month is the index plus
                // minMonth; index 2 with minMonth 5 is July.
                int monthNumber = oldMonthItem + minMonth;
                if (minMonth == maxMonth) {
                    updateDayAdapter(nowYear, monthNumber, minDay, maxDay, bigMonths, smallMonths);
                } else {
                    if (monthNumber == minMonth) {
                        // 31 is only an upper cap; updateDayAdapter lowers it to the month's real
                        // length.
                        updateDayAdapter(nowYear, monthNumber, minDay, 31, bigMonths, smallMonths);
                    } else if (monthNumber == maxMonth) {
                        updateDayAdapter(nowYear, monthNumber, 1, maxDay, bigMonths, smallMonths);
                    } else {
                        updateDayAdapter(nowYear, monthNumber, 1, 31, bigMonths, smallMonths);
                    }
                }
            } else if (nowYear == minYear) {
                monthWheel.setAdapter(new NumericAdapter(minMonth, 12, "月"));
                if (oldMonthItem > monthWheel.getAdapter().getItemsCount() - 1) {
                    oldMonthItem = monthWheel.getAdapter().getItemsCount() - 1;
                    monthWheel.setCurrentItem(oldMonthItem);
                }
                int monthNumber = oldMonthItem + minMonth;
                if (monthNumber == minMonth) {
                    updateDayAdapter(nowYear, monthNumber, minDay, 31, bigMonths, smallMonths);
                } else {
                    updateDayAdapter(nowYear, monthNumber, 1, 31, bigMonths, smallMonths);
                }
            } else if (nowYear == maxYear) {
                monthWheel.setAdapter(new NumericAdapter(1, maxMonth, "月"));
                if (oldMonthItem > monthWheel.getAdapter().getItemsCount() - 1) {
                    oldMonthItem = monthWheel.getAdapter().getItemsCount() - 1;
                    monthWheel.setCurrentItem(oldMonthItem);
                }
                // The last year's adapter starts at 1, so the calendar month is the index plus 1.
                int monthNumber = oldMonthItem + 1;
                if (monthNumber == maxMonth) {
                    updateDayAdapter(nowYear, monthNumber, 1, maxDay, bigMonths, smallMonths);
                } else {
                    updateDayAdapter(nowYear, monthNumber, 1, 31, bigMonths, smallMonths);
                }
            } else {
                monthWheel.setAdapter(new NumericAdapter(1, 12, "月"));
                // Middle years show all twelve months, so only the days are rebuilt, from the
                // month wheel's current index.
                updateDayAdapter(nowYear, monthWheel.getCurrentItem() + 1, 1, 31, bigMonths, smallMonths);
            }
        });

        // nowMonth is index + 1. Where the month adapter starts at minMonth (a single-year range,
        // or the first year), index + 1 + minMonth - 1 is the calendar month: index 2 with
        // minMonth 5 gives 7. Elsewhere it starts at 1, so nowMonth is the month.
        monthWheel.setOnItemSelectedListener(index -> {
            int nowMonth = index + 1;
            if (minYear == maxYear) {
                int monthIndex = nowMonth + minMonth - 1;
                if (minMonth == maxMonth) {
                    updateDayAdapter(selectedYear, monthIndex, minDay, maxDay, bigMonths, smallMonths);
                } else {
                    if (minMonth == monthIndex) {
                        updateDayAdapter(selectedYear, monthIndex, minDay, 31, bigMonths, smallMonths);
                    } else if (maxMonth == monthIndex) {
                        updateDayAdapter(selectedYear, monthIndex, 1, maxDay, bigMonths, smallMonths);
                    } else {
                        updateDayAdapter(selectedYear, monthIndex, 1, 31, bigMonths, smallMonths);
                    }
                }
            } else if (selectedYear == minYear) {
                int monthIndex = nowMonth + minMonth - 1;
                if (monthIndex == minMonth) {
                    updateDayAdapter(selectedYear, monthIndex, minDay, 31, bigMonths, smallMonths);
                } else {
                    updateDayAdapter(selectedYear, monthIndex, 1, 31, bigMonths, smallMonths);
                }
            } else if (selectedYear == maxYear) {
                if (nowMonth == maxMonth) {
                    // Here the month wheel's current index plus 1 is used as the month, the same
                    // value as nowMonth in this case.
                    updateDayAdapter(selectedYear, monthWheel.getCurrentItem() + 1, 1, maxDay, bigMonths, smallMonths);
                } else {
                    updateDayAdapter(selectedYear, monthWheel.getCurrentItem() + 1, 1, 31, bigMonths, smallMonths);
                }
            } else {
                updateDayAdapter(selectedYear, nowMonth, 1, 31, bigMonths, smallMonths);
            }
        });
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        yearWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        monthWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        dayWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        hourWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        minuteWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setMode(PickerMode mode) {
        this.mode = mode;
        // Wheels that are not used get GONE, so they take no space and the other wheels share the
        // width.
        yearWheel.setVisibility((mode == PickerMode.Date || mode == PickerMode.DateAndTime) ? VISIBLE : GONE);
        monthWheel.setVisibility((mode == PickerMode.Date || mode == PickerMode.DateAndTime) ? VISIBLE : GONE);
        dayWheel.setVisibility((mode == PickerMode.Date || mode == PickerMode.DateAndTime) ? VISIBLE : GONE);
        hourWheel.setVisibility((mode == PickerMode.Time || mode == PickerMode.DateAndTime) ? VISIBLE : GONE);
        minuteWheel.setVisibility((mode == PickerMode.Time || mode == PickerMode.DateAndTime) ? VISIBLE : GONE);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        yearWheel.setTextColorCenter(selectedTextColor);
        monthWheel.setTextColorCenter(selectedTextColor);
        dayWheel.setTextColorCenter(selectedTextColor);
        hourWheel.setTextColorCenter(selectedTextColor);
        minuteWheel.setTextColorCenter(selectedTextColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        yearWheel.setTextColorOut(textColor);
        monthWheel.setTextColorOut(textColor);
        dayWheel.setTextColorOut(textColor);
        hourWheel.setTextColorOut(textColor);
        minuteWheel.setTextColorOut(textColor);
    }

    public void setVisibleRows(int rows) {
        visibleRows = rows;
        yearWheel.setItemsVisibleCount(rows);
        monthWheel.setItemsVisibleCount(rows);
        dayWheel.setItemsVisibleCount(visibleRows);
        hourWheel.setItemsVisibleCount(rows);
        minuteWheel.setItemsVisibleCount(rows);
    }

    public TKDatePicker(Context context) {
        this(context, null);
    }

    public TKDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the wheels need ids before they are added and constrained, the children must
     * be added before constraintSet.clone copies their layout, and the bounds must be set before
     * setDate reads them.
     */
    public TKDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        yearWheel = new WheelView(getContext());
        monthWheel = new WheelView(getContext());
        dayWheel = new WheelView(getContext());
        hourWheel = new WheelView(getContext());
        minuteWheel = new WheelView(getContext());

        minYear = 1900;
        maxYear = 2100;

        minMonth = 1;
        maxMonth = 12;
        minDay = 1;
        maxDay = 31;

        yearWheel.setId(generateViewId());
        monthWheel.setId(generateViewId());
        dayWheel.setId(generateViewId());
        hourWheel.setId(generateViewId());
        minuteWheel.setId(generateViewId());

        setCyclic(false);
        setVisibleRows(6);

        addView(yearWheel);
        addView(monthWheel);
        addView(dayWheel);
        addView(hourWheel);
        addView(minuteWheel);

        constraintSet.clone(this);

        constraintSet.constrainWidthDp(yearWheel.getId(), 0, false);
        constraintSet.connectBottom(yearWheel.getId(), 0, 0, false);
        constraintSet.constrainWidthDp(monthWheel.getId(), 0, false);
        constraintSet.connectBottom(monthWheel.getId(), 0, 0, false);
        constraintSet.constrainWidthDp(dayWheel.getId(), 0, false);
        constraintSet.connectBottom(dayWheel.getId(), 0, 0, false);
        constraintSet.constrainWidthDp(hourWheel.getId(), 0, false);
        constraintSet.connectBottom(hourWheel.getId(), 0, 0, false);
        constraintSet.constrainWidthDp(minuteWheel.getId(), 0, false);
        constraintSet.connectBottom(minuteWheel.getId(), 0, 0, false);

        // Width 0 with equal weights of 1 in a spread chain splits the parent's width equally
        // among the visible wheels.
        constraintSet.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                new int[]{yearWheel.getId(), monthWheel.getId(), dayWheel.getId(), hourWheel.getId(), minuteWheel.getId()},
                new float[]{1f, 1f, 1f, 1f, 1f}, ConstraintSet.CHAIN_SPREAD);
        constraintSet.applyTo(this);
        // Last, because setDate needs the wheels and bounds; it also installs the year and month
        // listeners and sets every wheel to the current time.
        setDate(new Date());
    }
}
