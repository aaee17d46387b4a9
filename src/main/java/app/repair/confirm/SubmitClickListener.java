/*
 * Holds one ConfirmFormView and hands it to that view's submitListener on each event.
 */
package app.repair.confirm;

import com.gardevex.oampt.components.core.Control.TKControl;

// Forwards the button tap to the form's submit listener.
public final class SubmitClickListener implements TKControl.EventHandler{
    private final ConfirmFormView owner;
    public SubmitClickListener(ConfirmFormView owner){
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object obj) {
        // The listener is read at tap time, so one set after construction still gets the call.
        if (owner.submitListener != null){
            owner.submitListener.onSubmit(owner);
        }
    }

}
