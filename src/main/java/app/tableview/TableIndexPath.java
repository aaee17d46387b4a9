/*
 * Mutable section and row pair; the section's initializer 0 is always overwritten by the
 * constructor.
 */
package app.tableview;

public class TableIndexPath {
    public int section = 0;
    public int row;

    public TableIndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
