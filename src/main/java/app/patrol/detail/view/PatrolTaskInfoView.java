/*
 * Builds a bordered table cell in its constructor, with a 64-high header and a block of three
 * device fields under it. The header stacks a single-line bold title over a row of three bordered
 * tags and has a divider along its bottom, while the fields block fills whatever height is left.
 * The layout is set in three passes on the inherited constraints object: header, fields, then the
 * cell's control. Each pass clones the object from its container after the children are added, and
 * applies it before the next clone. The constructor sets no text apart from the field titles, so
 * callers fill the labels and fields through the public fields.
 */
package app.patrol.detail.view;

import androidx.constraintlayout.widget.ConstraintSet;
import android.view.View;
import android.content.Context;
import android.text.TextUtils;

import app.ui.layout.DimensionValue;
import app.tableview.TableViewCell;
import app.ui.theme.ThemeColors;
import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.PatrolTask;

public class PatrolTaskInfoView extends TableViewCell {
    public PatrolTask task;
    public TKLabel titleLabel;
    public TKLabel subtitleLabel;
    public TKLabel detailLabel;
    /**
     * Third tag, placed in the row after detailLabel.
     */
    public TKLabel statusLabel;
    // Names the patrol detail page uses for the first two tags (same labels).
    public TKLabel resultLabel;
    public TKLabel draftLabel;
    /**
     * Three stacked fields, titled in the constructor; their values are left for callers to set.
     */
    public TextFieldView deviceNameField;
    public TextFieldView deviceNumberField;
    public TextFieldView deviceSpecField;

