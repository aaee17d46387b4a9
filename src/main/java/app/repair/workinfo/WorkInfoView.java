/*
 * Builds the same header-and-fields cell as ConfirmFormView: a badge followed by a title, above
 * start time, end time and work content fields. It has no edit button and no submit listener. The
 * constructor lays out workHeaderView, then workerView, then control, each by cloning the shared
 * inherited constraints object, adding rules and applying them. Each clone must therefore follow
 * the previous applyTo.
 */
package app.repair.workinfo;

import android.content.Context;
import android.graphics.Color;

import app.tableview.TableViewCell;

import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import app.common.util.display.DensityUtils;

public class WorkInfoView extends TableViewCell {


    public TKLabel titleLabel;
    public TKLabel valueLabel;
    public TextFieldView startTimeField;
    public TextFieldView endTimeField;
    public TextFieldView workContentField;

    public WorkInfoView(Context context) {
        super(context);

        setNormalState(Color.WHITE);
        setHighlighted(ThemeColors.LIGHT_GRAY);

        TKView workHeaderView = new TKView(context);
        TKView dividerView = new TKView(context);
        titleLabel =  new TKLabel(context);
        valueLabel = new TKLabel(context);

        // All three header children are added before the clone, so the rules can refer to their
        // ids.
        workHeaderView.addView(dividerView);
        workHeaderView.addView(titleLabel);
        workHeaderView.addView(valueLabel);
        constraints.clone(workHeaderView);

        titleLabel.setFont(DimensionValue.bold(16.0F));
        titleLabel.setTextColor(ThemeColors.BLACK);
        // titleLabel is placed 8 to the right of valueLabel rather than from the parent edge, so
        // its position follows the badge's width.
        constraints.leftToRight(titleLabel.getId(), valueLabel.getId(), 8);
        constraints.centerVertically(titleLabel.getId(), 0);


        // Sizes are converted from dp to pixels and used as the horizontal and vertical insets
        // inside the bordered badge.
        int hPadding = DensityUtils.dpToPx(8.0F);
        int vPadding = DensityUtils.dpToPx(2.0F);

        valueLabel.setFont(DimensionValue.regular(12.0F));
        valueLabel.getLayer().setBorderWidth(1);
        valueLabel.setPadding(hPadding, vPadding, hPadding, vPadding);

        // valueLabel holds the header's only left anchor, 12 in from the edge, and the title
        // depends on it.
        constraints.leftToLeft(valueLabel.getId(), 0, 12);
        constraints.centerVertically(valueLabel.getId(), 0);


        // A 1-high divider spans the full header width along its bottom edge.
        dividerView.setBackgroundColor(ThemeColors.DIVIDER);
        constraints.setWidth(dividerView.getId(), 0, false);
        constraints.setHeight(dividerView.getId(), 1, true);
        constraints.leftToLeft(dividerView.getId(), 0, 0);
        constraints.rightToRight(dividerView.getId(), 0, 0);
        constraints.bottomToBottom(dividerView.getId(), 0, 0, false);
        constraints.applyTo(workHeaderView);

        TKView workerView = new TKView(context);

        startTimeField = new TextFieldView( context);
        endTimeField = new TextFieldView( context);
        workContentField = new TextFieldView( context);

        workerView.addView(startTimeField);
        workerView.addView(endTimeField);
        workerView.addView(workContentField);
        constraints.clone(workerView);

        // The first field sits 5 below the top, and each later field hangs under the previous one
        // at 25 high, so the three fields need 5 + 3 × 25 = 80 units.
        startTimeField.setTitle("开始时间：");
        constraints.setWidth(startTimeField.getId(), 0, false);
        constraints.setHeight(startTimeField.getId(), 25, false);
        constraints.topToTop(startTimeField.getId(), 0, 5, false);
        constraints.leftToLeft(startTimeField.getId(), 0, 12);
        constraints.rightToRight(startTimeField.getId(), 0, 12);

        endTimeField.setTitle("结束时间：");
        constraints.setWidth(endTimeField.getId(), 0, false);
        constraints.setHeight(endTimeField.getId(), 25, false);
        constraints.topToBottom(endTimeField.getId(), startTimeField.getId(), 0);
        constraints.leftToLeft(endTimeField.getId(), 0, 12);
        constraints.rightToRight(endTimeField.getId(), 0, 12);

        workContentField.setTitle("工作内容：");
        constraints.setWidth(workContentField.getId(), 0, false);
        constraints.setHeight(workContentField.getId(), 25, false);
        constraints.topToBottom(workContentField.getId(), endTimeField.getId(), 0);
        constraints.leftToLeft(workContentField.getId(), 0, 12);
        constraints.rightToRight(workContentField.getId(), 0, 12);
        constraints.applyTo(workerView);

        // Both containers are added to control before its clone.
        control.addView(workHeaderView);
        control.addView(workerView);

        control.setBackgroundColor(Color.WHITE);
        control.getLayer().setBorder(1, true);
        control.getLayer().setBorderColor(ThemeColors.DIVIDER);

        constraints.clone(control);
        // The header is fixed at 32 high at the top, and workerView fills the space from its
        // bottom to control's bottom, so the content spans 32 + 80 = 112 units.
        constraints.setWidth(workHeaderView.getId(), 0, false);
        constraints.setHeight(workHeaderView.getId(), 32, false);
        constraints.topToTop(workHeaderView.getId(), 0, 0, false);
        constraints.leftToLeft(workHeaderView.getId(), 0, 0);
        constraints.rightToRight(workHeaderView.getId(), 0, 0);

        constraints.setWidth(workerView.getId(), 0, false);
        constraints.setHeight(workerView.getId(), 0, false);
        constraints.topToBottom(workerView.getId(), workHeaderView.getId(), 0);
        constraints.bottomToBottom(workerView.getId(), 0, 0, false);
        constraints.leftToLeft(workerView.getId(), 0, 0);
        constraints.rightToRight(workerView.getId(), 0, 0);


        constraints.applyTo(control);

    }
}
