/*
 * Builds a table cell that shows one patrol record as a 64-high header over a stack of six
 * labelled fields, wiring every child with ConstraintLayout constraints in the constructor. The
 * inherited `constraints` set is cloned, configured and applied three times: first for the header
 * row, then for the field row, and last for the cell's `control`, which holds both rows. Only
 * layout and styling happen here. Labels and fields are public, so the code that binds a record
 * fills in their text later.
 */
package app.ui.patrol.detail;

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
import com.gardevex.oampt.http.models.Common.Patrol;

public class PatrolDetailView extends TableViewCell {

    /**
     * The constructor neither reads nor writes this record, so it stays null until something
     * outside assigns it.
     */
    public Patrol patrol;

    /**
     * The title and the three tags get fonts, borders and positions here but no text, and only the
     * third tag gets a colour.
     */
    public TKLabel titleLabel;
    public TKLabel firstTagLabel;
    public TKLabel secondTagLabel;
    public TKLabel thirdTagLabel;
    /**
     * A bordered badge that sits on the title line and starts hidden.
     */
    public TKLabel tempLabel;

    /**
     * Each field gets a fixed caption below and stacks under the one before it, with no text of
     * its own yet.
     */
    public TextFieldView executorDeptField;
    public TextFieldView taskCountField;
    public TextFieldView planStartField;
    public TextFieldView planExpireField;
    public TextFieldView execStartField;
    public TextFieldView execEndField;

