/*
 * Shows the details of a past spot inspection. The Spot passed in the launching intent is shown
 * first, then replaced by a copy fetched from the /spot endpoint, and the table is reloaded. The
 * activity is both data source and delegate of a grouped three-section table, and it reads each
 * cell's text and each row's height from the spot field on every call. A right bar button, shown
 * only for expired statuses, either opens a text input page whose returned text is saved through
 * SpotApi, or shows the stored reason in an alert.
 */
package com.gardevex.oampt.pages.SpotPastDetail;

import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.display.DensityUtils;
import app.widget.toast.LoadingUtils;
import app.shared.ui.alert.AlertPresenter;
import app.http.api.HttpUtils;
import app.http.api.spot.SpotApi;
import app.spot.steps.SpotStepPage;
import app.model.enums.ConfirmStatus;
import app.model.enums.SimpleTaskStatus;
import app.common.CommonUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Spot.Spot.SpotReq;
import com.gardevex.oampt.http.models.Spot.Spot.SpotRes;
import com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate.SpotExpiredReasonUpdateReq;
import com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate.SpotExpiredReasonUpdateRes;
import com.gardevex.oampt.http.models.TKRes;
import com.gardevex.oampt.pages.TextInput.TextInputPage;

public class SpotPastDetailPage extends ThemedActivity implements TKTableView.Delegate, TKTableView.DataSource {
    /**
     * Replaced as a whole by the fetched copy in init; the table callbacks and the expired-reason
     * handlers read this field, so they always see whichever copy is current.
     */
    public Spot spot;

    public TKTableView tableView;

