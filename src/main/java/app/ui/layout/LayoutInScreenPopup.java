/*
 * PopupWindow around a given content view and size, made touchable, focusable and
 * outside-touchable. It also sets PopupWindow's private mLayoutInScreen field to true through
 * reflection.
 */
package app.ui.layout;

import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class LayoutInScreenPopup extends PopupWindow {
    public LayoutInScreenPopup(View view, int i, int i2) {
        super(view, i, i2, false);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        int i3 = Build.VERSION.SDK_INT;
        // Set the hidden layout-in-screen flag so the popup can cover the whole screen
        try {
            Field declaredField = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            declaredField.setAccessible(true);
            declaredField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }
}
