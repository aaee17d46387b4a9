/*
 * Handles each control event by calling showReviewDialog(true) on the page given at construction,
 * ignoring the event object; its counterpart listener passes false.
 */
package app.patrol.detail.action;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.PatrolPastDetail.PatrolPastDetailPage;

public final class PatrolDetailShowListener implements TKControl.EventHandler {
    private final PatrolPastDetailPage page;

    public PatrolDetailShowListener(PatrolPastDetailPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object obj) {
        this.page.showReviewDialog(true);
    }
}