    public PatrolDetailView(Context context) {
        super(context);

        // White is the cell's resting background, and the theme highlight colour shows while the
        // cell is pressed or highlighted.
        this.setNormalState(Color.WHITE);
        this.setHighlighted(ThemeColors.highlight);

        final TKView contentRow = new TKView(this.context);
        final TKView line = new TKView(this.context);

        titleLabel = new TKLabel(this.context);
        firstTagLabel = new TKLabel(this.context);
        secondTagLabel = new TKLabel(this.context);
        thirdTagLabel = new TKLabel(this.context);
        tempLabel = new TKLabel(this.context);
        // Hidden from the start, so a plain row shows no badge unless its hidden flag is cleared.
        tempLabel.setHidden(true);

        // Every header child, including the divider and the badge, is added before the clone, so
        // each id used below belongs to a child the clone already knows.
        contentRow.addView(titleLabel);
        contentRow.addView(firstTagLabel);
        contentRow.addView(secondTagLabel);
        contentRow.addView(thirdTagLabel);
        contentRow.addView(line);
        contentRow.addView(tempLabel);

        // The same constraint set is reused: clone, configure, then apply, once per container. Each
        // clone starts from that container's current children.
        constraints.clone(contentRow);

        titleLabel.setFont(DimensionValue.bold(16.0F));
        titleLabel.setTextColor(ThemeColors.textPrimary);
        titleLabel.setSingleLine();
        titleLabel.setExpandable(true);
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // With width 0, which in ConstraintSet means match constraints, plus left and right ties
        // to the parent (id 0) with margin 12, the title spans the row minus the margins. A long
        // title is then cut with an ellipsis instead of widening the row.
        constraints.setWidth(titleLabel.getId(), 0, false);
        constraints.connectLeft(titleLabel.getId(), 0, 12);
        constraints.connectRight(titleLabel.getId(), 0, 12);
        constraints.connectTop(titleLabel.getId(), 0, 0, false);
        // The title's bottom ties to the first tag's top, and the first tag's top ties back to the
        // title's bottom. Together with the title's top and the tag's bottom both on the parent,
        // this forms a two-link vertical chain.
        constraints.connectBottomToTop(titleLabel.getId(), firstTagLabel.getId(), 0);
        // Packing the chain keeps the title and the tag row together as one block, centred
        // vertically in the 64-high header, instead of spreading them apart.
        constraints.setVerticalChainStyle(titleLabel.getId(), ConstraintSet.CHAIN_PACKED);

        // Badge at the right edge, vertically centered on the title
        tempLabel.getLayer().setBorderWidth(1);
        tempLabel.getLayer().setBorderColor(ThemeColors.badge);
        tempLabel.setPadding(4, 2, 4, 2);
        // A fixed one-character caption, drawn in the same theme badge colour as its border.
        tempLabel.setText("临");
        tempLabel.setFont(DimensionValue.regular(12.0F));
        tempLabel.setTextColor(ThemeColors.badge);
        tempLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        constraints.connectRight(tempLabel.getId(), 0, 12);
        // Centring on the title rather than the parent keeps the badge level with the title
        // wherever the packed chain places it.
        constraints.centerVertically(tempLabel.getId(), titleLabel.getId());

        // One pair of paddings is computed once and shared by all three tags, so they keep the
        // same inner spacing.
        final int leftPadding = DensityUtils.dpToPx(8.0F);
        final int topPadding = DensityUtils.dpToPx(2.0F);
        firstTagLabel.setFont(DimensionValue.regular(12.0F));
        firstTagLabel.getLayer().setBorderWidth(1);
        firstTagLabel.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        // A gap of 4 below the title. The bottom tie to the parent that follows closes the chain
        // the title started.
        constraints.connectTopToBottom(firstTagLabel.getId(), titleLabel.getId(), 4);
        constraints.connectBottom(firstTagLabel.getId(), 0, 0, false);
        constraints.connectLeft(firstTagLabel.getId(), 0, 12);

        secondTagLabel.setFont(DimensionValue.regular(12.0F));
        secondTagLabel.getLayer().setBorderWidth(1);
        secondTagLabel.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        // The second tag lines up with the first tag's top and sits 8 to its right, so only the
        // first tag takes part in the vertical chain.
        constraints.connectTop(secondTagLabel.getId(), firstTagLabel.getId(), 0, false);
        constraints.connectLeftToRight(secondTagLabel.getId(), firstTagLabel.getId(), 8);

        thirdTagLabel.setFont(DimensionValue.regular(12.0F));
        // The third tag alone has its text and border colour fixed to the accent. The first two
        // get a border width but keep whatever colour the binding code sets.
        thirdTagLabel.setTextColor(ThemeColors.accent);
        thirdTagLabel.getLayer().setBorderWidth(1);
        thirdTagLabel.getLayer().setBorderColor(ThemeColors.accent);
        thirdTagLabel.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        constraints.connectTop(thirdTagLabel.getId(), firstTagLabel.getId(), 0, false);
        constraints.connectLeftToRight(thirdTagLabel.getId(), secondTagLabel.getId(), 8);

        line.setBackgroundColor(ThemeColors.divider);
        // Width 0 between both parent edges and a 1-high size at the parent's bottom draw a
        // full-width divider along the header's lower edge.
        constraints.setWidth(line.getId(), 0, false);
        constraints.setHeight(line.getId(), 1, true);
        constraints.connectLeft(line.getId(), 0, 0);
        constraints.connectRight(line.getId(), 0, 0);
        constraints.connectBottom(line.getId(), 0, 0, false);
        // This must run before the next clone, because that clone replaces everything held in the
        // shared set.
        constraints.applyTo(contentRow);

        final TKView fieldRow = new TKView(this.context);
        executorDeptField = new TextFieldView(this.context);
        taskCountField = new TextFieldView(this.context);
        planStartField = new TextFieldView(this.context);
        planExpireField = new TextFieldView(this.context);
        execStartField = new TextFieldView(this.context);
        execEndField = new TextFieldView(this.context);

        fieldRow.addView(executorDeptField);
        fieldRow.addView(taskCountField);
        fieldRow.addView(planStartField);
        fieldRow.addView(planExpireField);
        fieldRow.addView(execStartField);
        fieldRow.addView(execEndField);

        // From here on the shared set describes only the field row.
        constraints.clone(fieldRow);

        executorDeptField.setTitle("执行部门：");
        constraints.setWidth(executorDeptField.getId(), 0, false);
        constraints.setHeight(executorDeptField.getId(), 25, false);
        // The first field starts 5 below the row's top and each later field hangs directly under
        // the one before it. The sixth field's bottom therefore ends 5 + 6 × 25 = 155 units below
        // the row's top.
        constraints.connectTop(executorDeptField.getId(), 0, 5, false);
        constraints.connectLeft(executorDeptField.getId(), 0, 12);
        constraints.connectRight(executorDeptField.getId(), 0, 12);

        taskCountField.setTitle("任务数：");
        constraints.setWidth(taskCountField.getId(), 0, false);
        constraints.setHeight(taskCountField.getId(), 25, false);
        // Top-to-bottom links with no margin leave no space between fields, so moving or removing
        // one field means relinking the field that follows it.
        constraints.connectTopToBottom(taskCountField.getId(), executorDeptField.getId(), 0);
        constraints.connectLeft(taskCountField.getId(), 0, 12);
        constraints.connectRight(taskCountField.getId(), 0, 12);

        planStartField.setTitle("计划开始时间：");
        constraints.setWidth(planStartField.getId(), 0, false);
        constraints.setHeight(planStartField.getId(), 25, false);
        constraints.connectTopToBottom(planStartField.getId(), taskCountField.getId(), 0);
        constraints.connectLeft(planStartField.getId(), 0, 12);
        constraints.connectRight(planStartField.getId(), 0, 12);

        planExpireField.setTitle("计划过期时间：");
        constraints.setWidth(planExpireField.getId(), 0, false);
        constraints.setHeight(planExpireField.getId(), 25, false);
        constraints.connectTopToBottom(planExpireField.getId(), planStartField.getId(), 0);
        constraints.connectLeft(planExpireField.getId(), 0, 12);
        constraints.connectRight(planExpireField.getId(), 0, 12);

        execStartField.setTitle("执行开始时间：");
        constraints.setWidth(execStartField.getId(), 0, false);
        constraints.setHeight(execStartField.getId(), 25, false);
        constraints.connectTopToBottom(execStartField.getId(), planExpireField.getId(), 0);
        constraints.connectLeft(execStartField.getId(), 0, 12);
        constraints.connectRight(execStartField.getId(), 0, 12);

        execEndField.setTitle("执行结束时间：");
        constraints.setWidth(execEndField.getId(), 0, false);
        constraints.setHeight(execEndField.getId(), 25, false);
        constraints.connectTopToBottom(execEndField.getId(), execStartField.getId(), 0);
        constraints.connectLeft(execEndField.getId(), 0, 12);
        constraints.connectRight(execEndField.getId(), 0, 12);

        constraints.applyTo(fieldRow);

        // Both rows are added to `control` before it is cloned, so the last constraint block can
        // refer to their ids.
        super.control.addView(contentRow);
        super.control.addView(fieldRow);
        // A 1-wide bottom border in the divider colour separates this cell from the next one in
        // the table.
        super.control.getLayer().setBottomBorder(1, true);
        super.control.getLayer().setBorderColor(ThemeColors.divider);

        constraints.clone(super.control);

        constraints.setWidth(contentRow.getId(), 0, false);
        // The header row has a fixed height of 64, and its title and tags are centred inside it by
        // the packed chain.
        constraints.setHeight(contentRow.getId(), 64, false);
        constraints.connectTop(contentRow.getId(), 0, 0, false);
        constraints.connectLeft(contentRow.getId(), 0, 0);
        constraints.connectRight(contentRow.getId(), 0, 0);
        constraints.setWidth(fieldRow.getId(), 0, false);
        // Height 0 means match constraints, and with its top on the header's bottom and its bottom
        // on the parent, the field row fills whatever height `control` has left below the header.
        constraints.setHeight(fieldRow.getId(), 0, false);
        constraints.connectTopToBottom(fieldRow.getId(), contentRow.getId(), 0);
        constraints.connectLeft(fieldRow.getId(), 0, 0);
        constraints.connectRight(fieldRow.getId(), 0, 0);
        constraints.connectBottom(fieldRow.getId(), 0, 0, false);
        constraints.applyTo(super.control);
    }
}
