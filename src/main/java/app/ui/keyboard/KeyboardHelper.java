/*
 * Sets up how a TKTextField takes input. System-type fields keep the platform soft keyboard and
 * get a listener that drops focus on Done. Other types turn off the soft keyboard and scroll the
 * activity content so the field sits above a keyboard-height strip at the bottom. Number fields
 * then get a custom number keyboard in a popup at the bottom of the screen. One shared instance
 * from getInstance holds the popup and the keyboard between calls, so moving to another field
 * reuses the open popup and only changes the keyboard's delegate.
 */
package app.ui.keyboard;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.http.api.HttpUtils;
import app.ui.layout.LayoutInScreenPopup;

import com.blankj.utilcode.util.Utils;
import com.gardevex.oampt.components.core.NumberKeyboard.TKKeyboard;
import com.gardevex.oampt.components.core.NumberKeyboard.TKNumberKeyboard;
import com.gardevex.oampt.components.core.TextField.TKTextField;

import java.lang.reflect.Method;

public class KeyboardHelper {
    /**
     * Created on the first getInstance call; the method is synchronized so two threads calling it
     * first cannot build two instances.
     */
    public static KeyboardHelper _singleton;
    /**
     * Reused while the popup stays open; set to null whenever a new popup is built, so a fresh
     * keyboard is made for it.
     */
    public TKNumberKeyboard keyboard;
    public LayoutInScreenPopup popup;

    public static synchronized KeyboardHelper getInstance() {
        if (_singleton == null) {
            _singleton = new KeyboardHelper();
        }
        return _singleton;
    }
    
    public final void clearKeyboard() {
        this.keyboard = null;
    }

    public final View getContentView() {
        return HttpUtils.currentActivity.getWindow().findViewById(android.R.id.content);
    }

    public void attachTo(TKTextField field) {
        TKKeyboard.KeyboardType type = field.getKeyboardType();
        if (type == TKKeyboard.KeyboardType.System) {
            field.setOnEditorActionListener(new KeyboardEditorListener(field));
            return;
        }

        try {
            // Calls EditText.setShowSoftInputOnFocus(false) by reflection so focusing the field no
            // longer opens the system keyboard; if the call fails, the error is only printed and
            // setup goes on.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(field, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides any soft keyboard that is already open for the field's window.
        InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }

        View contentView = HttpUtils.currentActivity.getWindow().findViewById(android.R.id.content);
        if (contentView != null) {
            int[] location = new int[2];
            field.getLocationOnScreen(location);
            // Lower edge of the field in unscrolled content coordinates. For example, a field on
            // screen at y 1500 with height 100 and scroll 0 gives 1600; with screen height 2000
            // and keyboard height 600, visibleBottom is 1400, so the content scrolls by 200.
            int bottom = location[1] + contentView.getScrollY() + field.getHeight();

            // Stays -1 when no WindowManager is returned.
            int screenHeight = -1;
            WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                screenHeight = size.y;
            }

            int visibleBottom = screenHeight - TKKeyboard.keyboardHeight;
            // Clamped at 0, so a field already above the keyboard strip resets the scroll instead
            // of scrolling the wrong way.
            contentView.setScrollY(Math.max(bottom - visibleBottom, 0));

            // A popup that exists but is no longer showing is replaced as well, together with the
            // cached keyboard.
            boolean needCreate = popup == null || !popup.isShowing();

            if (needCreate) {
                clearKeyboard();
                popup = new LayoutInScreenPopup(null, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                popup.setHeight(TKKeyboard.keyboardHeight);
                popup.setFocusable(false);
                popup.setOutsideTouchable(false);
            }

            TKNumberKeyboard k = null;
            // Only Number fields get the custom keyboard. For any other non-System type, k stays
            // null, so nothing is shown even though a popup object may have been made.
            if (type == TKKeyboard.KeyboardType.Number && field.getKeyboardType() == TKKeyboard.KeyboardType.Number) {
                if (keyboard == null) {
                    keyboard = new TKNumberKeyboard(HttpUtils.currentActivity);
                }
                // Points the shared keyboard at this field, so an open keyboard sends keys to the
                // new field without being shown again.
                keyboard.setDelegate(field);
                k = keyboard;
            }

            if (k != null && popup != null) {
                // An already showing popup keeps its content; only the delegate change above takes
                // effect.
                if (!popup.isShowing()) {
                    popup.setContentView(k);
                    popup.showAtLocation(HttpUtils.currentActivity.getContentContainer(), Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    /**
     * Done clears the field's focus; the method returns false for every action.
     */
    public static boolean handleEditorAction(TKTextField field, TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            field.clearFocus();
        }
        return false;
    }
}
