package com.gardevex.oampt.pages.MessageList;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSize;
import app.ui.layout.Margins;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;
import app.http.api.HttpUtils;
import app.http.api.message.MessageApi;
import app.model.entity.CacheEntryA;
import app.repair.detail.RepairDetailView2;
import app.common.CommonUtils;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;
import com.gardevex.oampt.components.core.CategoryView.number.TKCategoryNumberView;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.RepairMessage;
import com.gardevex.oampt.http.models.Message.MessageRead.MessageReadReq;
import com.gardevex.oampt.http.models.Message.MessageRead.MessageReadRes;
import com.gardevex.oampt.http.models.Message.MessageRepairList.MessageRepairListReq;
import com.gardevex.oampt.http.models.Message.MessageRepairList.MessageRepairListRes;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountReq;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountRes;
import com.gardevex.oampt.pages.RepairTicket.RepairTicketPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Repair messages in two tabs. Tab 0 lists unread messages and tab 1 lists read ones. Pages of 10
 * are loaded by pull-to-refresh and load-more.
 */
public class MessageListPage
		extends ThemedActivity
		implements TKCategoryView.CategoryDelegate, TKTableView.Delegate, TKTableView.DataSource, TKTableView.RefreshDelegate {

	public TKCategoryNumberView categoryView;
	public TKTableView tableView;

	/**
	 * The next page to request. A refresh resets it to 1, and each request then advances it by
	 * one.
	 */
	public int pageIndex;
	public List<String> categoryTitles;
	/**
	 * Null until the first successful refresh. The row count treats null as empty.
	 */
	public List<RepairMessage> repairMessages;

	/**
	 * Mirrors the unread badge. Change it only through updateUnreadCount so that the badge stays
	 * in step.
	 */
	public long unreadCount;

	@Override
	public void init() {

		super.init();

		navigationBar.setTitle("消息");
		contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);

		categoryTitles = Arrays.asList("未读", "已读");

		TKCategoryNumberView numberView = new TKCategoryNumberView(this);

		TKView bottomLine = new TKView(this);
		// Index 0 makes the line the first child, so it is drawn beneath the category cells.
		numberView.addView(bottomLine, 0);

		numberView.setBackgroundColor(Color.WHITE);

		numberView.setPreferredCellHeight(48);
		numberView.setCellBackgroundColor(Color.TRANSPARENT);
		numberView.setSelectedCellBackgroundColor(ThemeColors.SELECTED_BACKGROUND);
		numberView.setCellCornerRadius(18);
		numberView.setCellPadding(new Margins(0, 25, 0, 25));
		// One count per title, in the order unread then read. Both stay 0 until the unread count
		// arrives.
		numberView.setCounts(Arrays.asList(0L, 0L));
		numberView.setDelegate(this);
		numberView.setTitleHeight(34);
		numberView.setTitles(categoryTitles);
		numberView.setTitleColor(ThemeColors.TITLE);
		numberView.setTitleFont(DimensionValue.regular(14));
		numberView.setSelectedTitleColor(ThemeColors.BLACK);
		numberView.setSelectedTitleFont(DimensionValue.regular(14));
		numberView.setNumberLabelHeight(12);
		numberView.setNumberTitleColor(Color.WHITE);
		numberView.setNumberBackgroundColor(Color.parseColor("#F94C4C"));
		// Badge numbers above 99 are capped by CommonUtils.formatCount.
		numberView.setNumberStringFormatterBlock(count -> CommonUtils.formatCount(count, 99));
		numberView.setNumberLabelFont(DimensionValue.regular(10));
		numberView.setNumberLabelOffset(new DualUnitSize(60, 12));
		numberView.setMode(TKCategoryView.Mode.SCROLLABLE);
		numberView.setIndicatorHeight(0);
		numberView.setCellSpacing(16);
		numberView.setSelectedCellIndex(0);

		constraintSet.clone(numberView);

		bottomLine.setBackgroundColor(ThemeColors.CELL_BACKGROUND);
		constraintSet.setWidth(bottomLine.getId(), 0, false);
		constraintSet.setHeight(bottomLine.getId(), 1, true);
		constraintSet.connectLeft(bottomLine.getId(), 0, 0);
		constraintSet.connectRight(bottomLine.getId(), 0 , 0);
		constraintSet.connectBottom(bottomLine.getId(), 0, 0, false);

		constraintSet.applyTo(numberView);

		this.categoryView = numberView;

		contentContainer.addView(categoryView);

		tableView = new TKTableView(this);
		contentContainer.addView(tableView);


		constraintSet.clone(contentContainer);

		constraintSet.connectTop(categoryView.getId(), 0, 0, false);
		constraintSet.connectLeft(categoryView.getId(), 0, 0);
		constraintSet.connectRight(categoryView.getId(), 0, 0);

		constraintSet.setWidth(categoryView.getId(), 0, false);
		constraintSet.setHeight(categoryView.getId(), 50, false);


		tableView.setStyle(TKTableView.TableStyle.Grouped);
		tableView.setBackgroundColor(Color.TRANSPARENT);
		tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
		tableView.setDelegate(this);
		tableView.setDataSource(this);
		tableView.setRefreshDelegate(this);
		tableView.setNeedHeaderRefresh(true);
		tableView.setNeedFooterRefresh(true);
		tableView.setNeedEmptyData(true);
		tableView.setEmptyDataImage(R.drawable.ic_no_data);

		constraintSet.setWidth(tableView.getId(), 0, false);
		constraintSet.setHeight(tableView.getId(), 0, false);
		constraintSet.connectTopToBottom(tableView.getId(), categoryView.getId(), 0);
		constraintSet.connectLeft(tableView.getId(), 0, 8);
		constraintSet.connectRight(tableView.getId(), 0, 8);
		constraintSet.connectBottom(tableView.getId(), 0, 0, false);

		constraintSet.applyTo(contentContainer);

		// The unread count is fetched once per init. A nonzero code leaves the badge at 0.
		MessageUnreadCountReq req = new MessageUnreadCountReq();
		new MessageApi().getUnreadCount(req, false, t -> {
			MessageUnreadCountRes res = (MessageUnreadCountRes) t;
			if (res.getCode() == 0) {
				updateUnreadCount(res.getData().getUnreadRepairNumber());
			}
		}, null);

		// Registration is required for didMessageRepairRead to fire, and it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public int numberOfSections(TKTableView tableView) {
		return 1;
	}

	@Override
	public int numberOfRowsInSection(TKTableView tableView, int section) {
		if (repairMessages == null) {
			return 0;
		} else {
			return repairMessages.size();
		}
	}

	@Override
	public int heightForSectionHeader(TKTableView tableView, int section) {
		return TableViewDataSourceHelper.numberOfSections(this, tableView, section);
	}

	@Override
	public View sectionHeaderView(TKTableView tableViewX, int section) {
		return TableViewDataSourceHelper.viewForFooter(this, tableViewX, section);
	}

	@Override
	public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
		return 0;
	}

	@Override
	public View sectionFooterView(TKTableView tableViewX, int section) {
		return TableViewDataSourceHelper.viewForHeader(this, tableViewX, section);
	}

	@Override
	public int heightForSectionFooter(TKTableView tableView, int section) {
		return 8;
	}

	@Override
	public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
		return 224;
	}

	@NonNull
	@Override
	public TableViewCell createCell(TKTableView tableView, int section) {
		return new RepairDetailView2(this);
	}

	@Override
	public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
		RepairDetailView2 messageCell = (RepairDetailView2) cell;
		// The row is always in range, because the row count comes from this same list.
		RepairMessage message = repairMessages.get(indexPath.row);
		messageCell.repairMessage = message;
		messageCell.messageTitleLabel.setText(message.getTitle());
		messageCell.headerLabel.setText(HttpUtils.formatDate(message.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
		messageCell.orderNoField.setValue(String.valueOf(message.getRepairTicketId()));
		messageCell.faultDeviceField.setValue(message.getEquipmentName());
		messageCell.faultDescField.setValue(message.getFaultDescription());
		messageCell.repairTimeField.setValue(HttpUtils.formatDate(message.getReportAt(), "yyyy.MM.dd HH:mm"));
		messageCell.repairerField.setValue(message.getFaultOwnerName());
	}

	@Override
	public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {

		Bundle args = new Bundle();
		args.putSerializable("REPAIR_TICKET_ID", repairMessages.get(indexPath.row).getRepairTicketId());
		openActivity(RepairTicketPage.class, args);

		RepairDetailView2 messageCell = (RepairDetailView2) cell;
		// Only the first open of an unread message goes further. The flag is set locally first, so
		// a second tap posts nothing. The mark-read call passes no callbacks, so its result is
		// ignored.
		if (messageCell.repairMessage != null && !messageCell.repairMessage.isAlreadyRead()) {
			messageCell.repairMessage.setAlreadyRead(true);
			EventBus.getDefault().post(new CacheEntryA());
			MessageReadReq req = new MessageReadReq();
			req.setRepairMessageId(messageCell.repairMessage.getRepairMessageId());
			new MessageApi().markRead("/message/read", false, req, MessageReadRes.class, null, null, null);
		}
	}

	@Override
	public void onRefresh(TKTableView tableView) {
		loadMessages(true);
	}

	@Override
	public void onLoadMore(TKTableView tableView) {
		loadMessages(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void didMessageRepairRead(CacheEntryA msg) {
		// Every read event lowers the badge by one, whichever tab is showing.
		updateUnreadCount(unreadCount - 1);
		// The read tab keeps its list as it is.
		if (categoryView.getSelectedCellIndex() != 0) {
			return;
		}
		// The unread tab only keeps messages that are still unread
		Iterator<RepairMessage> iter = repairMessages.iterator();
		while (iter.hasNext()) {
			if (iter.next().isAlreadyRead()) {
				iter.remove();
			}
		}
		tableView.reloadData();
	}

	@Override
	public void onCategorySelected(TKCategoryView categoryView, int index) {
		// Only the refresh state is reset here. repairMessages is replaced on the next refresh.
		tableView.resetRefreshState();
	}

	public void loadMessages(boolean reset) {
		if (reset) {
			pageIndex = 1;
		}
		// Index 1 requests read messages, and any other index requests unread ones.
		final boolean read = categoryView.getSelectedCellIndex() == 1;
		MessageRepairListReq req = new MessageRepairListReq();
		req.setAlreadyRead(read);
		// The request is sent with the current page before the counter advances. After a reset,
		// page 1 is requested and pageIndex is left at 2.
		req.setPage(pageIndex++);
		// Page size. The end check in the callback compares against the same 10, so change both
		// values together.
		req.setLimit(10);
		new MessageApi().getRepairList("/message/repair/list", false, req, MessageRepairListRes.class, null,
				t -> {
					MessageRepairListRes res = (MessageRepairListRes) t;
					if (res.getCode() == 0) {
						// A page shorter than the limit is the last one
						final boolean end = res.getData().getRepairMessages().size() < 10;
						if (reset) {
							// A refresh replaces the list with the response, while load-more
							// appends to it.
							repairMessages = res.getData().getRepairMessages();
							tableView.reloadData();
							tableView.endHeaderRefresh();
							if (end) {
								tableView.showNoMoreData();
							}
						} else {
							repairMessages.addAll(res.getData().getRepairMessages());
							tableView.reloadData();
							tableView.setRefreshing(end);
						}
					} else {
						// On a nonzero code or a failed request, both the header and the footer
						// refresh end.
						tableView.endHeaderRefresh();
						tableView.setRefreshing(true);
					}
				}, e -> {
					tableView.endHeaderRefresh();
					tableView.setRefreshing(true);
				});
	}

	/**
	 * Sets the badge for tab 0 only. The read tab always shows 0.
	 */
	public void updateUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
		categoryView.setCounts(Arrays.asList(unreadCount, 0L));
		categoryView.bindTab(0);
	}
}
