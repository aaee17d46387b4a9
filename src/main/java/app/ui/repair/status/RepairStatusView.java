/*
 * Builds a bordered table cell with a 32-high top bar above a lower area holding two titled fields
 * for pending and in-progress repair values. The top bar has a bold title on the left, a padded
 * detail badge on the right and a separator along its bottom. All views are created and
 * constrained in the constructor. Callers fill the public labels and fields when they configure
 * the cell.
 */
package app.ui.repair.status;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.layout.DpConstraintSet;
import app.ui.theme.ThemeColors;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class RepairStatusView extends TableViewCell {
    /**
     * Inherited constraint set, reused for each container: cloned from the container before edits
     * and applied to it afterwards.
     */
    private final DpConstraintSet cs = constraints;
    private final Context ctx = context;
    public TKLabel titleLabel;
    public TKLabel detailLabel;

    public TextFieldView pendingRepairField;
    public TextFieldView underRepairField;

    public RepairStatusView(Context context) {
        super(context);

        // The cell is white normally and shows the theme background colour while highlighted.
        setNormalState(Color.WHITE);
        setHighlighted(ThemeColors.BACKGROUND);

        TKView cellTopView = new TKView(ctx);
        TKView cellSeparator = new TKView(ctx);
        titleLabel = new TKLabel(ctx);
        detailLabel = new TKLabel(ctx);
        cellTopView.addView(titleLabel);
        cellTopView.addView(detailLabel);
        cellTopView.addView(cellSeparator);

        cs.clone(cellTopView);
        {
            titleLabel.setFont(DimensionValue.bold(16.0F));
            titleLabel.setTextColor(ThemeColors.BLACK);
            titleLabel.setSingleLine();
            titleLabel.setExpandable(true);
            titleLabel.setEllipsize(TextUtils.TruncateAt.END);
            titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            // Zero width, spanning from the left edge to the detail label, lets a long single-line
            // title shrink and end in an ellipsis instead of running under the badge.
            cs.setWidth(titleLabel.getId(), 0, false);
            cs.alignLeft(titleLabel.getId(), 0, 12);
            cs.toLeftOf(titleLabel.getId(), detailLabel.getId(), 0);
            cs.centerVertically(titleLabel.getId(), 0);

            // Padding is converted from dp to pixels because setPadding takes pixel values.
            int horizontalPadding = DensityUtils.dpToPx(8.0F);
            int verticalPadding = DensityUtils.dpToPx(2.0F);
            detailLabel.setFont(DimensionValue.regular(12.0F));
            detailLabel.getLayer().setCornerRadius(1);
            detailLabel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            cs.centerVertically(detailLabel.getId(), 0);
            cs.alignRight(detailLabel.getId(), 0, 12);

            cellSeparator.setBackgroundColor(ThemeColors.SEPARATOR);

            // The separator has zero width but is pinned to both sides and the bottom, so it spans
            // the full width of the top bar.
            cs.setWidth(cellSeparator.getId(), 0, false);
            cs.setHeight(cellSeparator.getId(), 1, true);
            cs.alignLeft(cellSeparator.getId(), 0, 0);
            cs.alignRight(cellSeparator.getId(), 0, 0);
            cs.alignBottom(cellSeparator.getId(), 0, 0, false);
        }
        cs.applyTo(cellTopView);

        TKView cellBottomView = new TKView(ctx);
        pendingRepairField = new TextFieldView(ctx);
        underRepairField = new TextFieldView(ctx);
        cellBottomView.addView(pendingRepairField);
        cellBottomView.addView(underRepairField);

        cs.clone(cellBottomView);
        {
            pendingRepairField.setTitle("待维修：");

            cs.setWidth(pendingRepairField.getId(), 0, false);
            cs.setHeight(pendingRepairField.getId(), 25, false);
            // Each field is 25 high. The pending field sits 5 below the top, and the in-progress
            // field sits directly under it.
            cs.alignTop(pendingRepairField.getId(), 0, 5, false);
            cs.alignLeft(pendingRepairField.getId(), 0, 12);
            cs.alignRight(pendingRepairField.getId(), 0, 12);

            underRepairField.setTitle("维修中：");

            cs.setWidth(underRepairField.getId(), 0, false);
            cs.setHeight(underRepairField.getId(), 25, false);
            cs.below(underRepairField.getId(), pendingRepairField.getId(), 0);
            cs.alignLeft(underRepairField.getId(), 0, 12);
            cs.alignRight(underRepairField.getId(), 0, 12);
        }
        cs.applyTo(cellBottomView);

        control.addView(cellTopView);
        control.addView(cellBottomView);

        // The border is drawn around the whole cell, enclosing both the top and bottom areas.
        control.getLayer().setBorderWidth(1, true);
        control.getLayer().setBorderColor(ThemeColors.SEPARATOR);

        cs.clone(control);
        {
            cs.setWidth(cellTopView.getId(), 0, false);
            cs.setHeight(cellTopView.getId(), 32, false);
            cs.alignTop(cellTopView.getId(), 0, 0, false);
            cs.alignLeft(cellTopView.getId(), 0, 0);
            cs.alignRight(cellTopView.getId(), 0, 0);

            cs.setWidth(cellBottomView.getId(), 0, false);
            // Zero height, with the top tied to the top bar and the bottom tied to the control,
            // stretches the lower area over the rest of the cell's height.
            cs.setHeight(cellBottomView.getId(), 0, false);
            cs.below(cellBottomView.getId(), cellTopView.getId(), 0);
            cs.alignLeft(cellBottomView.getId(), 0, 0);
            cs.alignRight(cellBottomView.getId(), 0, 0);
            cs.alignBottom(cellBottomView.getId(), 0, 0, false);
        }
        cs.applyTo(control);
    }
}
