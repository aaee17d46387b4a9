/*
 * Turns app bar offset changes into two flags on the callback, which must be an AppBarScrollState
 * or the cast throws ClassCastException.
 */
package app.appbar;

import com.google.android.material.appbar.AppBarLayout;

import app.callback.BaseCallback;
import app.widget.layout.core.impl.AppBarScrollState;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final BaseCallback callback;

    public AppBarOffsetListener(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarScrollState appBarOwner = (AppBarScrollState) this.callback;
        boolean collapsed = false;
        appBarOwner.fullyExpanded = verticalOffset >= 0;
        // Collapsed once the offset reaches minus the scroll range: with range 200, offset -200
        // gives 0, so true; offset -50 sets neither flag.
        if (appBarLayout.getTotalScrollRange() + verticalOffset <= 0) {
            collapsed = true;
        }
        appBarOwner.fullyCollapsed = collapsed;
    }
}
