/*
 * Builds, entirely in its constructor, a read-only card for one task step: a bold name with an
 * optional change badge, the operation text, a result area and a full-width divider. The result
 * area depends on the record method. Text and Number steps get one stacked row per option, each a
 * coloured "name: value" line over that option's image grid. Other methods get a single line
 * joining the names of the selected options, coloured by alarm level, over the step's own images.
 * In every case, children are added before the shared constraintSet is cloned, edited and applied
 * to their parent.
 */
package com.gardevex.oampt.components.biz.MultiStepDetailView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.model.enums.RecordMethod;
import app.model.enums.RiskLevel;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.ImageGridView.ImageGridView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;
import com.gardevex.oampt.http.models.Common.BaseTaskOption;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 单步骤检查详情组件
 */
@SuppressLint("ViewConstructor")
public class SingleStepDetailView extends TKView {

    public BaseTaskStep step;

    /**
     * The step and its option list are read here, so both must be non-null. Later changes to the
     * step are not reflected, because nothing is rebuilt after construction.
     */
    public SingleStepDetailView(Context context, BaseTaskStep step) {
        super(context);
        this.step = step;


        // region 项目属性
        TKLabel nameLabel = new TKLabel(getContext());
        TKLabel actionLabel = new TKLabel(getContext());
        TKLabel operationLabel = new TKLabel(getContext());
        TKLabel resultLabel = new TKLabel(getContext());
        TKView optionContainer = new TKView(getContext());
        // A plain view that becomes the 1-unit divider line under the result area.
        TKView dividerView = new TKView(getContext());
        // endregion

        List<? extends BaseTaskOption> options = step.getOptions();
        int optionCount = options.size();

        // region 项目结果

        // 文本、数值
        if ((step.getRecordMethod() == RecordMethod.Text) || (step.getRecordMethod() == RecordMethod.Number)) {
            // Holds the ID of the previous option row, so that each row can be chained below it.
            Integer optionViewId = null;
            for (int ci = 0; ci < optionCount; ci++) {
                BaseTaskOption option = options.get(ci);

                // Each option gets its own sub-container, with its label on top and its image grid
                // underneath.
                TKView optionView = new TKView(getContext());

                TKLabel optionLabel = new TKLabel(getContext());
                ImageGridView imageGridView = new ImageGridView(getContext());
                optionView.addView(optionLabel);
                optionView.addView(imageGridView);
                constraintSet.clone(optionView);

                // 文字
                optionLabel.setTextAlignment(
                        View.TEXT_ALIGNMENT_TEXT_START
                );
                optionLabel.setFont(DimensionValue.regular(16f));
                optionLabel.setTextColor(ThemeColors.BLACK);
                // A width of 0, with both the left and right edges aligned, makes the label
                // stretch across the option row.
                constraintSet.setWidth(optionLabel.getId(), 0, false);
                constraintSet.alignLeft(optionLabel.getId(), 0, 0);
                constraintSet.alignRight(optionLabel.getId(), 0, 0);


                // 附件
                imageGridView.setImages(option.getImages());
				// Images are shown read-only as 80 by 80 items. The grid sits directly under the
				// label, with no gap, aligned to the left.
				imageGridView.setItemSize(new DualUnitSizeFloat(80f, false, 80f, false));
                imageGridView.setEditable(false);
                constraintSet.below(
                        imageGridView.getId(),
                        optionLabel.getId(),
                        0
                );
                constraintSet.alignLeft(imageGridView.getId(), 0, 0);

                // 确认完整性
                constraintSet.applyTo(optionView);

                // 设置内容
                SpannableString optionLabelContent = null;
                // The enclosing if admits only Text and Number, so one of these two cases always
                // sets the content.
                switch (step.getRecordMethod()) {
                    // 文本
                    case Text: {
                        // A missing text value is replaced by a fixed placeholder, so the row
                        // still reads "name: placeholder".
                        String content = option.getText() != null
                                ? option.getText()
                                : "\u2013\u2013";
                        optionLabelContent = new SpannableString(option.getName() + ": " + content);
                        // Text values are always black. The span covers the whole string,
                        // including the name prefix.
                        int textColor = ThemeColors.BLACK;
                        optionLabelContent.setSpan(
                                new ForegroundColorSpan(textColor),
                                0,
                                optionLabelContent.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        );
                        break;
                    }

                    // 数值
                    case Number: {
                        String content = "\u2013\u2013";
                        if (option.getNumber() != null) content = option.getNumber();

                        // 根据设置的上下限确定颜色
                        int textColor = ThemeColors.BLACK;
                        // The checks run in order: the warning limits set yellow, then the danger
                        // limits set red, so red wins when both are exceeded. For example, with a
                        // warning upper limit of 50 and a danger upper limit of 80, the value 60
                        // shows yellow and the value 90 shows red. The placeholder is not numeric,
                        // so it throws and stays black. An unparseable limit also throws, which
                        // keeps whatever colour was set before it.
                        try {
                            BigDecimal contentDecimal = new BigDecimal(content);

                            if (option.getWarningLowerLimit() != null) {
                                if (contentDecimal.compareTo(new BigDecimal(option.getWarningLowerLimit())) < 0) {
                                    textColor = ThemeColors.YELLOW;
                                }
                            }
                            if (option.getWarningUpperLimit() != null) {
                                if (contentDecimal.compareTo(new BigDecimal(option.getWarningUpperLimit())) > 0) {
                                    textColor = ThemeColors.YELLOW;
                                }
                            }

                            if (option.getDangerLowerLimit() != null) {
                                if (contentDecimal.compareTo(new BigDecimal(option.getDangerLowerLimit())) < 0) {
                                    textColor = ThemeColors.RED;
                                }
                            }
                            if (option.getDangerUpperLimit() != null) {
                                if (contentDecimal.compareTo(new BigDecimal(option.getDangerUpperLimit())) > 0) {
                                    textColor = ThemeColors.RED;
                                }
                            }
                        } catch (Exception e) {
                            // 无法解析为数值时保留当前颜色
                        }

                        // The unit is appended with no space. For example, the name "Temp", the
                        // value "36.5" and the unit "C" give "Temp: 36.5C".
                        optionLabelContent = new SpannableString(
                                option.getName() + ": " +
                                        content +
                                        ((option.getUnit() != null) ? option.getUnit() : "")
                        );
                        optionLabelContent.setSpan(
                                new ForegroundColorSpan(textColor),
                                0,
                                optionLabelContent.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        );
                        break;
                    }
                }
                optionLabel.setText(optionLabelContent);

                // 确认选项容器完整性
                optionContainer.addView(optionView);
                // The container is cloned after the row is added, so the new row's constraints
                // build on those applied for the earlier rows.
                constraintSet.clone(optionContainer);
                constraintSet.setWidth(optionView.getId(), 0, false);

                // 与上一个Option视图保持偏移量
                if (optionViewId == null) {
                    constraintSet.alignTop(optionView.getId(), 0, 0, false);
                } else {
                    // Rows after the first are placed 8 units below the previous row.
                    constraintSet.below(optionView.getId(), optionViewId, 8);
                }

                // 左右边对齐
                constraintSet.alignLeft(optionView.getId(), 0, 0);
                constraintSet.alignRight(optionView.getId(), 0, 0);
                constraintSet.applyTo(optionContainer);

                optionViewId = optionView.getId();

            }
        }
        // 选项
        else {
            // 选项文字与附件
            TKLabel optionLabel = new TKLabel(getContext());
            // For option-style steps there is a single label and a single grid, and the images
            // come from the step rather than from any option.
            ImageGridView imageGridView = new ImageGridView(getContext());

            optionContainer.addView(optionLabel);
            optionContainer.addView(imageGridView);
            constraintSet.clone(optionContainer);

            // 文字
            optionLabel.setTextAlignment(
                    View.TEXT_ALIGNMENT_TEXT_START
            );
            optionLabel.setFont(DimensionValue.regular(16f));
            optionLabel.setTextColor(ThemeColors.BLACK);
            constraintSet.setWidth(optionLabel.getId(), 0, false);
            constraintSet.alignLeft(optionLabel.getId(), 0, 0);
            constraintSet.alignRight(optionLabel.getId(), 0, 0);


            // 附件
            imageGridView.setImages(step.getImages());
            imageGridView.setItemSize(new DualUnitSizeFloat(80f, false, 80f, false));
            imageGridView.setEditable(false);
            constraintSet.below(
                    imageGridView.getId(),
                    optionLabel.getId(),
                    0
            );
            constraintSet.alignLeft(imageGridView.getId(), 0, 0);

            // 确认完整性
            constraintSet.applyTo(optionContainer);

            List<SpannableString> optionNames = new ArrayList<>(step.getOptions().size());
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < options.size(); i++) {
                BaseTaskOption option = options.get(i);
                // Only selected options are listed. If none is selected, the list stays empty.
                if (!option.isSelected()) continue;

                // 根据警报级别设置颜色
                int textColor = ThemeColors.BLACK;
                // Warning maps to yellow and Danger maps to red. A null level, or any other level,
                // stays black.
                if (option.getAlarmLevel() != null) {
                    if (option.getAlarmLevel() == RiskLevel.Warning) {
                        textColor = ThemeColors.YELLOW;
                    } else if (option.getAlarmLevel() == RiskLevel.Danger) {
                        textColor = ThemeColors.RED;
                    }
                }

                // Each name carries a trailing separator character, so the parts can be
                // concatenated directly.
                SpannableString optionNameSpan = new SpannableString(
						option.getName() + "\u30fb"
				);

                // The span ends at length() - 1, which leaves the separator itself uncoloured.
                optionNameSpan.setSpan(
                        new ForegroundColorSpan(textColor),
                        0,
                        optionNameSpan.length() - 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                );

                optionNames.add(optionNameSpan);
            }

            CharSequence optionLabelContent = null;
            if (optionNames.size() > 0) {
                // TextUtils.concat keeps each part's colour span. The trailing separator is then
                // cut off, so "A" + sep and "B" + sep become "A" sep "B".
                optionLabelContent = TextUtils.concat(optionNames.toArray(new SpannableString[0]));
                optionLabelContent = optionLabelContent.subSequence(0, optionLabelContent.length() - 1);
            }
            // When no option is selected, the content stays null.
            optionLabel.setText(optionLabelContent);
        }

