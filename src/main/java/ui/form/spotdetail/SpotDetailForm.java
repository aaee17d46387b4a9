/*
 * Lays out a bordered table cell in two stacked parts: a header 64 high holding a bold single-line
 * name, a bordered code tag with time and state tags to its right and a divider at its bottom,
 * then a field area of seven titled text rows. Each part is its own container laid out with the
 * inherited constraints object, and a last pass places both inside control. The constructor sets
 * row titles and styling only; the labels and fields are exposed as public members for their
 * values.
 */
package ui.form.spotdetail;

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

public class SpotDetailForm extends TableViewCell {

    /// 标题
    public TKLabel nameLabel;
    /// 副标题
    public TKLabel codeLabel;
    /// 时间
    public TKLabel timeLabel;
    /// 状态
    public TKLabel stateLabel;

    /// 执行部门
    public TextFieldView departmentField;
    /// 设备名称
    public TextFieldView deviceNameField;
    /// 设备编号
    public TextFieldView deviceNumberField;
    /// 执行人员
    public TextFieldView executorField;
    /// 执行时间
    public TextFieldView executeTimeField;
    /// 计划开始时间
    public TextFieldView planStartField;
    /// 计划过期时间
    public TextFieldView planEndField;

    public Spot spot;

    public SpotDetailForm(Context context) {
        super(context);

        this.setNormalState(Color.WHITE);
        this.setHighlighted(ThemeColors.LIGHT_GRAY);

        // 标题视图
        TKView headerView = new TKView(this.context);

        // Used only as the divider line drawn along the header's bottom edge.
        TKView component = new TKView(this.context);

        nameLabel = new TKLabel(this.context);
        codeLabel = new TKLabel(this.context);
        timeLabel = new TKLabel(this.context);
        stateLabel = new TKLabel(this.context);

        // All header children are added before constraints.clone(headerView), so the cloned set
        // covers them.
        headerView.addView(nameLabel);
        headerView.addView(codeLabel);
        headerView.addView(timeLabel);
        headerView.addView(stateLabel);

        headerView.addView(component);

        // The same constraints object is reused for the header, the field area and control; each
        // pass clones from one container, edits, then applies back to that same container, so
        // keeping this order stops edits from landing on the wrong view.
        constraints.clone(headerView);
        {
            // 标题
            nameLabel.setFont(DimensionValue.bold(16));
            nameLabel.setTextColor(ThemeColors.BLACK);
            nameLabel.setSingleLine();
            nameLabel.setExpandable(true);
            nameLabel.setEllipsize(TextUtils.TruncateAt.END);
            nameLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            {
                // Width 0 with both side connections stretches the label between the 12 margins,
                // so a long name is cut with an ellipsis instead of widening the header.
                constraints.setWidth(nameLabel.getId(), 0, false);
                constraints.connectLeft(nameLabel.getId(), 0, 12);
                constraints.connectRight(nameLabel.getId(), 0, 12);
                constraints.connectTop(nameLabel.getId(), 0, 0, false);
                // This link and codeLabel's top-to-bottom link form a vertical chain; the packed
                // style keeps the pair together and centers it in the 64-high header, e.g. a
                // 20-high name, the 4 gap and an 18-high tag take 42, leaving 11 above and 11
                // below.
                constraints.connectBottomToTop(nameLabel.getId(), codeLabel.getId(), 0);
                constraints.setVerticalChainStyle(nameLabel.getId(), ConstraintSet.CHAIN_PACKED);
            }

            // Shared by all three tags so their bordered boxes get equal inner space.
            int paddingH = DensityUtils.dpToPx(8);
            int paddingV = DensityUtils.dpToPx(2);

            {
                // 子标题
                codeLabel.setFont(DimensionValue.regular(12));
                codeLabel.getLayer().setBorderWidth(1);
                codeLabel.setPadding(paddingH, paddingV, paddingH, paddingV);

                constraints.connectTopToBottom(codeLabel.getId(), nameLabel.getId(), 4);
                // Closing the chain at the header bottom is what lets the packed style center the
                // pair.
                constraints.connectBottom(codeLabel.getId(), 0, 0, false);
                constraints.connectLeft(codeLabel.getId(), 0, 12);
            }

            {
                // 时间，与子标题顶部对齐并排在其右侧
                timeLabel.setFont(DimensionValue.regular(12));
                timeLabel.getLayer().setBorderWidth(1);
                timeLabel.setPadding(paddingH, paddingV, paddingH, paddingV);
                // Only the top edge is constrained, to codeLabel's top, so the time tag follows
                // the chain's vertical position without being part of it.
                constraints.connectTop(timeLabel.getId(), codeLabel.getId(), 0, false);
                // Tags run left to right with 8 between them, so each tag's left edge depends on
                // the width of the one before it.
                constraints.connectLeftToRight(timeLabel.getId(), codeLabel.getId(), 8);
            }

            {
                // 状态，排在时间右侧
                stateLabel.setFont(DimensionValue.regular(12));
                // Unlike the code and time tags, which set only a border width, the state tag also
                // takes the accent color for its text and border.
                stateLabel.setTextColor(ThemeColors.ACCENT);
                stateLabel.getLayer().setBorderWidth(1);
                stateLabel.getLayer().setBorderColor(ThemeColors.ACCENT);
                stateLabel.setPadding(paddingH, paddingV, paddingH, paddingV);
                constraints.connectTop(stateLabel.getId(), codeLabel.getId(), 0, false);
                constraints.connectLeftToRight(stateLabel.getId(), timeLabel.getId(), 8);
            }

            // 分割线
            component.setBackgroundColor(ThemeColors.DIVIDER);
            {
                // Full header width with no margins, pinned to the header bottom beneath the
                // chain.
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
            executorField = new TextFieldView(this.context);
            planStartField = new TextFieldView(this.context);
            planEndField = new TextFieldView(this.context);
            // executeTimeField is added last but is chained fifth, below executorField and above
            // planStartField; on-screen order comes from the top-to-bottom links, not from addView
            // order.
            executeTimeField = new TextFieldView(this.context);
            fieldsView.addView(departmentField);
            fieldsView.addView(deviceNameField);
            fieldsView.addView(deviceNumberField);
            fieldsView.addView(executorField);
            fieldsView.addView(planStartField);
            fieldsView.addView(planEndField);
            fieldsView.addView(executeTimeField);

            // Cloned only after all seven rows are added so each has constraints to edit.
            constraints.clone(fieldsView);

            departmentField.setTitle("执行部门：");
            {
                constraints.setWidth(departmentField.getId(), 0, false);
                constraints.setHeight(departmentField.getId(), 25, false);
                // The first row starts 5 below the top and every later row hangs from the one
                // above with no gap, so seven rows of height 25 end at 5 + 7 × 25 = 180.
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

            executorField.setTitle("执行人员：");
            {
                constraints.setWidth(executorField.getId(), 0, false);
                constraints.setHeight(executorField.getId(), 25, false);
                constraints.connectTopToBottom(executorField.getId(), deviceNumberField.getId(), 0);
                constraints.connectLeft(executorField.getId(), 0, 12);
                constraints.connectRight(executorField.getId(), 0, 12);
            }

            executeTimeField.setTitle("执行时间：");
            {
                constraints.setWidth(executeTimeField.getId(), 0, false);
                constraints.setHeight(executeTimeField.getId(), 25, false);
                constraints.connectTopToBottom(executeTimeField.getId(), executorField.getId(), 0);
                constraints.connectLeft(executeTimeField.getId(), 0, 12);
                constraints.connectRight(executeTimeField.getId(), 0, 12);
            }

            planStartField.setTitle("计划开始时间：");
            {
                constraints.setWidth(planStartField.getId(), 0, false);
                constraints.setHeight(planStartField.getId(), 25, false);
                // Moving a row means rewiring both its own top link and the top link of the row
                // that hangs from it.
                constraints.connectTopToBottom(planStartField.getId(), executeTimeField.getId(), 0);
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

        // Both containers must be children of control before it is cloned.
        this.control.addView(headerView);
        this.control.addView(fieldsView);

        // The cell outline uses the same divider color as the header's bottom line.
        this.control.getLayer().setBorder(1, true);
        this.control.getLayer().setBorderColor(ThemeColors.DIVIDER);

        constraints.clone(this.control);
        {
            constraints.setWidth(headerView.getId(), 0, false);
            constraints.setHeight(headerView.getId(), 64, false);
            constraints.connectTop(headerView.getId(), 0, 0, false);
            constraints.connectLeft(headerView.getId(), 0, 0);
            constraints.connectRight(headerView.getId(), 0, 0);

            constraints.setWidth(fieldsView.getId(), 0, false);
            // Height 0 with the top tied to the header and the bottom to control gives the field
            // area whatever height is left below the 64 header; the rows inside keep their fixed
            // 25 each.
            constraints.setHeight(fieldsView.getId(), 0, false);
            constraints.connectTopToBottom(fieldsView.getId(), headerView.getId(), 0);
            constraints.connectLeft(fieldsView.getId(), 0, 0);
            constraints.connectRight(fieldsView.getId(), 0, 0);
            constraints.connectBottom(fieldsView.getId(), 0, 0, false);
        }
        constraints.applyTo(this.control);
    }

}
