/*
 * Forwards a control event to the drawer's delegate as onAction(drawer); the sender argument is
 * ignored.
 */
package app.action;

import com.gardevex.oampt.components.biz.SearchableDrawer;
import com.gardevex.oampt.components.core.Control.TKControl;

public final class SearchableDrawerOpenAction implements TKControl.EventHandler {
    private final SearchableDrawer drawer;

    public SearchableDrawerOpenAction(SearchableDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onEvent(Object sender) {
        SearchableDrawer drawer = this.drawer;
        // Read once into a local so the null check and the call see the same delegate; with none
        // set, the event is dropped.
        SearchableDrawer.Delegate delegate = drawer.delegate;
        if (delegate != null) {
            delegate.onAction(drawer);
        }

    }
}
