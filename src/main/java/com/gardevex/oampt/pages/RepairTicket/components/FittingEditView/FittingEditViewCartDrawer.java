/*
 * Shows a list of fittings as editable cards inside a drawer whose content has two rounded
 * corners. setFittings stores the list and reloads the table. Each fitting becomes a section
 * holding one FittingVolumeEditView row of height 101, followed by an 8-high footer, in a grouped
 * table with transparent separators. FittingEditView creates a new drawer on each cart button
 * press and passes it a copy of its cart. It replaces that list again when an event adds or
 * removes a cart entry while the drawer is open.
 */
package com.gardevex.oampt.pages.RepairTicket.components.FittingEditView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import app.fitting.volume.FittingVolumeEditView;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Drawer.TKDrawer;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Fitting;

import java.util.List;

public class FittingEditViewCartDrawer extends TKDrawer implements TKTableView.DataSource, TKTableView.Delegate
{
	public TKTableView tableView;

	public List<Fitting> fittings;

	public FittingEditViewCartDrawer(Context context)
	{
		super(context);

		contentView.getLayer().setCornerRadii(12.0F, 0.0F, 0.0F, 12.0F);
		tableView = new TKTableView(getContext());
		contentView.addView(tableView);

		constraintSet.clone(contentView);

		tableView.setNeedEmptyData(true);
		tableView.setEmptyDataImage(R.drawable.empty_data_bg);
		tableView.setDelegate(this);
		tableView.setDataSource(this);
		tableView.setStyle(TKTableView.TableStyle.Grouped);
		tableView.setSeparatorColor(Color.TRANSPARENT);

		constraintSet.setHeight(tableView.getId(), 0, false);
		constraintSet.setWidth(tableView.getId(), 0, false);
		constraintSet.topToTop(tableView.getId(), 0, 24, false);
		constraintSet.bottomToBottom(tableView.getId(), 0, 15, false);
		constraintSet.leftToLeft(tableView.getId(), 0, 15);
		constraintSet.rightToRight(tableView.getId(), 0, 15);

		constraintSet.applyTo(contentView);
	}

	public List<Fitting> getFittings()
	{
		return fittings;
	}

	/**
	 * The list is held as given, not copied. FittingEditView always passes a fresh ArrayList, so
	 * later changes to its cart map do not alter the order or size here until setFittings is
	 * called again.
	 */
	public void setFittings(List<Fitting> fittings)
	{
		this.fittings = fittings;
		tableView.reloadData();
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
		return TableViewDataSourceHelper.heightForSectionHeader(this, tableView, sectionIndex);
	}

	@Override
	public int heightForSectionFooter(TKTableView tableView, int sectionIndex)
	{
		return 8;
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
		return new FittingVolumeEditView(getContext());
	}

	@Override
	public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath)
	{
		FittingVolumeEditView ev = (FittingVolumeEditView)cell;

		// There is one row per section, so the section index selects the fitting, which is also
		// stored on the cell.
		Fitting fitting = fittings.get(indexPath.section);
		ev.fitting      = fitting;
		// The first image's thumbnail is shown when there is one. With no images or a null image
		// list, null is passed along with the default fitting icon.
		if (fitting.getImages() != null && fitting.getImages().size() > 0)
		{
			ev.imageView.loadRemote(fitting.getImages().get(0).getThumbUrl(), R.drawable.default_fitting_icon);
		}
		else
		{
			ev.imageView.loadRemote(null, R.drawable.default_fitting_icon);
		}

		ev.nameField.setValue(fitting.getName());
		ev.warehouseField.setValue(fitting.getWarehouseName());
		// The stock field is set only when an available volume is present.
		if (fitting.getAvailableVolume() != null)
		{
			ev.stockField.setValue(fitting.getAvailableVolume().toString());
		}
		// The volume field shows the fitting's current volume. For cart entries,
		// FittingEditView.didFittingChanged keeps that value up to date on the shared Fitting
		// object.
		ev.volumeField.setNumber(fitting.getVolume());
	}

	@Override
	public int heightForRow(TKTableView tableView, TableIndexPath indexPath)
	{
		return 101;
	}

	@Override
	public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath)
	{
		TableViewDataSourceHelper.didSelectRow(this, tableView, cell, indexPath);
	}
}
