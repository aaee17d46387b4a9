/*
 * Static helper whose editor method takes a delegate and an item and returns without acting on
 * either.
 */
package app.action.formitem;

import com.gardevex.oampt.components.biz.FormItem.FormItem;

public final class FormItemUtil {
    public static void showFormItemEditor(FormItem.Delegate delegate, FormItem item) {
    }
}
