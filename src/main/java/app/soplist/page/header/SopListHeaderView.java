/*
 * Table cell that lays out a bordered SopList header card: a 42-high title row with a bottom
 * divider, above four titled text fields. The constructor builds each container and adds its
 * children, then clones, edits and applies the shared constraints for it. It then places both
 * containers inside control and lays out control last. The five view fields are public and
 * assigned once in the constructor, which sets the field titles but no values and leaves the title
 * label empty.
 */
package app.soplist.page.header;

import androidx.constraintlayout.widget.ConstraintSet;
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

/** SopList页头 */
public class SopListHeaderView extends TableViewCell {

	/* 界面控件 */

	public TKLabel titleLabel;

	/**
	 * The four fields appear top to bottom in this order: guideVersionField first,
	 * releaseTimeField last.
	 */
	public TextFieldView guideVersionField;

	public TextFieldView productField;

	public TextFieldView editorField;

	public TextFieldView releaseTimeField;

	/* 构造方法 */

	public SopListHeaderView(Context context) {
		super(context);

		// 控件
		setNormalState(Color.WHITE);
		setHighlighted(ThemeColors.HIGHLIGHT_GRAY);

		// 标题列布局容器
		TKView titleView = new TKView(context);
		// One constraints object serves titleView, fieldView and control in turn, so each must be
		// applied before the next clone.
		TKView titleBottomLine = new TKView(context);
		titleLabel = new TKLabel(context);

		// Children go into titleView before its constraints are cloned. titleView itself joins
		// control only later, before control is cloned.
		titleView.addView(titleLabel);
		titleView.addView(titleBottomLine);

		// 标题列布局
		constraints.clone(titleView);

		// 标题列
		titleLabel.setFont(DimensionValue.bold(16.0F));
		titleLabel.setTextColor(ThemeColors.BLACK);
		// A single line that ends in an ellipsis keeps a long title inside the fixed 42-high row
		// instead of wrapping.
		titleLabel.setSingleLine();
		titleLabel.setExpandable(true);
		titleLabel.setEllipsize(TextUtils.TruncateAt.END);
		titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		// The title sits between 12 insets on each side and is centered vertically in the 42-high
		// title row.
		constraints.setWidth(titleLabel.getId(), 0, false);
		constraints.alignLeft(titleLabel.getId(), 0, 12);
		constraints.alignRight(titleLabel.getId(), 0, 12);
		constraints.centerVertically(titleLabel.getId(), 0);
		constraints.setVerticalChainStyle(titleLabel.getId(), ConstraintSet.CHAIN_PACKED);

		// 底部线条
		titleBottomLine.setBackgroundColor(ThemeColors.LIGHT_GRAY);
		// Width 0 with left and right alignment of 0 makes the divider span the full title row.
		// Height 1 with bottom alignment puts it on the row's lower edge.
		constraints.setWidth(titleBottomLine.getId(), 0, false);
		constraints.setHeight(titleBottomLine.getId(), 1, true);
		constraints.alignLeft(titleBottomLine.getId(), 0, 0);
		constraints.alignRight(titleBottomLine.getId(), 0, 0);
		constraints.alignBottom(titleBottomLine.getId(), 0, 0, false);

		// 应用布局
		constraints.applyTo(titleView);

		// 信息列布局容器
		TKView fieldView = new TKView(context);
		guideVersionField = new TextFieldView(context);
		productField = new TextFieldView(context);
		editorField = new TextFieldView(context);
		releaseTimeField = new TextFieldView(context);

		fieldView.addView(guideVersionField);
		fieldView.addView(productField);
		fieldView.addView(editorField);
		// The add order does not set vertical position; the alignTop and below() calls further
		// down do.
		fieldView.addView(releaseTimeField);

		// 信息列布局
		constraints.clone(fieldView);

		// 指导书版本
		guideVersionField.setTitle("指导书版本：");
		// Width 0 with left and right insets of 12 stretches each row to the container width less
		// 24, e.g. 360 wide gives 336.
		constraints.setWidth(guideVersionField.getId(), 0, false);
		constraints.setHeight(guideVersionField.getId(), 25, false);
		// The rows start with a 5 top gap, then four 25-high rows with no gaps between them, so
		// the fields span 5 + 4 × 25 = 105 from fieldView's top. Only this first row is
		// top-anchored, so reordering rows means updating each below() reference.
		constraints.alignTop(guideVersionField.getId(), 0, 5, false);
		constraints.alignLeft(guideVersionField.getId(), 0, 12);
		constraints.alignRight(guideVersionField.getId(), 0, 12);

		// 适用产品
		productField.setTitle("适用产品：");
		constraints.setWidth(productField.getId(), 0, false);
		constraints.setHeight(productField.getId(), 25, false);
		// A below() gap of 0 puts the product row directly under the guide version row, from 30 to
		// 55 (5 + 25).
		constraints.below(productField.getId(), guideVersionField.getId(), 0);
		constraints.alignLeft(productField.getId(), 0, 12);
		constraints.alignRight(productField.getId(), 0, 12);

		// 编辑人
		editorField.setTitle("编辑人：");
		constraints.setWidth(editorField.getId(), 0, false);
		constraints.setHeight(editorField.getId(), 25, false);
		// The editor row follows at 55 to 80.
		constraints.below(editorField.getId(), productField.getId(), 0);
		constraints.alignLeft(editorField.getId(), 0, 12);
		constraints.alignRight(editorField.getId(), 0, 12);

		// 发放时间
		releaseTimeField.setTitle("发放时间：");
		constraints.setWidth(releaseTimeField.getId(), 0, false);
		constraints.setHeight(releaseTimeField.getId(), 25, false);
		// The release time row takes 80 to 105, the last of the 105 used by the fields.
		constraints.below(releaseTimeField.getId(), editorField.getId(), 0);
		constraints.alignLeft(releaseTimeField.getId(), 0, 12);
		constraints.alignRight(releaseTimeField.getId(), 0, 12);

		// 应用布局
		constraints.applyTo(fieldView);

		// Both containers are added to control only after their own layouts have been applied.
		control.addView(titleView);
		control.addView(fieldView);

		// 边框样式
		control.getLayer().setBorderWidth(1, true);
		control.getLayer().setBorderColor(ThemeColors.LIGHT_GRAY);

		// 控件布局
		constraints.clone(control);

		// 标题列布局
		constraints.setWidth(titleView.getId(), 0, false);
		// The title row has a fixed height of 42, pinned to the top at full width.
		constraints.setHeight(titleView.getId(), 42, false);
		constraints.alignTop(titleView.getId(), 0, 0, false);
		constraints.alignLeft(titleView.getId(), 0, 0);
		constraints.alignRight(titleView.getId(), 0, 0);

		// 信息列布局
		constraints.setWidth(fieldView.getId(), 0, false);
		// Height 0, with the top below titleView and the bottom aligned to control, gives
		// fieldView the rest of control's height under the title row. The rows fill the top 105 of
		// that space.
		constraints.setHeight(fieldView.getId(), 0, false);
		// fieldView starts directly below the 42-high title row and is also tied to control's
		// bottom edge.
		constraints.below(fieldView.getId(), titleView.getId(), 0);
		constraints.alignLeft(fieldView.getId(), 0, 0);
		constraints.alignRight(fieldView.getId(), 0, 0);
		constraints.alignBottom(fieldView.getId(), 0, 0, false);

		constraints.applyTo(control);
	}
}