    @Override
    public void init() {
        super.init();
        this.navigationBar.setTitle("点检详情");
        // Placeholder so getters work when the activity starts without extras; when extras exist,
        // the serializable "spot" entry overwrites it.
        this.spot = new Spot();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.spot = (Spot) extras.getSerializable("spot");
        }
        TKBarButtonItem barButtonItem = new TKBarButtonItem(this);
        barButtonItem.setTitleForState("过期原因", ControlState.Normal);
        barButtonItem.setTitleColorForState(ThemeColors.BLUE, ControlState.Normal);
        barButtonItem.setFont(DimensionValue.bold(16.0f));
        barButtonItem.addTarget(this, this::onExpiredReasonClicked, ControlEvent.TouchUpInside);
        // Visible only for Expired and ExpiredExecuted. The check uses the intent's spot because
        // the fetched copy has not arrived yet, and visibility is not recomputed after the fetch.
        barButtonItem.setHidden(!(this.spot.getStatus() == SimpleTaskStatus.Expired || this.spot.getStatus() == SimpleTaskStatus.ExpiredExecuted));
        this.navigationBar.addRightItem(barButtonItem);
        this.tableView = new TKTableView(this);
        this.tableView.setBackgroundColor(ThemeColors.BACKGROUND);
        this.tableView.setSeparatorColor(ThemeColors.SEPARATOR);
        this.tableView.setSeparatorStyle(TKTableView.SeparatorStyle.SingleLine);
        this.tableView.setDataSource(this);
        this.tableView.setDelegate(this);
        this.tableView.setStyle(TKTableView.TableStyle.Grouped);
        this.contentContainer.addView(this.tableView);
        this.constraintSet.clone(this.contentContainer);
        // Sizes of 0 let the four edge connections below set the table's extent inside the content
        // container.
        this.constraintSet.setWidth(this.tableView.getId(), 0, false);
        this.constraintSet.setHeight(this.tableView.getId(), 0, false);
        this.constraintSet.connectLeft(this.tableView.getId(), 0, 0);
        this.constraintSet.connectRight(this.tableView.getId(), 0, 0);
        this.constraintSet.alignBottom(this.tableView.getId(), 0, 0, false);
        this.constraintSet.connectTop(this.tableView.getId(), 0, 0, false);
        this.constraintSet.applyTo(this.contentContainer);
        // The loading indicator is dismissed in both the success and error callbacks; on a
        // non-zero code the intent's spot stays on screen and only the server message is shown.
        showLoading();
        SpotReq spotReq = new SpotReq();
        spotReq.setSpotId(this.spot.getSpotId());
        spotReq.setSpotPlanId(this.spot.getSpotPlanId());
        // The request is keyed by both spotId and spotPlanId taken from the intent's spot.
        new SpotApi().request("/spot", false, spotReq, SpotRes.class, null, res -> {
            SpotRes spotRes = (SpotRes) res;
            if (spotRes.getCode() == 0) {
                this.spot = spotRes.getData();
                this.tableView.reloadData();
            } else {
                LoadingUtils.showMessage(spotRes.getMessage());
            }
            dismissLoading();
        }, error -> dismissLoading());
    }

    // The expired reason entered on TextInputPage comes back under "TEXT"
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any returned intent whose extras carry
        // a non-empty "TEXT" string triggers a save.
        if (data == null) {
            return;
        }
        String text = data.getExtras() == null ? null : data.getExtras().getString("TEXT");
        if (HttpUtils.isEmpty(text)) {
            return;
        }
        // The local spot is updated before the request, so a later tap on the bar button shows the
        // new text whatever code the server returns.
        this.spot.setExpiredReason(text);
        SpotExpiredReasonUpdateReq spotExpiredReasonUpdateReq = new SpotExpiredReasonUpdateReq();
        spotExpiredReasonUpdateReq.setExpiredReason(this.spot.getExpiredReason());
        spotExpiredReasonUpdateReq.setSpotId(this.spot.getSpotId());
        // No error callback is passed, so a failed request shows no message here; the true
        // argument is passed in the position where init passes false.
        new SpotApi().updateExpiredReason(spotExpiredReasonUpdateReq, true, res -> {
            TKRes updateRes = (SpotExpiredReasonUpdateRes) res;
            if (updateRes.getCode() == 0) {
                LoadingUtils.showMessage("提交成功");
            } else {
                LoadingUtils.showMessage(updateRes.getMessage());
            }
        }, null);
    }

    // Editable while review is waiting or not needed, otherwise shown read-only
    public final void onExpiredReasonClicked(Object sender) {
        if (this.spot.getReviewStatus() == ConfirmStatus.WAITING || this.spot.getReviewStatus() == ConfirmStatus.NOT_NEEDED) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "过期原因");
            // The current reason is passed as "TEXT" so the input page starts from it.
            bundle.putString("TEXT", this.spot.getExpiredReason());
            openActivity(TextInputPage.class, bundle);
            return;
        }
        // A reason that CommonUtils.isEmpty treats as empty is replaced by a not-filled
        // placeholder in the alert.
        TKAlertView alertView = new TKAlertView(this, "过期原因", CommonUtils.isEmpty(this.spot.getExpiredReason()) ? "未填写" : this.spot.getExpiredReason());
        AlertPresenter.present(new TKAlertView.AlertButton[]{new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, null)}, alertView);
    }

    @Override
    public int numberOfSections(TKTableView tableView) {
        // Section 0 holds equipment identity, section 1 the single step-list row and section 2
        // execution and shutdown details; numberOfRowsInSection, configureCell, didSelectRow and
        // heightForRow all depend on this layout.
        return 3;
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath tableIndexPath) {
        // Only one cell type exists, so createCell builds every row the same way.
        return 0;
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.heightForSectionFooter(this, tableView, section);
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForSectionHeader(this, tableView, section);
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForSectionFooter(this, tableView, section);
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        // Rows per section are 3, 1 and 9; any other section index yields 0 rows.
        if (section == 0) {
            return 3;
        }
        if (section != 1) {
            return section != 2 ? 0 : 9;
        }
        return 1;
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell tableViewCell, TableIndexPath tableIndexPath) {
        // Only the step-list row navigates; it passes the current spot, which after a successful
        // fetch is the server copy.
        if (tableIndexPath.section == 1 && tableIndexPath.row == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("spot", this.spot);
            startPage(SpotStepPage.class, bundle);
        }
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell tableViewCell, TableIndexPath tableIndexPath) {
        int section = tableIndexPath.section;
        // Starts true and is cleared only when the spot is not shut down, so by the time it is
        // read it equals isShutdown().
        boolean shutdown = true;
        if (section != 0) {
            if (section != 1) {
                if (section != 2) {
                    return;
                }
                switch (tableIndexPath.row) {
                    case 0:
                        tableViewCell.setTitle("执行人员");
                        tableViewCell.setDetail(this.spot.getExecuteUserName());
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 1:
                        tableViewCell.setTitle("执行时间");
                        tableViewCell.setDetail(HttpUtils.formatDate(this.spot.getExecuteAt(), "yyyy.MM.dd HH:mm"));
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 2:
                        tableViewCell.setTitle("是否停机");
                        if (!this.spot.isShutdown()) {
                            shutdown = false;
                        }
                        tableViewCell.setDetail(shutdown ? "是" : "否");
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 3:
                        // Rows 3 to 5 are still filled when the spot is not shut down;
                        // heightForRow gives them height 0 in that case.
                        tableViewCell.setTitle("停机时间");
                        tableViewCell.setDetail(HttpUtils.formatDate(this.spot.getShutdownAt(), "yyyy.MM.dd HH:mm"));
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 4:
                        tableViewCell.setTitle("恢复时间");
                        tableViewCell.setDetail(HttpUtils.formatDate(this.spot.getRestartAt(), "yyyy.MM.dd HH:mm"));
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 5:
                        tableViewCell.setTitle("停机原因");
                        // Rows 5 to 8 set a 40 minimum, the same as the fixed height of other
                        // rows, and heightForRow returns -1 for them instead of a fixed value.
                        tableViewCell.setMinHeight(40);
                        tableViewCell.setDetail(this.spot.getShutdownCause());
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 6:
                        tableViewCell.setTitle("故障现象");
                        tableViewCell.setMinHeight(40);
                        tableViewCell.setDetail(this.spot.getFaultPhenomenon());
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 7:
                        tableViewCell.setTitle("根本原因");
                        tableViewCell.setMinHeight(40);
                        tableViewCell.setDetail(this.spot.getRootCause());
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    case 8:
                        tableViewCell.setTitle("解决办法");
                        tableViewCell.setMinHeight(40);
                        tableViewCell.setDetail(this.spot.getSolution());
                        tableViewCell.setShowsDisclosure(false);
                        return;
                    default:
                        return;
                }
            } else if (tableIndexPath.row == 0) {
                tableViewCell.setTitle("点检步骤");
                // intValue() unboxes, so the step number must be non-null. Only a positive count
                // sets the detail: 3 steps shows the label followed by 3, while 0 leaves the
                // detail untouched.
                if (this.spot.getStepNumber().intValue() > 0) {
                    tableViewCell.setDetail("步骤x" + this.spot.getStepNumber());
                }
                tableViewCell.setShowsDisclosure(true);
            }
        } else {
            int row = tableIndexPath.row;
            if (row != 0) {
                if (row != 1) {
                    if (row != 2) {
                        return;
                    }
                    tableViewCell.setTitle("设备规格");
                    tableViewCell.setDetail(this.spot.getEquipmentModel());
                    tableViewCell.setShowsDisclosure(false);
                    return;
                }
                tableViewCell.setTitle("设备编号");
                tableViewCell.setDetail(this.spot.getEquipmentCode());
                tableViewCell.setShowsDisclosure(false);
                return;
            }
            tableViewCell.setTitle("设备名称");
            tableViewCell.setDetail(this.spot.getEquipmentName());
            tableViewCell.setShowsDisclosure(false);
        }
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        TableViewCell tableViewCell = new TableViewCell(this);
        // 4 dp of top and bottom padding, converted to pixels for the device density.
        int padding = DensityUtils.dpToPx(4.0f);
        tableViewCell.getContentView().setPadding(0, padding, 0, padding);
        tableViewCell.getContentView().setBackgroundColor(Color.WHITE);
        tableViewCell.getTitleLabel().setTextColor(ThemeColors.BLACK);
        tableViewCell.getTitleLabel().setFont(DimensionValue.regular(16.0f));
        tableViewCell.getDetailLabel().setFont(DimensionValue.regular(16.0f));
        // Detail text wider than 240 dp is cut off with an ellipsis at its end.
        tableViewCell.getDetailLabel().setMaxWidth(DensityUtils.dpToPx(240.0f));
        tableViewCell.getDetailLabel().setEllipsize(TextUtils.TruncateAt.END);
        tableViewCell.getDetailLabel().setTextColor(ThemeColors.GRAY);
        return tableViewCell;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath tableIndexPath) {
        // Example: when isShutdown() is false, section 2 rows 3, 4 and 5 get 0 and rows 6 to 8 get
        // -1. When it is true, rows 3 and 4 get 40 and row 5 gets -1. Every other row gets 40.
        if (tableIndexPath.section == 2) {
            switch (tableIndexPath.row) {
                case 3:
                case 4:
                    return this.spot.isShutdown() ? 40 : 0;
                case 5:
                    return this.spot.isShutdown() ? -1 : 0;
                case 6:
                case 7:
                case 8:
                    return -1;
            }
        }
        return 40;
    }
}
