/*
 * Builds a list cell for one repair message. It has a transparent 45-unit header strip with a
 * small gray label centered near its top, followed by a white bordered block with a 44-unit title
 * row and five titled text fields. Layout uses the same clone, edit, applyTo pass on the base
 * class's shared constraints object. Each container's children are added before its clone, and
 * each applyTo runs before the next clone. The header, title and field values are left empty here;
 * only the field titles are set.
 */
package app.repair.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.RepairMessage;

public class RepairDetailView2 extends TableViewCell {

    /**
     * Not read or written in this class.
     */
    public RepairMessage repairMessage;
    public TKLabel messageTitleLabel;
    public TKLabel headerLabel;

    public TextFieldView orderNoField;
    public TextFieldView faultDeviceField;
    public TextFieldView faultDescField;
    public TextFieldView repairTimeField;
    public TextFieldView repairerField;

    public RepairDetailView2(Context context) {
        super(context);

        // Only the normal state is set here, and it is transparent like the header strip; the
        // white fill belongs to contentView alone.
        setNormalState(Color.TRANSPARENT);

        TKView header = new TKView(this.context);
        header.setBackgroundColor(Color.TRANSPARENT);
        headerLabel = new TKLabel(this.context);
        header.addView(headerLabel);

        constraints.clone(header);

        headerLabel.setTextColor(ThemeColors.GRAY);
        headerLabel.setFont(DimensionValue.regular(12));
        headerLabel.setSingleLine();

        // headerLabel has no bottom anchor, so it sits 18 units below the strip's top and is
        // centered across its width.
        constraints.topToTop(headerLabel.getId(), 0, 18, false);
        constraints.centerHorizontally(headerLabel.getId(), 0);

        constraints.applyTo(header);

        TKView contentView = new TKView(this.context);
        contentView.setBackgroundColor(Color.WHITE);
        TKView titleView = new TKView(this.context);
        TKView titleDividerLine = new TKView(this.context);

        messageTitleLabel = new TKLabel(this.context);

        titleView.addView(messageTitleLabel);
        titleView.addView(titleDividerLine);

        constraints.clone(titleView);

        messageTitleLabel.setFont(DimensionValue.bold(16));
        messageTitleLabel.setTextColor(ThemeColors.BLACK);
        messageTitleLabel.setSingleLine();
        messageTitleLabel.setExpandable(true);
        messageTitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        messageTitleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        constraints.setWidth(messageTitleLabel.getId(), 0, false);
        constraints.startToStart(messageTitleLabel.getId(), 0, 12);
        constraints.endToEnd(messageTitleLabel.getId(), 0, 12);
        // With no fixed height on the label, centering it on the parent places it midway in the
        // 44-unit title row, above the 1-high divider at the bottom.
        constraints.centerVertically(messageTitleLabel.getId(),0);

        titleDividerLine.setBackgroundColor(ThemeColors.LIGHT_GRAY);
        constraints.setWidth(titleDividerLine.getId(), 0, false);
        constraints.setHeight(titleDividerLine.getId(), 1, true);
        constraints.startToStart(titleDividerLine.getId(), 0, 0);
        constraints.endToEnd(titleDividerLine.getId(), 0, 0);
        constraints.bottomToBottom(titleDividerLine.getId(), 0, 0, false);

        constraints.applyTo(titleView);

        TKView table = new TKView(this.context);

        orderNoField = new TextFieldView(this.context);
        faultDeviceField = new TextFieldView(this.context);
        faultDescField = new TextFieldView(this.context);
        repairTimeField = new TextFieldView(this.context);
        repairerField = new TextFieldView(this.context);

        table.addView(orderNoField);
        table.addView(faultDeviceField);
        table.addView(faultDescField);
        table.addView(repairTimeField);
        table.addView(repairerField);

        constraints.clone(table);

        orderNoField.setTitle("工单号：");
        constraints.setWidth(orderNoField.getId(), 0, false);
        constraints.setHeight(orderNoField.getId(), 25, false);
        // Five 25-unit rows start 5 below the table's top, with tops at 5, 30, 55, 80 and 105; the
        // last row ends at 130.
        constraints.topToTop(orderNoField.getId(), 0, 5, false);
        constraints.startToStart(orderNoField.getId(), 0, 12);
        constraints.endToEnd(orderNoField.getId(), 0, 12);

        faultDeviceField.setTitle("故障设备：");
        constraints.setWidth(faultDeviceField.getId(), 0, false);
        constraints.setHeight(faultDeviceField.getId(), 25, false);
        constraints.topToBottom(faultDeviceField.getId(),orderNoField.getId(), 0);
        constraints.startToStart(faultDeviceField.getId(), 0, 12);
        constraints.endToEnd(faultDeviceField.getId(), 0, 12);

        faultDescField.setTitle("故障描述：");
        constraints.setWidth(faultDescField.getId(), 0, false);
        constraints.setHeight(faultDescField.getId(), 25, false);
        constraints.topToBottom(faultDescField.getId(),faultDeviceField.getId(), 0);
        constraints.startToStart(faultDescField.getId(), 0, 12);
        constraints.endToEnd(faultDescField.getId(), 0, 12);

        repairTimeField.setTitle("报修时间：");
        constraints.setWidth(repairTimeField.getId(), 0, false);
        constraints.setHeight(repairTimeField.getId(), 25, false);
        constraints.topToBottom(repairTimeField.getId(),faultDescField.getId(), 0);
        constraints.startToStart(repairTimeField.getId(), 0, 12);
        constraints.endToEnd(repairTimeField.getId(), 0, 12);

        repairerField.setTitle("报修人：");
        constraints.setWidth(repairerField.getId(), 0, false);
        constraints.setHeight(repairerField.getId(), 25, false);
        constraints.topToBottom(repairerField.getId(),repairTimeField.getId(), 0);
        constraints.startToStart(repairerField.getId(), 0, 12);
        constraints.endToEnd(repairerField.getId(), 0, 12);

        constraints.applyTo(table);


        contentView.addView(titleView);
        contentView.addView(table);
        contentView.getLayer().setBorder(1, true);
        contentView.getLayer().setBorderColor(ThemeColors.LIGHT_GRAY);

        constraints.clone(contentView);

        constraints.setWidth(titleView.getId(), 0, false);
        constraints.setHeight(titleView.getId(),44, false);
        constraints.topToTop(titleView.getId(), 0, 0, false);
        constraints.startToStart(titleView.getId(), 0, 0);
        constraints.endToEnd(titleView.getId(), 0, 0);

        // The table gets a width and a top anchor but no height or bottom anchor in this pass. If
        // it starts right at 44, its rows end at 44 + 130 = 174, inside the 179-unit block set
        // below.
        constraints.setWidth(table.getId(), 0, false);
        constraints.topToBottom(table.getId(),titleView.getId(), 0);
        constraints.startToStart(table.getId(), 0, 0);
        constraints.endToEnd(table.getId(), 0, 0);

        constraints.applyTo(contentView);

        // header is tied to the top and contentView directly under it, so together they stack to
        // 45 + 179 = 224 units.
        control.addView(header);
        control.addView(contentView);

        constraints.clone(control);

        constraints.setWidth(header.getId(), 0, false);
        constraints.setHeight(header.getId(), 45, false);
        constraints.startToStart(header.getId(), 0, 0);
        constraints.endToEnd(header.getId(), 0, 0);
        constraints.topToTop(header.getId(), 0, 0, false);

        constraints.setWidth(contentView.getId(), 0, false);
        // 179 is a fixed number, not derived from the rows. The five rows and the title need 174
        // of it, and each added or removed 25-unit row changes that need by 25.
        constraints.setHeight(contentView.getId(), 179, false);
        constraints.startToStart(contentView.getId(), 0, 0);
        constraints.endToEnd(contentView.getId(), 0, 0);
        constraints.topToBottom(contentView.getId(), header.getId(), 0);

        constraints.applyTo(control);
    }
}
