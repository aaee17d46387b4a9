/*
 * Builds a list cell that shows one patrol plan. The top is a title row with a bold single-line
 * name, a bordered tag label under it, a hidden red-bordered marker at the row's end and a bottom
 * divider. Four titled text fields are stacked below it. All layout goes through the base class's
 * shared constraints object, used for each container as clone, edit, then applyTo. Each container
 * needs its children added before its clone, and its applyTo has to run before the same object is
 * cloned from the next container. Apart from the field titles and the marker, no text is set here.
 */
package app.patrol.detail;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Patrol;

public class PatrolDetailView extends TableViewCell {

    /**
     * Not read or written anywhere in this class, so the constructor leaves it null.
     */
    public Patrol patrol;
    public TKLabel planNameLabel;
    public TKLabel tagLabel;

    public TextFieldView departmentField;
    public TextFieldView taskCountField;
    public TextFieldView plannedStartField;
    public TextFieldView plannedEndField;

    /**
     * Created hidden in the constructor and never shown by code in this class.
     */
    public TKLabel tempTag;

    public PatrolDetailView(Context context) {
        super(context);

        setNormalState(Color.WHITE);
        setHighlighted(ThemeColors.BACKGROUND);

        TKView titleView = new TKView(this.context);
        TKView titleDividerLine = new TKView(this.context);
        planNameLabel = new TKLabel(this.context);
        tagLabel = new TKLabel(this.context);
        tempTag = new TKLabel(this.context);
        tempTag.setHidden(true);

        titleView.addView(planNameLabel);
        titleView.addView(tagLabel);
        titleView.addView(titleDividerLine);
        titleView.addView(tempTag);

        // clone reads the layout of titleView's current children, so the four addView calls above
        // must come first; a view added later would get no constraints from this pass.
        constraints.clone(titleView);

        planNameLabel.setFont(DimensionValue.bold(16));
        planNameLabel.setTextColor(ThemeColors.BLACK);
        planNameLabel.setSingleLine();
        planNameLabel.setExpandable(true);
        planNameLabel.setEllipsize(TextUtils.TruncateAt.END);
        planNameLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Width 0 with both start and end tied to target 0, the parent, stretches the label
        // between the 12-unit insets. With single line and end ellipsizing, a long name is cut
        // with an ellipsis instead of widening the row.
        constraints.setWidth(planNameLabel.getId(), 0, false);
        constraints.startToStart(planNameLabel.getId(), 0, 12);
        constraints.endToEnd(planNameLabel.getId(), 0, 12);
        constraints.topToTop(planNameLabel.getId(), 0, 0, false);
        // planNameLabel pinned to the top and tagLabel pinned to the bottom, each tied to the other,
        // form a vertical chain; the style goes on planNameLabel because it heads that chain.
        constraints.bottomToTop(planNameLabel.getId(),tagLabel.getId(),0);
        constraints.setVerticalChainStyle(planNameLabel.getId(),ConstraintSet.CHAIN_PACKED);

        tempTag.getLayer().setBorderWidth(1);
        tempTag.getLayer().setBorderColor(ThemeColors.RED);
        tempTag.setPadding(4,2,4,2);
        tempTag.setText("临");
        tempTag.setFont(DimensionValue.regular(12));
        tempTag.setTextColor(ThemeColors.RED);
        tempTag.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        // tempTag gets only an end anchor and a vertical anchor, so its width follows its text and
        // padding.
        constraints.endToEnd(tempTag.getId(),0,12);
        // Centered on planNameLabel rather than on the whole row, at the 12-unit end inset.
        constraints.centerVertically(tempTag.getId(),planNameLabel.getId());

        // View.setPadding takes pixels, so 8 dp and 2 dp are converted first; at a density of 2
        // that gives 16 and 4 pixels.
        int horizontalPadding = DensityUtils.dpToPx(8);
        int verticalPadding = DensityUtils.dpToPx(2);
        tagLabel.setFont(DimensionValue.regular(12));
        tagLabel.getLayer().setBorderWidth(1);
        tagLabel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // The 4-unit gap and the packed chain keep name and tag together as one block, centered
        // vertically in the 64-unit title row.
        constraints.topToBottom(tagLabel.getId(), planNameLabel.getId(), 4);
        constraints.bottomToBottom(tagLabel.getId(), 0, 0, false);
        constraints.startToStart(tagLabel.getId(),0,12);

        // A 1-high line spanning the full row width with no insets, pinned to the bottom of the
        // title row.
        titleDividerLine.setBackgroundColor(ThemeColors.LIGHT_GRAY);
        constraints.setWidth(titleDividerLine.getId(), 0, false);
        constraints.setHeight(titleDividerLine.getId(), 1, true);
        constraints.startToStart(titleDividerLine.getId(), 0, 0);
        constraints.endToEnd(titleDividerLine.getId(), 0, 0);
        constraints.bottomToBottom(titleDividerLine.getId(), 0, 0, false);

        // Writes the edits to titleView; this must run before the clone on table below, which
        // replaces the object's contents.
        constraints.applyTo(titleView);

        TKView table = new TKView(this.context);
        departmentField = new TextFieldView(this.context);
        taskCountField = new TextFieldView(this.context);
        plannedStartField = new TextFieldView(this.context);
        plannedEndField = new TextFieldView(this.context);

        table.addView(departmentField);
        table.addView(taskCountField);
        table.addView(plannedStartField);
        table.addView(plannedEndField);

        constraints.clone(table);

        // Each field is 25 high and spans between the 12-unit insets. The first starts 5 below the
        // top and each next one sits right under the one before, so the tops fall at 5, 30, 55 and
        // 80 and the last ends at 105.
        departmentField.setTitle("执行部门：");
        constraints.setWidth(departmentField.getId(),0,false);
        constraints.setHeight(departmentField.getId(),25,false);
        constraints.topToTop(departmentField.getId(),0,5,false);
        constraints.startToStart(departmentField.getId(),0,12);
        constraints.endToEnd(departmentField.getId(),0,12);

        taskCountField.setTitle("任务数：");
        constraints.setWidth(taskCountField.getId(),0,false);
        constraints.setHeight(taskCountField.getId(),25,false);
        constraints.topToBottom(taskCountField.getId(),departmentField.getId(),0);
        constraints.startToStart(taskCountField.getId(),0,12);
        constraints.endToEnd(taskCountField.getId(),0,12);

        plannedStartField.setTitle("计划开始时间：");
        constraints.setWidth(plannedStartField.getId(),0,false);
        constraints.setHeight(plannedStartField.getId(),25,false);
        constraints.topToBottom(plannedStartField.getId(),taskCountField.getId(),0);
        constraints.startToStart(plannedStartField.getId(),0,12);
        constraints.endToEnd(plannedStartField.getId(),0,12);

        plannedEndField.setTitle("计划过期时间：");
        constraints.setWidth(plannedEndField.getId(),0,false);
        constraints.setHeight(plannedEndField.getId(),25,false);
        constraints.topToBottom(plannedEndField.getId(),plannedStartField.getId(),0);
        constraints.startToStart(plannedEndField.getId(),0,12);
        constraints.endToEnd(plannedEndField.getId(),0,12);

        constraints.applyTo(table);

        control.addView(titleView);
        control.addView(table);
        // The border and its light gray color go on the base class's control, which holds both the
        // title row and the table.
        control.getLayer().setBorder(1, true);
        control.getLayer().setBorderColor(ThemeColors.LIGHT_GRAY);

        constraints.clone(control);

        // The title row is fixed at 64 units high, spans the full width and starts at the top.
        constraints.setWidth(titleView.getId(),0,false);
        constraints.setHeight(titleView.getId(),64,false);
        constraints.topToTop(titleView.getId(),0,0,false);
        constraints.startToStart(titleView.getId(),0,0);
        constraints.endToEnd(titleView.getId(),0,0);

        constraints.setWidth(table.getId(),0,false);
        // Height 0 with the top tied to the title row and the bottom to the parent makes table
        // take everything below the 64-unit row; the rows use 5 + 4 × 25 = 105 units of it.
        constraints.setHeight(table.getId(),0,false);
        constraints.topToBottom(table.getId(),titleView.getId(),0);
        constraints.startToStart(table.getId(),0,0);
        constraints.endToEnd(table.getId(),0,0);
        constraints.bottomToBottom(table.getId(),0,0,false);

        constraints.applyTo(control);
    }
}