        // endregion

        // 变更标签，仅在步骤有变更时显示
        TKLabel changedLabel = new TKLabel(getContext());
        // The badge is added in every case, but it is visible only when the step is marked as
        // changed.
        changedLabel.setHidden(!step.isChanged());

        addView(nameLabel); // 0
        addView(actionLabel); // 1
        addView(operationLabel); // 2
        addView(resultLabel); // 3
        addView(optionContainer); // 4
        addView(dividerView); // 5
        addView(changedLabel); // 6

        // The constraintSet is cloned only after all seven children are added, so one set of edits
        // can position all of them together.
        constraintSet.clone(this);


        // region 属性
        // 项目信息
        nameLabel.setText(step.getName());
        nameLabel.setTextAlignment(
                View.TEXT_ALIGNMENT_TEXT_START
        );
        nameLabel.setFont(DimensionValue.bold(17f));
        nameLabel.setTextColor(ThemeColors.BLACK);
        constraintSet.setWidth(nameLabel.getId(), 0, false);
        // The name sits 12 units from the top and is inset 18 units from the left. Unlike the
        // labels below it, it has no right alignment, and the change badge is placed 5 units to
        // its right.
        constraintSet.alignTop(nameLabel.getId(), 0, 12, false);
        constraintSet.alignLeft(nameLabel.getId(), 0, 18);

