/*
 * Table cell pairing title and detail text with a date-and-time picker that sits left of the
 * accessory image. Picking in the picker stores the value in selectedDate and then notifies the
 * optional listener; setDate pushes a value the other way and decides picker visibility from
 * dateVisible. Detail text always passes through the placeholder check, so empty text shows the
 * placeholder in the placeholder color.
 */
package ui.form.datefield;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.http.api.HttpUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.tableview.TableViewCell;

import com.gardevex.oampt.components.core.DatePicker.TKDatePicker;
import com.gardevex.oampt.components.core.DateSelect.TKDateSelect;

import java.util.Date;

public class DateField extends TableViewCell implements TKDateSelect.Delegate {

    public Date selectedDate;

    public TKDateSelect dateSelect;
    public DateFieldListener listener;
    /**
     * Read only inside setDate, so changing it has no effect on the picker until setDate runs
     * again.
     */
    public boolean dateVisible;

    public DateField(Context context) {
        super(context);

        this.control.setBackgroundColor(Color.WHITE);
        this.titleLabel.setTextColor(ThemeColors.BLACK);
        this.titleLabel.setFont(DimensionValue.regular(16));
        this.detailLabel.setFont(DimensionValue.regular(16));
        this.detailLabel.setSingleLine(true);
        this.detailLabel.setMaxEms(10);
        this.detailLabel.setEllipsize(TextUtils.TruncateAt.END);
        this.detailLabel.setTextColor(ThemeColors.PLACEHOLDER);

        this.dateSelect = new TKDateSelect(this.context);
        this.dateSelect.setImageTitleSpacing(0);
        this.dateSelect.setTextColor(ThemeColors.TEXT);
        this.dateSelect.setTextFont(DimensionValue.regular(16));
        this.dateSelect.setMode(TKDatePicker.PickerMode.DateAndTime);
        // The picker stays hidden until setDate runs with dateVisible set.
        this.dateSelect.setVisibility(View.GONE);
        this.dateSelect.setDateFormat("yyyy-MM-dd HH:mm:ss");
        this.dateSelect.setDelegate(this);
        this.dateSelect.hideImage();
        this.dateSelect.setPlaceholder("请输入");
        this.dateSelect.setPlaceholderFont(DimensionValue.regular(16));
        this.dateSelect.setPlaceHolderColor(ThemeColors.PLACEHOLDER);
        this.control.addView(this.dateSelect);

        // Cloned after dateSelect is added so the set includes it; the picker ends 12 left of the
        // accessory image, and its top and bottom go to target 0, which ConstraintSet uses for the
        // parent.
        this.constraints.clone(this.control);
        {
            this.constraints.connectRightToLeft(this.dateSelect.getId(), this.accessoryImage.getId(), 12);
            this.constraints.connectTop(this.dateSelect.getId(), 0, 0, false);
            this.constraints.connectBottom(this.dateSelect.getId(), 0, 0, false);
        }
        this.constraints.applyTo(this.control);
    }

    @Override
    public void onDateSelected(TKDateSelect select) {
        // Stored before notifying so a listener reading selectedDate from the cell it receives
        // sees the new value.
        selectedDate = select.getSelectedDate();
        if (listener != null) {
            listener.onDateChanged(this);
        }
    }

    /**
     * Set dateVisible before calling this, because it decides whether the picker is shown. This
     * also reapplies the inherited imageVisible flag.
     */
    public void setDate(Date date) {
        selectedDate = date;
        dateSelect.setSelectedDate(selectedDate);

        setImageVisible(imageVisible);

        dateSelect.setVisibility(dateVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDetail(String text) {
        setTextWithPlaceholder(text, true);
    }

    /**
     * With useHolder true, text that HttpUtils.isEmpty reports as empty becomes the placeholder in
     * the placeholder color; with false, the text is shown as given in the normal text color even
     * when empty.
     */
    public void setTextWithPlaceholder(String text, boolean useHolder) {
        if (useHolder) {
            if (HttpUtils.isEmpty(text)) {
                detailLabel.setText("请输入");
                detailLabel.setTextColor(ThemeColors.PLACEHOLDER);
            }
            else {
                detailLabel.setText(text);
                detailLabel.setTextColor(ThemeColors.TEXT);
            }
        } else {
            detailLabel.setText(text);
            detailLabel.setTextColor(ThemeColors.TEXT);
        }
    }

    /**
     * Called after selectedDate has been updated from the picker, with the cell itself as the
     * argument.
     */
    public interface DateFieldListener {
        void onDateChanged(DateField  select);
    }
}
