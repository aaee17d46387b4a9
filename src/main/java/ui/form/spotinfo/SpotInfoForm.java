/*
 * Builds a bordered table cell with a header 64 high, holding a bold plan name above a bordered
 * subtitle tag plus a bottom divider, and a field area of five titled text rows for department,
 * device name, device number and planned start and end. Header, fields and the outer control are
 * each laid out by cloning the inherited constraints object, editing it and applying it back, in
 * that order. Only titles and styling are set here; the labels and fields are exposed as public
 * members for their values.
 */
package ui.form.spotinfo;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.common.util.display.DensityUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.tableview.TableViewCell;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Spot;

public class SpotInfoForm extends TableViewCell {

    /// 标题
    public TKLabel planNameLabel;
    /// 副标题
    public TKLabel subtitleLabel;

    /// 执行部门
    public TextFieldView  departmentField;
    /// 设备名称
    public TextFieldView deviceNameField;
    /// 设备编号
    public TextFieldView deviceNumberField;
    /// 计划开始时间
    public TextFieldView planStartField;
    /// 计划过期时间
    public TextFieldView planEndField;

    public Spot 	spot;

    public SpotInfoForm(Context context) {
        super(context);

        this.setNormalState(Color.WHITE);
        this.setHighlighted(ThemeColors.LIGHT_GRAY);

        // 标题视图
        TKView headerView = new TKView(this.context);

        // Only ever the divider of height 1 along the header bottom.
        TKView component = new TKView(this.context);

        planNameLabel = new TKLabel(this.context);
        subtitleLabel = new TKLabel(this.context);

        // Added before the header is cloned so the set can constrain them.
        headerView.addView(planNameLabel);
        headerView.addView(subtitleLabel);

        headerView.addView(component);

        constraints.clone(headerView);
        {
            // 标题
            planNameLabel.setFont(DimensionValue.bold(16));
            planNameLabel.setTextColor(ThemeColors.BLACK);
            planNameLabel.setSingleLine();
            planNameLabel.setExpandable(true);
            planNameLabel.setEllipsize(TextUtils.TruncateAt.END);
            planNameLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            {
                // With width 0 between the two 12 margins, a long plan name is cut at the end with
                // an ellipsis on one line rather than growing the header.
                constraints.setWidth(planNameLabel.getId(), 0, false);
                constraints.connectLeft(planNameLabel.getId(), 0, 12);
                constraints.connectRight(planNameLabel.getId(), 0, 12);
                constraints.connectTop(planNameLabel.getId(), 0, 0, false);
                // Together with subtitleLabel's top-to-bottom link this forms a vertical chain;
                // packed style centers the pair in the 64 header, e.g. 20 + 4 + 18 = 42 leaves 11
                // above and below.
                constraints.connectBottomToTop(planNameLabel.getId(), subtitleLabel.getId(), 0);
                constraints.setVerticalChainStyle(planNameLabel.getId(), ConstraintSet.CHAIN_PACKED);
            }

            {
                // Paddings are converted from dp.
                int paddingH = DensityUtils.dpToPx(8);
                int paddingV = DensityUtils.dpToPx(2);

                // 子标题
                subtitleLabel.setFont(DimensionValue.regular(12));
                subtitleLabel.getLayer().setBorderWidth(1);
                subtitleLabel.setPadding(paddingH, paddingV, paddingH, paddingV);

                constraints.connectTopToBottom(subtitleLabel.getId(), planNameLabel.getId(), 4);
                // Tying the subtitle's bottom to the header closes the chain; without it the
                // packed centering has no lower end.
                constraints.connectBottom(subtitleLabel.getId(), 0, 0, false);
                // Only the left side is set, so the tag starts 12 from the left like the name.
                constraints.connectLeft(subtitleLabel.getId(), 0, 12);
            }

            // 分割线
            component.setBackgroundColor(ThemeColors.DIVIDER);
            {
                // Full width, no margins, at the header bottom below the chain.
                constraints.setWidth(component.getId(), 0, false);
                constraints.setHeight(component.getId(), 1, true);
                constraints.connectLeft(component.getId(), 0, 0);
                constraints.connectRight(component.getId(), 0, 0);
                constraints.connectBottom(component.getId(), 0, 0, false);
            }
        }
        constraints.applyTo(headerView);

        TKView fieldsView = new TKView(this.context);

        {
            departmentField = new TextFieldView(this.context);
            deviceNameField = new TextFieldView(this.context);
            deviceNumberField = new TextFieldView(this.context);
            planStartField = new TextFieldView(this.context);
            // Rows appear in the order of their top-to-bottom links below, which here matches the
            // addView order.
            planEndField = new TextFieldView(this.context);
            fieldsView.addView(departmentField);
            fieldsView.addView(deviceNameField);
            fieldsView.addView(deviceNumberField);
            fieldsView.addView(planStartField);
            fieldsView.addView(planEndField);

            // Cloned after all five rows are children of fieldsView.
            constraints.clone(fieldsView);

            departmentField.setTitle("执行部门：");
            {
                constraints.setWidth(departmentField.getId(), 0, false);
                constraints.setHeight(departmentField.getId(), 25, false);
                // Only the first row has a top margin, 5; each later row hangs from the row above
                // with no gap, so five rows of 25 end at 5 + 5 × 25 = 130.
                constraints.connectTop(departmentField.getId(), 0, 5, false);
                constraints.connectLeft(departmentField.getId(), 0, 12);
                constraints.connectRight(departmentField.getId(), 0, 12);
            }

            deviceNameField.setTitle("设备名称：");
            {
                constraints.setWidth(deviceNameField.getId(), 0, false);
                constraints.setHeight(deviceNameField.getId(), 25, false);
                constraints.connectTopToBottom(deviceNameField.getId(), departmentField.getId(), 0);
                constraints.connectLeft(deviceNameField.getId(), 0, 12);
                constraints.connectRight(deviceNameField.getId(), 0, 12);
            }

            deviceNumberField.setTitle("设备编号：");
            {
                constraints.setWidth(deviceNumberField.getId(), 0, false);
                constraints.setHeight(deviceNumberField.getId(), 25, false);
                constraints.connectTopToBottom(deviceNumberField.getId(), deviceNameField.getId(), 0);
                constraints.connectLeft(deviceNumberField.getId(), 0, 12);
                constraints.connectRight(deviceNumberField.getId(), 0, 12);
            }

            planStartField.setTitle("计划开始时间：");
            {
                constraints.setWidth(planStartField.getId(), 0, false);
                constraints.setHeight(planStartField.getId(), 25, false);
                // planStartField attaches to deviceNumberField; inserting a row between them means
                // rewiring this link and the new row's link.
                constraints.connectTopToBottom(planStartField.getId(), deviceNumberField.getId(), 0);
                constraints.connectLeft(planStartField.getId(), 0, 12);
                constraints.connectRight(planStartField.getId(), 0, 12);
            }

            planEndField.setTitle("计划过期时间：");
            {
                constraints.setWidth(planEndField.getId(), 0, false);
                constraints.setHeight(planEndField.getId(), 25, false);
                constraints.connectTopToBottom(planEndField.getId(), planStartField.getId(), 0);
                constraints.connectLeft(planEndField.getId(), 0, 12);
                constraints.connectRight(planEndField.getId(), 0, 12);
            }

            constraints.applyTo(fieldsView);
        }

        // Both containers are added before control is cloned for the final pass.
        this.control.addView(headerView);
        this.control.addView(fieldsView);

        this.control.getLayer().setBorder(1, true);
        // Outline shares the divider color with the header's bottom line.
        this.control.getLayer().setBorderColor(ThemeColors.DIVIDER);

        constraints.clone(this.control);
        {
            constraints.setWidth(headerView.getId(), 0, false);
            constraints.setHeight(headerView.getId(), 64, false);
            constraints.connectTop(headerView.getId(), 0, 0, false);
            constraints.connectLeft(headerView.getId(), 0, 0);
            constraints.connectRight(headerView.getId(), 0, 0);

            constraints.setWidth(fieldsView.getId(), 0, false);
            // Zero height between the header bottom and control bottom gives the rows' container
            // the rest of the cell; rows stay at 25 each inside it.
            constraints.setHeight(fieldsView.getId(), 0, false);
            constraints.connectTopToBottom(fieldsView.getId(), headerView.getId(), 0);
            constraints.connectLeft(fieldsView.getId(), 0, 0);
            constraints.connectRight(fieldsView.getId(), 0, 0);
            constraints.connectBottom(fieldsView.getId(), 0, 0, false);
        }
        constraints.applyTo(this.control);
    }


}
