/*
 * Handles a control event by opening the search drawer of the `PatrolPastPage` passed to the
 * constructor. The sender is ignored, so any control this handler is attached to does the same
 * thing.
 */
package app.ui.patrol.past;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.PatrolPast.PatrolPastPage;

public final class PatrolPastRefreshListener implements TKControl.EventHandler {

    private final PatrolPastPage page;

    public PatrolPastRefreshListener(PatrolPastPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object sender) {
        // The page's drawer is reached through a public field at the moment the event fires, so
        // `searchDrawer` must already be set by then.
        this.page.searchDrawer.open();
    }
}
