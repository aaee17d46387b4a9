/*
 * Event handler that opens the search drawer of the page given at construction each time onEvent
 * is called; the sender is ignored.
 */
package ui.page.spotpast;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.SpotPast.SpotPastPage;

public final class SpotPastListener implements TKControl.EventHandler {

    private final SpotPastPage page;

    public SpotPastListener(SpotPastPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object sender) {
        page.searchDrawer.open();
    }
}
