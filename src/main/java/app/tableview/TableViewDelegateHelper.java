/*
 * Two static hooks taking a refresh delegate and a table view; their bodies are empty, so calling
 * them has no effect.
 */
package app.tableview;

import com.gardevex.oampt.components.core.TableView.TKTableView;

public final class TableViewDelegateHelper {
    public static void willDisplayFooter(TKTableView.RefreshDelegate delegate, TKTableView tableView) {
    }

    public static void willDisplayHeader(TKTableView.RefreshDelegate delegate, TKTableView tableView) {
    }
}
