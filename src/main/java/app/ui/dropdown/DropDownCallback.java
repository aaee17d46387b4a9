/*
 * Handles a control event by refreshing the held TKDropDown, but only while its expanded flag is
 * true; a collapsed drop-down ignores the event.
 */
package app.ui.dropdown;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.DropDown.TKDropDown;

public final class DropDownCallback implements TKControl.EventHandler {
    @Override
    public final void onEvent(Object o) {
        TKDropDown tKDropDown = this.dropDown;
        if (!tKDropDown.expanded) {
            return;
        }
        tKDropDown.refresh();
    }

    private final TKDropDown dropDown;

    public DropDownCallback(TKDropDown tKDropDown) {
        this.dropDown = tKDropDown;
    }
}
