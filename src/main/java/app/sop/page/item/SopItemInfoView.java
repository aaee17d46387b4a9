/*
 * Builds a table cell that shows an item's name, spec and quantity as three titled text fields
 * stacked inside a bordered box. The constructor lays out in two passes with the one inherited
 * constraints object. First it is cloned from control, used to place the box, and applied to
 * control. Then it is cloned from the box, used to place the fields, and applied to the box.
 * Callers fill in values through the public field references after construction.
 */
package app.sop.page.item;

import android.content.Context;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.pages.Sop.components.SopTextFieldView;

/** Sop 栏目信息页 */
public class SopItemInfoView extends TableViewCell {

	/* 界面控件 */

	public SopTextFieldView nameField;

	public SopTextFieldView specField;

	public SopTextFieldView quantityField;

	/* 构造方法 */

	public SopItemInfoView(Context context) {
		super(context);

		// 信息布局容器
		TKView infoView = new TKView(context);

		control.addView(infoView);

		constraints.clone(control);
		infoView.getLayer().setBorderWidth(1, true);
		infoView.getLayer().setBorderColor(ThemeColors.LIGHT_GRAY);
		infoView.setPadding(10, 10, 10, 10);
		// A width of 0 is paired with left and right alignment, so the box spans the cell less 16
		// on each side; in a 375-wide cell it is 343 wide.
		constraints.setWidth(infoView.getId(), 0, false);
		constraints.alignTop(infoView.getId(), 0, 5, false);
		constraints.alignBottom(infoView.getId(), 0, 5, false);
		constraints.alignLeft(infoView.getId(), 0, 16);
		constraints.alignRight(infoView.getId(), 0, 16);
		constraints.applyTo(control);

		nameField = new SopTextFieldView(context);
		specField = new SopTextFieldView(context);
		quantityField = new SopTextFieldView(context);

		infoView.addView(nameField);
		infoView.addView(specField);
		infoView.addView(quantityField);

		// 信息布局
		constraints.clone(infoView);

		// 名称布局
		nameField.setTitle("名称");
		// 字体
		nameField.setTitleFont(DimensionValue.regular(14.0F));
		nameField.setValueFont(DimensionValue.regular(14.0F));
		// 颜色
		nameField.setTitleColor(ThemeColors.TEXT_GRAY);
		nameField.setValueColor(ThemeColors.TEXT_GRAY);
		// Single-line mode is off so long values wrap rather than being cut to one line.
		nameField.setSingleLine(false);
		constraints.setWidth(nameField.getId(), 0, false);
		constraints.alignTop(nameField.getId(), 0, 0, false);
		constraints.alignLeft(nameField.getId(), 0, 0);
		constraints.alignRight(nameField.getId(), 0, 0);

		// 规格布局
		specField.setTitle("规格");
		// 字体
		specField.setTitleFont(DimensionValue.regular(14.0F));
		specField.setValueFont(DimensionValue.regular(14.0F));
		// 颜色
		specField.setTitleColor(ThemeColors.TEXT_GRAY);
		specField.setValueColor(ThemeColors.TEXT_GRAY);
		specField.setSingleLine(false);
		constraints.setWidth(specField.getId(), 0, false);
		// Each field sits 10 below the one before it, so the column reads name, spec, quantity,
		// all hanging from the name field's top.
		constraints.below(specField.getId(), nameField.getId(), 10);
		constraints.alignLeft(specField.getId(), 0, 0);
		constraints.alignRight(specField.getId(), 0, 0);

		// 数量布局
		quantityField.setTitle("数量");
		// 字体
		quantityField.setTitleFont(DimensionValue.regular(14.0F));
		quantityField.setValueFont(DimensionValue.regular(14.0F));
		// 颜色
		quantityField.setTitleColor(ThemeColors.TEXT_GRAY);
		quantityField.setValueColor(ThemeColors.TEXT_GRAY);
		quantityField.setSingleLine(false);
		constraints.setWidth(quantityField.getId(), 0, false);
		constraints.below(quantityField.getId(), specField.getId(), 10);
		constraints.alignLeft(quantityField.getId(), 0, 0);
		constraints.alignRight(quantityField.getId(), 0, 0);

		// The field constraints are applied only here, after all three fields are configured.
		constraints.applyTo(infoView);
	}
}