    public PatrolTaskInfoView(Context context) {
        super(context);
        this.setNormalState(-1);
        this.setHighlighted(ThemeColors.LIGHT_GRAY);
        // Header: title with a row of tag labels and a bottom divider
        TKView headerView = new TKView(this.context);
        TKView dividerView = new TKView(this.context);
        this.titleLabel = new TKLabel(this.context);
        this.subtitleLabel = new TKLabel(this.context);
        this.detailLabel = new TKLabel(this.context);
        this.statusLabel = new TKLabel(this.context);
        // These are aliases, not new views. Text or style set through resultLabel changes
        // subtitleLabel, and reassigning either field later breaks the link.
        this.resultLabel = this.subtitleLabel;
        this.draftLabel = this.detailLabel;
        // All five children are added before the clone, so the cloned constraints cover each of
        // them.
        headerView.addView(this.titleLabel);
        headerView.addView(this.subtitleLabel);
        headerView.addView(this.detailLabel);
        headerView.addView(this.statusLabel);
        headerView.addView(dividerView);
        this.constraints.clone(headerView);
        this.titleLabel.setFont(DimensionValue.bold(15.0f));
        this.titleLabel.setTextColor(ThemeColors.BLACK);
        this.titleLabel.setSingleLine();
        this.titleLabel.setExpandable(true);
        this.titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        this.titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Width 0 with start and end both pinned 12 in lets the title stretch between them, and
        // long text is cut with an ellipsis at the end.
        this.constraints.setWidth(this.titleLabel.getId(), 0, false);
        this.constraints.alignStart(this.titleLabel.getId(), 0, 12);
        this.constraints.alignEnd(this.titleLabel.getId(), 0, 12);
        this.constraints.alignTop(this.titleLabel.getId(), 0, 0, false);
        // Title top to the parent, title above the subtitle and the subtitle's bottom to the
        // parent form a vertical chain. The packed style keeps the title and the tag row together,
        // 4 apart, instead of spreading them over the header's height.
        this.constraints.above(this.titleLabel.getId(), this.subtitleLabel.getId(), 0);
        this.constraints.setVerticalChainStyle(this.titleLabel.getId(), ConstraintSet.CHAIN_PACKED);
        // These are converted to pixels once and shared by all three tags, so a change here
        // resizes every tag. The tag fonts are regular, the title's is bold.
        int horizontalPadding = DensityUtils.dpToPx(8.0f);
        int verticalPadding = DensityUtils.dpToPx(2.0f);
        this.subtitleLabel.setFont(DimensionValue.regular(12.0f));
        this.subtitleLabel.getLayer().setBorderWidth(1);
        this.subtitleLabel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The subtitle sits 4 below the title and its bottom is pinned to the header bottom, which
        // closes the chain.
        this.constraints.below(this.subtitleLabel.getId(), this.titleLabel.getId(), 4);
        this.constraints.alignBottom(this.subtitleLabel.getId(), 0, 0, false);
        this.constraints.alignStart(this.subtitleLabel.getId(), 0, 12);
        this.detailLabel.setFont(DimensionValue.regular(12.0f));
        this.detailLabel.getLayer().setBorderWidth(1);
        this.detailLabel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The detail and status tags are not in the vertical chain. Each copies the top of the tag
        // before it and sits 8 after that tag's end, so the whole row follows subtitleLabel.
        this.constraints.alignTop(this.detailLabel.getId(), this.subtitleLabel.getId(), 0, false);
        this.constraints.toEndOf(this.detailLabel.getId(), this.subtitleLabel.getId(), 8);
        this.statusLabel.setFont(DimensionValue.regular(12.0f));
        this.statusLabel.getLayer().setBorderWidth(1);
        this.statusLabel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.constraints.alignTop(this.statusLabel.getId(), this.detailLabel.getId(), 0, false);
        this.constraints.toEndOf(this.statusLabel.getId(), this.detailLabel.getId(), 8);
        dividerView.setBackgroundColor(ThemeColors.DIVIDER);
        // A line one unit high across the full width, pinned to the header's bottom edge.
        this.constraints.setWidth(dividerView.getId(), 0, false);
        this.constraints.setHeight(dividerView.getId(), 1, true);
        this.constraints.alignStart(dividerView.getId(), 0, 0);
        this.constraints.alignEnd(dividerView.getId(), 0, 0);
        this.constraints.alignBottom(dividerView.getId(), 0, 0, false);
        // The header layout is applied now, before the same constraints object is cloned again
        // from fieldsView.
        this.constraints.applyTo(headerView);
        // Device fields below the header
        TKView fieldsView = new TKView(this.context);
        this.deviceNameField = new TextFieldView(this.context);
        this.deviceNumberField = new TextFieldView(this.context);
        this.deviceSpecField = new TextFieldView(this.context);
        fieldsView.addView(this.deviceNameField);
        fieldsView.addView(this.deviceNumberField);
        fieldsView.addView(this.deviceSpecField);
        this.constraints.clone(fieldsView);
        this.deviceNameField.setTitle("设备名称：");
        this.constraints.setWidth(this.deviceNameField.getId(), 0, false);
        // Fixed height 25 each, stacked with no gap starting 5 below the top: name spans 5 to 30,
        // number 30 to 55, spec 55 to 80.
        this.constraints.setHeight(this.deviceNameField.getId(), 25, false);
        this.constraints.alignTop(this.deviceNameField.getId(), 0, 5, false);
        this.constraints.alignStart(this.deviceNameField.getId(), 0, 12);
        this.constraints.alignEnd(this.deviceNameField.getId(), 0, 12);
        this.deviceNumberField.setTitle("设备编号：");
        this.constraints.setWidth(this.deviceNumberField.getId(), 0, false);
        this.constraints.setHeight(this.deviceNumberField.getId(), 25, false);
        this.constraints.below(this.deviceNumberField.getId(), this.deviceNameField.getId(), 0);
        this.constraints.alignStart(this.deviceNumberField.getId(), 0, 12);
        this.constraints.alignEnd(this.deviceNumberField.getId(), 0, 12);
        this.deviceSpecField.setTitle("设备规格：");
        this.constraints.setWidth(this.deviceSpecField.getId(), 0, false);
        this.constraints.setHeight(this.deviceSpecField.getId(), 25, false);
        this.constraints.below(this.deviceSpecField.getId(), this.deviceNumberField.getId(), 0);
        this.constraints.alignStart(this.deviceSpecField.getId(), 0, 12);
        this.constraints.alignEnd(this.deviceSpecField.getId(), 0, 12);
        this.constraints.applyTo(fieldsView);
        // Header and fields must be children of control before control is cloned below.
        this.control.addView(headerView);
        this.control.addView(fieldsView);
        // The border and its divider color go on the cell's control, around both the header and
        // the fields.
        this.control.getLayer().setBorder(1, true);
        this.control.getLayer().setBorderColor(ThemeColors.DIVIDER);
        this.constraints.clone(this.control);
        this.constraints.setWidth(headerView.getId(), 0, false);
        // The header height is fixed at 64, and the title-and-tags chain is laid out inside it.
        this.constraints.setHeight(headerView.getId(), 64, false);
        this.constraints.alignTop(headerView.getId(), 0, 0, false);
        this.constraints.alignStart(headerView.getId(), 0, 0);
        this.constraints.alignEnd(headerView.getId(), 0, 0);
        this.constraints.setWidth(fieldsView.getId(), 0, false);
        // Height 0 between the header's bottom and the control's bottom makes the fields block
        // take the rest of the cell. Width 0 between both edges makes it full width.
        this.constraints.setHeight(fieldsView.getId(), 0, false);
        this.constraints.below(fieldsView.getId(), headerView.getId(), 0);
        this.constraints.alignStart(fieldsView.getId(), 0, 0);
        this.constraints.alignEnd(fieldsView.getId(), 0, 0);
        this.constraints.alignBottom(fieldsView.getId(), 0, 0, false);
        this.constraints.applyTo(this.control);
    }
}
