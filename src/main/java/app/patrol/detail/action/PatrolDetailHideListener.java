/*
 * Handles each control event by calling showReviewDialog(false) on the page given at construction,
 * ignoring the event object; its counterpart listener passes true.
 */
package app.patrol.detail.action;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.PatrolPastDetail.PatrolPastDetailPage;

public final class PatrolDetailHideListener implements TKControl.EventHandler {
    private final PatrolPastDetailPage page;

    public PatrolDetailHideListener(PatrolPastDetailPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object obj) {
        this.page.showReviewDialog(false);
    }
}
