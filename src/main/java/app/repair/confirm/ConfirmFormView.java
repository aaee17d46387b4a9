/*
 * Builds a bordered white table cell with a header row above a stack of three titled text fields,
 * plus an edit button whose tap reaches the cell's submitListener through SubmitClickListener. The
 * constructor creates every child and then lays out each container in turn with the inherited
 * constraints object: clone the container, add rules for its children, then applyTo it. That one
 * object is reused for workHeaderView, then workerView, then control. Each clone must therefore
 * come after the previous applyTo, or the rules would land on the wrong container.
 */
package app.repair.confirm;

import android.content.Context;
import android.graphics.Color;

import app.tableview.TableViewCell;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import app.common.util.display.DensityUtils;

public class ConfirmFormView extends TableViewCell {


    public TKLabel titleLabel;
    public TKLabel valueLabel;
    public TKButton button;
    public TextFieldView startTimeField;
    public TextFieldView endTimeField;
    public TextFieldView workContentField;
    /**
     * Null until a caller sets it; while it is null a button tap does nothing, because
     * SubmitClickListener checks it before calling onSubmit.
     */
    public SubmitListener submitListener;

    public ConfirmFormView(Context context) {
        super(context);

        setNormalState(Color.WHITE);
        setHighlighted(ThemeColors.LIGHT_GRAY);

        TKView workHeaderView = new TKView(context);
        TKView dividerView = new TKView(context);
        titleLabel =  new TKLabel(context);
        valueLabel = new TKLabel(context);
        button = new TKButton(context);


        // The header children are added before constraints.clone, so their ids already exist in
        // the container when the rules that refer to them are applied.
        workHeaderView.addView(dividerView);
        workHeaderView.addView(titleLabel);
        workHeaderView.addView(valueLabel);
        workHeaderView.addView(button);

        constraints.clone(workHeaderView);

        titleLabel.setFont(DimensionValue.bold(16.0F));
        titleLabel.setTextColor(ThemeColors.BLACK);
        // The title is placed 8 to the right of valueLabel instead of against the parent, so the
        // header reads badge first, then title; a wider badge pushes the title along.
        constraints.leftToRight(titleLabel.getId(), valueLabel.getId(), 8);
        constraints.centerVertically(titleLabel.getId(), 0);


        // Sizes are converted from dp to pixels and used as the horizontal and vertical insets
        // inside the bordered valueLabel badge.
        int hPadding = DensityUtils.dpToPx(8.0F);
        int vPadding = DensityUtils.dpToPx(2.0F);

        valueLabel.setFont(DimensionValue.regular(12.0F));
        valueLabel.getLayer().setBorderWidth(1);
        valueLabel.setPadding(hPadding, vPadding, hPadding, vPadding);

        // valueLabel is the only header child anchored to the parent's left edge, 12 in from it,
        // and titleLabel's position depends on this anchor.
        constraints.leftToLeft(valueLabel.getId(), 0, 12);
        constraints.centerVertically(valueLabel.getId(), 0);

        // 配置按钮
        button.addEventHandler(this, new SubmitClickListener(this), ControlEvent.TouchUpInside);
        button.setImageForState(R.drawable.ic_edit, ControlState.Normal);

        // The button is pinned 12 from the right edge and centred vertically, on the side opposite
        // the badge and title.
        constraints.rightToRight(button.getId(), 0, 12);
        constraints.centerVertically(button.getId(), 0);




        // A 1-high divider spans the full header width and sits on its bottom edge, separating the
        // header from the fields below.
        dividerView.setBackgroundColor(ThemeColors.DIVIDER);
        constraints.setWidth(dividerView.getId(), 0, false);
        constraints.setHeight(dividerView.getId(), 1, true);
        constraints.leftToLeft(dividerView.getId(), 0, 0);
        constraints.rightToRight(dividerView.getId(), 0, 0);
        constraints.bottomToBottom(dividerView.getId(), 0, 0, false);
        constraints.applyTo(workHeaderView);

        TKView workerView = new TKView(context);

        startTimeField = new TextFieldView( context);
        endTimeField = new TextFieldView( context);
        workContentField = new TextFieldView( context);

        workerView.addView(startTimeField);
        workerView.addView(endTimeField);
        workerView.addView(workContentField);
        constraints.clone(workerView);

        // The fields stack from the top: the first sits 5 below the top, and each later field
        // hangs directly under the previous one at 25 high, so the stack needs 5 + 3 × 25 = 80
        // units.
        startTimeField.setTitle("开始时间：");
        constraints.setWidth(startTimeField.getId(), 0, false);
        constraints.setHeight(startTimeField.getId(), 25, false);
        constraints.topToTop(startTimeField.getId(), 0, 5, false);
        constraints.leftToLeft(startTimeField.getId(), 0, 12);
        constraints.rightToRight(startTimeField.getId(), 0, 12);

        endTimeField.setTitle("结束时间：");
        constraints.setWidth(endTimeField.getId(), 0, false);
        constraints.setHeight(endTimeField.getId(), 25, false);
        constraints.topToBottom(endTimeField.getId(), startTimeField.getId(), 0);
        constraints.leftToLeft(endTimeField.getId(), 0, 12);
        constraints.rightToRight(endTimeField.getId(), 0, 12);

        workContentField.setTitle("工作内容：");
        constraints.setWidth(workContentField.getId(), 0, false);
        constraints.setHeight(workContentField.getId(), 25, false);
        constraints.topToBottom(workContentField.getId(), endTimeField.getId(), 0);
        constraints.leftToLeft(workContentField.getId(), 0, 12);
        constraints.rightToRight(workContentField.getId(), 0, 12);
        constraints.applyTo(workerView);

        // Both containers are added to control before its clone, for the same reason as the inner
        // containers.
        control.addView(workHeaderView);
        control.addView(workerView);

        control.setBackgroundColor(Color.WHITE);
        control.getLayer().setBorder(1, true);
        control.getLayer().setBorderColor(ThemeColors.DIVIDER);

        constraints.clone(control);
        // The header is fixed at 32 high at the top, and workerView fills the space from the
        // header's bottom to control's bottom; with the 80-unit field stack, the content spans 32
        // + 80 = 112 units.
        constraints.setWidth(workHeaderView.getId(), 0, false);
        constraints.setHeight(workHeaderView.getId(), 32, false);
        constraints.topToTop(workHeaderView.getId(), 0, 0, false);
        constraints.leftToLeft(workHeaderView.getId(), 0, 0);
        constraints.rightToRight(workHeaderView.getId(), 0, 0);

        constraints.setWidth(workerView.getId(), 0, false);
        constraints.setHeight(workerView.getId(), 0, false);
        constraints.topToBottom(workerView.getId(), workHeaderView.getId(), 0);
        constraints.bottomToBottom(workerView.getId(), 0, 0, false);
        constraints.leftToLeft(workerView.getId(), 0, 0);
        constraints.rightToRight(workerView.getId(), 0, 0);


        constraints.applyTo(control);

    }

    public interface SubmitListener{
        void onSubmit(ConfirmFormView view);
    }
}
