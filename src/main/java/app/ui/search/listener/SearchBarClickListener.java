/*
 * Control event handler tied to one search bar. On each event it reads the bar's delegate at that
 * moment and calls its onSearch with the bar. When no delegate is set, nothing happens.
 */
package app.ui.search.listener;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.SearchBar.TKSearchBar;

public final class SearchBarClickListener implements TKControl.EventHandler {

    private final TKSearchBar searchBar;

    @Override
    public final void onEvent(Object sender) {
        TKSearchBar.SearchDelegate delegate = searchBar.delegate;
        if (delegate != null) {
            delegate.onSearch(searchBar);
        }
    }

    public SearchBarClickListener(TKSearchBar searchBar) {
        this.searchBar = searchBar;
    }
}
