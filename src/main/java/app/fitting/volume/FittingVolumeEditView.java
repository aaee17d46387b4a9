/*
 * Shows one fitting in a cell where the quantity can be typed, or reset to zero with a corner
 * button. Both the field's delegate callback and the button lead to applyVolume. applyVolume
 * writes the value into the bound Fitting and always posts a FittingRecord naming this cell as
 * payload, so listeners can ignore their own posts. The cell does not subscribe to these records,
 * so it only sends updates and never takes them from other cells. The layout is the same
 * image-and-four-rows arrangement, with the button pinned to the top right corner.
 */
package app.fitting.volume;

import android.content.Context;

import app.model.entity.FittingRecord;
import app.tableview.TableViewCell;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.NumberFieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.http.models.Common.Fitting;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import com.gardevex.oampt.R;

public class FittingVolumeEditView extends TableViewCell implements NumberFieldView.Delegate {
    /**
     * The caller must set this before any edit or button press, since applyVolume writes its
     * volume; the class itself never assigns it.
     */
    public Fitting fitting;
    public TKImageView imageView;
    public TextFieldView nameField;
    public TextFieldView warehouseField;
    public TextFieldView stockField;
    public NumberFieldView volumeField;

    public FittingVolumeEditView(Context context) {
        super(context);

        imageView = new TKImageView(context);
        nameField = new TextFieldView(context);
        warehouseField = new TextFieldView(context);
        stockField = new TextFieldView(context);
        volumeField = new NumberFieldView(context);
        // The button is a local variable and is not stored on the cell.
        TKButton confirmButton = new TKButton(context);

        control.addView(imageView);
        control.addView(nameField);
        control.addView(warehouseField);
        control.addView(stockField);
        control.addView(volumeField);
        control.addView(confirmButton);
        control.getLayer().setBackgroundColor(ThemeColors.BACKGROUND);
        control.getLayer().setBorderWidth(1, true);

        // target id 0 is the parent layout
        constraints.clone(control);
        constraints.setWidth(imageView.getId(), 86, false);
        constraints.setHeight(imageView.getId(), 86, false);
        constraints.alignStart(imageView.getId(), 0, 8);
        constraints.alignTop(imageView.getId(), 0, 8, false);

        nameField.setTitle("名称：");
        nameField.setTitleFont(DimensionValue.regular(14.0F));
        nameField.setValueFont(DimensionValue.regular(14.0F));
        constraints.setWidth(nameField.getId(), 0, false);
        constraints.setHeight(nameField.getId(), 20, false);
        constraints.toEndOf(nameField.getId(), imageView.getId(), 8);
        constraints.alignEnd(nameField.getId(), 0, 8);
        constraints.alignTop(nameField.getId(), 0, 8, false);

        warehouseField.setTitle("仓库：");
        warehouseField.setTitleFont(DimensionValue.regular(14.0F));
        warehouseField.setValueFont(DimensionValue.regular(14.0F));
        constraints.setWidth(warehouseField.getId(), 0, false);
        constraints.setHeight(warehouseField.getId(), 20, false);
        constraints.toEndOf(warehouseField.getId(), imageView.getId(), 8);
        constraints.alignEnd(warehouseField.getId(), 0, 8);
        constraints.below(warehouseField.getId(), nameField.getId(), 2);

        stockField.setTitle("库存：");
        stockField.setTitleFont(DimensionValue.regular(14.0F));
        stockField.setValueFont(DimensionValue.regular(14.0F));
        constraints.setWidth(stockField.getId(), 0, false);
        constraints.setHeight(stockField.getId(), 20, false);
        constraints.toEndOf(stockField.getId(), imageView.getId(), 8);
        constraints.alignEnd(stockField.getId(), 0, 8);
        constraints.below(stockField.getId(), warehouseField.getId(), 2);

        volumeField.setTitle("数量：");
        volumeField.setTitleFont(DimensionValue.regular(14.0F));
        volumeField.setValueFont(DimensionValue.regular(14.0F));
        volumeField.setEditable(true);
        volumeField.setNumber(BigDecimal.ZERO);
        volumeField.setMin(BigDecimal.ZERO);
        volumeField.setDelegate(this);
        constraints.setWidth(volumeField.getId(), 120, false);
        constraints.setHeight(volumeField.getId(), 20, false);
        constraints.toEndOf(volumeField.getId(), imageView.getId(), 8);
        constraints.below(volumeField.getId(), stockField.getId(), 2);

        // Touch-up-inside on the button calls onConfirmClick, passing the button as sender.
        confirmButton.addEventHandler(this, this::onConfirmClick, ControlEvent.TouchUpInside);
        confirmButton.setImageForState(R.drawable.volume_remove, ControlState.Normal);
        // The padding of 10 by 9 adds space around the button's image. The button has no size
        // constraints and sits flush with the top and right edges of control.
        confirmButton.setPadding(10, 9, 10, 9);
        constraints.alignTop(confirmButton.getId(), 0, 0, false);
        constraints.alignEnd(confirmButton.getId(), 0, 0);

        constraints.applyTo(control);
    }

    /**
     * Ignores the sender and sets the volume to zero. For example, a quantity of 5 becomes 0, and
     * a record with volume 0 is posted.
     */
    public final void onConfirmClick(Object sender) {
        applyVolume(BigDecimal.ZERO);
    }

    @Override
    public void onAction(NumberFieldView numberField) {
        // Called by volumeField through its delegate; the field's number is passed on unchanged.
        applyVolume(numberField.getNumber());
    }

    /**
     * Every call posts, with no notify flag, because this cell never applies volumes received from
     * other cells.
     */
    public final void applyVolume(BigDecimal volume) {
        fitting.setVolume(volume);
        volumeField.setNumber(volume);
        // broadcast message
        FittingRecord record = new FittingRecord();
        record.fitting = fitting;
        record.payload = this;
        EventBus.getDefault().post(record);
    }
}
