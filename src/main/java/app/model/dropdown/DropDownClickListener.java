/*
 * On any event, sets the options tag view's selected indexes to null and reloads its cells. The
 * event argument is ignored.
 */
package app.model.dropdown;

import com.gardevex.oampt.components.core.CategoryView.dropDown.TKCategoryDropDownView;
import com.gardevex.oampt.components.core.Control.TKControl;

public final class DropDownClickListener implements TKControl.EventHandler {
    private final TKCategoryDropDownView dropDown;

    public DropDownClickListener(TKCategoryDropDownView dropDown) {
        this.dropDown = dropDown;
    }

    public void onEvent(Object args) {
        this.dropDown.optionsTagView.setSelectedIndexes(null);
        this.dropDown.optionsTagView.reloadCells();
    }
}
