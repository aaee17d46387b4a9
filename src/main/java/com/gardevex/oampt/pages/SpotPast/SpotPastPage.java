/*
 * Shows past spot-check records in a paged table with pull-down refresh and pull-up loading, plus
 * a filter drawer opened from a navigation-bar button. init builds the button, the table and a
 * drawer with three multi-select filters, then resets the table's refresh state. loadSpots turns
 * the drawer's selections into a request to /spot/list and either replaces or extends spots, the
 * list the table reads one section per spot. Tapping a row opens a detail page; an expired spot
 * that needs scanning goes through ScanPage first, and onActivityResult checks the scanned
 * equipment code. Any OrderRecord event posted on EventBus resets the table until onDestroy
 * unregisters the page.
 */
package com.gardevex.oampt.pages.SpotPast;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;
import app.model.enums.ConfirmStatus;
import app.model.enums.ExecuteResult;
import app.model.enums.SimpleTaskStatus;
import app.model.enums.UnscannedReason;
import app.model.entity.OrderRecord;
import app.http.api.HttpUtils;
import app.http.api.spot.SpotApi;
import app.pair.Pair2;
import ui.page.spotpast.SpotPastListener;
import ui.form.spotdetail.SpotDetailForm;

import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.SearchableDrawer;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Spot.SpotList.SpotListReq;
import com.gardevex.oampt.http.models.Spot.SpotList.SpotListRes;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.SpotFutureDetail.SpotFutureDetailPage;
import com.gardevex.oampt.pages.SpotPastDetail.SpotPastDetailPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 点检记录
 */
public class SpotPastPage extends ThemedActivity implements TKTableView.DataSource, TKTableView.Delegate, TKTableView.RefreshDelegate, SearchableDrawer.Delegate {
    public TKTableView tableView ;
    public SearchableDrawer searchDrawer ;
    /**
     * Page to request next: set to 1 on refresh and post-incremented by each request, so it always
     * holds one more than the page last sent.
     */
    public  int  pageNumber ;
    /**
     * Backing list for the table, where the section index is the list index; loadSpots replaces it
     * on refresh and appends to it on load-more.
     */
    public List<Spot> spots = new ArrayList<>() ;
    /**
     * Kept in a field because onActivityResult runs after ScanPage returns and must compare the
     * scanned code with this spot.
     */
    public  Spot  selectedSpot ;
    @Override
    public void init() {
        super.init();
        // The icon and the label sit inside one control, so a tap anywhere on it reaches
        // SpotPastListener through TouchUpInside.
        TKControl customView = new TKControl( this) ;
        TKImageView imageView = new TKImageView(this) ;
        TKLabel filterLabel = new TKLabel(this) ;
        customView.addView( imageView );
        customView.addView( filterLabel );
        customView.addEventHandler(this, new SpotPastListener(this), ControlEvent.TouchUpInside);
        constraintSet.clone( customView );
        imageView.setImage(R.drawable.navbar_search);
        constraintSet.topToTop(imageView.getId(), 0, 0, false);
        constraintSet.bottomToTop(imageView.getId(), filterLabel.getId(), 0);
        constraintSet.centerHorizontally(imageView.getId(), 0);
        // The packed vertical chain (icon top to parent, icon bottom to label, label bottom to
        // parent) keeps icon and caption together in the middle of the control.
        constraintSet.setVerticalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);
        filterLabel.setText("筛选");
        filterLabel.setFont(DimensionValue.regular( 10.0F));
        filterLabel.setTextColor(ThemeColors.BLACK);
        constraintSet.topToBottom(filterLabel.getId(), imageView.getId(), 0);
        constraintSet.bottomToBottom(filterLabel.getId(), 0, 0, false);
        constraintSet.centerHorizontally(filterLabel.getId(), 0);
        constraintSet.applyTo( customView);
        TKBarButtonItem barButtonItem = new TKBarButtonItem( this, customView ) ;
        navigationBar.addRightItemWithMargin( barButtonItem, 15, new DualUnitSizeFloat(30.0F, false,48.0F, false ));

