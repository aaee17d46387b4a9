/*
 * Builds a bordered white cell of five titled text fields placed directly in control, with no
 * header row or nested container. The inherited constraints object is cloned from control after
 * all the fields are added, given each field's rules, and applied once at the end.
 */
package app.repair.verify;

import android.content.Context;
import android.graphics.Color;

import app.tableview.TableViewCell;

import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;

public class VerifyFormView extends TableViewCell {

    public TextFieldView verifierField;
    public TextFieldView verifyTimeField;
    public TextFieldView fixedField;
    public TextFieldView remarkField;
    public TextFieldView redoField;

    public VerifyFormView(Context context) {
        super(context);
        setNormalState(Color.WHITE);
        setHighlighted(ThemeColors.LIGHT_GRAY);

        control.getLayer().setBorder(1, true);
        control.getLayer().setBorderColor(ThemeColors.DIVIDER);

        verifierField =  new TextFieldView(context);
        verifyTimeField = new TextFieldView(context);
        fixedField = new TextFieldView(context);
        remarkField = new TextFieldView(context);
        redoField = new TextFieldView(context);

        // redoField is added before remarkField, matching the on-screen order set below, where the
        // remark line comes last.
        control.addView(verifierField);
        control.addView(verifyTimeField);
        control.addView(fixedField);
        control.addView(redoField);
        control.addView(remarkField);


        constraints.clone(control);

        verifierField.setTitle("验证人：");
        constraints.setWidth(verifierField.getId(), 0, false);
        constraints.setHeight(verifierField.getId(), 25, false);
        // Only verifierField is tied to the top, 5 below it. Each later field hangs from the
        // bottom of the one before it, so inserting a field means re-pointing the next field's
        // topToBottom.
        constraints.topToTop(verifierField.getId(), 0, 5, false);
        constraints.leftToLeft(verifierField.getId(), 0, 12);
        constraints.rightToRight(verifierField.getId(), 0, 12);

        verifyTimeField.setTitle("验证时间：");
        constraints.setWidth(verifyTimeField.getId(), 0, false);
        constraints.setHeight(verifyTimeField.getId(), 25, false);
        constraints.topToBottom(verifyTimeField.getId(), verifierField.getId(), 0);
        constraints.leftToLeft(verifyTimeField.getId(), 0, 12);
        constraints.rightToRight(verifyTimeField.getId(), 0, 12);


        fixedField.setTitle("是否修复：");
        constraints.setWidth(fixedField.getId(), 0, false);
        constraints.setHeight(fixedField.getId(), 25, false);
        constraints.topToBottom(fixedField.getId(), verifyTimeField.getId(), 0);
        constraints.leftToLeft(fixedField.getId(), 0, 12);
        constraints.rightToRight(fixedField.getId(), 0, 12);

        redoField.setTitle("重新维修：");
        constraints.setWidth(redoField.getId(), 0, false);
        constraints.setHeight(redoField.getId(), 25, false);
        constraints.topToBottom(redoField.getId(), fixedField.getId(), 0);
        constraints.leftToLeft(redoField.getId(), 0, 12);
        constraints.rightToRight(redoField.getId(), 0, 12);

        // remarkField ends the stack at 5 + 5 × 25 = 130 units. Nothing anchors it to the bottom,
        // so the stack's height comes from these fixed sizes alone.
        remarkField.setTitle("说明：");
        constraints.setWidth(remarkField.getId(), 0, false);
        constraints.setHeight(remarkField.getId(), 25, false);
        constraints.topToBottom(remarkField.getId(), redoField.getId(), 0);
        constraints.leftToLeft(remarkField.getId(), 0, 12);
        constraints.rightToRight(remarkField.getId(), 0, 12);
        constraints.applyTo(control);
    }
}
