/*
 * Builds a table cell for one patrol task: a 64-high header holding a title and three tags, above
 * three labelled device fields. The inherited `constraints` set is reused for three containers in
 * turn (header, field row, then the cell's `control`), and each use is a clone, configure and
 * apply on that same container. Styling and layout are fixed here. The public labels, fields and
 * `task` are left for binding code to fill in.
 */
package app.ui.patrol.task;

import androidx.constraintlayout.widget.ConstraintSet;
import android.view.View;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.ui.layout.DimensionValue;
import app.tableview.TableViewCell;
import app.ui.theme.ThemeColors;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.PatrolTask;

public class PatrolTaskView extends TableViewCell {

    public PatrolTaskView(Context context) {
        super(context);

        this.setNormalState(Color.WHITE);
        this.setHighlighted(ThemeColors.highlight);

        // Header row: title, tags and a bottom divider line
        TKView contentRow = new TKView(this.context);
        TKView line = new TKView(this.context);
        // The title and tags are assigned to the public fields declared after the constructor, so
        // outside code can set their text once the cell exists.
        titleLabel = new TKLabel(this.context);
        firstTagLabel = new TKLabel(this.context);
        secondTagLabel = new TKLabel(this.context);
        thirdTagLabel = new TKLabel(this.context);
        contentRow.addView(titleLabel);
        contentRow.addView(firstTagLabel);
        contentRow.addView(secondTagLabel);
        // The divider is added before the third tag, so the third tag comes later in the child
        // order than the line.
        contentRow.addView(line);
        contentRow.addView(thirdTagLabel);

        // One constraint set is reused for every container. Each block clones from a container,
        // configures, then applies to that same container, so the order of these three calls
        // matters.
        constraints.clone(contentRow);

        titleLabel.setFont(DimensionValue.bold(16.0F));
        titleLabel.setTextColor(ThemeColors.textPrimary);
        titleLabel.setSingleLine();
        titleLabel.setExpandable(true);
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Width 0 with both sides tied to the parent at margin 12 makes the single-line title fill
        // the row and end in an ellipsis when its text is too long.
        constraints.setWidth(titleLabel.getId(), 0, false);
        constraints.connectLeft(titleLabel.getId(), 0, 12);
        constraints.connectRight(titleLabel.getId(), 0, 12);
        constraints.connectTop(titleLabel.getId(), 0, 0, false);
        // This link, together with the first tag's top-to-title link and its bottom-on-parent
        // link, forms a vertical chain. Packing the chain centres the title and tags as one block
        // in the 64-high header.
        constraints.connectBottomToTop(titleLabel.getId(), firstTagLabel.getId(), 0);
        constraints.setVerticalChainStyle(titleLabel.getId(), ConstraintSet.CHAIN_PACKED);

        int leftPadding =  DensityUtils.dpToPx(8.0F);
        int topPadding = DensityUtils.dpToPx(2.0F);
        firstTagLabel.setFont(DimensionValue.regular(12.0F));
        firstTagLabel.getLayer().setBorderWidth(1);
        firstTagLabel.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        // A gap of 4 below the title, with the tag's bottom on the parent, closes the chain.
        constraints.connectTopToBottom(firstTagLabel.getId(), titleLabel.getId(), 4);
        constraints.connectBottom(firstTagLabel.getId(), 0, 0, false);
        constraints.connectLeft(firstTagLabel.getId(), 0, 12);

        secondTagLabel.setFont(DimensionValue.regular(12.0F));
        // Here the second tag is the one given the accent text and border colour. The first and
        // third keep only a border width.
        secondTagLabel.setTextColor(ThemeColors.accent);
        secondTagLabel.getLayer().setBorderWidth(1);
        secondTagLabel.getLayer().setBorderColor(ThemeColors.accent);
        secondTagLabel.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        constraints.connectTop(secondTagLabel.getId(), firstTagLabel.getId(), 0, false);
        constraints.connectLeftToRight(secondTagLabel.getId(), firstTagLabel.getId(), 8);

        thirdTagLabel.setFont(DimensionValue.regular(12.0F));
        thirdTagLabel.getLayer().setBorderWidth(1);
        thirdTagLabel.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        // The third tag's top follows the second tag's top, and the second follows the first, so
        // all three tags share one top line.
        constraints.connectTop(thirdTagLabel.getId(), secondTagLabel.getId(), 0, false);
        constraints.connectLeftToRight(thirdTagLabel.getId(), secondTagLabel.getId(), 8);


        line.setBackgroundColor(ThemeColors.divider);
        constraints.setWidth(line.getId(), 0, false);
        // A 1-high divider that spans the full width along the header's bottom edge.
        constraints.setHeight(line.getId(), 1, true);
        constraints.connectLeft(line.getId(), 0, 0);
        constraints.connectRight(line.getId(), 0, 0);
        constraints.connectBottom(line.getId(), 0, 0, false);
        // Applying now matters, because the clone below overwrites the shared set with the field
        // row's children.
        constraints.applyTo(contentRow);

        // Field rows with device details
        TKView fieldRow = new TKView(this.context);
        deviceNameField = new TextFieldView(this.context);
        deviceNumberField = new TextFieldView(this.context);
        deviceSpecField = new TextFieldView(this.context);
        fieldRow.addView(deviceNameField);
        fieldRow.addView(deviceNumberField);
        fieldRow.addView(deviceSpecField);

        constraints.clone(fieldRow);

        deviceNameField.setTitle("设备名称：");
        constraints.setWidth(deviceNameField.getId(), 0, false);
        constraints.setHeight(deviceNameField.getId(), 25, false);
        // Three fields of height 25 stack from 5 below the top, so the last one ends at 5 + 3 × 25
        // = 80 units.
        constraints.connectTop(deviceNameField.getId(), 0, 5, false);
        constraints.connectLeft(deviceNameField.getId(), 0, 12);
        constraints.connectRight(deviceNameField.getId(), 0, 12);

        deviceNumberField.setTitle("设备编号：");
        constraints.setWidth(deviceNumberField.getId(), 0, false);
        constraints.setHeight(deviceNumberField.getId(), 25, false);
        // Each field hangs from the bottom of the one above with no margin, so inserting a field
        // means relinking the field after it.
        constraints.connectTopToBottom(deviceNumberField.getId(), deviceNameField.getId(), 0);
        constraints.connectLeft(deviceNumberField.getId(), 0, 12);
        constraints.connectRight(deviceNumberField.getId(), 0, 12);

        deviceSpecField.setTitle("设备规格：");
        constraints.setWidth(deviceSpecField.getId(), 0, false);
        constraints.setHeight(deviceSpecField.getId(), 25, false);
        constraints.connectTopToBottom(deviceSpecField.getId(), deviceNumberField.getId(), 0);
        constraints.connectLeft(deviceSpecField.getId(), 0, 12);
        constraints.connectRight(deviceSpecField.getId(), 0, 12);
        constraints.applyTo(fieldRow);

        super.control.addView(contentRow);
        super.control.addView(fieldRow);
        // A 1-wide bottom border in the divider colour separates this cell from its neighbours.
        super.control.getLayer().setBottomBorder(1, true);
        super.control.getLayer().setBorderColor(ThemeColors.divider);
        // The rows must already be children of `control` at this point, so their ids exist in the
        // clone.
        constraints.clone(super.control);
        constraints.setWidth(contentRow.getId(), 0, false);
        constraints.setHeight(contentRow.getId(), 64, false);
        constraints.connectTop(contentRow.getId(), 0, 0, false);
        constraints.connectLeft(contentRow.getId(), 0, 0);
        constraints.connectRight(contentRow.getId(), 0, 0);
        constraints.setWidth(fieldRow.getId(), 0, false);
        // Height 0 stretches the field row from the header's bottom to the parent's bottom,
        // filling what remains of the cell.
        constraints.setHeight(fieldRow.getId(), 0, false);
        constraints.connectTopToBottom(fieldRow.getId(), contentRow.getId(), 0);
        constraints.connectLeft(fieldRow.getId(), 0, 0);
        constraints.connectRight(fieldRow.getId(), 0, 0);
        constraints.connectBottom(fieldRow.getId(), 0, 0, false);
        constraints.applyTo(super.control);
    }

    /**
     * The device fields have fixed captions and no value. Binding code fills them in.
     */
    public TextFieldView deviceNameField;
    public TextFieldView deviceNumberField;
    public TextFieldView deviceSpecField;

    public TKLabel titleLabel;
    public TKLabel firstTagLabel;
    public TKLabel secondTagLabel;
    public TKLabel thirdTagLabel;

    /**
     * Nothing in the constructor touches this task, so it stays null until it is assigned from
     * outside.
     */
    public PatrolTask task;
}