        // 项目操作
        actionLabel.setText("检查措施：");
        actionLabel.setTextAlignment(
                View.TEXT_ALIGNMENT_TEXT_START
        );
        actionLabel.setFont(DimensionValue.regular(14f));
        actionLabel.setTextColor(ThemeColors.SECONDARY_TEXT);
        constraintSet.setWidth(actionLabel.getId(), 0, false);
        // The header, operation, result header and option container form a vertical chain with
        // 6-unit gaps, each inset 18 units on both sides.
        constraintSet.below(actionLabel.getId(), nameLabel.getId(), 6);
        constraintSet.alignLeft(actionLabel.getId(), 0, 18);
        constraintSet.alignRight(actionLabel.getId(), 0, 18);

        // 项目操作
        operationLabel.setText(step.getOperation());
        operationLabel.setTextAlignment(
                View.TEXT_ALIGNMENT_TEXT_START
        );
        operationLabel.setFont(DimensionValue.regular(16f));
        operationLabel.setTextColor(ThemeColors.BLACK);
        constraintSet.setWidth(operationLabel.getId(), 0, false);
        constraintSet.below(operationLabel.getId(), actionLabel.getId(), 6);
        constraintSet.alignLeft(operationLabel.getId(), 0, 18);
        constraintSet.alignRight(operationLabel.getId(), 0, 18);

