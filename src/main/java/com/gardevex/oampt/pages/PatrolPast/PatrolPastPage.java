/*
 * Shows past patrol records as a paged, pull-to-refresh table with one patrol card per section,
 * plus a filter button in the navigation bar and a drawer of three multi-select filters. init
 * builds the button, the table and the drawer, then resets the table's refresh state and registers
 * with EventBus. The table's onRefresh and onLoadMore both go to loadPatrols, which reads the
 * drawer's current selections, requests one page of ten and then replaces or extends the patrols
 * list that the data-source methods read. The patrols list and pageNumber are the state shared
 * between loading and display, and a section index is used as the list index throughout.
 */
package com.gardevex.oampt.pages.PatrolPast;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import app.tableview.TableIndexPath;
import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.screen.ThemedActivity;
import app.model.enums.ExecuteResult;
import app.model.enums.ReviewStatus;
import app.model.enums.TaskStatus;
import app.model.entity.QueryParams;
import app.http.api.HttpUtils;
import app.http.api.patrol.PatrolApi;
import app.ui.patrol.past.PatrolPastRefreshListener;
import app.ui.patrol.detail.PatrolDetailView;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.ui.theme.ThemeColors;
import app.pair.Pair2;

import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.SearchableDrawer;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.Patrol.PatrolList.PatrolListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolList.PatrolListRes;
import com.gardevex.oampt.pages.PatrolPastDetail.PatrolPastDetailPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.gardevex.oampt.R;

/**
 * Acts as its own table data source, delegate and refresh delegate, and as the drawer's delegate,
 * so every table and drawer callback lands in this class.
 */
public class PatrolPastPage extends ThemedActivity implements TKTableView.DataSource, TKTableView.Delegate, TKTableView.RefreshDelegate, SearchableDrawer.Delegate {
    public TKTableView tableView;
    /**
     * Backing list for the table: each patrol has its own section. A header refresh replaces the
     * list with the response's list, and a load-more appends to it.
     */
    public List<Patrol> patrols = new ArrayList<>();

    /**
     * The page number to send next, not the last one loaded. loadPatrols sets it to 1 on a header
     * refresh and increments it after each request is built.
     */
    public int pageNumber;
    public SearchableDrawer searchDrawer;

    /**
     * loadPatrols reads the drawer's values each time it builds a request, so any load that
     * follows this uses the choices the user just made.
     */
    @Override
    public void onAction(SearchableDrawer drawer) {
        drawer.close();
        tableView.resetRefreshState();
    }

    /**
     * One section per patrol, so section n shows patrols.get(n). An empty list gives zero
     * sections, and the table's empty-data image applies.
     */
    @Override
    public int numberOfSections(TKTableView tableView) {
        return patrols.size();
    }

