/*
 * Builds a table cell with a round badge at the left holding a centered dot, and a 1-wide line
 * running from just below the badge to the cell's bottom. A label sits beside the badge, with
 * three small gray text fields for confirmer, remark and time stacked under it. All views are
 * created in field initializers. The constructor adds them, lays out the dot inside the badge in
 * one constraints pass, then lays out everything else against the control in a second pass.
 */
package app.repair.form.view;

import android.content.Context;

import app.ui.layout.DimensionValue;
import app.tableview.TableViewCell;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.FieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TaskConfirmFormView extends TableViewCell {
    /**
     * Field initializers run after super(context) returns, so the TableViewCell constructor must
     * already have set context for these views to be built with it.
     */
    public TKLabel badgeLabel = new TKLabel(this.context);
    public TextFieldView confirmerField = new TextFieldView(this.context);
    public TextFieldView timeField = new TextFieldView(this.context);
    public TextFieldView remarkField = new TextFieldView(this.context);
    public TKView badgeView = new TKView(this.context);
    public TKView dotView = new TKView(this.context);
    public TKView dividerView = new TKView(this.context);

    public TaskConfirmFormView(Context context) {
        super(context);
        // dotView is not added here; it goes inside badgeView, which is already a child of control
        // when control is cloned.
        this.control.addView(this.badgeLabel);
        this.control.addView(this.confirmerField);
        this.control.addView(this.timeField);
        this.control.addView(this.remarkField);
        this.control.addView(this.badgeView);
        this.control.addView(this.dividerView);
        // Round dot centered inside the round badge
        this.badgeView.addView(this.dotView);
        // The first pass is cloned from badgeView, so it covers only the dot.
        this.constraints.clone(this.badgeView);
        // Radius 4 on an 8 by 8 view is half the side, which draws a circle; 7.5 on the 15 by 15
        // badge does the same.
        this.dotView.getLayer().setCornerRadius(4.0f);
        this.constraints.setWidth(this.dotView.getId(), 8, false);
        this.constraints.setHeight(this.dotView.getId(), 8, false);
        this.constraints.centerHorizontally(this.dotView.getId(), 0);
        this.constraints.centerVertically(this.dotView.getId(), 0);
        this.constraints.applyTo(this.badgeView);
        // The second pass reuses the same constraints object, cloned again from control after the
        // badge layout has been applied.
        this.constraints.clone(this.control);
        this.badgeView.getLayer().setCornerRadius(7.5f);
        this.constraints.setWidth(this.badgeView.getId(), 15, false);
        this.constraints.setHeight(this.badgeView.getId(), 15, false);
        // The badge sits 4 from the top and 30 from the start.
        this.constraints.alignTop(this.badgeView.getId(), 0, 4, false);
        this.constraints.alignStart(this.badgeView.getId(), 0, 30);
        // Vertical line from the badge down to the bottom
        this.constraints.setHeight(this.dividerView.getId(), 0, false);
        this.constraints.setWidth(this.dividerView.getId(), 1, true);
        this.constraints.below(this.dividerView.getId(), this.badgeView.getId(), 4);
        this.constraints.centerHorizontally(this.dividerView.getId(), this.badgeView.getId());
        this.constraints.alignBottom(this.dividerView.getId(), 0, 0, false);
        this.badgeLabel.setFont(DimensionValue.regular(14.0f));
        // The label is centered vertically on the badge and starts 8 after it, so it begins 30 +
        // 15 + 8 = 53 from the control's start.
        this.constraints.centerVertically(this.badgeLabel.getId(), this.badgeView.getId());
        this.constraints.toEndOf(this.badgeLabel.getId(), this.badgeView.getId(), 8);
        this.confirmerField.setTitle("确认人：");
        this.confirmerField.setTitleColor(ThemeColors.TEXT_GRAY);
        this.confirmerField.setTitleFont(DimensionValue.regular(12.0f));
        this.confirmerField.setValueColor(ThemeColors.TEXT_GRAY);
        this.confirmerField.setValueFont(DimensionValue.regular(12.0f));
        // Style None and the 12-size gray title and value fonts are set separately on each of the
        // three fields, so all three must change together to stay matching.
        this.confirmerField.setStyle(FieldView.Style.None);
        this.constraints.setHeight(this.confirmerField.getId(), 16, false);
        this.constraints.setWidth(this.confirmerField.getId(), 0, false);
        // The visual order is confirmer, remark, time, unlike the order the views were added. Each
        // field is 16 high with a 4 gap above it, so the block ends 60 below the label's bottom.
        this.constraints.below(this.confirmerField.getId(), this.badgeLabel.getId(), 4);
        // Aligned to the label's start, so the fields line up 53 in and end 16 before the
        // control's end, with width 0 filling the space between.
        this.constraints.alignStart(this.confirmerField.getId(), this.badgeLabel.getId(), 0);
        this.constraints.alignEnd(this.confirmerField.getId(), 0, 16);
        this.remarkField.setTitle("备注：");
        this.remarkField.setTitleColor(ThemeColors.TEXT_GRAY);
        this.remarkField.setTitleFont(DimensionValue.regular(12.0f));
        this.remarkField.setValueColor(ThemeColors.TEXT_GRAY);
        this.remarkField.setValueFont(DimensionValue.regular(12.0f));
        this.remarkField.setStyle(FieldView.Style.None);
        this.constraints.setHeight(this.remarkField.getId(), 16, false);
        this.constraints.setWidth(this.remarkField.getId(), 0, false);
        // Chained under confirmerField; timeField in turn chains below this one.
        this.constraints.below(this.remarkField.getId(), this.confirmerField.getId(), 4);
        this.constraints.alignStart(this.remarkField.getId(), this.badgeLabel.getId(), 0);
        this.constraints.alignEnd(this.remarkField.getId(), 0, 16);
        this.timeField.setTitle("时间：");
        this.timeField.setTitleColor(ThemeColors.TEXT_GRAY);
        this.timeField.setTitleFont(DimensionValue.regular(12.0f));
        this.timeField.setValueColor(ThemeColors.TEXT_GRAY);
        this.timeField.setValueFont(DimensionValue.regular(12.0f));
        this.timeField.setStyle(FieldView.Style.None);
        this.constraints.setHeight(this.timeField.getId(), 16, false);
        this.constraints.setWidth(this.timeField.getId(), 0, false);
        // Last in the stack, placed below remarkField.
        this.constraints.below(this.timeField.getId(), this.remarkField.getId(), 4);
        this.constraints.alignStart(this.timeField.getId(), this.badgeLabel.getId(), 0);
        this.constraints.alignEnd(this.timeField.getId(), 0, 16);
        this.constraints.applyTo(this.control);
    }
}
