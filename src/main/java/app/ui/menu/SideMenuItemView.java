/*
 * Side-menu table cell with a single-line title label and a badge view that starts hidden. The
 * constructor adds the badge to control, then clones control's current layout into constraints. It
 * then edits the title's and the badge's connections and sizes, and finally applies the set back
 * to control. Order matters: the badge must be a child of control before clone, and every edit
 * must come before applyTo.
 */
package app.ui.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.tableview.TableViewCell;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.View.TKView;

public class SideMenuItemView extends TableViewCell {

    /**
     * Built in a field initializer, which runs after super(context) returns, so it uses the
     * context field that the superclass has already set.
     */
    public TKView badgeView = new TKView(context);

    public SideMenuItemView(Context context) {
        super(context);
        // Starts hidden; any code that shows a badge must unhide it.
        badgeView.setHidden(true);
        control.addView(badgeView);

        // Cloning after addView means the snapshot already includes badgeView, so the constraint
        // edits below can target its id.
        constraints.clone(control);
        titleLabel.setFont(DimensionValue.regular(15.0F));
        titleLabel.setTextColor(ThemeColors.BLACK);
        // Single line with end ellipsis keeps long titles from growing the cell's height.
        titleLabel.setSingleLine();
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        constraints.constrainWidthDp(titleLabel.getId(), 0, false);
        constraints.constrainHeightDp(titleLabel.getId(), 0, false);
        constraints.connectTop(titleLabel.getId(), 0, 0, false);
        constraints.connectLeft(titleLabel.getId(), 0, 8);
        constraints.connectRight(titleLabel.getId(), 0, 8);
        constraints.connectBottom(titleLabel.getId(), 0, 0, false);

        constraints.constrainWidthDp(badgeView.getId(), 2, false);
        constraints.constrainHeightDp(badgeView.getId(), 0, false);
        constraints.connectLeft(badgeView.getId(), 0, 0);
        constraints.connectTop(badgeView.getId(), 0, 0, false);
        constraints.connectBottom(badgeView.getId(), 0, 0, false);

        // None of the constraint edits above affect the layout until this call.
        constraints.applyTo(control);
    }

}