    /**
     * Each section has exactly one row. That is why configureCell and didSelectRow index by
     * section and ignore the row.
     */
    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        return 1;
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.defaultHeaderView(this, tableView, section);
    }

    /**
     * Only the last section gets a bottom gap. With 3 patrols, section 2 returns 8 and sections 0
     * and 1 return 0, so the 8-high headers space the cards and the footer pads the end. With no
     * patrols, size - 1 is -1 and no section matches.
     */
    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        if (section == patrols.size() - 1) {
            return 8;
        } else {
            return 0;
        }
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.defaultFooterView(this, tableView, section);
    }

    /**
     * There is a single cell type, so createCell ignores cellType and configureCell can cast every
     * cell to PatrolDetailView.
     */
    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        return new PatrolDetailView(this);
    }

    /**
     * Every card has this fixed height, whatever fields or tags are filled.
     */
    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 174;
    }

    /**
     * Delivered on the main thread because the handler touches the table. Only events whose
     * pageIndex is 0 cause a reset, and other page indexes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskSubmitted(QueryParams queryParams) {
        if (queryParams.pageIndex == 0) {
            tableView.resetRefreshState();
        }
    }

    @Override
    public void init() {
        // The parent's init runs first because this method uses navigationBar, contentContainer
        // and constraintSet from it.
        super.init();

        TKControl filterButton = new TKControl(this);

        // Icon
        TKImageView keyboardIcon = new TKImageView(this);
        TKLabel keyboardLabel = new TKLabel(this);
        // Both views must be children of the button before constraintSet.clone(filterButton) so
        // that their ids are part of the cloned set the constraints refer to.
        filterButton.addView(keyboardIcon);
        filterButton.addView(keyboardLabel);

        // Touches that end inside the button go to PatrolPastRefreshListener, which receives this
        // page.
        filterButton.addEventHandler(
                this,
                new PatrolPastRefreshListener(this),
                ControlEvent.TouchUpInside
        );

        // Layout
        constraintSet.clone(filterButton);

        keyboardIcon.setImage(R.drawable.nav_filter);
        constraintSet.topToTop(
                keyboardIcon.getId(),
                0,
                0,
                false
        );
        constraintSet.bottomToTop(
                keyboardIcon.getId(),
                keyboardLabel.getId(),
                0
        );
        constraintSet.centerHorizontally(
                keyboardIcon.getId(),
                0
        );
        // The packed vertical chain keeps the icon and label together as one centred group instead
        // of spreading them apart.
        constraintSet.setVerticalChainStyle(
                keyboardIcon.getId(),
                ConstraintSet.CHAIN_PACKED
        );
        keyboardLabel.setText("筛选");
        keyboardLabel.setFont(DimensionValue.regular(10));
        keyboardLabel.setTextColor(ThemeColors.BLACK);
        constraintSet.topToBottom(
                keyboardLabel.getId(),
                keyboardIcon.getId(),
                0
        );
        constraintSet.bottomToBottom(
                keyboardLabel.getId(),
                0,
                0,
                false
        );
        constraintSet.centerHorizontally(
                keyboardLabel.getId(),
                0
        );

        // Nothing set on the set since the clone takes effect until it is applied to the button.
        constraintSet.applyTo(filterButton);

        TKBarButtonItem filterBarButtonItem = new TKBarButtonItem(this, filterButton);
        // The filter button is placed as a right-hand navigation item, using the 15 and the 30 by
        // 48 size given here.
        navigationBar.addRightItem(filterBarButtonItem, 15, new DualUnitSizeFloat(30, false, 48, false));

        // Table view
        tableView = new TKTableView(this);

        // Navigation bar
        navigationBar.setTitle("巡检记录");

        contentContainer.setBackgroundColor(ThemeColors.GRAY);

        // The table must be added to contentContainer before the clone below so that its id is
        // part of the constraint set.
        contentContainer.addView(tableView);

        // Layout
        constraintSet.clone(contentContainer);

        // Refresh callbacks reach onRefresh and onLoadMore here, and those two are the only paths
        // into loadPatrols.
        tableView.setRefreshDelegate(this);

        tableView.setNeedEmptyData(true);
        // Header refresh reloads from page 1, and footer refresh requests the next page.
        tableView.setNeedHeaderRefresh(true);
        tableView.setNeedFooterRefresh(true);

        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);

        tableView.setEmptyDataImage(R.drawable.empty_list);

        tableView.setDelegate(this);
        tableView.setDataSource(this);

        constraintSet.constrainWidth(
                tableView.getId(),
                0,
                false
        );
        constraintSet.constrainHeight(
                tableView.getId(),
                0,
                false
        );
        constraintSet.topToTop(
                tableView.getId(),
                0,
                0,
                false
        );
        constraintSet.startToStart(
                tableView.getId(),
                0,
                8
        );
        constraintSet.endToEnd(
                tableView.getId(),
                0,
                8
        );
        constraintSet.bottomToBottom(
                tableView.getId(),
                0,
                0,
                false
        );

        // Applies the width, height and edge constraints, with 8 of inset at the start and end, to
        // the content container.
        constraintSet.applyTo(contentContainer);

        searchDrawer = new SearchableDrawer(this);
        // Delegate set so that onAction runs when the drawer's action fires.
        searchDrawer.setDelegate(this);

        List<FormItem> formItems = new ArrayList<>();
        {
            SelectFormItem formItem = new SelectFormItem(this);
            // loadPatrols gets the selections back through searchDrawer.collectAs into a
            // PatrolListReq, whose statuses list it reads, so the name here must match that
            // request's property.
            formItem.setName("statuses");
            formItem.setTitle("执行状态");
            formItem.setSelectMode(SelectFormItem.SelectMode.Multiple);
            // Only four status options are offered even though the capacity is sized to every
            // TaskStatus value, so other statuses cannot be chosen as filters.
            List<Pair2<TaskStatus, String>> options = new ArrayList<>(TaskStatus.values().length);
            options.add(new Pair2<>(TaskStatus.Executed, TaskStatus.Executed.getName()));
            options.add(new Pair2<>(TaskStatus.Expired, TaskStatus.Expired.getName()));
            options.add(new Pair2<>(TaskStatus.ExpiredExecuting, TaskStatus.ExpiredExecuting.getName()));
            options.add(new Pair2<>(TaskStatus.ExpiredExecuted, TaskStatus.ExpiredExecuted.getName()));
            formItem.setOptions(options);
            formItems.add(formItem);
        }
        {
            SelectFormItem formItem = new SelectFormItem(this);
            formItem.setName("results");
            formItem.setTitle("执行结果");
            formItem.setSelectMode(SelectFormItem.SelectMode.Multiple);
            ExecuteResult[] array = ExecuteResult.values();
            List<Pair2<ExecuteResult, String>> options = new ArrayList<>();
            // Every ExecuteResult value becomes an option, in enum declaration order, labelled
            // with its getName().
            for (ExecuteResult result : array) {
                options.add(new Pair2<>(result, result.getName()));
            }
            formItem.setOptions(options);
            formItems.add(formItem);
        }
        {
            SelectFormItem formItem = new SelectFormItem(this);
            formItem.setName("reviewStatuses");
            formItem.setTitle("确认状态");
            formItem.setSelectMode(SelectFormItem.SelectMode.Multiple);
            ReviewStatus[] array = ReviewStatus.values();
            List<Pair2<ReviewStatus, String>> options = new ArrayList<>();
            // Every ReviewStatus value becomes an option, in enum declaration order.
            for (ReviewStatus result : array) {
                options.add(new Pair2<>(result, result.getName()));
            }
            formItem.setOptions(options);
            formItems.add(formItem);
        }
        searchDrawer.setFormItems(formItems);

        tableView.resetRefreshState();

        // The guard stops a second register call if init runs again, because EventBus throws when
        // a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops events from reaching a destroyed page through the default bus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(TKTableView tableView) {
        // Continues from the current pageNumber without resetting it.
        loadPatrols(false);
    }

    @Override
    public void onRefresh(TKTableView tableView) {
        // Restarts at page 1 and replaces the list.
        loadPatrols(true);
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // The section index is the position in patrols because each patrol has its own one-row
        // section.
        Patrol patrol = patrols.get(indexPath.section);
        Bundle extras = new Bundle();
        // The whole Patrol is passed as a Serializable extra under the key "patrol" to the detail
        // page.
        extras.putSerializable("patrol", patrol);
        openActivity(PatrolPastDetailPage.class, extras);
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell tableViewCell, TableIndexPath indexPath) {
        // The cast holds because createCell only ever returns PatrolDetailView.
        PatrolDetailView cell = (PatrolDetailView) tableViewCell;
        Patrol patrol = patrols.get(indexPath.section);

        tableViewCell.setItem(indexPath);
        cell.patrol = patrol;

        cell.titleLabel.setText(patrol.getPatrolPlanName());
        cell.executorDeptField.setValue(patrol.getDepartmentName());
        cell.taskCountField.setValue(patrol.getTaskNumber() + "");
        // All four time fields use the same yyyy.MM.dd HH:mm pattern through HttpUtils.formatDate.
        cell.planStartField.setValue(HttpUtils.formatDate(patrol.getPlanStartAt(), "yyyy.MM.dd HH:mm"));
        cell.planExpireField.setValue(HttpUtils.formatDate(patrol.getPlanEndAt(), "yyyy.MM.dd HH:mm"));
        cell.execStartField.setValue(HttpUtils.formatDate(patrol.getActualStartAt(), "yyyy.MM.dd HH:mm"));
        cell.execEndField.setValue(HttpUtils.formatDate(patrol.getActualEndAt(), "yyyy.MM.dd HH:mm"));
        // A missing status or review status shows empty text instead of calling getName on null.
        cell.firstTagLabel.setText(patrol.getStatus() != null ? patrol.getStatus().getName() : "");
        cell.thirdTagLabel.setText(patrol.getReviewStatus() != null ? patrol.getReviewStatus().getName() : "");
        // The temporary marker is removed from layout with GONE, not just hidden, when the patrol
        // is not temporary.
        cell.tempLabel.setVisibility(patrol.isTemporary() ? View.VISIBLE : View.GONE);

        {
            TaskStatus status = patrol.getStatus();
            if (status != null) {
                cell.patrol.setStatus(status);
                // Tag colour chosen by the status
                switch (status) {
                    case Executed:
                        cell.firstTagLabel.setTextColor(ThemeColors.GREEN);
                        cell.firstTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                        break;
                    case Expired:
                        cell.firstTagLabel.setTextColor(ThemeColors.ORANGE);
                        cell.firstTagLabel.getLayer().setBorderColor(ThemeColors.ORANGE);
                        break;
                    case ExpiredExecuting:
                        cell.firstTagLabel.setTextColor(ThemeColors.RED);
                        cell.firstTagLabel.getLayer().setBorderColor(ThemeColors.RED);
                        break;
                    case ExpiredExecuted:
                        cell.firstTagLabel.setTextColor(ThemeColors.GREEN);
                        cell.firstTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                        break;
                    default:
                        break;
                }
            }
        }
        {
            ExecuteResult result = patrol.getResult();
            if (result != null) {
                cell.patrol.setResult(result);
                // The result text is the fixed prefix followed by the result's name. The switch
                // below sets the text and border colour: Unknown blue, Normal green, Abnormal
                // orange.
                cell.secondTagLabel.setText("结果" + cell.patrol.getResult().getName());
                // Tag colour chosen by the result
                switch (result) {
                    case Unknown:
                        cell.secondTagLabel.setTextColor(ThemeColors.BLUE);
                        cell.secondTagLabel.getLayer().setBorderColor(ThemeColors.BLUE);
                        break;
                    case Normal:
                        cell.secondTagLabel.setTextColor(ThemeColors.GREEN);
                        cell.secondTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                        break;
                    case Abnormal:
                        cell.secondTagLabel.setTextColor(ThemeColors.ORANGE);
                        cell.secondTagLabel.getLayer().setBorderColor(ThemeColors.ORANGE);
                        break;
                    default:
                        break;
                }
            } else {
                // With no result, the tag is emptied and its border made transparent, so no
                // outline is left from an earlier patrol. Its text colour is not changed.
                cell.secondTagLabel.setText("");
                cell.secondTagLabel.getLayer().setBorderColor(Color.TRANSPARENT);
            }
        }
        {
            ReviewStatus status = patrol.getReviewStatus();
            if (status != null) {
                cell.patrol.setReviewStatus(status);
                // Tag colour chosen by the review status
                switch (status) {
                    case WAITING:
                        cell.thirdTagLabel.setTextColor(ThemeColors.BLUE);
                        cell.thirdTagLabel.getLayer().setBorderColor(ThemeColors.BLUE);
                        break;
                    case CONFIRMED:
                        cell.thirdTagLabel.setTextColor(ThemeColors.GREEN);
                        cell.thirdTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                        break;
                    default:
                        break;
                }
            } else {
                // The review text was already set to empty above when the status is null, so only
                // the border needs clearing here.
                cell.thirdTagLabel.getLayer().setBorderColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Loads one page of patrols. When isHeaderRefresh is true, it restarts from page 1 and
     * replaces the list. Otherwise it requests pageNumber and appends. Because the drawer is read
     * on every call, filters apply to whatever page is fetched next.
     */
    public final void loadPatrols(final boolean isHeaderRefresh) {
        int pageSize = 10;
        if (isHeaderRefresh) {
            // Only a header refresh resets paging. A load-more uses the page number left by the
            // previous call.
            pageNumber = 1;
        }
        PatrolListReq req = searchDrawer.collectAs(PatrolListReq.class);
        // An empty status selection is sent as null instead of an empty list. This relies on
        // collectAs returning a non-null statuses list, and a null one would throw here.
        req.setStatuses(req.getStatuses().size() == 0 ? null : req.getStatuses());
        // Post-increment: the request carries the current number, and the field moves on before
        // any response. A refresh sends page 1 and leaves 2, and the next load-more sends 2 and
        // leaves 3.
        req.setPage(pageNumber++);
        req.setLimit(pageSize);

        new PatrolApi().request(
                "/patrol/list",
                false,
                req,
                PatrolListRes.class,
                null,
                response -> {
                    PatrolListRes res = (PatrolListRes) response;
                    // A code of 0 is treated as success. Any other code ends the header refresh
                    // without touching the list.
                    if (res.getCode() == 0) {
                        // This is true when fewer than pageSize items came back: 4 items give
                        // true, and a full page of 10 gives false. The value is passed to
                        // setRefreshing below.
                        boolean hasMore = res.getData().getPatrols().size() < pageSize;
                        if (isHeaderRefresh) {
                            // The list object from the response becomes the backing list, so later
                            // load-more calls append into it.
                            patrols = res.getData().getPatrols();
                            tableView.reloadData();
                            tableView.endHeaderRefresh();
                        } else {
                            // Appends without ending the header refresh, since a load-more did not
                            // start one.
                            patrols.addAll(res.getData().getPatrols());
                            tableView.reloadData();
                        }
                        tableView.setRefreshing(hasMore);
                    } else {
                        tableView.endHeaderRefresh();
                        // The failure path passes true to setRefreshing, the same value a short
                        // page produces.
                        tableView.setRefreshing(true);
                    }
                },
                error -> {
                    // A network error is handled like a non-zero code: the header refresh ends and
                    // setRefreshing gets true.
                    tableView.endHeaderRefresh();
                    tableView.setRefreshing(true);
                });
    }
}
