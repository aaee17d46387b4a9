/*
 * computeWidth ignores all three of its arguments and always returns 42.
 */
package app.ui.menu;

import com.gardevex.oampt.components.core.SideMenu.TKSideMenu;

public final class SideMenuUtils {

    public static int computeWidth(TKSideMenu.SideMenuDelegate delegate, TKSideMenu sideMenu, int action) {
        return 42;
    }
}
