/*
 * Forwards each control event to the footer bar's current listener as onSubmit, passing the footer
 * bar; the event object is ignored.
 */
package app.client.ui.pages.repair.footer;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.RepairTicket.components.FooterBar;

public final class FooterBarSubmitAction implements TKControl.EventHandler {
    private final FooterBar footerBar;

    public FooterBarSubmitAction(FooterBar footerBar) {
        this.footerBar = footerBar;
    }

    @Override
    public final void onEvent(Object obj) {
        FooterBar.ActionListener actionListener = this.footerBar.delegate;
        // With no listener set, the event is dropped.
        if (actionListener != null) {
            actionListener.onSubmit(this.footerBar);
        }
    }
}
