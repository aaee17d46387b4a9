/*
 * Built from a column count and a row count, then passed to TextFieldUtils.attachWithValue.
 */
package app.textfield;

public class GridSize {
    public GridSize(int columns, int rows) {
    }
}
