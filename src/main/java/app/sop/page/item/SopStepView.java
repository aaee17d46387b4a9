/*
 * Builds a table cell for one step: a small round number badge on the left, with start-aligned
 * content text beside it. The constructor insets a container in the cell and positions the two
 * labels inside it. bindStep then fills them from a SopStep and colours the badge by step type.
 */
package app.sop.page.item;

import android.view.View;
import android.content.Context;
import android.graphics.Color;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.SopStep;

/** Sop 步骤页 */
public class SopStepView extends TableViewCell {

	/* 界面控件 */

	public TKLabel numberLabel;

	public TKLabel contentLabel;

	/* 构造方法 */

	public SopStepView(Context context) {
		super(context);

		TKView stepView = new TKView(context);

		control.addView(stepView);

		constraints.clone(control);
		constraints.setWidth(stepView.getId(), 0, false);
		constraints.alignTop(stepView.getId(), 0, 5, false);
		constraints.alignBottom(stepView.getId(), 0, 10, false);
		constraints.alignLeft(stepView.getId(), 0, 16);
		constraints.alignRight(stepView.getId(), 0, 16);
		constraints.applyTo(control);

		// 布局容器页
		numberLabel = new TKLabel(context);
		contentLabel = new TKLabel(context);

		stepView.addView(numberLabel);
		stepView.addView(contentLabel);

		constraints.clone(stepView);

		// 序号布局
		numberLabel.setFont(DimensionValue.regular(12.0F));
		numberLabel.setTextColor(Color.WHITE);
		numberLabel.getLayer().setCornerRadius(10.0F);
		// A 20 by 20 label with corner radius 10, half its side, draws the badge as a circle.
		constraints.setWidth(numberLabel.getId(), 20, false);
		constraints.setHeight(numberLabel.getId(), 20, false);
		constraints.alignLeft(numberLabel.getId(), 0, 0);
		constraints.alignTop(numberLabel.getId(), 0, 0, false);

		// 内容布局
		contentLabel.setFont(DimensionValue.regular(14.0F));
		contentLabel.setTextColor(ThemeColors.TEXT_GRAY);
		contentLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		constraints.setWidth(contentLabel.getId(), 0, false);
		// The content starts 9 right of the badge, so its text begins 16 + 20 + 9 = 45 from the
		// cell's left edge.
		constraints.toRightOf(contentLabel.getId(), numberLabel.getId(), 9);
		constraints.alignRight(contentLabel.getId(), 0, 0);
		constraints.alignTop(contentLabel.getId(), 0, 0, false);

		constraints.applyTo(stepView);
	}

	/* 方法 */

	// 绑定步骤
	public void bindStep(SopStep step) {
		// Display order is shown one-based: a step with order 0 is labelled 1.
		numberLabel.setText(new StringBuilder("").append(step.getDisplayOrder() + 1).toString());

		// 按步骤类型设置序号背景色
		switch (step.getStepType()) {
		// Working and inspection steps share the blue badge. A type matched by no case sets no
		// colour, so the label keeps its previous background, and a null type throws.
		case WORKING:
		case INSPECTION:
			numberLabel.setBackgroundColor(ThemeColors.BLUE);
			break;
		case CAUTIONS:
			numberLabel.setBackgroundColor(ThemeColors.DARK_RED);
			break;
		}

		contentLabel.setText(step.getContent());
	}
}
