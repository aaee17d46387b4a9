/*
 * Builds a table cell for one entry of a fitting's log, laid out as a timeline. A round node sits
 * near the top left, with a vertical line running from under it to the cell bottom. A badge label
 * sits beside the node, with operator and time rows beneath it. Two constraint passes are used:
 * one inside timelineNode to centre the dot, and one on control for everything else. The cell sets
 * no text for the badge and no colours for the node or dot, so the public fields leave that to the
 * code that fills the cell.
 */
package app.fitting.log;

import android.content.Context;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.FieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class FittingLogView extends TableViewCell {

    public TKLabel badgeLabel;
    public TextFieldView operatorField;
    public TextFieldView timeField;

    public TKView timelineNode;
    public TKView dotView;
    public TKView divider;

    public FittingLogView(Context context) {
        super(context);

        badgeLabel = new TKLabel(context);
        operatorField = new TextFieldView(context);
        timeField = new TextFieldView(context);

        timelineNode = new TKView(context);
        dotView = new TKView(context);
        divider = new TKView(context);

        control.addView(badgeLabel);
        control.addView(operatorField);
        control.addView(timeField);

        // dotView is not added to control but nested inside timelineNode, so its constraints are
        // cloned from and applied to timelineNode.
        control.addView(timelineNode);
        control.addView(divider);

        timelineNode.addView(dotView);

        // target id 0 is the parent layout
        constraints.clone(timelineNode);

        // A radius of 4 on an 8 by 8 view, half its side, makes the dot a circle, centred in the
        // node.
        dotView.getLayer().setCornerRadius(4.0F);
        constraints.setWidth(dotView.getId(), 8, false);
        constraints.setHeight(dotView.getId(), 8, false);
        constraints.centerHorizontally(dotView.getId(), 0);
        constraints.centerVertically(dotView.getId(), 0);
        constraints.applyTo(timelineNode);

        constraints.clone(control);
        // 7.5 is half of the 15-point side, so the node is a circle. Its centre sits 4 + 7.5 =
        // 11.5 from the cell top.
        timelineNode.getLayer().setCornerRadius(7.5F);
        constraints.setWidth(timelineNode.getId(), 15, false);
        constraints.setHeight(timelineNode.getId(), 15, false);
        constraints.alignTop(timelineNode.getId(), 0, 4, false);
        constraints.alignStart(timelineNode.getId(), 0, 30);

        // Height 0 between the anchor 4 below the node and the cell bottom stretches the line over
        // the rest of the cell. Stacked cells therefore draw one continuous line through their
        // nodes.
        constraints.setHeight(divider.getId(), 0, false);
        constraints.setWidth(divider.getId(), 1, true);
        constraints.below(divider.getId(), timelineNode.getId(), 4);
        constraints.centerHorizontally(divider.getId(), timelineNode.getId());
        constraints.alignBottom(divider.getId(), 0, 0, false);

        badgeLabel.setFont(DimensionValue.regular(14.0F));
        // The badge has no fixed size; it is centred on the node's vertical middle and placed 8
        // past the node's end.
        constraints.centerVertically(badgeLabel.getId(), timelineNode.getId());
        constraints.toEndOf(badgeLabel.getId(), timelineNode.getId(), 8);

        operatorField.setTitle("操作人：");
        operatorField.setTitleColor(ThemeColors.GRAY);
        operatorField.setTitleFont(DimensionValue.regular(12.0F));
        operatorField.setValueColor(ThemeColors.GRAY);
        operatorField.setValueFont(DimensionValue.regular(12.0F));
        operatorField.setStyle(FieldView.Style.None);
        constraints.setHeight(operatorField.getId(), 16, false);
        constraints.setWidth(operatorField.getId(), 0, false);
        constraints.below(operatorField.getId(), badgeLabel.getId(), 4);
        // Both detail rows share the badge's start edge and stop 16 from the right, so all the
        // text forms one column to the right of the timeline.
        constraints.alignStart(operatorField.getId(), badgeLabel.getId(), 0);
        constraints.alignEnd(operatorField.getId(), 0, 16);

        timeField.setTitle("时间：");
        timeField.setTitleColor(ThemeColors.GRAY);
        timeField.setTitleFont(DimensionValue.regular(12.0F));
        timeField.setValueColor(ThemeColors.GRAY);
        timeField.setValueFont(DimensionValue.regular(12.0F));
        timeField.setStyle(FieldView.Style.None);
        constraints.setHeight(timeField.getId(), 16, false);
        constraints.setWidth(timeField.getId(), 0, false);
        constraints.below(timeField.getId(), operatorField.getId(), 4);
        constraints.alignStart(timeField.getId(), badgeLabel.getId(), 0);
        constraints.alignEnd(timeField.getId(), 0, 16);

        constraints.applyTo(control);
    }
}
