package app.sop.title;

import android.view.View;
import android.content.Context;
import android.graphics.Color;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.Label.TKLabel;

/** 标题单元格 */
public class SopTitleView extends TableViewCell {

	/* 界面控件 */

	public TKLabel titleLabel = new TKLabel(context);

	/* 构造方法 */

	public SopTitleView(Context context) {
		// Field initializers run after super(context), so the superclass constructor must already
		// have set context for titleLabel.
		super(context);

		// 标题
		titleLabel.setFont(DimensionValue.regular(16.0F));
		titleLabel.setTextColor(Color.parseColor("#333333"));
		titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

		control.addView(titleLabel);

		// 标题布局
		constraints.clone(control);
		constraints.fillParent(titleLabel.getId(), 0);
		constraints.applyTo(control);
	}
}
