/*
 * Handles a control event by calling refresh on the drawer's form; the sender is ignored and the
 * drawer fixed at construction is used.
 */
package app.action;

import com.gardevex.oampt.components.biz.SearchableDrawer;
import com.gardevex.oampt.components.core.Control.TKControl;

public final class SearchableDrawerResetAction implements TKControl.EventHandler {
    private final SearchableDrawer drawer;

    public SearchableDrawerResetAction(SearchableDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onEvent(Object sender) {
        this.drawer.form.refresh();
    }
}
