/*
 * Builds a drop-down made of three parts: a tappable header row showing a title, a detail text and
 * an indicator image; a separator under the header; and a table view below that. The table and
 * separator start invisible, and completed taps on the header go to a DropDownCallback that holds
 * this view. The same object acts as the table's delegate and data source. It reports one section
 * and one cell type, styles each cell with a theme key, and on row selection stores the row index
 * through setSelectedIndex before calling refresh.
 */
package com.gardevex.oampt.components.core.DropDown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.dropdown.DropDownCallback;
import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;

public class TKDropDown extends TKView
        implements TKTableView.Delegate, TKTableView.DataSource {

    public interface DropDownDelegate {
    }

    public class DropDownCell extends TableViewCell {
        public DropDownCell(Context context) {
            super(context);
        }
    }

    /**
     * Header row of the drop-down and its tap target. The title is aligned to the start with an
     * offset of 16 and the detail to the end with an offset of 46. The outer constructor puts the
     * indicator image at an end offset of 16.
     */
    public class Control extends TKControl {

        /**
         * Field initializers run after the superclass constructor returns, so getContext() is
         * already available when these labels are built.
         */
        public TKLabel titleLabel = new TKLabel(getContext());
        public TKLabel detailLabel = new TKLabel(getContext());

        public Control(Context context) {
            super(context);

            addView(titleLabel);
            addView(detailLabel);

            // The labels are added before the set is cloned from this control, so the clone
            // includes them. None of the constraints below take effect until applyTo.
            constraintSet.clone(this);

            titleLabel.setFont(DimensionValue.bold(16f));
            applyThemeStyleToView(titleLabel, "components.core.dropDown.titleControl.titleLabel");

            constraintSet.alignStart(titleLabel.getId(), 0, 16);
            constraintSet.centerVertically(titleLabel.getId(), 0);

            detailLabel.setFont(DimensionValue.bold(14f));
            applyThemeStyleToView(detailLabel, "components.core.dropDown.titleControl.numberLabel");

            constraintSet.alignEnd(detailLabel.getId(), 0, 46);
            constraintSet.centerVertically(detailLabel.getId(), 0);

            constraintSet.applyTo(this);
        }

        public void setTitle(String title) {
            titleLabel.setText(title);
        }

        public void setDetail(String text) {
            detailLabel.setText(text);
        }

        public TKLabel getTitleLabel() {
            return titleLabel;
        }

        /**
         * Replaces only the field. The label added and constrained in the constructor stays in the
         * view tree, while a label passed here is neither added nor constrained, yet setTitle
         * writes to it from then on; setDetailLabel works the same way.
         */
        public void setTitleLabel(TKLabel titleLabel) {
            this.titleLabel = titleLabel;
        }

        public TKLabel getDetailLabel() {
            return detailLabel;
        }

        public void setDetailLabel(TKLabel detailLabel) {
            this.detailLabel = detailLabel;
        }
    }

    public Control control;
    public TKImageView indicatorImage;
    public TKView separatorView;
    public TKTableView tableView;
    /**
     * Decides which image setExpandImage and setCollapseImage show at once: the expand image while
     * false, the collapse image while true.
     */
    public boolean expanded = false;
    public int dropDownHeight = 200;
    /**
     * Row index within the single section, written by didSelectRow through setSelectedIndex.
     */
    public int selectedIndex;
    public int expandImage;
    public int collapseImage;

    public TKDropDown(Context context) {
        this(context, null);
    }

    public TKDropDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are added in the order table view, header control, separator. The indicator
        // image is added into the control and gets its own clone and apply there before the
        // control joins this view.
        tableView = new TKTableView(getContext());
        addView(tableView);

        separatorView = new TKView(getContext());

        control = new Control(getContext());
        indicatorImage = new TKImageView(getContext());
        control.addView(indicatorImage);

        constraintSet.clone(control);
        constraintSet.centerVertically(indicatorImage.getId(), 0);
        constraintSet.alignEnd(indicatorImage.getId(), 0, 16);
        constraintSet.applyTo(control);

        addView(control);
        addView(separatorView);

        applyThemeStyleToView(this, "components.core.dropDown");

        tableView.setDelegate(this);
        tableView.setDataSource(this);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        // INVISIBLE rather than GONE, so the table and separator keep their place in the layout
        // while hidden.
        tableView.setVisibility(View.INVISIBLE);
        separatorView.setVisibility(View.INVISIBLE);

        // Cloned only after all three children have been added, so the constraints below can refer
        // to each of them.
        constraintSet.clone(this);

        control.addEventHandler(this, new DropDownCallback(this), ControlEvent.TouchUpInside);
        constraintSet.setWidth(control.getId(), 0, false);
        constraintSet.setHeight(control.getId(), 45, false);
        constraintSet.alignTop(control.getId(), 0, 0, false);
        constraintSet.alignStart(control.getId(), 0, 0);
        constraintSet.alignEnd(control.getId(), 0, 0);
        constraintSet.alignBottom(control.getId(), 0, 1, true);

        applyThemeStyleToView(separatorView, "components.core.dropDown.separatorView");
        constraintSet.setWidth(separatorView.getId(), 0, false);
        constraintSet.setHeight(separatorView.getId(), 1, true);
        constraintSet.placeBelow(separatorView.getId(), control.getId(), 0);
        constraintSet.alignStart(separatorView.getId(), control.getId(), 0);
        constraintSet.alignEnd(separatorView.getId(), control.getId(), 0);

        constraintSet.setWidth(tableView.getId(), 0, false);
        constraintSet.setHeight(tableView.getId(), 0, false);
        constraintSet.placeBelow(tableView.getId(), separatorView.getId(), 0);
        constraintSet.alignStart(tableView.getId(), 0, 0);
        constraintSet.alignEnd(tableView.getId(), 0, 0);
        constraintSet.alignBottom(tableView.getId(), 0, 0, false);

        constraintSet.applyTo(this);
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView tableView, int sectionIndex) {
        return new DropDownCell(getContext());
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // Cells made by createCell are DropDownCells; a cell of another type reaching this cast
        // would throw ClassCastException.
        applyThemeStyleToView((DropDownCell)cell, "components.core.dropDown.dropDownCell");
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // Only the row is used; with a single section it is the item's position in the list.
        setSelectedIndex(indexPath.row);
        refresh();
    }

    public DropDownDelegate getDelegate() {
        return null;
    }

    public void setDelegate(DropDownDelegate delegate) { }

    public int getDropDownHeight() {
        return dropDownHeight;
    }

    public void setDropDownHeight(int dropDownHeight) {
        this.dropDownHeight = dropDownHeight;
    }

    public int getExpandImage() {
        return expandImage;
    }

    /**
     * The stored value changes either way; the indicator shows it at once only while collapsed.
     * setCollapseImage mirrors this for the expanded state.
     */
    public void setExpandImage(int expandImage) {
        this.expandImage = expandImage;
        if (!expanded) {
            indicatorImage.setImage(expandImage);
        }
    }

    public int getCollapseImage() {
        return collapseImage;
    }

    public void setCollapseImage(int collapseImage) {
        this.collapseImage = collapseImage;
        if (expanded) {
            indicatorImage.setImage(collapseImage);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        throw new NullPointerException();
    }

    public void refresh() {
        throw new NullPointerException();
    }

    @Override
    public int numberOfSections(TKTableView tableView) {
        // One section, which is why didSelectRow can ignore the section part of the index path;
        // cellTypeForRow likewise reports the one kind createCell builds.
        return 1;
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int sectionIndex) {
        throw new NullPointerException();
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        return -1;
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int sectionIndex) {
        // Header and footer heights and views are all left to TableViewDataSourceHelper, which
        // receives this data source along with the table and section.
        return TableViewDataSourceHelper.heightForSectionHeader(this, tableView, sectionIndex);
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int sectionIndex) {
        return TableViewDataSourceHelper.sectionHeaderView(this, tableView, sectionIndex);
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int sectionIndex) {
        return TableViewDataSourceHelper.heightForSectionFooter(this, tableView, sectionIndex);
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int sectionIndex) {
        return TableViewDataSourceHelper.sectionFooterView(this, tableView, sectionIndex);
    }
}
