/*
 * Static delegate helpers that return fixed answers whatever the arguments: row height -1, zero
 * rows and sections, null header and footer views, and no action on display. The later methods
 * forward to these, so each yields its target's constant.
 */
package app.tableview;

import android.view.View;

import com.gardevex.oampt.components.core.TableView.TKTableView;

public final class TableViewDataSourceHelper {
    /**
     * Returns -1 for every index path; no argument is read.
     */
    public static int heightForRow(TKTableView.Delegate delegate, TKTableView tableView, TableIndexPath indexPath) {
        return -1;
    }

    public static int numberOfRowsInSection(TKTableView.Delegate delegate, TKTableView tableView, int section) {
        return 0;
    }

    /**
     * Takes a section number yet returns 0 for any section.
     */
    public static int numberOfSections(TKTableView.Delegate delegate, TKTableView tableView, int section) {
        return 0;
    }

    public static View viewForFooter(TKTableView.Delegate delegate, TKTableView tableView, int section) {
        return null;
    }

    public static View viewForHeader(TKTableView.Delegate delegate, TKTableView tableView, int section) {
        return null;
    }

    /**
     * Returns without touching the delegate, table, cell or index path.
     */
    public static void willDisplayRow(TKTableView.Delegate delegate, TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
    }

    // Names of the Delegate methods these bodies serve, as the implementers call them.
    public static int heightForSectionHeader(TKTableView.Delegate delegate, TKTableView tableView, int section) { return numberOfSections(delegate, tableView, section); }
    /**
     * Forwards to numberOfRowsInSection, so the result is 0 for any section.
     */
    public static int heightForSectionFooter(TKTableView.Delegate delegate, TKTableView tableView, int section) { return numberOfRowsInSection(delegate, tableView, section); }
    /**
     * Forwards to viewForFooter and so returns null; the footer-named methods below forward to
     * viewForHeader, also null.
     */
    public static View sectionHeaderView(TKTableView.Delegate delegate, TKTableView tableView, int section) { return viewForFooter(delegate, tableView, section); }
    public static View sectionFooterView(TKTableView.Delegate delegate, TKTableView tableView, int section) { return viewForHeader(delegate, tableView, section); }
    public static View viewForSectionHeader(TKTableView.Delegate delegate, TKTableView tableView, int section) { return viewForFooter(delegate, tableView, section); }
    public static View viewForSectionFooter(TKTableView.Delegate delegate, TKTableView tableView, int section) { return viewForHeader(delegate, tableView, section); }
    public static View defaultHeaderView(TKTableView.Delegate delegate, TKTableView tableView, int section) { return viewForFooter(delegate, tableView, section); }
    public static View defaultFooterView(TKTableView.Delegate delegate, TKTableView tableView, int section) { return viewForHeader(delegate, tableView, section); }
    /**
     * Forwards to willDisplayRow, which does nothing with the cell or index path.
     */
    public static void didSelectRow(TKTableView.Delegate delegate, TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) { willDisplayRow(delegate, tableView, cell, indexPath); }
}
