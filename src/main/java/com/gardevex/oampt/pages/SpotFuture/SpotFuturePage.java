/*
 * Lists upcoming spot-inspection plans, one per table section with a single SpotInfoForm row, and
 * opens a plan for execution. Pull-to-refresh calls "/spot/future/list" and replaces the list on
 * success, and an OrderRecord event on the default EventBus resets the refresh state. Tapping a
 * row stores it in selectedSpot; plans flagged as preview first need confirmation in an alert. A
 * plan then either opens its detail page at once or, when it needs a scan, starts ScanPage for a
 * result. onActivityResult checks the result against selectedSpot before opening the detail page.
 * selectedSpot is saved and restored with the instance state, so it is still set when the scanner
 * returns after the activity has been recreated.
 */
package com.gardevex.oampt.pages.SpotFuture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.http.api.HttpUtils;
import app.http.api.spot.SpotApi;
import app.model.entity.OrderRecord;
import app.model.enums.SimpleTaskStatus;
import app.model.enums.UnscannedReason;
import ui.form.spotinfo.SpotInfoForm;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.tableview.TableViewDelegateHelper;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import app.shared.ui.alert.AlertPresenter;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Spot.SpotFutureList.SpotFutureListReq;
import com.gardevex.oampt.http.models.Spot.SpotFutureList.SpotFutureListRes;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.SpotFutureDetail.SpotFutureDetailPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpotFuturePage extends ThemedActivity implements TKTableView.DataSource, TKTableView.Delegate, TKTableView.RefreshDelegate {
    public TKTableView table;
    /**
     * Each element is its own section; the whole list is replaced by a successful refresh.
     */
    public List<Spot> spots = new ArrayList<>();
    /**
     * Set in didSelectRow and read back in onActivityResult when the scanner returns.
     */
    public Spot selectedSpot;

    @Override
    public int numberOfSections(TKTableView tableView) {
        return spots.size();
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        // Only the last section gets an 8-high footer; with 3 spots that is section 2, and the
        // others get 0.
        return section == spots.size() - 1 ? 8 : 0;
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // The cast holds because createCell only ever returns SpotInfoForm. The spot is looked up
        // by section, since each section has exactly one row.
        SpotInfoForm spotInfoForm = (SpotInfoForm) cell;
        final Spot spot = spots.get(indexPath.section);
        spotInfoForm.spot = spot;
        spotInfoForm.planNameLabel.setText(spot.getSpotPlanName());
        spotInfoForm.departmentField.setValue(spot.getDepartmentName());
        spotInfoForm.deviceNameField.setValue(spot.getEquipmentName());
        spotInfoForm.deviceNumberField.setValue(spot.getEquipmentCode());
        spotInfoForm.planStartField.setValue(HttpUtils.formatDate(spot.getPlanStartAt(), "yyyy.MM.dd HH:mm"));
        spotInfoForm.planEndField.setValue(HttpUtils.formatDate(spot.getPlanEndAt(), "yyyy.MM.dd HH:mm"));
        SimpleTaskStatus status = spot.getStatus();
        // When the status is null the subtitle label is left as it is. Statuses other than the
        // three below set the text but keep the label's current colour.
        if (status != null) {
            spotInfoForm.spot.setStatus(status);
            spotInfoForm.subtitleLabel.setText(spotInfoForm.spot.getStatus().getName());
            // status label colour follows the status
            switch (status) {
                case Waiting:
                    spotInfoForm.subtitleLabel.setTextColor(ThemeColors.STATUS_PENDING);
                    spotInfoForm.subtitleLabel.getLayer().setBorderColor(ThemeColors.STATUS_PENDING);
                    break;
                case Ready:
                    spotInfoForm.subtitleLabel.setTextColor(ThemeColors.STATUS_DOING);
                    spotInfoForm.subtitleLabel.getLayer().setBorderColor(ThemeColors.STATUS_DOING);
                    break;
                case Executing:
                    spotInfoForm.subtitleLabel.setTextColor(ThemeColors.STATUS_DONE);
                    spotInfoForm.subtitleLabel.getLayer().setBorderColor(ThemeColors.STATUS_DONE);
                    break;
            }
        }
    }

    @Override
    public @NonNull TableViewCell createCell(TKTableView tableView, int section) {
        return new SpotInfoForm(this);
    }

    /**
     * Any OrderRecord posted to the default EventBus resets the table's refresh state, and it is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didSpotSubmitted(OrderRecord order) {
        table.resetRefreshState();
    }

    @Override
    public void init() {
        super.init();
        table = new TKTableView(this);
        navigationBar.setTitle("点检计划（未来48小时）");
        contentContainer.setBackgroundColor(ThemeColors.PAGE_BACKGROUND);
        contentContainer.addView(table);
        constraintSet.clone(contentContainer);
        table.setRefreshDelegate(this);
        table.setNeedEmptyData(true);
        table.setNeedHeaderRefresh(true);
        table.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        table.setEmptyDataImage(R.drawable.no_content);

        table.setDelegate(this);
        table.setDataSource(this);

        // Zero width and height mean match-constraints, so the table fills the container between
        // the parent edges, with a margin of 8 at start and end.
        constraintSet.setHeight(table.getId(), 0, false);
        constraintSet.setWidth(table.getId(), 0, false);
        constraintSet.topToTop(table.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.startToStart(table.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.endToEnd(table.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.bottomToBottom(table.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.applyTo(contentContainer);
        // This runs after the delegate and data source are set, so the refresh it triggers has
        // somewhere to deliver rows.
        table.resetRefreshState();

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // init from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        Bundle bundle = data.getExtras();
        if (bundle == null) return;
        // A result with no "SCAN_RESULT" is treated as a skipped scan, and the reason comes from
        // "unscannedReason". The scanner's own bundle is reused, so the detail page gets those
        // extras plus "spot".
        String scanCode = bundle.getString("SCAN_RESULT");
        if (scanCode != null) {
            // The scanned text is parsed as a URI and its equipmentCode query parameter is
            // compared. For example, a code carrying equipmentCode=A1 matches a spot whose
            // equipment code is A1, which marks it scanned and opens the detail page. A different
            // value shows a mismatch message, and a missing parameter shows an invalid-code
            // message.
            Uri uri = Uri.parse(scanCode);
            String equipmentCode = uri.getQueryParameter("equipmentCode");

            if (equipmentCode != null) {
                if (equipmentCode.equals(selectedSpot.getEquipmentCode())) {
                    selectedSpot.setScanned(true);
                    bundle.putSerializable("spot", selectedSpot);
                    openActivity(SpotFutureDetailPage.class, bundle);
                } else {
                    LoadingUtils.showMessage("扫描结果与目标设备不匹配");
                }
            } else {
                LoadingUtils.showMessage("此二维码无效");
            }
        } else {
            selectedSpot.setScanned(false);
            selectedSpot.setUnscannedReason((UnscannedReason) bundle.getSerializable("unscannedReason"));
            bundle.putSerializable("spot", selectedSpot);
            openActivity(SpotFutureDetailPage.class, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation so onActivityResult still has the plan that started the scan.
        outState.putSerializable("selectedSpot", selectedSpot);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedSpot = (Spot) savedInstanceState.getSerializable("selectedSpot");
    }

    @Override
    public void onLoadMore(TKTableView tableView) {
        TableViewDelegateHelper.willDisplayHeader(this, tableView);
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // Section index, as each plan is its own section.
        selectedSpot = spots.get(indexPath.section);

        // Preview plans are not ready to run. Choosing preview in the alert then follows the same
        // scan-or-open path as a ready plan, and cancel has no action.
        if (selectedSpot.isPreview()) {
            TKAlertView.AlertButton preview = new TKAlertView.AlertButton("预览", TKAlertView.AlertActionStyle.Default, () -> {
                if (selectedSpot.isNeedScan()) {
                    // Request code 10 starts the scanner; its result arrives in onActivityResult
                    // with selectedSpot still set.
                    startActivityForResult(new Intent(this, ScanPage.class), 10);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("spot", selectedSpot);
                    openActivity(SpotFutureDetailPage.class, bundle);
                }
            });
            TKAlertView.AlertButton cancel = new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null);
            TKAlertView alert = new TKAlertView(this, "执行计划", "该计划尚未就绪，就绪后才可以执行");
            AlertPresenter.present(new TKAlertView.AlertButton[] { preview, cancel }, alert);
        } else {
            if (selectedSpot.isNeedScan()) {
                startActivityForResult(new Intent(this, ScanPage.class), 10);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("spot", selectedSpot);
                openActivity(SpotFutureDetailPage.class, bundle);
            }
        }
    }

    @Override
    public void onRefresh(TKTableView tableView) {
        // The request is sent with a default SpotFutureListReq. Only code 0 replaces spots and
        // reloads the table, so any other code keeps the old list. The header refresh is ended on
        // success, on a non-zero code and on error alike, so the indicator always stops.
        SpotFutureListReq req = new SpotFutureListReq();
        new SpotApi().request("/spot/future/list",
                false,
                req,
                SpotFutureListRes.class,
                null,
                result -> {
                    SpotFutureListRes res = (SpotFutureListRes) result;
                    if (res.getCode() == 0) {
                        spots = res.getData().getSpots();
                        table.reloadData();
                    }
                    table.endHeaderRefresh();
                },
                error -> {
                    table.endHeaderRefresh();
                });
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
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
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        // One row per section, with one cell type (0) that matches createCell and a fixed height
        // of 174.
        return 1;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 174;
    }
}
