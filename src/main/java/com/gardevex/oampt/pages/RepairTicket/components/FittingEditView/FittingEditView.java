/*
 * Lets the user pick fittings for a repair ticket from warehouse stock and keeps a cart of the
 * chosen ones. The constructor builds a side menu of warehouses beside a search bar, a paged
 * fitting table and a floating cart button. It then fetches all warehouses and selects the first,
 * which starts the first page load. Searching, choosing another warehouse and scrolling to the end
 * all go through loadFittings, which fills the fittings list. Volume changes arrive as
 * FittingRecord events over EventBus and update selectedFittings. That map is keyed by inventory
 * id, is also seeded by setRepairTicket, and feeds both the cart button count and the cart drawer.
 */
package com.gardevex.oampt.pages.RepairTicket.components.FittingEditView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.http.api.info.InfoApi;
import app.http.api.user.UserApi;
import app.model.entity.FittingRecord;
import app.fitting.volume.FittingVolumeBaseView;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.tableview.TableViewDelegateHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.SearchBar.TKSearchBar;
import com.gardevex.oampt.components.core.SideMenu.TKSideMenu;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.Common.Warehouse;
import com.gardevex.oampt.http.models.Inventory.InventoryFittingList.InventoryFittingListReq;
import com.gardevex.oampt.http.models.Inventory.InventoryFittingList.InventoryFittingListRes;
import com.gardevex.oampt.http.models.Warehouse.AllWarehouse.AllWarehouseReq;
import com.gardevex.oampt.http.models.Warehouse.AllWarehouse.AllWarehouseRes;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FittingEditView extends BaseItemView implements TKTableView.Delegate, TKTableView.DataSource,
											TKTableView.RefreshDelegate, TKSideMenu.SideMenuDelegate,
											TKSearchBar.SearchDelegate
{
	public TKSideMenu sideMenu;
	public TKSearchBar searchBar;
	public TKButton button;
	public TKTableView tableView;
	/**
	 * Drawer from the most recent cart button press; null until the button is first pressed.
	 */
	public FittingEditViewCartDrawer cartDrawer;

	public List<Warehouse> warehouses;
	public int selectedWarehouseIndex;

	/**
	 * Next page number to request. loadFittings resets it to 1 on a fresh load and advances it
	 * each time it builds a request.
	 */
	public int page;
	public List<Fitting> fittings;
	/**
	 * Cart contents keyed by inventory id, kept in insertion order. Null until setRepairTicket
	 * runs or the first positive-volume event creates it.
	 */
	public LinkedHashMap<Long, Fitting> selectedFittings;

	public FittingEditView(Context context)
	{
		this(context, null);
	}

	public FittingEditView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FittingEditView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		setBackgroundColor(Color.WHITE);

		sideMenu     = new TKSideMenu(getContext());
		TKView rightView     = new TKView(getContext());
		searchBar    = new TKSearchBar(getContext());
		button       = new TKButton(getContext());
		tableView    = new TKTableView(getContext());

		rightView.addView(searchBar);
		rightView.addView(tableView);
		rightView.addView(button);

		// The one constraintSet is used twice. It is first cloned from the right pane and applied
		// to that pane's children, and only then cloned again from this view to place the side
		// menu and the right pane.
		constraintSet.clone(rightView);

		searchBar.setDelegate(this);
		searchBar.setPlaceholder("请输入备件名称");

		constraintSet.setWidth(searchBar.getId(), 0, false);
		constraintSet.setHeight(searchBar.getId(), 36, false);
		constraintSet.topToTop(searchBar.getId(), 0, 8, false);
		constraintSet.leftToLeft(searchBar.getId(), 0, 8);
		constraintSet.rightToRight(searchBar.getId(), 0, 8);

		tableView.setNeedEmptyData(true);
		tableView.setNeedHeaderRefresh(false);
		tableView.setNeedFooterRefresh(true);
		tableView.setEmptyDataImage(R.drawable.empty_data_bg);
		tableView.setDelegate(this);
		tableView.setDataSource(this);
		tableView.setRefreshDelegate(this);
		tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);

		constraintSet.setWidth(tableView.getId(), 0, false);
		constraintSet.setHeight(tableView.getId(), 0, false);
		constraintSet.topToBottom(tableView.getId(), searchBar.getId(), 8);
		constraintSet.bottomToBottom(tableView.getId(), 0, 0, false);
		constraintSet.leftToLeft(tableView.getId(), 0, 8);
		constraintSet.rightToRight(tableView.getId(), 0, 8);

		// The cart button sits over the bottom-right corner of the table. Its title shows the
		// number of distinct fittings in the cart, starting at 0.
		button.addEventHandler(this, this::showCartDrawer, ControlEvent.TouchUpInside);
		button.setImageForState(R.drawable.form_del_cart, ControlState.Normal);
		button.setTitleForState("0", ControlState.Normal);
		button.setTitleColorForState(ThemeColors.WHITE, ControlState.Normal);
		button.setImageTitleSpacing(15);
		button.setBackgroundColor(ThemeColors.BUTTON_BACKGROUND);
		button.getLayer().setCornerRadius(20.0F);

		constraintSet.setHeight(button.getId(), 40, false);
		constraintSet.setWidth(button.getId(), 95, false);
		constraintSet.rightToRight(button.getId(), 0, 10);
		constraintSet.bottomToBottom(button.getId(), 0, 10, false);

		constraintSet.applyTo(rightView);

		addView(sideMenu);
		addView(rightView);

		constraintSet.clone(this);

		sideMenu.setDelegate(this);
		sideMenu.setBackgroundColor(ThemeColors.SIDE_MENU_BACKGROUND);

		constraintSet.setWidth(sideMenu.getId(), 100, false);
		constraintSet.setHeight(sideMenu.getId(), 0, false);
		constraintSet.leftToLeft(sideMenu.getId(), 0, 0);
		constraintSet.topToTop(sideMenu.getId(), 0, 0, false);
		constraintSet.bottomToBottom(sideMenu.getId(), 0, 0, false);

		constraintSet.setWidth(rightView.getId(), 0, false);
		constraintSet.setHeight(rightView.getId(), 0, false);
		constraintSet.leftToRight(rightView.getId(), sideMenu.getId(), 0);
		constraintSet.rightToRight(rightView.getId(), 0, 0);
		constraintSet.topToTop(rightView.getId(), 0, 0, false);
		constraintSet.bottomToBottom(rightView.getId(), 0, 0, false);

		constraintSet.applyTo(this);

		showLoading();

		AllWarehouseReq req = new AllWarehouseReq();
		UserApi api = new UserApi();
		// Only a response code of 0 stores the warehouses. Selecting index 0 then calls
		// loadFittings, which does nothing if the list came back empty. The loading indicator is
		// dismissed on every outcome.
		api.request("/warehouse/all", false, req, AllWarehouseRes.class, null, (res) -> {
			AllWarehouseRes resObj = (AllWarehouseRes)res;
			if (resObj.getCode() == 0)
			{
				warehouses = resObj.getData().getWarehouses();
				sideMenu.reloadData();
				setSelectedWarehouseIndex(0);
			}

			dismissLoading();
		}, (error) -> {
			dismissLoading();
		});
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// EventBus rejects registering the same subscriber twice, so this check keeps a re-attach
		// from throwing. Registration lasts while the view is attached, and that is when
		// didFittingChanged receives events.
		if (! EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void setRepairTicket(RepairTicket repairTicket)
	{
		if (repairTicket == null || repairTicket.getFittings() == null)
		{
			return;
		}

		List<Fitting> fittings = repairTicket.getFittings();
		// The local list shadows the field, so the browse list is left untouched. Seeding the cart
		// from the ticket means a later fitting with the same inventory id replaces an earlier one
		// in the map. The reload only redraws rows so they pick up the cart volumes.
		button.setTitleForState(fittings.size() + "", ControlState.Normal);

		selectedFittings = new LinkedHashMap<>(fittings.size());
		for (Fitting fitting : fittings)
		{
			selectedFittings.put(fitting.getInventoryId(), fitting);
		}
		tableView.reloadData();
	}

	@Override
	public int heightForRow(TKSideMenu sideMenu, int index)
	{
		return 42;
	}

	@Override
	public int numberOfRows(TKSideMenu sideMenu)
	{
		return warehouses == null ? 0 : warehouses.size();
	}

	@Override
	public String titleForRow(TKSideMenu sideMenu, int index)
	{
		return warehouses.get(index).getName();
	}

	@Override
	public void didSelectRow(TKSideMenu sideMenu, int index)
	{
		// The search bar is cleared before the reload, so the request built in loadFittings reads
		// the cleared bar rather than the previous keyword.
		searchBar.setText(null);
		setSelectedWarehouseIndex(index);
	}

	public void setSelectedWarehouseIndex(int selectedWarehouseIndex)
	{
		this.selectedWarehouseIndex = selectedWarehouseIndex;

		loadFittings(true);
	}

	@Override
	public void onSearch(TKSearchBar searchBar)
	{
		loadFittings(true);
	}

	public final void loadFittings(boolean startPage)
	{
		// Nothing is requested until warehouses have loaded, or when the selected index is past
		// the end of the list.
		if (warehouses == null || warehouses.size() <= selectedWarehouseIndex)
		{
			return;
		}

		Long warehouseId = warehouses.get(selectedWarehouseIndex).getWarehouseId();

		if (startPage)
		{
			page = 1;
		}

		InventoryFittingListReq req = new InventoryFittingListReq();
		req.setWarehouseId(warehouseId);
		req.setKeyword(searchBar.getText());
		// page is read and then incremented. A fresh load sends page 1 and leaves page at 2, so
		// the next load-more sends page 2. The increment happens whether or not the request later
		// succeeds.
		req.setPage(page++);
		req.setLimit(10);

		// The request's progress indicator is shown only for a fresh load while the inherited
		// active flag is set, never when appending a page.
		boolean showProgress = startPage && active;

		InfoApi api = new InfoApi();
		api.request("/inventory/fitting/list", showProgress, req, InventoryFittingListRes.class, null, (res) -> {
			InventoryFittingListRes resObj = (InventoryFittingListRes)res;
			if (resObj.getCode() == 0)
			{
				// A page shorter than the limit means there is nothing more to load
				boolean refreshing = resObj.getData().getFittings().size() < 10;

				// A fresh load replaces the list. Any other load appends the new page to the list
				// that an earlier fresh load set.
				if (startPage)
				{
					fittings = resObj.getData().getFittings();
					tableView.reloadData();
					tableView.endHeaderRefresh();
					tableView.setRefreshing(refreshing);
				}
				else
				{
					fittings.addAll(resObj.getData().getFittings());
					tableView.reloadData();
					tableView.setRefreshing(refreshing);
				}
			}
			else
			{
				// On a non-zero code, and likewise on a transport error, the list is kept as it
				// was and the table's refresh state is reset the same way.
				tableView.endHeaderRefresh();
				tableView.setRefreshing(true);
			}
		}, (error) -> {
			tableView.endHeaderRefresh();
			tableView.setRefreshing(true);
		});
	}

	@Override
	public void onRefresh(TKTableView tableView)
	{
		// Both the refresh and the load-more callbacks fetch the next page and append it; only
		// loadFittings(true) restarts from page 1.
		loadFittings(false);
	}

	@Override
	public void onLoadMore(TKTableView tableView)
	{
		loadFittings(false);
	}

	@Override
	public int numberOfSections(TKTableView tableView)
	{
		return fittings == null ? 0 : fittings.size();
	}

	@Override
	public int numberOfRowsInSection(TKTableView tableView, int sectionIndex)
	{
		return 1;
	}

	@Override
	public int heightForSectionHeader(TKTableView tableView, int sectionIndex)
	{
		// There is no gap above the first card and an 8-high gap above each later one, so the list
		// starts directly under the search bar's own 8 spacing.
		return sectionIndex == 0 ? 0 : 8;
	}

	@Override
	public int heightForSectionFooter(TKTableView tableView, int sectionIndex)
	{
		return TableViewDataSourceHelper.heightForSectionFooter(this, tableView, sectionIndex);
	}

	@Override
	public View sectionFooterView(TKTableView tableView, int sectionIndex)
	{
		return TableViewDataSourceHelper.sectionFooterView(this, tableView, sectionIndex);
	}

	@Override
	public View sectionHeaderView(TKTableView tableView, int sectionIndex)
	{
		return TableViewDataSourceHelper.sectionHeaderView(this, tableView, sectionIndex);
	}

	@Override
	public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath)
	{
		return 0;
	}

	@NonNull
	@Override
	public TableViewCell createCell(TKTableView tableView, int type)
	{
		return new FittingVolumeBaseView(getContext());
	}

	@Override
	public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath)
	{
		FittingVolumeBaseView vb = (FittingVolumeBaseView)cell;

		Fitting fitting = fittings.get(indexPath.section);

		// Show the volume already chosen in the cart for this fitting
		if (selectedFittings != null)
		{
			// The lookup uses the inventory id, the same key that setRepairTicket and
			// didFittingChanged use. The cart volume is written into the list's own Fitting
			// object, so it stays there after binding.
			Fitting tmp = selectedFittings.get(fitting.getInventoryId());
			if (tmp != null)
			{
				fitting.setVolume(tmp.getVolume());
			}
		}

		vb.bindFitting(fitting);
	}

	@Override
	public int heightForRow(TKTableView tableView, TableIndexPath indexPath)
	{
		return 102;
	}

	@Override
	public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath)
	{
		TableViewDataSourceHelper.didSelectRow(this, tableView, cell, indexPath);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void didFittingChanged(FittingRecord fittingRecord)
	{
		Fitting fitting = fittingRecord.fitting;
		if (fitting == null)
		{
			return;
		}

		// count is the cart size before this event. It is compared at the end to decide whether
		// the open drawer's list needs rebuilding.
		int count = selectedFittings == null ? 0 : selectedFittings.size();

		boolean exists = false;
		// A volume of zero or below means remove the fitting from the cart; any volume above zero
		// means add it or update it.
		boolean delete = fitting.getVolume().compareTo(BigDecimal.ZERO) <= 0;
		if (count > 0)
		{
			// A linear scan by inventory id that uses the iterator, so a matching entry can be
			// removed during the loop. Example with cart {7: A}: an event for id 7 with volume 0
			// removes A. With volume 3, it sets A's volume to 3 in place. An event for id 9 with
			// volume 2 is added after the loop.
			Iterator<Map.Entry<Long, Fitting>> it = selectedFittings.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<Long, Fitting> entry = it.next();

				if (! entry.getKey().equals(fitting.getInventoryId()))
				{
					continue;
				}

				if (delete)
				{
					it.remove();
				}
				else
				{
					entry.getValue().setVolume(fitting.getVolume());
				}
				exists = true;
				break;
			}

			if (! exists && ! delete)
			{
				selectedFittings.put(fitting.getInventoryId(), fitting);
			}
		}
		else if (! delete)
		{
			// For an empty or missing cart with a positive volume, the map is created if needed
			// and the fitting becomes its first entry.
			if (selectedFittings == null)
			{
				selectedFittings = new LinkedHashMap<>(1);
			}
			selectedFittings.put(fitting.getInventoryId(), fitting);
		}
		else
		{
			// An empty cart has nothing to remove, so the button title and the drawer are left
			// alone.
			return;
		}

		button.setTitleForState(selectedFittings.size() + "", ControlState.Normal);

		if (cartDrawer == null)
		{
			return;
		}

		// The open drawer's list is rebuilt only when an entry was added or removed. A volume
		// update changes the Fitting object that the drawer's copied list also references, and
		// leaves the size unchanged.
		if (selectedFittings.size() != count && cartDrawer.isOpen())
		{
			cartDrawer.setFittings(new ArrayList<>(selectedFittings.values()));
		}
	}

	public final void showCartDrawer(Object object)
	{
		// Each press builds a new drawer from a copy of the cart in insertion order. The field
		// keeps the latest drawer for didFittingChanged to refresh.
		cartDrawer = new FittingEditViewCartDrawer(getContext());
		if (selectedFittings != null)
		{
			cartDrawer.setFittings(new ArrayList<>(selectedFittings.values()));
		}
		cartDrawer.open();
	}

	public List<Fitting> getSelectedFittings()
	{
		// Returns a new list in insertion order, or null when the cart was never created; a cart
		// that has been emptied gives an empty list.
		return selectedFittings == null ? null : new ArrayList<>(selectedFittings.values());
	}
}
