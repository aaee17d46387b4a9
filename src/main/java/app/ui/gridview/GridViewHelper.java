/*
 * Static hooks that take a grid delegate and its TKGridView. createCell returns null for any
 * index, and the prepare, bind, update and finish hooks have empty bodies.
 */
package app.ui.gridview;

import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.GridView.TKGridViewCell;

public final class GridViewHelper {
    public static TKGridViewCell createCell(TKGridView.GridViewDelegate gridViewDelegate, TKGridView tKGridView, int i) {
        return null;
    }

    public static void prepareGrid(TKGridView.GridViewDelegate gridViewDelegate, TKGridView tKGridView) {
    }

    /**
     * Marked deprecated; updateCell takes the same parameters.
     */
    @Deprecated
    public static void bindCell(TKGridView.GridViewDelegate gridViewDelegate, TKGridView tKGridView, TKGridViewCell tKGridViewCell, int i) {
    }

    public static void finishGrid(TKGridView.GridViewDelegate gridViewDelegate, TKGridView tKGridView) {
    }

    public static void updateCell(TKGridView.GridViewDelegate gridViewDelegate, TKGridView tKGridView, TKGridViewCell tKGridViewCell, int i) {
    }
}
