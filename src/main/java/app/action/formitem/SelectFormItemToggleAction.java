/*
 * Flips a select item's expanded state on each event: it reads the current expanded field and
 * passes its negation to setExpanded, so an expanded item is collapsed and vice versa.
 */
package app.action.formitem;

import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.core.Control.TKControl;

public final class SelectFormItemToggleAction implements TKControl.EventHandler {
    private final SelectFormItem item;

    public SelectFormItemToggleAction(SelectFormItem item) {
        this.item = item;
    }

    @Override
    public final void onEvent(Object sender) {
        SelectFormItem item = this.item;
        item.setExpanded(!item.expanded);
    }
}
