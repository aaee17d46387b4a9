/*
 * Shows a repair ticket's fittings as a read-only list: a white panel holding one table, inset 8
 * on the left and right. setRepairTicket stores the ticket's fitting list and reloads the table,
 * and the data-source callbacks then read that stored list. Each fitting becomes its own section
 * with a single FittingInfoView row of height 102 and an 8-high header above it. Until a ticket
 * with a fitting list arrives, the table has zero sections; it is set up with an empty-data image
 * for that state.
 */
package com.gardevex.oampt.pages.RepairTicket.components.FittingDetailView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.fitting.header.FittingInfoView;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;

import java.util.List;

public class FittingDetailView extends BaseItemView implements TKTableView.Delegate, TKTableView.DataSource
{
	public TKTableView tableView;

	public List<Fitting> fittings;

	public FittingDetailView(Context context)
	{
		this(context, null);
	}

	public FittingDetailView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FittingDetailView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		setBackgroundColor(Color.WHITE);

		tableView = new TKTableView(getContext());
		addView(tableView);

		// The set is cloned only after the table has been added to this view, and all of the
		// table's size and edge rules are applied together by the single applyTo call at the end.
		constraintSet.clone(this);

		tableView.setNeedEmptyData(true);
		tableView.setNeedHeaderRefresh(false);
		tableView.setEmptyDataImage(R.drawable.empty_data_bg);
		tableView.setDelegate(this);
		tableView.setDataSource(this);
		tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);

		constraintSet.setWidth(tableView.getId(), 0, false);
		constraintSet.setHeight(tableView.getId(), 0, false);
		constraintSet.topToTop(tableView.getId(), 0, 0, false);
		constraintSet.bottomToBottom(tableView.getId(), 0, 0, false);
		constraintSet.leftToLeft(tableView.getId(), 0, 8);
		constraintSet.rightToRight(tableView.getId(), 0, 8);

		constraintSet.applyTo(this);
	}

	@Override
	public void setRepairTicket(RepairTicket repairTicket)
	{
		// A null ticket or a null fitting list is ignored, so whatever list was shown before stays
		// on screen. An empty list is stored and yields zero sections.
		if (repairTicket == null || repairTicket.getFittings() == null)
		{
			return;
		}

		fittings = repairTicket.getFittings();
		tableView.reloadData();
	}

	@Override
	public int numberOfSections(TKTableView tableView)
	{
		// One section per fitting: three fittings give 3 sections, and numberOfRowsInSection then
		// gives each of them exactly one row.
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
		return 8;
	}

	@Override
	public int heightForSectionFooter(TKTableView tableView, int sectionIndex)
	{
		// Footer height, header and footer views, and row taps are handed to the shared helper;
		// only the 8-high header gap and the row height are fixed here.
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
		return new FittingInfoView(getContext());
	}

	@Override
	public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath)
	{
		FittingInfoView infoView = (FittingInfoView)cell;

		// Because each section holds exactly one row, the section index alone selects the fitting,
		// and the row index is not needed.
		Fitting fitting = fittings.get(indexPath.section);

		infoView.bindFitting(fitting);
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
}