        tableView = new TKTableView(this);
        navigationBar.setTitle("点检记录");
        contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);
        contentContainer.addView(tableView);
        constraintSet.clone( contentContainer );
        tableView.setRefreshDelegate(this) ;
        // Shows the no_data image when there are no sections; header and footer refresh reach this
        // page through onRefresh and onLoadMore as refresh delegate.
        tableView.setNeedEmptyData(true) ;
        tableView.setNeedHeaderRefresh(true) ;
        tableView.setNeedFooterRefresh(true) ;
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        tableView.setEmptyDataImage(R.drawable.no_data);
        tableView.setDelegate(this);
        tableView.setDataSource(this);
        constraintSet.setWidth(tableView.getId(), 0, false);
        constraintSet.setHeight(tableView.getId(), 0, false);
        constraintSet.topToTop(tableView.getId(), 0, 0, false);
        constraintSet.startToStart(tableView.getId(), 0, 8);
        constraintSet.endToEnd(tableView.getId(), 0, 8);
        constraintSet.bottomToBottom( tableView.getId(), 0, 0,  false);
        constraintSet.applyTo( contentContainer);

        //搜索框
        searchDrawer = new SearchableDrawer(this) ;
        searchDrawer.setDelegate(this);
        List<FormItem> formItems = new ArrayList<>() ;
        SelectFormItem selectStatus = new SelectFormItem(this) ;
        selectStatus.setName("statuses");
        selectStatus.setTitle("执行状态");
        selectStatus.setSelectMode(SelectFormItem.SelectMode.Multiple);
        // Only three statuses are offered here; the values().length argument only sets the list's
        // initial capacity.
        List options = new ArrayList<>( SimpleTaskStatus.values().length );
        options.add(new Pair2( SimpleTaskStatus.Executed, SimpleTaskStatus.Executed.getName() ));
        options.add(new Pair2( SimpleTaskStatus.Expired, SimpleTaskStatus.Expired.getName() ));
        options.add(new Pair2( SimpleTaskStatus.ExpiredExecuted, SimpleTaskStatus.ExpiredExecuted.getName() ));
        selectStatus.setOptions(options);
          formItems.add(selectStatus) ;
        SelectFormItem selectResult = new SelectFormItem(this) ;
        selectResult.setName("results");
        selectResult.setTitle("执行结果");
        selectResult.setSelectMode(SelectFormItem.SelectMode.Multiple);
        // Every ExecuteResult becomes an option, each Pair2 pairing the enum value with its
        // display name.
        ExecuteResult[] results = ExecuteResult.values() ;
        List  resultOptions = new ArrayList<>() ;
        for (  ExecuteResult r : results    ){
            resultOptions.add( new Pair2( r, r.getName()  ) ) ;
        }
        selectResult.setOptions( resultOptions );
        formItems.add( selectResult ) ;
        SelectFormItem selectReviewStatus = new SelectFormItem(this) ;
        selectReviewStatus.setName("reviewStatuses");
        selectReviewStatus.setTitle("确认状态");
        selectReviewStatus.setSelectMode(SelectFormItem.SelectMode.Multiple);
         // Every ConfirmStatus becomes an option, paired with its display name the same way.
         ConfirmStatus[] confirmStatuses = ConfirmStatus.values()  ;
         List  reviewOptions = new ArrayList<>() ;
        for (  ConfirmStatus r : confirmStatuses    ){
            reviewOptions.add( new Pair2( r, r.getName()  ) ) ;
        }
        selectReviewStatus.setOptions( reviewOptions );
        formItems.add(selectReviewStatus) ;
        searchDrawer.setFormItems( formItems );

        // Called only after searchDrawer exists, because loadSpots reads searchDrawer to build
        // each request.
        tableView.resetRefreshState();
        // EventBus throws when the same subscriber registers twice, so the check guards a repeated
        // init.
        if (! EventBus.getDefault().isRegistered(this )){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAction(SearchableDrawer manager) {
        // Applying the filters closes the drawer, then resets the table's refresh state with the
        // same call init uses, so the list comes back under the new selections.
        manager.close();
        tableView.resetRefreshState();
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // The cast holds because createCell only ever builds SpotDetailForm and cellTypeForRow
        // always returns 0.
        SpotDetailForm formView = (SpotDetailForm)cell ;
        formView.item = indexPath ;

        // Each spot is its own section with a single row, so the section number indexes spots.
        Spot spot = spots.get( indexPath.section ) ;
           formView.spot = spot ;
           formView.nameLabel.setText( spot.getSpotPlanName() );
           formView.departmentField.setValue( spot.getDepartmentName() );
           formView.deviceNameField.setValue( spot.getEquipmentName() );
           formView.deviceNumberField.setValue( spot.getEquipmentCode() );
        formView.executorField.setValue( spot.getExecuteUserName() );
        formView.planStartField.setValue( HttpUtils.formatDate(spot.getPlanStartAt(),"yyyy.MM.dd HH:mm"));
        formView.planEndField.setValue( HttpUtils.formatDate( spot.getPlanEndAt(),"yyyy.MM.dd HH:mm" ) );
        formView.executeTimeField.setValue( HttpUtils.formatDate( spot.getExecuteAt(),"yyyy.MM.dd HH:mm"  ) );

        // 按枚举序号设置颜色
        SimpleTaskStatus status = spot.getStatus() ;
        // A null status leaves codeLabel's text and colors as they were, whereas the result and
        // review labels are blanked in their else branches.
        if( status != null ){
             formView.spot.setStatus(status);
             formView.codeLabel.setText( formView.spot.getStatus().getName() );
            // Statuses not listed leave the label's color as it was.
            switch (status){
                case Executed:
                case ExpiredExecuted:
                    formView.codeLabel.setTextColor(ThemeColors.GREEN);
                formView.codeLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
                case Expired:
                    formView.codeLabel.setTextColor(ThemeColors.RED);
                formView.codeLabel.getLayer().setBorderColor(ThemeColors.RED);
                    break;
            }
        }
        ExecuteResult result = spot.getResult() ;
        if( result != null ){
            formView.spot.setResult(result);
            // The label reads "结果" followed by the result's display name.
            formView.timeLabel.setText( "结果" + formView.spot.getResult().getName() );
            // Unknown, Normal and Abnormal map to gray, green and red.
            switch (result){
                case Unknown:
                    formView.timeLabel.setTextColor(ThemeColors.GRAY);
                formView.timeLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                case Normal:
                    formView.timeLabel.setTextColor(ThemeColors.GREEN);
                formView.timeLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
                case Abnormal:
                    formView.timeLabel.setTextColor(ThemeColors.RED);
                formView.timeLabel.getLayer().setBorderColor(ThemeColors.RED);
                    break;
            }
        } else {
            // A missing result blanks the text and makes the border transparent; the text color is
            // left as it was.
            formView.timeLabel.setText("");
            formView.timeLabel.getLayer().setBorderColor(Color.TRANSPARENT);
        }
        ConfirmStatus reviewStatus = spot.getReviewStatus() ;
        if( reviewStatus != null  ) {
            formView.spot.setReviewStatus(reviewStatus);
            formView.stateLabel.setText(formView.spot.getReviewStatus().getName());
            // NOT_NEEDED and CONFIRMED share green.
            switch (reviewStatus) {
                case NOT_NEEDED:
                case CONFIRMED:
                    formView.stateLabel.setTextColor(ThemeColors.GREEN);
                formView.stateLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
                case WAITING:
                    formView.stateLabel.setTextColor(ThemeColors.GRAY);
                formView.stateLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                case REJECTED:
                    formView.stateLabel.setTextColor(ThemeColors.RED);
                formView.stateLabel.getLayer().setBorderColor(ThemeColors.RED);
                    break;
            }
        } else {
            // A missing review status blanks the label and hides its border, as for the result
            // label.
            formView.stateLabel.setText("");
            formView.stateLabel.getLayer().setBorderColor(Color.TRANSPARENT);
        }
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView, int section) {
        return  new SpotDetailForm(this) ;
    }

    @Override
    public int numberOfSections(TKTableView tableView) {
        // One section per spot; together with the 8-unit section headers this spaces the cards
        // apart.
        return spots.size();
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        return 1;
    }

    @Override
    public void onRefresh(TKTableView tableView) {
        loadSpots( true) ;
    }

    @Override
    public void onLoadMore(TKTableView tableView) {
        loadSpots( false) ;
    }

    public final void loadSpots(  boolean refresh  ){
          // Refresh restarts at page 1; load-more keeps the counter left by the previous request.
          if( refresh ){
              pageNumber = 1 ;
          }
          SpotListReq req =  searchDrawer.collectAs(SpotListReq.class);
          // Pages are 10 rows, the same number the response size is compared with below.
          req.setLimit(10);
          // Post-increment sends the current page and keeps the next: a refresh sends page 1 and
          // leaves 2, the following load-more sends 2 and leaves 3.
          req.setPage(pageNumber ++ );
        new SpotApi().request("/spot/list", false, req, SpotListRes.class, null, (res) ->{
            SpotListRes response = (SpotListRes)res ;
            // Code 0 is the only case that touches spots; any other code keeps the old list and
            // only ends the refresh.
            if( response.getCode() == 0 ){
                // Fewer than 10 rows marks the last page, e.g. 7 rows gives true; a last page of
                // exactly 10 gives false, so one more load-more follows.
                boolean noMoreData = response.getData().getSpots().size() < 10 ;
                if( refresh ){
                    // The response's own list becomes spots, and later load-more pages are
                    // appended into it.
                    spots = response.getData().getSpots() ;
                }else{
                    spots.addAll( response.getData().getSpots()  ) ;
                }
                  tableView.reloadData();
                  tableView.endHeaderRefresh();
                // setRefreshing receives true on the last page and on both failure paths, and
                // false only after a full page of 10.
                tableView.setRefreshing( noMoreData );
            }else {
                tableView.endHeaderRefresh();
                tableView.setRefreshing( true );
            }
        } , ( e  ) -> {
            // Called when the request itself fails; like a non-zero code, it leaves spots
            // unchanged.
            tableView.endHeaderRefresh();
            tableView.setRefreshing( true );
        } );
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
         // Expired spots open the execute page (scanning first if the spot needs it); every other
         // status, null included, opens SpotPastDetailPage.
         selectedSpot = spots.get( indexPath.section );
        if( selectedSpot.getStatus() == SimpleTaskStatus.Expired ){
            if( selectedSpot.isNeedScan() == true ){
                Intent intent = new Intent(this, ScanPage.class);
                // The result comes back through onActivityResult, which uses selectedSpot stored
                // above.
                startActivityForResult( intent, 10);
            }else{
                Bundle bundle = new Bundle() ;
                bundle.putSerializable("spot", selectedSpot );
                openActivity(SpotFutureDetailPage.class, bundle );
            }
        }else{
            Bundle bundle = new Bundle() ;
            bundle.putSerializable("spot", selectedSpot );
            openActivity(SpotPastDetailPage.class, bundle );
        }
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        // Only the last section gets an 8-unit footer, giving bottom padding; with an empty list
        // spots.size() - 1 is -1, so no section matches.
        return section == spots.size() - 1 ? 8 : 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // All rows share one fixed height, matching the single cell type.
        return 174;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens when the scanner returns no data or no extras.
        if( data == null ) return ;
        Bundle bundle = data.getExtras();
        if( bundle == null ) return ;
        // A SCAN_RESULT string means a code was read; without it the scanner returned an unscanned
        // reason instead.
        String codeData = bundle.getString("SCAN_RESULT") ;
        if( codeData != null ){
            // The scanned text is parsed as a URI and its equipmentCode query parameter is
            // compared with the selected spot, e.g. "…?equipmentCode=E01" passes only when
            // getEquipmentCode() is "E01".
            Uri uri = Uri. parse( codeData  ) ;
            String code = uri.getQueryParameter("equipmentCode");
            if( code != null  ){
                if( code.equals( selectedSpot.getEquipmentCode() )    ){
                    selectedSpot.setScanned(true);
                    // The scanner's own bundle is reused, so the detail page gets "spot" along
                    // with whatever extras the scanner returned.
                    bundle.putSerializable("spot", selectedSpot );
                    openActivity( SpotFutureDetailPage.class, bundle );
                }else{
                    // Shown when the scanned code does not match the selected spot's equipment
                    // code; no page opens.
                    LoadingUtils.showMessage("扫描结果与目标设备不匹配") ;
                }
            }else{
                // Shown when the scanned text has no equipmentCode parameter.
                LoadingUtils.showMessage("此二维码无效") ;
            }
        }else{
            selectedSpot.setScanned(false);
            // The reason is read from the "unscannedReason" extra; Bundle.getSerializable yields
            // null when that extra is absent.
            selectedSpot.setUnscannedReason( (UnscannedReason)bundle.getSerializable("unscannedReason") );
            bundle.putSerializable( "spot", selectedSpot );
            openActivity( SpotFutureDetailPage.class, bundle );
        }
    }

    /**
     * MAIN thread mode runs the table reset on the UI thread whichever thread posted the
     * OrderRecord; the record's contents are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didSpotSubmitted(OrderRecord orderRecord  ){
           tableView.resetRefreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the bus drops its reference to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this ) ;
    }
}
