/*
 * Lists an SOP's contents in a table with five fixed sections: inspection steps, working steps,
 * cautions, tools and materials. setSop copies the SOP's five lists into fields and reloads the
 * table, which then calls back into the data-source methods. Each of these chooses its behavior by
 * section number, so the section order must match across numberOfRowsInSection, cellTypeForRow,
 * configureCell, sectionHeaderView and heightForSectionHeader.
 */
package com.gardevex.oampt.pages.Sop.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.sop.page.item.SopItemInfoView;
import app.sop.page.item.SopParamInfoView;
import app.sop.page.item.SopStepView;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Sop;
import com.gardevex.oampt.http.models.Common.SopMaterial;
import com.gardevex.oampt.http.models.Common.SopStep;
import com.gardevex.oampt.http.models.Common.SopTool;

import java.util.ArrayList;
import java.util.List;

public class ContentView
		extends TKView
		implements TKTableView.DataSource, TKTableView.Delegate {
	public TKTableView tableView;
	public Sop sop;
	/**
	 * Each list starts empty so the table can be laid out and queried before any SOP is set.
	 */
	public List<SopStep> inspectionSteps = new ArrayList<>();
	public List<SopStep> workingSteps = new ArrayList<>();
	public List<SopStep> cautionSteps = new ArrayList<>();
	public List<SopTool> tools = new ArrayList<>();
	public List<SopMaterial> materials = new ArrayList<>();
	
	public ContentView(Context context) {
		this(context, null);
	}
	
	public ContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setupTableView();
	}
	
	public Sop getSop() {
		return sop;
	}
	
	public void setupTableView() {
		// TableView
		{
			tableView = new TKTableView(getContext());
			tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
			tableView.setDelegate(this);
			tableView.setDataSource(this);
			addView(tableView);
			// The table fills this view with no inset.
			constraintSet.clone(this);
			constraintSet.fillParent(
					tableView.getId(),
					0);
			constraintSet.applyTo(this);
		}
	}
	
	/**
	 * A null SOP is stored, but the method returns before the lists or the table are touched, so
	 * the rows shown earlier remain.
	 */
	public void setSop(Sop sop) {
		this.sop = sop;
		if (sop == null) {
			return;
		}
		// These fields are replaced by the SOP's own lists rather than filled from them.
		inspectionSteps = sop.getInspectionSteps();
		workingSteps = sop.getWorkingSteps();
		cautionSteps = sop.getCautionsSteps();
		tools = sop.getTools();
		materials = sop.getMaterials();
		
		tableView.reloadData();
	}
	
	@Override
	public int numberOfSections(TKTableView tableView) {
		return 5;
	}
	
	@Override
	public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
		// Maps sections to three cell types. Sections 0, 1 and 2 share step cells (type 0), tools
		// use type 1 and materials type 2, and createCell must build the matching view for each
		// type.
		switch (indexPath.section) {
			case 1:
			case 2:
			case 0: {
				return 0;
			}
			
			case 3: {
				return 1;
			}
			
			case 4: {
				return 2;
			}
		}
		return 0;
	}
	
	@NonNull
	@Override
	public TableViewCell createCell(TKTableView tableView, int cellType) {
		switch (cellType) {
			case 0: {
				return new SopStepView(getContext());
			}
			
			case 2: {
				return new SopItemInfoView(getContext());
			}
			
			case 1: {
				return new SopParamInfoView(getContext());
			}
		}
		return null;
	}
	
	@Override
	public void configureCell(
			TKTableView tableView,
			TableViewCell cell,
			TableIndexPath indexPath) {
		// Each row indexes into the list of its own section. numberOfRowsInSection counts the same
		// lists, so each row is in range for the lists as they stood at the last reload.
		switch (indexPath.section) {
			case 0: {
				((SopStepView) cell).bindStep(inspectionSteps.get(indexPath.row));
				break;
			}
			
			case 1: {
				((SopStepView) cell).bindStep(workingSteps.get(indexPath.row));
				break;
			}
			
			case 2: {
				((SopStepView) cell).bindStep(cautionSteps.get(indexPath.row));
				break;
			}
			
			case 3: {
				SopParamInfoView view = (SopParamInfoView) cell;
				SopTool tool = tools.get(indexPath.row);
				// A tool's model is shown in the spec field and its parameter in the param field.
				view.nameField.setValue(tool.getName());
				view.specField.setValue(tool.getModel());
				view.paramField.setValue(tool.getParameter());
				break;
			}
			
			case 4: {
				SopItemInfoView view = (SopItemInfoView) cell;
				SopMaterial material = materials.get(indexPath.row);
				view.nameField.setValue(material.getName());
				view.specField.setValue(material.getModel());
				// A material's volume fills the quantity field.
				view.quantityField.setValue(material.getVolume());
				
				break;
			}
		}
	}
	
	@Override
	public int numberOfRowsInSection(TKTableView tableView, int section) {
		switch (section) {
			case 0: {
				return inspectionSteps.size();
			}
			
			case 1: {
				return workingSteps.size();
			}
			
			case 2: {
				return cautionSteps.size();
			}
			
			case 3: {
				return tools.size();
			}
			
			case 4: {
				return materials.size();
			}
		}
		return 0;
	}
	
	@Override
	public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
		return TableViewDataSourceHelper.heightForRow(this, tableView, indexPath);
	}
	
	@Override
	public View sectionHeaderView(TKTableView tableView, int section) {
		// A new header view and label are built on every call, with the title chosen by section;
		// an unknown section leaves the label without text.
		TKView headerView = new TKView(getContext());
		headerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TKLabel titleLabel = new TKLabel(getContext());
		headerView.addView(titleLabel);
		// The title label is constrained through this view's shared constraintSet. Cloning it from
		// the new header means no earlier layout carries over.
		constraintSet.clone(headerView);
		
		switch (section) {
			case 0: {
				titleLabel.setText("检查工序");
				break;
			}
			
			case 1: {
				titleLabel.setText("本工作工序");
				break;
			}
			
			case 2: {
				titleLabel.setText("注意事项");
				break;
			}
			
			case 3: {
				titleLabel.setText("工装设备");
				break;
			}
			
			case 4: {
				titleLabel.setText("材料规格");
				break;
			}
		}
		
		titleLabel.setFont(DimensionValue.bold(16));
		titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		titleLabel.setTextColor(ThemeColors.BLACK);
		constraintSet.alignLeft(titleLabel.getId(), 0, 16);
		constraintSet.alignTop(titleLabel.getId(), 0, 10, false);
		constraintSet.alignBottom(titleLabel.getId(), 0, 5, false);
		constraintSet.applyTo(headerView);
		
		return headerView;
	}
	
	@Override
	public int heightForSectionHeader(TKTableView tableView, int section) {
		// An empty or null list gets a zero-height header, so its title disappears along with its
		// rows; for example, an SOP with no tools collapses section 3 entirely.
		switch (section) {
			case 0: {
				if (inspectionSteps != null
						&& inspectionSteps.size() != 0) {
					return 48;
				} else {
					return 0;
				}
			}
			
			case 1: {
				if (workingSteps != null
						&& workingSteps.size() != 0) {
					return 48;
				} else {
					return 0;
				}
			}
			
			case 2: {
				if (cautionSteps != null
						&& cautionSteps.size() != 0) {
					return 48;
				} else {
					return 0;
				}
			}
			
			case 3: {
				if (tools != null
						&& tools.size() != 0) {
					return 48;
				} else {
					return 0;
				}
			}
			
			case 4: {
				if (materials != null
						&& materials.size() != 0) {
					return 48;
				} else {
					return 0;
				}
			}
		}
		// Sections beyond the five keep the full 48 header height.
		return 48;
	}
	
	@Override
	public View sectionFooterView(TKTableView tableView, int section) {
		return TableViewDataSourceHelper.viewForHeader(this, tableView, section);
	}
	
	@Override
	public int heightForSectionFooter(TKTableView tableView, int section) {
		return TableViewDataSourceHelper.numberOfRowsInSection(this, tableView, section);
	}
	
	@Override
	public void didSelectRow(
			TKTableView tableView,
			TableViewCell cell,
			TableIndexPath indexPath) {
		TableViewDataSourceHelper.willDisplayRow(this, tableView, cell, indexPath);
	}
}
