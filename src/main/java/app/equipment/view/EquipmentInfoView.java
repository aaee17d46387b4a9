/*
 * Builds an equipment card inside the TableViewCell's control layout and fills it from an
 * Equipment model. The constructor adds the four child views first, then clones the layout's
 * constraints, sets a fixed image box and three stacked text rows, and applies everything in one
 * step. bindEquipment can be called again on the same view; every call overwrites all four views.
 */
package app.equipment.view;

import android.content.Context;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.http.models.Common.Equipment;
import com.gardevex.oampt.R;

/**
 * Read-only card for one equipment in a 90-high row: a square image on the left and the name,
 * code and model rows to its right.
 */
public class EquipmentInfoView extends TableViewCell {

    /**
     * Public so that owners can restyle the views or read them after binding.
     */
    public TKImageView imageView;
    public TextFieldView nameField;
    public TextFieldView codeField;
    public TextFieldView modelField;

    public EquipmentInfoView(Context context) {
        super(context);

        imageView = new TKImageView(context);
        nameField = new TextFieldView(context);
        codeField = new TextFieldView(context);
        modelField = new TextFieldView(context);

        // The children must be in control before constraints.clone, because the clone captures
        // only the views that are already present.
        control.addView(imageView);
        control.addView(nameField);
        control.addView(codeField);
        control.addView(modelField);
        control.getLayer().setBackgroundColor(ThemeColors.BACKGROUND);
        // The border width is set with the true flag, which the other calls here leave false.
        control.getLayer().setBorderWidth(1, true);

        // target id 0 is the parent layout
        constraints.clone(control);
        // The image spans 8 to 82; the three 20-high rows with 7-unit gaps (8–28, 35–55, 62–82)
        // end on the same line.
        constraints.setWidth(imageView.getId(), 74, false);
        constraints.setHeight(imageView.getId(), 74, false);
        constraints.alignStart(imageView.getId(), 0, 8);
        constraints.alignTop(imageView.getId(), 0, 8, false);

        nameField.setTitle("名称：");
        nameField.setTitleFont(DimensionValue.regular(14.0F));
        nameField.setValueFont(DimensionValue.regular(14.0F));
        // A width of 0, together with toEndOf and alignEnd, stretches the field from 8 past the
        // image to 8 before the right edge.
        constraints.setWidth(nameField.getId(), 0, false);
        constraints.setHeight(nameField.getId(), 20, false);
        constraints.toEndOf(nameField.getId(), imageView.getId(), 8);
        constraints.alignEnd(nameField.getId(), 0, 8);
        constraints.alignTop(nameField.getId(), 0, 8, false);

        codeField.setTitle("编号：");
        codeField.setTitleFont(DimensionValue.regular(14.0F));
        codeField.setValueFont(DimensionValue.regular(14.0F));
        constraints.setWidth(codeField.getId(), 0, false);
        constraints.setHeight(codeField.getId(), 20, false);
        constraints.toEndOf(codeField.getId(), imageView.getId(), 8);
        constraints.alignEnd(codeField.getId(), 0, 8);
        // Stacked below nameField rather than pinned to the top, so moving the name row moves the
        // rows below it.
        constraints.below(codeField.getId(), nameField.getId(), 7);

        modelField.setTitle("规格：");
        modelField.setTitleFont(DimensionValue.regular(14.0F));
        modelField.setValueFont(DimensionValue.regular(14.0F));
        constraints.setWidth(modelField.getId(), 0, false);
        constraints.setHeight(modelField.getId(), 20, false);
        constraints.toEndOf(modelField.getId(), imageView.getId(), 8);
        constraints.alignEnd(modelField.getId(), 0, 8);
        constraints.below(modelField.getId(), codeField.getId(), 7);

        // Nothing above affects the layout until applyTo runs.
        constraints.applyTo(control);
    }

    /**
     * Shows the thumbnail of the first image, or the placeholder when there is none.
     */
    public void bindEquipment(Equipment equipment) {
        // Both a null list and an empty list fall to the placeholder branch.
        if (equipment.getImages() != null && equipment.getImages().size() > 0) {
            imageView.loadRemote(equipment.getImages().get(0).getThumbUrl(), R.drawable.image_placeholder);
        } else {
            // Loading null still resets the image, so a reused cell does not keep the previous
            // equipment's picture.
            imageView.loadRemote(null, R.drawable.image_placeholder);
        }
        nameField.setValue(equipment.getName());
        codeField.setValue(equipment.getCode());
        modelField.setValue(equipment.getModel());
    }
}
