/*
 * Renders one inspection step as a card and writes the user's answers back into the step model it
 * was given. The constructor picks the card's content from the step's record method. Radio and
 * Multiple get a choice group with one step-level photo grid. Text and Number get a two-column
 * grid of input fields, each with its own photo grid. Callbacks from the choice group, the fields
 * and the grids find their option through the view tag (an option index, or -1 for the step) and
 * change the BaseTaskStep in place. A single constraintSet is reused by every layout block, each
 * cloning, editing and applying it in turn.
 */
package com.gardevex.oampt.components.biz.MultiStepInputView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import anet.channel.util.StringUtils;

import app.common.CommonUtils;
import app.http.api.HttpUtils;
import app.model.enums.PhotoRecordType;
import app.model.enums.RecordMethod;
import app.pair.Pair2;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.theme.ThemeColors;

import app.shared.ui.alert.AlertPresenter;
import app.common.util.display.DensityUtils;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.components.biz.ImageGridView.ImageGridView;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.RadioButton.TKRadioButton;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;
import com.gardevex.oampt.http.models.Common.BaseTaskOption;
import com.gardevex.oampt.pages.Option.OptionPage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Lint's ViewConstructor check is turned off because the only constructor needs a step, so the
 * view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class SingleStepInputView extends TKView implements TKRadioButton.SelectionDelegate, TKTextField.TextFieldDelegate, ImageGridView.ImageDelegate {

    /**
     * The model this view edits in place. Selection flags, texts, numbers and image lists change
     * as the user works, so any holder of the same object sees the answers.
     */
    public BaseTaskStep step;

    /**
     * Set only by setupRadioSection, so it stays null for Text and Number steps; isValid reads it
     * only in the Radio and Multiple cases.
     */
    public TKRadioButton radioGroup;

    /**
     * Shows the step name at the top; isValid switches it between black and red.
     */
    public TKLabel titleLabel;
    /**
     * Holds the method-specific content: either the choice group and its photo grid, or the option
     * cells placed by layoutOptions.
     */
    public TKView optionContainer;

    public SingleStepInputView(Context context, BaseTaskStep mStep) {
        super(context);

        this.step =  mStep;

        TKLabel checkCaptionLabel = new TKLabel(getContext());
        TKLabel checkLabel = new TKLabel(getContext());
        TKLabel resultCaptionLabel = new TKLabel(getContext());
        optionContainer = new TKView(getContext());
        TKView bottomLine = new TKView(getContext());

        titleLabel = new TKLabel(getContext());
        addView(titleLabel);
        addView(checkCaptionLabel);
        addView(checkLabel);
        addView(resultCaptionLabel);
        addView(optionContainer);
        addView(bottomLine);

        int blankPadding = 0;
        // Builds the container content before the card's own layout. The value chosen here is the
        // gap above the divider: 8 for a choice section only when its photo grid is shown, 10 for
        // field layouts, and 0 for any other method, which also leaves the container empty.
        switch (mStep.getRecordMethod()) {
            case Radio:
                setupRadioSection(false);
                blankPadding = mStep.getPhotoRecord() != PhotoRecordType.NO_NEED ? 8 : 0;
                break;
            case Multiple:
                setupRadioSection(true);
                blankPadding = mStep.getPhotoRecord() != PhotoRecordType.NO_NEED ? 8 : 0;
                break;
            case Text:
                layoutOptions(false);
                blankPadding = 10;
                break;
            case Number:
                layoutOptions(true);
                blankPadding = 10;
                break;
            default:
                break;
        }

        // This clone must come after the section setup, because setupRadioSection and
        // layoutOptions clone the same constraintSet from optionContainer; cloning first would
        // lose these edits.
        constraintSet.clone(this);

        titleLabel.setText(mStep.getName());
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        titleLabel.setFont(DimensionValue.bold(17));
        titleLabel.setTextColor(ThemeColors.BLACK);

        int topMargin = 12;

        constraintSet.setWidth(titleLabel.getId(), 0, false);
        constraintSet.topToTop(titleLabel.getId(), 0, topMargin, false);
        constraintSet.startToStart(titleLabel.getId(), 0, 18);
        constraintSet.endToEnd(titleLabel.getId(), 0, 18);

        checkCaptionLabel.setText("检查措施：");
        checkCaptionLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        checkCaptionLabel.setFont(DimensionValue.regular(14));
        checkCaptionLabel.setTextColor(ThemeColors.CAPTION);

        constraintSet.setWidth(checkCaptionLabel.getId(), 0, false);
        // Each label hangs 6 below the previous one with 18 side insets, giving one column: title,
        // check caption, operation, result caption, option container, divider.
        constraintSet.topToBottom(checkCaptionLabel.getId(), titleLabel.getId(), 6);
        constraintSet.startToStart(checkCaptionLabel.getId(), 0, 18);
        constraintSet.endToEnd(checkCaptionLabel.getId(), 0, 18);

        checkLabel.setText(mStep.getOperation());
        checkLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        checkLabel.setFont(DimensionValue.regular(16));
        checkLabel.setTextColor(ThemeColors.BLACK);

        constraintSet.setWidth(checkLabel.getId(), 0, false);
        constraintSet.topToBottom(checkLabel.getId(), checkCaptionLabel.getId(), 6);
        constraintSet.startToStart(checkLabel.getId(), 0, 18);
        constraintSet.endToEnd(checkLabel.getId(), 0, 18);

        // The result caption includes the record method's display name, so the user sees which
        // kind of answer is expected.
        resultCaptionLabel.setText("检查结果（" + mStep.getRecordMethod().getName() + "）：");
        resultCaptionLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        resultCaptionLabel.setFont(DimensionValue.regular(14));
        resultCaptionLabel.setTextColor(ThemeColors.CAPTION);

        constraintSet.setWidth(resultCaptionLabel.getId(), 0, false);
        constraintSet.topToBottom(resultCaptionLabel.getId(), checkLabel.getId(), 6);
        constraintSet.startToStart(resultCaptionLabel.getId(), 0, 18);
        constraintSet.endToEnd(resultCaptionLabel.getId(), 0, 18);

        constraintSet.setWidth(optionContainer.getId(), 0, false);
        constraintSet.topToBottom(optionContainer.getId(), resultCaptionLabel.getId(), 6);
        constraintSet.startToStart(optionContainer.getId(), 0, 18);
        constraintSet.endToEnd(optionContainer.getId(), 0, 18);

        bottomLine.setBackgroundColor(ThemeColors.DIVIDER);

        constraintSet.setWidth(bottomLine.getId(), 0, false);
        // The divider is 1 tall and spans the full width with no side margins, unlike the 18-inset
        // content above. Its top gap is the padding chosen by the record method.
        constraintSet.setHeight(bottomLine.getId(), 1, true);
        constraintSet.topToBottom(bottomLine.getId(), optionContainer.getId(), blankPadding);
        constraintSet.startToStart(bottomLine.getId(), 0, 0);
        constraintSet.endToEnd(bottomLine.getId(), 0, 0);

        constraintSet.applyTo(this);
    }

    /**
     * Builds one option cell holding a title with unit, a history button shown only for Number, an
     * input field and a one-photo grid. The index selects the option and is stored as the tag of
     * the button, the field and the grid, so the callbacks can find the option again. When the
     * step has no options, the cell comes back empty with no constraints applied.
     */
    public final TKView createOptionView(boolean number, int index) {
        TKView optionView = new TKView(getContext());
        // This local label shadows the titleLabel field, so the card's title is not touched while
        // a cell is built.
        TKLabel titleLabel = new TKLabel(getContext());
        TKTextField inputField = new TKTextField(getContext());
        ImageGridView imageGrid = new ImageGridView(getContext());

        TKButton historyButton = new TKButton(getContext());
        historyButton.setHidden(!number);

        optionView.addView(titleLabel);
        optionView.addView(inputField);
        optionView.addView(historyButton);
        optionView.addView(imageGrid);

        constraintSet.clone(optionView);

        if(step.getOptions() != null && step.getOptions().size() > 0){

            BaseTaskOption option = step.getOptions().get(index);

            String unit = option.getUnit();
            String unitString = "";
            // A null unit adds nothing. Otherwise the unit is appended to the option name inside
            // full-width parentheses.
            if (unit != null) {
                unitString = "（"+unit+"）";
            }
            titleLabel.setText(option.getName()+unitString);
            titleLabel.setFont(DimensionValue.regular(16));
            titleLabel.setTextColor(ThemeColors.BLACK);
            titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            titleLabel.setSingleLine();
            titleLabel.setEllipsize(TextUtils.TruncateAt.END);
            titleLabel.setExpandable(true);

            constraintSet.setWidth(titleLabel.getId(), 0, false);
            constraintSet.topToTop(titleLabel.getId(), 0, 0, false);
            constraintSet.startToStart(titleLabel.getId(), 0, 0);

            // The title ends where the history button starts, so a long single-line name is
            // ellipsized before the button instead of running under it.
            constraintSet.endToStart(titleLabel.getId(), historyButton.getId(), 0);

            historyButton.setTag(index);
            historyButton.setImageForState(0, ControlState.Normal);
            historyButton.setTitleForState("历史数据", ControlState.Normal);
            historyButton.setTitleColorForState(ThemeColors.ACCENT, ControlState.Normal);
            historyButton.getLayer().setBorderWidth(1);
            historyButton.getLayer().setCornerRadius(12);
            historyButton.getLayer().setBorderColor(ThemeColors.ACCENT);
            historyButton.setHidden(!number);
            historyButton.setFont(DimensionValue.regular(14));
            // The button's tag carries the option index, which openOptionDetail casts back to
            // Integer.
            historyButton.addEventHandler(historyButton, this::openOptionDetail, ControlEvent.TouchUpInside);

            constraintSet.setWidth(historyButton.getId(), 70, false);
            constraintSet.setHeight(historyButton.getId(), 24, false);
            constraintSet.centerVertically(historyButton.getId(), titleLabel.getId());
            constraintSet.endToEnd(historyButton.getId(), 0, 0);

            // Number fields use the phone input type to bring up a digit keypad, and textChanged
            // checks what is typed. Both kinds of field are filled with the option's stored value,
            // so earlier answers reappear.
            if (number) {
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                inputField.setText(option.getNumber());
            } else {
                inputField.setText(option.getText());
            }

            inputField.setTag(index);
            inputField.setDelegate(this);
            inputField.setFont(DimensionValue.regular(16));
            inputField.getLayer().setBorder(1, true);
            inputField.getLayer().setBorderColor(ThemeColors.DIVIDER);
            inputField.setTextColor(ThemeColors.BLACK);
            inputField.setPlaceholder("请输入");
            inputField.setPlaceholderColor(ThemeColors.PLACEHOLDER);
            inputField.setPadding(DensityUtils.dpToPx(12), 0, 10, 0);

            constraintSet.setWidth(inputField.getId(), 0, false);
            constraintSet.setHeight(inputField.getId(), 36, false);
            constraintSet.startToStart(inputField.getId(), 0, 0);
            constraintSet.endToEnd(inputField.getId(), 0, 0);
            constraintSet.topToBottom(inputField.getId(), titleLabel.getId(), 8);

            imageGrid.setTag(index);
            imageGrid.setImageDelegate(this);
            imageGrid.setHorizontalSpacing(8);
            imageGrid.setVerticalSpacing(8);
            // Each option accepts at most one photo. The grid is tied to the cell bottom so that
            // title, field and grid together set the cell height.
            imageGrid.setLimit(1);
            imageGrid.setImages(option.getImages());

            constraintSet.setWidth(imageGrid.getId(), 0, false);
            constraintSet.startToStart(imageGrid.getId(), 0, 0);
            constraintSet.endToEnd(imageGrid.getId(), 0, 0);
            constraintSet.topToBottom(imageGrid.getId(), inputField.getId(), 0);
            constraintSet.bottomToBottom(imageGrid.getId(), 0, 0, false);

            constraintSet.applyTo(optionView);
        }

        return optionView;
    }

    /**
     * Places option cells in optionContainer two per row. With five options, cells 0 and 1 form
     * the first row, joined by a spread-inside chain with equal weights and a 12 gap. Cell 2 goes
     * under 0, cell 3 under 1 and cell 4 under 2. Each takes the start and end of the cell two
     * positions earlier, so the columns line up. One option, or none, yields a single full-width
     * cell.
     */
    public final void layoutOptions(boolean numbers){
        int count = step.getOptions().size();

        if (count >= 2) {
            List<TKView> optionViews = new ArrayList<>(count);
            // Ids of the two first-row cells for the chain. Only slots 0 and 1 are ever written,
            // because every later index takes the else branch.
            int[] horizontalIds = new int[2];
            // Becomes 1 after index 1 and never changes again, which sends every index from 2 on
            // to the else branch.
            int currentLineItemCount = 0;

            for (int i=0; i < count; i++) {
                TKView optionView = createOptionView(numbers, i);
                optionContainer.addView(optionView);
                // Cloned after addView so the set knows the new cell; applying at the end of each
                // pass keeps the constraints of the earlier cells.
                constraintSet.clone(optionContainer);
                constraintSet.setWidth(optionView.getId(), 0, false);

                if (currentLineItemCount == 0) {
                    horizontalIds[i] = optionView.getId();

                    constraintSet.topToTop(optionView.getId(), 0, 8, false);

                    if (i%2 == 0) {
                        //左
                        constraintSet.startToStart(optionView.getId(), 0, 0);
                    } else {
                        //右
                        TKView leftView = optionViews.get(optionViews.size() - 1);
                        constraintSet.startToEnd(optionView.getId(), leftView.getId(), 0);
                        constraintSet.setAnchorMargin(optionView.getId(), ConstraintSet.START, 12, false);
                    }

                    if (i%2 == 1) {
                        constraintSet.endToEnd(optionView.getId(), 0, 0);
                        currentLineItemCount++;
                    }

                    // The chain can only be built once both first-row ids exist, which is at index
                    // 1.
                    if (i == 1) {
                        float[] chainWeights = new float[2];
                        Arrays.fill(chainWeights, 1);
                        constraintSet.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, horizontalIds, chainWeights, ConstraintSet.CHAIN_SPREAD_INSIDE);
                    }
                } else {
                    // optionViews holds every earlier cell in order, so i - 2 is the cell directly
                    // above in the same column.
                    TKView topView = optionViews.get(i - 2);
                    constraintSet.topToBottom(optionView.getId(), topView.getId(), 8);
                    constraintSet.startToStart(optionView.getId(), topView.getId(), 0);
                    constraintSet.endToEnd(optionView.getId(), topView.getId(), 0);
                }

                constraintSet.applyTo(optionContainer);
                optionViews.add(optionView);
            }
        } else {
            // Fallback for zero or one option: one cell stretched across the container. With an
            // empty option list, createOptionView returns an empty view here.
            TKView optionView = createOptionView(numbers, 0);
            optionContainer.addView(optionView);
            constraintSet.clone(optionContainer);
            constraintSet.setWidth(optionView.getId(), 0, false);

            constraintSet.topToTop(optionView.getId(), 0, 8, false);

            constraintSet.startToStart(optionView.getId(), 0, 0);
            //右
            constraintSet.endToEnd(optionView.getId(), 0, 0);

            constraintSet.applyTo(optionContainer);
        }
    }

    public BaseTaskStep getStep(){
        return step;
    }

    /**
     * Reports whether the step's answers are complete. Choices are read from the radio group;
     * everything else is read from the model. Example: in a Number step with photo MUST, numbers 5
     * and blank fail at the second option; both numbers set but only the first with a photo also
     * fails. Record methods outside these four return true. The title color is reset on every
     * call, so a corrected step turns black again.
     */
    public boolean isValid() {
        boolean valid = true;

        switch (step.getRecordMethod()) {
            case Radio:
            case Multiple:
                boolean optionSelected = radioGroup.getSelectedIndexes() != null && radioGroup.getSelectedIndexes().size() > 0;
                // A photo is required only for MUST; NO_NEED and any other value pass. For
                // choices, the photo is checked once for the whole step.
                boolean imageAdded = step.getPhotoRecord() != PhotoRecordType.MUST || !LocaleHelper.isEmpty(step.getImages());
                valid = optionSelected && imageAdded;
                break;
            case Number:
                // Stops at the first incomplete option. When MUST applies, each option needs its
                // own photo.
                for (BaseTaskOption option : step.getOptions()) {
                    boolean optionFilled = !StringUtils.isBlank(option.getNumber()) && (step.getPhotoRecord() != PhotoRecordType.MUST || !LocaleHelper.isEmpty(option.getImages()));
                    if (!optionFilled) {
                        valid = false;
                        break;
                    }
                }
                break;
            case Text:
                for (BaseTaskOption option : step.getOptions()) {
                    boolean optionFilled = !StringUtils.isBlank(option.getText()) && (step.getPhotoRecord() != PhotoRecordType.MUST || !LocaleHelper.isEmpty(option.getImages()));
                    if (!optionFilled) {
                        valid = false;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        titleLabel.setTextColor(valid ? ThemeColors.BLACK : ThemeColors.RED);
        return valid;
    }

    /**
     * Builds the choice group and one step-level image grid. The grid is hidden when no photo is
     * needed. Each choice is keyed by optionId, or by taskJalneRexId when optionId is null. A
     * choice is left out when both are null.
     */
    public final void setupRadioSection(boolean multiple) {
        radioGroup = new TKRadioButton(getContext());
        ImageGridView selectedImageGrid = new ImageGridView(getContext());

        List<Pair2> options = new ArrayList<>();
        HashSet<Integer> selectedIndexes = new HashSet<>();

        for (int i=0; i<step.getOptions().size(); i++) {
            BaseTaskOption option = step.getOptions().get(i);
            Long id = option.getOptionId() == null ? option.getTaskJalneRexId() : option.getOptionId();
            if (id != null) {
                options.add(new Pair2(id.toString(), option.getName()));
            }
            // Selection indexes are positions in the step's option list, the same numbering
            // onSelectionChanged uses to map them back.
            if (option.isSelected()) {
                selectedIndexes.add(i);
            }
        }

        radioGroup.setSelectMode(multiple ? TKRadioButton.RadioSelectMode.Multiple : TKRadioButton.RadioSelectMode.ForceSingle);
        radioGroup.setStyle(TKRadioButton.RadioStyle.Radio);
        radioGroup.setImageTitleSpacing(8);
        radioGroup.setItemHeight(36);
        radioGroup.setHorizontalSpacing(18);
        radioGroup.setVerticalSpacing(6);
        radioGroup.setFont(DimensionValue.regular(16));
        radioGroup.setTextColor(ThemeColors.BLACK);
        radioGroup.setOptions(options);
        radioGroup.setImageSize(new DualUnitSizeFloat(20, false, 20, false));
        // Multiple mode restores every preselected index. Single mode restores one index taken
        // from the set's iterator, or none if nothing was selected.
        if (multiple) {
            radioGroup.setSelectedIndexes(selectedIndexes);
        } else if (selectedIndexes.size() > 0) {
            radioGroup.setSelectedIndex(selectedIndexes.iterator().next());
        }
        radioGroup.setDelegate(this);
        optionContainer.addView(radioGroup);
        optionContainer.addView(selectedImageGrid);
        if (this.step.getPhotoRecord() == PhotoRecordType.NO_NEED) {
            selectedImageGrid.setHidden(true);
        }

        constraintSet.clone(optionContainer);

        constraintSet.setWidth(radioGroup.getId(), 0, false);
        constraintSet.topToTop(radioGroup.getId(), 0, 4, false);
        constraintSet.startToStart(radioGroup.getId(), 0, 0);
        constraintSet.endToEnd(radioGroup.getId(), 0, 0);

        // Tag -1 marks the step-level grid, so onAddRequested stores its images on the step
        // instead of an option.
        selectedImageGrid.setTag(-1);
        selectedImageGrid.setImageDelegate(this);
        selectedImageGrid.setHorizontalSpacing(8);
        selectedImageGrid.setVerticalSpacing(8);
        selectedImageGrid.setLimit(1);
        selectedImageGrid.setImages(this.step.getImages());

        constraintSet.setWidth(selectedImageGrid.getId(), 0, false);
        constraintSet.startToStart(selectedImageGrid.getId(), 0, 0);
        constraintSet.endToEnd(selectedImageGrid.getId(), 0, 0);
        constraintSet.topToBottom(selectedImageGrid.getId(), radioGroup.getId(), 0);
        constraintSet.bottomToBottom(selectedImageGrid.getId(), 0, 8, false);

        constraintSet.applyTo(optionContainer);
    }

    /**
     * Rewrites the selected flag of every option from the group's current selection, so deselected
     * options are cleared as well as new ones set.
     */
    @Override
    public void onSelectionChanged(TKRadioButton radioButton){
        HashSet<Integer> selectedIndexes = radioButton.getSelectedIndexes();
        for (int i=0; i<step.getOptions().size(); i++) {
            BaseTaskOption option = step.getOptions().get(i);
            option.setSelected(selectedIndexes.contains(i));
        }
    }

    /**
     * Acts only for Number steps and colors the text without writing the model; onFocusLost does
     * the saving. Example with danger lower 10, warning lower 20, warning upper 80 and danger
     * upper 90: 5 is red, 15 yellow, 50 black, 85 yellow, 95 red. The upper warning band needs
     * both upper limits set. Text that fails matchesNumber is replaced with the string argument.
     */
    @Override
    public void textChanged(TKTextField textField, GridSize range, String string) {
        if (step.getRecordMethod() == RecordMethod.Number) {
            if(CommonUtils.matchesNumber(textField.getTxt(), true)){
                String content = String.valueOf(textField.getText());

                if(!CommonUtils.isEmpty(content)) {
                    Integer index = (Integer) textField.getTag();
                    String txt = textField.getTxt();
                    BigDecimal number = new BigDecimal(txt);

                    Map<String, BigDecimal> limits = getOptionLimits(index);
                    BigDecimal dangerUpperLimit = limits.get("dangerUpperLimit");
                    BigDecimal dangerLowerLimit = limits.get("dangerLowerLimit");
                    BigDecimal warningLowerLimit = limits.get("warningLowerLimit");
                    BigDecimal warningUpperLimit = limits.get("warningUpperLimit");

                    // The checks run in a fixed order, so a value under both lower limits gets the
                    // danger color, not the warning color.
                    if (dangerLowerLimit != null && number.compareTo(dangerLowerLimit) < 0) {
                        // < 危险下限
                        textField.setTextColor(ThemeColors.RED);
                    } else if (warningLowerLimit != null && number.compareTo(warningLowerLimit) < 0) {
                        // < 报警下限
                        textField.setTextColor(ThemeColors.YELLOW);
                    } else if (warningUpperLimit != null && dangerUpperLimit != null && number.compareTo(warningUpperLimit) > 0 && number.compareTo(dangerUpperLimit) <= 0) {
                        //> 报警上限
                        textField.setTextColor(ThemeColors.YELLOW);
                    } else if (dangerUpperLimit != null && number.compareTo(dangerUpperLimit) > 0){
                        //> 危险上限
                        textField.setTextColor(ThemeColors.RED);
                    } else {
                        textField.setTextColor(ThemeColors.BLACK);
                    }
                }
            } else {
                textField.setTxt(string);
            }
        }
    }

    /**
     * Saves the field's text into the option named by the tag: text for Text steps, number for
     * Number steps. A non-empty Number value is first checked against the same bands as
     * textChanged. If it crosses one, an alert names the option and the band. Its confirm button
     * keeps the value, and its clear button empties the field and sets the option's number to
     * null.
     */
    @Override
    public void onFocusLost(TKTextField textField) {
        Integer optionIndex = (Integer) textField.getTag();
        if (optionIndex >= 0 && optionIndex < step.getOptions().size() && !CommonUtils.isEmpty(String.valueOf(textField.getText()))) {
            if (step.getRecordMethod() == RecordMethod.Text) {
                step.getOptions().get(optionIndex).setText(textField.getTxt());
            } else if (step.getRecordMethod() == RecordMethod.Number) {

                if(!CommonUtils.isEmpty(String.valueOf(textField.getText()))) {
                    Integer index = (Integer) textField.getTag();
                    String txt = textField.getTxt();
                    BigDecimal number = new BigDecimal(txt);

                    BaseTaskOption option = step.getOptions().get(index);
                    Map<String, BigDecimal> limits = getOptionLimits(index);
                    BigDecimal dangerUpperLimit = limits.get("dangerUpperLimit");
                    BigDecimal dangerLowerLimit = limits.get("dangerLowerLimit");
                    BigDecimal warningLowerLimit = limits.get("warningLowerLimit");
                    BigDecimal warningUpperLimit = limits.get("warningUpperLimit");

                    String alertText = "";
                    // An empty alertText means the value is inside every set bound, and no dialog
                    // is shown.
                    if (dangerLowerLimit != null && number.compareTo(dangerLowerLimit) < 0) {
                        // < 危险下限
                        alertText = "低于危险下限";
                    } else if (warningLowerLimit != null && number.compareTo(warningLowerLimit) < 0) {
                        // < 报警下限
                        alertText = "低于报警下限";
                    } else if (warningUpperLimit != null && dangerUpperLimit != null && number.compareTo(warningUpperLimit) > 0 && number.compareTo(dangerUpperLimit) <= 0) {
                        //> 报警上限
                        alertText = "高于报警上限";
                    } else if (dangerUpperLimit != null && number.compareTo(dangerUpperLimit) > 0){
                        //> 危险上限
                        alertText = "高于危险上限";
                    }

                    if (!CommonUtils.isEmpty(alertText)) {
                        alertText = option.getName() + alertText + "，确认保留输入结果吗？";
                        // The clear callback looks the option up again through this captured
                        // index.
                        Integer i = (Integer) textField.getTag();

                        TKAlertView.AlertButton okAction = new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, null);
                        TKAlertView.AlertButton cancelAction = new TKAlertView.AlertButton("清空", TKAlertView.AlertActionStyle.Cancel, () -> {
                            textField.setTxt("");
                            BaseTaskOption inputOption = step.getOptions().get(i);
                            inputOption.setNumber(null);
                        });

                        TKAlertView alert = new TKAlertView(HttpUtils.currentActivity, "数值超限", alertText);
                        AlertPresenter.present(new TKAlertView.AlertButton[]{okAction, cancelAction}, alert);
                    }
                }

                //先弹框再保存值
                step.getOptions().get(optionIndex).setNumber(textField.getTxt());
            }
        } else {
            // Reached for empty text. The field's current text is stored with no limit check, so
            // clearing a field also clears the option's saved value.
            if (step.getRecordMethod() == RecordMethod.Text) {
                step.getOptions().get(optionIndex).setText(textField.getTxt());
            } else if (step.getRecordMethod() == RecordMethod.Number) {
                step.getOptions().get(optionIndex).setNumber(textField.getTxt());
            }
        }
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }

    /**
     * Copies the grid's image list into the model. Tag -1, from the choice section, goes to the
     * step; a non-negative tag, from an option cell, goes to that option.
     */
    @Override
    public void onAddRequested(ImageGridView imageGridView) {
        Integer optionIndex = (Integer) imageGridView.getTag();
        boolean taskSelected = optionIndex < 0;
        if (taskSelected) {
            step.setImages(imageGridView.getImages());
        } else {
            step.getOptions().get(optionIndex).setImages(imageGridView.getImages());
        }
    }

    /**
     * Handler for the history button. Opens OptionPage with the option's taskJalneRexId under
     * KEY_OPTION_ID, reading the option index from the button tag.
     */
    public final void openOptionDetail(Object o) {
        TKButton button = (TKButton) o;
        Integer optionIndex = (Integer) button.getTag();
        BaseTaskOption option = step.getOptions().get(optionIndex);
        Long id = option.getTaskJalneRexId();
        Bundle bundle = new Bundle();
        // putLong unboxes the id, so this option's taskJalneRexId must not be null.
        bundle.putLong("KEY_OPTION_ID", id);
        startPage(OptionPage.class, bundle);
    }

    /**
     * Parses the option's four limit strings into BigDecimals under fixed keys, which textChanged
     * and onFocusLost read by name. A null limit is stored as a null value, so its lookup returns
     * null and that bound is skipped. A non-null string must be a valid decimal, since the
     * BigDecimal constructor throws NumberFormatException otherwise.
     */
    public final Map<String, BigDecimal> getOptionLimits(int i) {
        BaseTaskOption option = step.getOptions().get(i);
        String dangerLowerLimit = option.getDangerLowerLimit();
        String dangerUpperLimit = option.getDangerUpperLimit();
        String warningLowerLimit = option.getWarningLowerLimit();
        String warningUpperLimit = option.getWarningUpperLimit();
        BigDecimal dangerUpperDecimal = dangerUpperLimit == null ? null : new BigDecimal(dangerUpperLimit);
        BigDecimal dangerLowerDecimal = dangerLowerLimit == null ? null : new BigDecimal(dangerLowerLimit);
        BigDecimal warningLowerDecimal = warningLowerLimit == null ? null : new BigDecimal(warningLowerLimit);
        BigDecimal warningUpperDecimal = warningUpperLimit == null ? null : new BigDecimal(warningUpperLimit);
        Map<String, BigDecimal> limits = new HashMap<>();
        limits.put("dangerUpperLimit", dangerUpperDecimal);
        limits.put("dangerLowerLimit", dangerLowerDecimal);
        limits.put("warningLowerLimit", warningLowerDecimal);
        limits.put("warningUpperLimit", warningUpperDecimal);
        return limits;
    }
}