        // 项目结果
        resultLabel.setText("检查结果（" + step.getRecordMethod().getName() + "）：");
        // The result header embeds the display name of the record method, taken from getName.
        resultLabel.setTextAlignment(
                View.TEXT_ALIGNMENT_TEXT_START
        );
        resultLabel.setFont(DimensionValue.regular(14f));
        resultLabel.setTextColor(ThemeColors.SECONDARY_TEXT);
        constraintSet.setWidth(resultLabel.getId(), 0, false);
        constraintSet.below(resultLabel.getId(), operationLabel.getId(), 6);
        constraintSet.alignLeft(resultLabel.getId(), 0, 18);
        constraintSet.alignRight(resultLabel.getId(), 0, 18);

        // 选项容器
        constraintSet.setWidth(optionContainer.getId(), 0, false);
        constraintSet.below(optionContainer.getId(), resultLabel.getId(), 6);
        constraintSet.alignLeft(optionContainer.getId(), 0, 18);
        constraintSet.alignRight(optionContainer.getId(), 0, 18);

        // 分割线
        dividerView.setBackgroundColor(ThemeColors.DIVIDER);
        constraintSet.setWidth(dividerView.getId(), 0, false);
        // The divider is 1 unit high and sits 10 units below the option container. It spans the
        // full width with zero margins, unlike the inset content above it.
        constraintSet.setHeight(dividerView.getId(), 1, true);
        constraintSet.below(dividerView.getId(), optionContainer.getId(), 10);
        constraintSet.alignLeft(dividerView.getId(), 0, 0);
        constraintSet.alignRight(dividerView.getId(), 0, 0);

        // 变更标签
        changedLabel.getLayer().setBorderWidth(1);
        // The badge is outlined by a 1-unit red border, padded, and shows red text. It is
        // vertically centred on the name label.
        changedLabel.getLayer().setBorderColor(ThemeColors.RED);
        changedLabel.setPadding(4, 2, 4,2);
        changedLabel.setText("改");
        changedLabel.setFont(DimensionValue.regular(12f));
        changedLabel.setTextColor(ThemeColors.RED);
        changedLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        constraintSet.toRightOf(changedLabel.getId(), nameLabel.getId(), 5);
        constraintSet.centerVertically(changedLabel.getId(), nameLabel.getId());

        // 提交主构造集
         constraintSet.applyTo(this);
        // endregion

    }
}
