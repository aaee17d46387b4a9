/*
 * Builds a read-only table cell for one fitting: a square thumbnail on the left and four titled
 * text rows stacked to its right. The constructor adds the child views to control. It then records
 * all their sizes and anchors in constraints and applies them once at the end. bindFitting later
 * fills the image and row values from a Fitting, and can be called again each time the cell is
 * reused.
 */
package app.fitting.header;

import android.content.Context;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.R;

public class FittingInfoView extends TableViewCell {

    /**
     * These are public so the owner can read or restyle the child views after construction.
     */
    public TKImageView imageView;
    public TextFieldView nameField;
    public TextFieldView warehouseField;
    public TextFieldView stockField;
    public TextFieldView quantityField;

    public FittingInfoView(Context context) {
        super(context);

        imageView = new TKImageView(context);
        nameField = new TextFieldView(context);
        warehouseField = new TextFieldView(context);
        stockField = new TextFieldView(context);
        quantityField = new TextFieldView(context);

        // Children are added before the constraints are cloned and applied, because every anchor
        // below refers to their ids.
        control.addView(imageView);
        control.addView(nameField);
        control.addView(warehouseField);
        control.addView(stockField);
        control.addView(quantityField);
        control.getLayer().setBackgroundColor(ThemeColors.BACKGROUND);
        control.getLayer().setBorderWidth(1, true);

        // target id 0 is the parent layout
        constraints.clone(control);
        // The image is a fixed 86 by 86 square, 8 from the start and top edges. Its bottom at 8 +
        // 86 = 94 matches the bottom of the four text rows at 8 + 4 × 20 + 3 × 2 = 94, so the rows
        // line up with the picture.
        constraints.setWidth(imageView.getId(), 86, false);
        constraints.setHeight(imageView.getId(), 86, false);
        constraints.alignStart(imageView.getId(), 0, 8);
        constraints.alignTop(imageView.getId(), 0, 8, false);

        nameField.setTitle("名称：");
        nameField.setTitleFont(DimensionValue.regular(14.0F));
        nameField.setValueFont(DimensionValue.regular(14.0F));
        // Width 0 is paired with a start anchor 8 after the image and an end anchor 8 before the
        // parent edge, so the row fills the space between them.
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
        // Each following row hangs 2 below the previous one, so the rows form a top-to-bottom
        // chain starting at nameField.
        constraints.below(warehouseField.getId(), nameField.getId(), 2);

        stockField.setTitle("库存：");
        stockField.setTitleFont(DimensionValue.regular(14.0F));
        stockField.setValueFont(DimensionValue.regular(14.0F));
        constraints.setWidth(stockField.getId(), 0, false);
        constraints.setHeight(stockField.getId(), 20, false);
        constraints.toEndOf(stockField.getId(), imageView.getId(), 8);
        constraints.alignEnd(stockField.getId(), 0, 8);
        constraints.below(stockField.getId(), warehouseField.getId(), 2);

        quantityField.setTitle("数量：");
        quantityField.setTitleFont(DimensionValue.regular(14.0F));
        quantityField.setValueFont(DimensionValue.regular(14.0F));
        // Unlike the rows above it, the quantity row has a fixed width of 120 and no end anchor.
        constraints.setWidth(quantityField.getId(), 120, false);
        constraints.setHeight(quantityField.getId(), 20, false);
        constraints.toEndOf(quantityField.getId(), imageView.getId(), 8);
        constraints.below(quantityField.getId(), stockField.getId(), 2);

        // Nothing set on constraints takes effect until this call, so every constraint must be
        // declared before it.
        constraints.applyTo(control);
    }

    public void bindFitting(Fitting fitting) {
        // Only the first image is shown, using its thumbnail URL. A null or empty list still calls
        // loadRemote with a null URL, so the placeholder replaces any picture left over from an
        // earlier binding of a reused cell.
        if (fitting.getImages() != null && fitting.getImages().size() > 0) {
            imageView.loadRemote(((LocalFile) fitting.getImages().get(0)).getThumbUrl(), R.drawable.image_placeholder);
        } else {
            imageView.loadRemote(null, R.drawable.image_placeholder);
        }
        nameField.setValue(fitting.getName());
        warehouseField.setValue(fitting.getWarehouseName());
        // Stock shows the available volume and quantity shows the fitting's volume, each as its
        // toString text.
        stockField.setValue(fitting.getAvailableVolume().toString());
        quantityField.setValue(fitting.getVolume().toString());
    }
}
