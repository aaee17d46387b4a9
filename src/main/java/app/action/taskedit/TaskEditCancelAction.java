/*
 * On a control event, calls onPageDisappear on the edit page given at construction; the sender is
 * ignored and nothing else is done.
 */
package app.action.taskedit;

import com.gardevex.oampt.components.biz.Task.TaskEditPage;
import com.gardevex.oampt.components.core.Control.TKControl;

public final class TaskEditCancelAction implements TKControl.EventHandler {
    private final TaskEditPage editPage;

    public TaskEditCancelAction(TaskEditPage editPage) {
        this.editPage = editPage;
    }

    @Override
    public final void onEvent(Object sender) {
        this.editPage.onPageDisappear();
    }
}
