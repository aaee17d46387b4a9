/*
 * Shows one spot-inspection task as a grouped table of form rows, collects shutdown and fault
 * details, and submits them to the server. Every row is a DateField cell. Section 0 shows
 * equipment data copied from the Spot in the launching intent. Section 1 summarizes the inspection
 * steps edited on SpotTaskEditPage. Section 2 holds the shutdown switch, two dates and four text
 * answers. Callbacks (onDateChanged, onCellToggled, onActivityResult) write edits into this page's
 * fields, and configureCell reads them back on every reloadData. Text rows are edited on
 * TextInputPage, and inputField must be set before that launch so the returned text reaches the
 * right field.
 */
package com.gardevex.oampt.pages.SpotFutureDetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;

import app.shared.ui.alert.AlertPresenter;
import app.widget.toast.LoadingUtils;
import app.model.enums.ConfirmStatus;
import app.model.enums.SimpleTaskStatus;
import app.model.entity.OrderRecord;
import app.http.api.HttpUtils;
import app.http.api.spot.SpotApi;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;
import app.common.CommonUtils;
import ui.form.datefield.DateField;
import org.greenrobot.eventbus.EventBus;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Common.SpotTaskStep;
import com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate.SpotExpiredReasonUpdateReq;
import com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate.SpotExpiredReasonUpdateRes;
import com.gardevex.oampt.http.models.Spot.SpotSubmit.SpotSubmitReq;
import com.gardevex.oampt.http.models.Spot.SpotSubmit.SpotSubmitRes;
import com.gardevex.oampt.pages.SpotTaskEdit.SpotTaskEditPage;
import com.gardevex.oampt.pages.TextInput.TextInputPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SpotFutureDetailPage extends ThemedActivity
        implements TKTableView.DataSource, TKTableView.Delegate, TableViewCell.CellSelectionListener,
        DateField.DateFieldListener, FragmentResultListener, TKTextField.TextFieldDelegate {
    /**
     * Task read from the "spot" intent extra in init; every later method dereferences it, so they
     * rely on init having found it.
     */
    public Spot spot;
    /**
     * Site photos returned by SpotTaskEditPage; only their file names are sent on submit, and null
     * means none were returned.
     */
    public ArrayList<LocalFile> siteImages;
    /**
     * Steps returned by SpotTaskEditPage; submit refuses while this is null, but an empty list
     * passes.
     */
    public ArrayList<SpotTaskStep> steps;
    public String equipmentName;
    public String equipmentCode;
    public String equipmentModel;
    /**
     * Driven by the switch in section 2 row 0; it decides whether rows 1–3 are shown and whether
     * the shutdown checks run in submit.
     */
    public boolean shutdown;
    /**
     * Epoch milliseconds from Date.getTime, or null when no date is picked; restartAt uses the
     * same unit.
     */
    public Long shutdownAt;
    public Long restartAt;
    public String shutdownCause;
    public String faultPhenomenon;
    public String rootCause;
    public String solution;
    public TKTableView tableView;
    /**
     * Set in submit to the confirm button of the alert, so textChanged can enable it only once a
     * user code is typed.
     */
    public TKButton submitButton;
    /**
     * Names the target of the next TextInputPage result, since onActivityResult only receives the
     * text.
     */
    public enum InputField {
        FaultPhenomenon,
        ShutdownCause,
        RootCause,
        Solution,
        ExpiredReason,
    }
    /**
     * Set just before launching TextInputPage, in didSelectRow or editExpiredReason, and read back
     * in onActivityResult.
     */
    public InputField inputField;

    @Override
    public int numberOfSections(TKTableView tableView) {
        return 3;
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        switch (section) {
            case 0:
                return 3;
            case 1:
                return 1;
            case 2:
                return 7;
        }
        return 0;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Gives each row a distinct type because no section has ten or more rows, e.g. section 2
        // row 3 gives 23 and section 1 row 0 gives 10.
        return indexPath.section * 10 + indexPath.row;
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView, int type) {
        // The type is ignored; every row, including plain text and switch rows, is the same
        // DateField cell shaped later by configureCell.
        return new DateField(this);
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // Each branch sets both title and titleLabel; didSelectRow passes cell.getTitle() on to
        // TextInputPage as its heading.
        DateField dateField = (DateField)cell;
        dateField.listener = this;
        // DateField's own "listener" (dates) hides the cell's, which hears the shutdown switch.
        ((TableViewCell) dateField).listener = this;
        switch (indexPath.section) {
            case 0:
                switch (indexPath.row) {
                    case 0:
                        dateField.title = "设备名称";
                        dateField.titleLabel.setText("设备名称");
                        dateField.setTextWithPlaceholder(equipmentName, false);
                        dateField.setImageVisible(false);
                        break;
                    case 1:
                        dateField.title = "设备编号";
                        dateField.titleLabel.setText("设备编号");
                        dateField.setTextWithPlaceholder(equipmentCode, false);
                        dateField.setImageVisible(false);
                        break;
                    case 2:
                        dateField.title = "设备规格";
                        dateField.titleLabel.setText("设备规格");
                        dateField.setTextWithPlaceholder(equipmentModel, false);
                        dateField.setImageVisible(false);
                        break;
                }
                break;
            case 1:
                // Stays empty when no steps have come back yet, so the row then shows its
                // placeholder; with five steps it reads "步骤x5".
                StringBuilder builder = new StringBuilder();
                if (steps != null) {
                    builder.append("步骤x").append(steps.size());
                }
                dateField.title = "点检步骤";
                dateField.titleLabel.setText("点检步骤");
                dateField.setTextWithPlaceholder(builder.toString(), true);
                dateField.setImageVisible(true);
                break;
            case 2:
                switch (indexPath.row) {
                    case 0:
                        dateField.title = "是否停机";
                        dateField.titleLabel.setText("是否停机");
                        dateField.setImageVisible(false);
                        // Only this row shows the toggle; its changes reach onCellToggled through
                        // the cell listener set above.
                        dateField.toggle.setVisibility(View.VISIBLE);
                        dateField.toggle.setOn(shutdown);
                        break;
                    case 1:
                        dateField.title = "停机时间";
                        dateField.titleLabel.setText("停机时间");
                        dateField.setImageVisible(true);
                        dateField.dateVisible = true;
                        dateField.dateSelect.setVisibility(View.VISIBLE);
                        // Converts the stored millis back into a Date; null leaves the picker
                        // without a date.
                        dateField.setDate(shutdownAt == null ? null : new Date(shutdownAt));
                        break;
                    case 2:
                        dateField.title = "恢复时间";
                        dateField.titleLabel.setText("恢复时间");
                        dateField.setImageVisible(true);
                        dateField.dateVisible = true;
                        dateField.dateSelect.setVisibility(View.VISIBLE);
                        dateField.setDate(restartAt == null ? null : new Date(restartAt));
                        break;
                    case 3:
                        dateField.title = "停机原因";
                        dateField.titleLabel.setText("停机原因");
                        dateField.setImageVisible(true);
                        dateField.setTextWithPlaceholder(shutdownCause, true);
                        break;
                    case 4:
                        dateField.title = "故障现象";
                        dateField.titleLabel.setText("故障现象");
                        dateField.setImageVisible(true);
                        dateField.setTextWithPlaceholder(faultPhenomenon, true);
                        break;
                    case 5:
                        dateField.title = "根本原因";
                        dateField.titleLabel.setText("根本原因");
                        dateField.setImageVisible(true);
                        dateField.setTextWithPlaceholder(rootCause, true);
                        break;
                    case 6:
                        dateField.title = "解决办法";
                        dateField.titleLabel.setText("解决办法");
                        dateField.setImageVisible(true);
                        dateField.setTextWithPlaceholder(solution, true);
                        break;
                }
        }
    }

    @Override
    public void init() {
        super.init();
        // Without extras or a Spot, init returns before the table and button are built.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        spot = (Spot) bundle.getSerializable("spot");
        if (spot == null) {
            return;
        }
        equipmentName = spot.getEquipmentName();
        equipmentCode = spot.getEquipmentCode();
        equipmentModel = spot.getEquipmentModel();
        navigationBar.setTitle(spot.getSpotPlanName());
        TKBarButtonItem rightItem = new TKBarButtonItem(this);
        rightItem.setTitleForState("过期原因", ControlState.Normal);
        rightItem.setTitleColorForState(ThemeColors.PRIMARY, ControlState.Normal);
        rightItem.setFont(DimensionValue.bold(16.0f));
        rightItem.addEventHandler(this, this::editExpiredReason, ControlEvent.TouchUpInside);
        // The expired-reason button is shown only for tasks with status Expired or
        // ExpiredExecuted.
        rightItem.setHidden(!(spot.getStatus() == SimpleTaskStatus.Expired || spot.getStatus() == SimpleTaskStatus.ExpiredExecuted));
        navigationBar.addItem(rightItem);
        // 内容
        tableView = new TKTableView(this);
        tableView.setBackgroundColor(ThemeColors.BACKGROUND);
        tableView.setSeparatorColor(ThemeColors.SEPARATOR);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.SingleLine);
        tableView.setDataSource(this);
        tableView.setDelegate(this);
        tableView.setStyle(TKTableView.TableStyle.Grouped);
        contentContainer.addView(tableView);
        // 提交按钮
        TKButton submitButton = new TKButton(this);
        submitButton.setTitleForState("提交", ControlState.Normal);
        submitButton.setFont(DimensionValue.bold(16.0f));
        submitButton.setBackgroundColor(ThemeColors.PRIMARY);
        submitButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
        submitButton.addEventHandler(this, this::submit, ControlEvent.TouchUpInside);
        submitButton.setAlphaFor(0.5f, ControlState.Disabled);
        // A preview task can be viewed but not submitted.
        submitButton.setEnabled(!spot.isPreview());
        contentContainer.addView(submitButton);
        // 布局
        constraintSet.clone(contentContainer);
        constraintSet.constrainWidthDp(tableView.getId(), 0, false);
        constraintSet.constrainHeightDp(tableView.getId(), 0, false);
        constraintSet.connectTop(tableView.getId(), 0, 0, false);
        constraintSet.connectLeft(tableView.getId(), 0, 0);
        constraintSet.connectRight(tableView.getId(), 0, 0);
        // The table fills the space above the submit button, which is 44 high at the bottom.
        constraintSet.connectBottomToTop(tableView.getId(), submitButton.getId(), 0);
        constraintSet.constrainWidthDp(submitButton.getId(), 0, false);
        constraintSet.constrainHeightDp(submitButton.getId(), 44, false);
        constraintSet.connectLeft(submitButton.getId(), 0, 0);
        constraintSet.connectRight(submitButton.getId(), 0, 0);
        constraintSet.connectBottom(submitButton.getId(), 0, 0, false);
        constraintSet.applyTo(contentContainer);
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // Both lists are replaced outright by what the edit page returns; reloadData then
        // refreshes the step count in section 1.
        steps = (ArrayList<SpotTaskStep>) result.getSerializable("steps");
        siteImages = (ArrayList<LocalFile>) result.getSerializable("siteImages");
        tableView.reloadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // SpotTaskEditPage hands its steps and site images back as this activity result.
        if (data.hasExtra("steps")) {
            // The extras are passed through as the result bundle, so its "steps" and "siteImages"
            // keys are read there.
            onFragmentResult("steps", data.getExtras());
            return;
        }
        String text = data.getExtras() == null ? null : data.getExtras().getString("TEXT");
        // Empty text is ignored, so an answer can be changed but not cleared this way.
        if (HttpUtils.isEmpty(text)) {
            return;
        }
        // The switch uses inputField as left by the most recent launch of TextInputPage.
        switch (inputField) {
            case FaultPhenomenon:
                faultPhenomenon = text;
                break;
            case ShutdownCause:
                shutdownCause = text;
                break;
            case RootCause:
                rootCause = text;
                break;
            case Solution:
                solution = text;
                break;
            case ExpiredReason:
                // The expired reason is stored on the spot and sent to the server at once, on its
                // own request, not with submit.
                spot.setExpiredReason(text);
                SpotExpiredReasonUpdateReq req = new SpotExpiredReasonUpdateReq();
                req.setExpiredReason(spot.getExpiredReason());
                req.setSpotId(spot.getSpotId());
                SpotApi api = new SpotApi();
                api.updateExpiredReason(req, true, res -> {
                    SpotExpiredReasonUpdateRes expiredReasonUpdateRes = (SpotExpiredReasonUpdateRes) res;
                    if (expiredReasonUpdateRes.getCode() == 0) {
                        LoadingUtils.showMessage("提交成功");
                    } else {
                        LoadingUtils.showMessage(expiredReasonUpdateRes.getMessage());
                    }
                }, null);
                // Returns without reloading, since the expired reason is not shown in any row.
                return;
        }
        tableView.reloadData();
    }

    @Override
    public void onDateChanged(DateField dateField) {
        // The cell's index path tells which date changed; only section 2 rows 1 and 2 hold dates,
        // and any other cell is ignored.
        TableIndexPath indexPath = dateField.item;
        Date date = dateField.selectedDate;
        Long timestamp = date == null ? null : date.getTime();
        if (indexPath.section == 2) {
            switch (indexPath.row) {
                case 1:
                    shutdownAt = timestamp;
                    break;
                case 2:
                    restartAt = timestamp;
                    break;
            }
        }
    }

    public final void editExpiredReason(Object sender) {
        // Once review has moved past WAITING or NOT_NEEDED, the reason can only be viewed in an
        // alert, showing "未填写" when none is set.
        if (spot.getReviewStatus() != ConfirmStatus.WAITING && spot.getReviewStatus() != ConfirmStatus.NOT_NEEDED) {
            TKAlertView alertView = new TKAlertView(this, "过期原因", CommonUtils.isEmpty(spot.getExpiredReason()) ? "未填写" : spot.getExpiredReason());
            TKAlertView.AlertButton[] buttons = new TKAlertView.AlertButton[]{
                    new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, null)
            };
            AlertPresenter.present(buttons, alertView);
        } else {
            // Otherwise the reason is edited on TextInputPage, and onActivityResult then saves and
            // uploads it.
            inputField = InputField.ExpiredReason;
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "过期原因");
            bundle.putString("TEXT", spot.getExpiredReason());
            launchWithTransitionAndExtras(TextInputPage.class, bundle);
        }

    }

    public final void submit(Object sender) {
        // Checks run in a fixed order and stop at the first failure, showing one message; the
        // shutdown checks apply only while the switch is on.
        if (shutdown) {
            // 停机的情况
            // 停机时间
            if (shutdownAt == null) {
                LoadingUtils.showMessage("请输入停机时间");
                return;
            }
            // 恢复时间
            if (restartAt == null) {
                LoadingUtils.showMessage("请输入恢复时间");
                return;
            }
            // 停机时间必须比恢复时间要小
            if (shutdownAt >= restartAt) {
                LoadingUtils.showMessage("停机时间必须早于恢复时间");
                return;
            }
            // 停机原因
            if (CommonUtils.isEmpty(shutdownCause)) {
                LoadingUtils.showMessage("请输入停机原因");
                return;
            }
        }
        // 点检步骤
        if (steps == null) {
            LoadingUtils.showMessage("请输入点检步骤");
            return;
        }
        // 故障现象
        if (CommonUtils.isEmpty(faultPhenomenon)) {
            LoadingUtils.showMessage("请输入故障现象");
            return;
        }
        // 根本原因
        if (CommonUtils.isEmpty(rootCause)) {
            LoadingUtils.showMessage("请输入根本原因");
            return;
        }
        // 解决办法
        if (CommonUtils.isEmpty(solution)) {
            LoadingUtils.showMessage("请输入解决办法");
            return;
        }
        // Every check passed; the last step is a confirmation alert that also asks for a user
        // code.
        TKAlertView alertView = new TKAlertView(this, "提交任务", "提交后将无法进行修改，确认提交吗？");
        List<TKAlertView.AlertButton> buttons = Arrays.asList(
                new TKAlertView.AlertButton("确认提交", TKAlertView.AlertActionStyle.Default, () -> {
                    // 提交
                    SpotSubmitReq req = new SpotSubmitReq();
                    req.setSpotId(spot.getSpotId());
                    req.setShutdown(shutdown);
                    req.setShutdownAt(shutdownAt);
                    req.setRestartAt(restartAt);
                    req.setShutdownCause(shutdownCause);
                    req.setFaultPhenomenon(faultPhenomenon);
                    req.setRootCause(rootCause);
                    req.setSolution(solution);
                    req.setSteps(steps);
                    // The user code comes from the single text field added to the alert below.
                    req.setUserCode(((TKTextField) alertView.getTextFields().get(0)).getTxt());
                    req.setScanned(spot.getScanned());
                    req.setUnscannedReason(spot.getUnscannedReason());
                    // Only file names are sent; with no site images returned, the field is left
                    // unset on the request.
                    if (siteImages != null) {
                        ArrayList<String> fileNames = new ArrayList<>(siteImages.size());
                        for (LocalFile file : siteImages) {
                            fileNames.add(file.getFileName());
                        }
                        req.setSiteImages(fileNames);
                    }
                    // The shutdown times and cause are sent even when shutdown is false, holding
                    // whatever values were entered before the switch was turned off.
                    new SpotApi().postRequest("/spot/submit", true, req, SpotSubmitRes.class, null, res -> {
                        SpotSubmitRes submitRes = (SpotSubmitRes) res;
                        if (submitRes.getCode() == 0) {
                            // On success an OrderRecord event is posted to the EventBus before the
                            // page closes.
                            EventBus.getDefault().post(new OrderRecord());
                            LoadingUtils.showMessage("提交成功");
                            goBack();
                        } else {
                            LoadingUtils.showMessage(submitRes.getMessage());
                        }
                    }, null);
                }),
                new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null)
        );
        alertView.setButtonOptions(buttons);
        // Each keystroke in this field calls textChanged, which sets the confirm button's enabled
        // state.
        alertView.addTextField(textField -> {
            textField.setPlaceholder("请输入用户编号");
            textField.setPlaceholderColor(ThemeColors.PLACEHOLDER);
            textField.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textField.setPadding(8, 0, 8, 0);
            textField.setDelegate(this);
        });
        // The confirm button starts disabled, so an empty user code cannot be submitted.
        submitButton = (TKButton) alertView.getButtons().get(0);
        submitButton.setEnabled(false);
        submitButton.setAlphaFor(0.5f, ControlState.Disabled);
        alertView.show();
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        switch (indexPath.section) {
            case 1:
                // Opens the step editor with the current steps and images; its result returns
                // through onActivityResult with a "steps" extra.
                if (indexPath.row == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("spot", spot);
                    bundle.putSerializable("steps", steps);
                    bundle.putSerializable("siteImages", siteImages);
                    openActivity(SpotTaskEditPage.class, bundle);
                }
                break;
            case 2:
                // Rows 3–6 open TextInputPage with the row title and current text, and the date
                // rows and switch row return without launching.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", cell.getTitle());
                String text;
                switch (indexPath.row) {
                    case 3:
                        text = shutdownCause;
                        inputField = InputField.ShutdownCause;
                        break;
                    case 4:
                        text = faultPhenomenon;
                        inputField = InputField.FaultPhenomenon;
                        break;
                    case 5:
                        text = rootCause;
                        inputField = InputField.RootCause;
                        break;
                    case 6:
                        text = solution;
                        inputField = InputField.Solution;
                        break;
                    default:
                        return;
                }
                bundle.putString("TEXT", text);
                launchWithTransitionAndExtras(TextInputPage.class, bundle);
                break;
        }
    }

    @Override
    public void onCellToggled(TableViewCell cell) {
        TableIndexPath indexPath = cell.getItem();
        // Only the shutdown switch in section 2 row 0 is handled.
        if (indexPath.section != 2 || indexPath.row != 0) {
            return;
        }
        // Reloading recomputes heightForRow, so the date and cause rows appear or disappear
        // together with the switch.
        shutdown = cell.isOn();
        tableView.reloadData();
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.heightForSectionFooter(this, tableView, section);
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // With shutdown off, section 2 rows 1–3 (both dates and the cause) get height 0 and are
        // hidden, though they remain in the table.
        if (!shutdown) {
            if (indexPath.section == 2) {
                switch (indexPath.row) {
                    case 1:
                    case 2:
                    case 3:
                        return 0;
                    default:
                        break;
                }
            }
        }
        // Every other row is 40 high.
        return 40;
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, tableView, section);
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, tableView, section);
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }

    @Override
    public void onFocusLost(TKTextField textField) {
        TextFieldUtils.attach(this, textField);
    }

    @Override
    public void textChanged(TKTextField textField, GridSize ignored, String currentString) {
        // Null until submit has run; the button is enabled only while the typed user code is not
        // blank.
        if (submitButton != null) {
            submitButton.setEnabled(HttpUtils.isNotBlank(textField.getTxt()));
        }
    }

}
