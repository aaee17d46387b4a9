/*
 * On a control event, calls onPageAppear on the edit page given at construction, ignoring the
 * sender; that call is the handler's only step.
 */
package app.action.taskedit;

import com.gardevex.oampt.components.biz.Task.TaskEditPage;
import com.gardevex.oampt.components.core.Control.TKControl;

public final class TaskEditSaveAction implements TKControl.EventHandler {
    private final TaskEditPage editPage;

    public TaskEditSaveAction(TaskEditPage editPage) {
        this.editPage = editPage;
    }

    @Override
    public final void onEvent(Object sender) {
        this.editPage.onPageAppear();
    }
}
