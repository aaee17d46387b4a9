/*
 * Shows one fitting in an editable cell whose quantity field writes straight into the bound
 * Fitting and keeps other cells for the same inventory item in step. A user edit reaches onAction,
 * which calls applyVolume with notify true. applyVolume stores the number, updates the field and
 * posts a FittingRecord on the default EventBus, tagged with this cell as payload. Other cells of
 * this type receive the record in didFittingChanged while registered, which is only between
 * onSelected and onDeselected. They apply the volume with notify false, so no new post follows.
 */
package app.fitting.volume;

import android.content.Context;

import app.model.entity.FittingRecord;
import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.NumberFieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.LocalFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;

import org.greenrobot.eventbus.ThreadMode;
import com.gardevex.oampt.R;

public class FittingVolumeBaseView extends TableViewCell implements NumberFieldView.Delegate {
    /**
     * Holds the Fitting last passed to bindFitting. applyVolume changes its volume in place, so
     * the caller's object sees every edit.
     */
    public Fitting fitting;
    public TKImageView imageView;
    public TextFieldView nameField;
    public TextFieldView warehouseField;
    public TextFieldView stockField;
    public NumberFieldView volumeField;

    public FittingVolumeBaseView(Context context) {
        super(context);

        imageView = new TKImageView(context());
        nameField = new TextFieldView(context());
        warehouseField = new TextFieldView(context());
        stockField = new TextFieldView(context());
        volumeField = new NumberFieldView(context());

        control.addView(imageView);
        control.addView(nameField);
        control.addView(warehouseField);
        control.addView(stockField);
        control.addView(volumeField);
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
        // The field starts at zero with a minimum of zero, and reports user changes to this cell
        // through the Delegate interface.
        volumeField.setEditable(true);
        volumeField.setNumber(BigDecimal.ZERO);
        volumeField.setMin(BigDecimal.ZERO);
        volumeField.setDelegate(this);
        constraints.setWidth(volumeField.getId(), 120, false);
        constraints.setHeight(volumeField.getId(), 20, false);
        constraints.toEndOf(volumeField.getId(), imageView.getId(), 8);
        constraints.below(volumeField.getId(), stockField.getId(), 2);

        constraints.applyTo(control);
    }

    private Context context() {
        return getContext();
    }

    /**
     * Called by volumeField through its delegate. notify is true because the change comes from the
     * user of this cell.
     */
    @Override
    public void onAction(NumberFieldView numberField) {
        applyVolume(numberField.getNumber(), true);
    }

    /**
     * Records are delivered on the main thread, so the field can be updated here whatever thread
     * posted them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didFittingChanged(FittingRecord record) {
        // Skips the record this cell posted itself, recognised by payload being this same
        // instance.
        if (record.payload != null && record.payload.equals(this)) return;

        Fitting fitting = record.fitting;
        if (fitting == null) return;
        // Only cells bound to the same inventory id react. For example, two cells for inventory 7
        // follow each other, while a cell for inventory 8 ignores both.
        if (!fitting.getInventoryId().equals(this.fitting.getInventoryId())) return;
        // notify false keeps the update from being posted again, which would otherwise bounce
        // records back and forth between matching cells.
        applyVolume(fitting.getVolume(), false);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // The check avoids a second registration when onSelected runs again while the cell is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDeselected() {
        // From here until the next onSelected, the cell receives no FittingRecord events.
        EventBus.getDefault().unregister(this);
        super.onDeselected();
    }

    public void bindFitting(Fitting fitting) {
        this.fitting = fitting;
        if (fitting.getImages() != null && fitting.getImages().size() > 0) {
            imageView.loadRemote(((LocalFile) fitting.getImages().get(0)).getThumbUrl(), R.drawable.image_placeholder);
        } else {
            imageView.loadRemote(null, R.drawable.image_placeholder);
        }
        nameField.setValue(fitting.getName());
        warehouseField.setValue(fitting.getWarehouseName());
        stockField.setValue(fitting.getAvailableVolume().toString());
        volumeField.setNumber(fitting.getVolume());
    }

    /**
     * The model is updated before the record is built, so receivers read the new volume from
     * record.fitting.
     */
    public final void applyVolume(BigDecimal volume, boolean notify) {
        fitting.setVolume(volume);
        volumeField.setNumber(volume);
        if (notify) {
            // broadcast message
            FittingRecord record = new FittingRecord();
            record.fitting = fitting;
            record.payload = this;
            EventBus.getDefault().post(record);
        }
    }
}
