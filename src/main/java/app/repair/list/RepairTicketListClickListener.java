/*
 * Opens the drawer of the RepairTicketListPage given at construction on every event and ignores
 * the event object; a null page makes onEvent throw.
 */
package app.repair.list;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.RepairTicketList.RepairTicketListPage;

public final class RepairTicketListClickListener implements TKControl.EventHandler{
    private final RepairTicketListPage page;
    public RepairTicketListClickListener(RepairTicketListPage page){
        this.page = page;
    }

    @Override
    public final void onEvent(Object obj) {
        page.drawer.open();
    }

}
