/*
 * Builds a table cell with a 44-high header, holding a title and a bordered badge, above a body
 * that stacks seven titled text fields. The constructor adds the children to each container and
 * then uses the inherited constraints object in the order clone, add rules, applyTo: first for
 * headerView, then bodyView, then control. Because one object is reused, each clone must follow
 * the previous applyTo. Callers fill the public fields and labels after construction.
 */
package app.repair.detail2;

import android.view.View;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.tableview.TableViewCell;

import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import app.common.util.display.DensityUtils;

public class RepairTicketDetailView extends TableViewCell {

    public TextFieldView ticketNumberField;
    public TextFieldView repairTimeField;
    public TextFieldView reporterField;
    public TextFieldView mainRepairerField;
    public TextFieldView deviceCodeField;
    public TextFieldView faultTypeField;
    public TextFieldView faultDescField;
    public TKLabel titleLabel;
    public TKLabel valueLabel;

    public RepairTicketDetailView(Context context) {
        super(context);

        // Only the white normal state is set; unlike the other cells in this package, no
        // highlighted colour is given.
        setNormalState(Color.WHITE);

        TKView headerView = new TKView(context);
        TKView dividerView = new TKView(context);
        titleLabel =  new TKLabel(context);
        valueLabel = new TKLabel(context);



        // The header children are added before the clone, so the rules below can refer to their
        // ids.
        headerView.addView(titleLabel);
        headerView.addView(dividerView);
        headerView.addView(valueLabel);
        constraints.clone(headerView);

        titleLabel.setFont(DimensionValue.bold(16.0F));
        titleLabel.setTextColor(ThemeColors.BLACK);
        // The title is kept to a single line and cut with an ellipsis at the end, so a long title
        // cannot run into the badge.
        titleLabel.setSingleLine();
        titleLabel.setExpandable(true);
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // The width is set to 0 and anchored on both sides, so the title runs from 12 inside the
        // left edge to 12 before valueLabel and narrows as the badge grows.
        constraints.setWidth(titleLabel.getId(), 0, false);
        constraints.leftToLeft(titleLabel.getId(), 0, 12);
        constraints.rightToLeft(titleLabel.getId(), valueLabel.getId(), 12);
        constraints.centerVertically(titleLabel.getId(), 0);


        // Sizes are converted from dp to pixels and used as the horizontal and vertical insets
        // inside the bordered valueLabel badge.
        int hPadding = DensityUtils.dpToPx(8.0F);
        int vPadding = DensityUtils.dpToPx(2.0F);

        valueLabel.setFont(DimensionValue.regular(12.0F));
        valueLabel.getLayer().setBorderWidth(1);
        valueLabel.setPadding(hPadding, vPadding, hPadding, vPadding);

        // The badge is pinned 12 from the right and centred vertically, and titleLabel's right
        // anchor depends on it.
        constraints.rightToRight(valueLabel.getId(), 0, 12);
        constraints.centerVertically(valueLabel.getId(), 0);



        // A 1-high divider spans the full header width along its bottom edge.
        dividerView.setBackgroundColor(ThemeColors.DIVIDER);
        constraints.setWidth(dividerView.getId(), 0, false);
        constraints.setHeight(dividerView.getId(), 1, true);
        constraints.leftToLeft(dividerView.getId(), 0, 0);
        constraints.rightToRight(dividerView.getId(), 0, 0);
        constraints.bottomToBottom(dividerView.getId(), 0, 0, false);
        constraints.applyTo(headerView);

        TKView bodyView = new TKView(context);

        // The fields are created and added in declaration order, but the rules below stack them on
        // screen as ticket number, reporter, repair time, main repairer, device code, fault type,
        // then fault description.
        ticketNumberField = new TextFieldView( context);
        repairTimeField = new TextFieldView( context);
        reporterField = new TextFieldView( context);
        mainRepairerField = new TextFieldView( context);
        deviceCodeField = new TextFieldView( context);
        faultTypeField = new TextFieldView( context);
        faultDescField = new TextFieldView( context);

        bodyView.addView(ticketNumberField);
        bodyView.addView(repairTimeField);
        bodyView.addView(reporterField);
        bodyView.addView(mainRepairerField);
        bodyView.addView(deviceCodeField);
        bodyView.addView(faultTypeField);
        bodyView.addView(faultDescField);
        constraints.clone(bodyView);

        // ticketNumberField is the only field tied to the top, 5 below it. Every other field hangs
        // from the one above it, so removing or reordering a field means re-pointing the next
        // field's topToBottom.
        ticketNumberField.setTitle("工单号：");
        constraints.setWidth(ticketNumberField.getId(), 0, false);
        constraints.setHeight(ticketNumberField.getId(), 25, false);
        constraints.topToTop(ticketNumberField.getId(), 0, 5, false);
        constraints.topToTop(ticketNumberField.getId(), 0, 5, false);
        constraints.leftToLeft(ticketNumberField.getId(), 0, 12);
        constraints.rightToRight(ticketNumberField.getId(), 0, 12);

        // reporterField sits directly under the ticket number, ahead of repairTimeField.
        reporterField.setTitle("报修人：");
        constraints.setWidth(reporterField.getId(), 0, false);
        constraints.setHeight(reporterField.getId(), 25, false);
        constraints.topToBottom(reporterField.getId(), ticketNumberField.getId(), 0);
        constraints.leftToLeft(reporterField.getId(), 0, 12);
        constraints.rightToRight(reporterField.getId(), 0, 12);

        // repairTimeField hangs from reporterField, not from ticketNumberField.
        repairTimeField.setTitle("报修时间：");
        constraints.setWidth(repairTimeField.getId(), 0, false);
        constraints.setHeight(repairTimeField.getId(), 25, false);
        constraints.topToBottom(repairTimeField.getId(), reporterField.getId(), 0);
        constraints.leftToLeft(repairTimeField.getId(), 0, 12);
        constraints.rightToRight(repairTimeField.getId(), 0, 12);

        mainRepairerField.setTitle("主修人：");
        constraints.setWidth(mainRepairerField.getId(), 0, false);
        constraints.setHeight(mainRepairerField.getId(), 25, false);
        constraints.topToBottom(mainRepairerField.getId(), repairTimeField.getId(), 0);
        constraints.leftToLeft(mainRepairerField.getId(), 0, 12);
        constraints.rightToRight(mainRepairerField.getId(), 0, 12);

        deviceCodeField.setTitle("设备编号：");
        constraints.setWidth(deviceCodeField.getId(), 0, false);
        constraints.setHeight(deviceCodeField.getId(), 25, false);
        constraints.topToBottom(deviceCodeField.getId(), mainRepairerField.getId(), 0);
        constraints.leftToLeft(deviceCodeField.getId(), 0, 12);
        constraints.rightToRight(deviceCodeField.getId(), 0, 12);

        faultTypeField.setTitle("故障类型：");
        constraints.setWidth(faultTypeField.getId(), 0, false);
        constraints.setHeight(faultTypeField.getId(), 25, false);
        constraints.topToBottom(faultTypeField.getId(), deviceCodeField.getId(), 0);
        constraints.leftToLeft(faultTypeField.getId(), 0, 12);
        constraints.rightToRight(faultTypeField.getId(), 0, 12);

        // The last field is also 25 high, so the stack needs 5 + 7 × 25 = 180 units, and
        // faultDescField gets no more room than the single-value fields.
        faultDescField.setTitle("故障描述：");
        constraints.setWidth(faultDescField.getId(), 0, false);
        constraints.setHeight(faultDescField.getId(), 25, false);
        constraints.topToBottom(faultDescField.getId(), faultTypeField.getId(), 0);
        constraints.leftToLeft(faultDescField.getId(), 0, 12);
        constraints.rightToRight(faultDescField.getId(), 0, 12);

        constraints.applyTo(bodyView);

        control.addView(headerView);
        control.addView(bodyView);


        // control gets a border in the divider colour but, unlike ConfirmFormView and
        // WorkInfoView, no explicit background colour.
        control.getLayer().setBorder(1, true);
        control.getLayer().setBorderColor(ThemeColors.DIVIDER);

        constraints.clone(control);
        // The header is fixed at 44 high at the top, and bodyView fills the space from its bottom
        // to control's bottom; with the 180-unit field stack, the content spans 44 + 180 = 224
        // units.
        constraints.setWidth(headerView.getId(), 0, false);
        constraints.setHeight(headerView.getId(), 44, false);
        constraints.topToTop(headerView.getId(), 0, 0, false);
        constraints.leftToLeft(headerView.getId(), 0, 0);
        constraints.rightToRight(headerView.getId(), 0, 0);

        constraints.setWidth(bodyView.getId(), 0, false);
        constraints.setHeight(bodyView.getId(), 0, false);
        constraints.topToBottom(bodyView.getId(), headerView.getId(), 0);
        constraints.leftToLeft(bodyView.getId(), 0, 0);
        constraints.rightToRight(bodyView.getId(), 0, 0);
        constraints.bottomToBottom(bodyView.getId(), 0, 0, false);


        constraints.applyTo(control);

    }
}
