/*
 * Passes each editor action on a TKTextField to KeyboardHelper.handleEditorAction and returns
 * false, so the action is not reported as consumed and the default handling still runs.
 */
package app.ui.keyboard;

import android.view.KeyEvent;
import android.widget.TextView;

import com.gardevex.oampt.components.core.TextField.TKTextField;

public final class KeyboardEditorListener implements TextView.OnEditorActionListener {

	private final TKTextField field;

	public KeyboardEditorListener(TKTextField field) {
		this.field = field;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		KeyboardHelper.handleEditorAction(field, textView, i, keyEvent);
		return false;
	}
}
