/*
 * Builds a table row as a RecyclerView holder whose root is a TKControl laid out with a constraint
 * set: icon and title on the left, then detail text, a disclosure image and a switch on the right.
 * The constructor adds all five children, hides the icon, switch and accessory, then clones the
 * layout, adds constraints and applies them once. Setters afterwards change only text, visibility,
 * colors and minimum height; none of them touches the constraints. Switch changes flow back
 * through onToggled to an optional CellSelectionListener.
 */
package app.tableview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.res.LocaleHelper;
import app.common.util.display.DensityUtils;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.DpConstraintSet;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Toggle.TKSwitch;
import com.gardevex.oampt.managers.Theme.ThemeManager;

public class TableViewCell extends RecyclerView.ViewHolder implements TKSwitch.SwitchDelegate, ThemeManager.ThemeContainer {
    public Context context;
    public TKControl control;
    /**
     * Optional; while null, switch toggles are not reported.
     */
    public CellSelectionListener listener;
    /**
     * Filled and applied only in the constructor; editing it later has no effect on the layout
     * unless applyTo is called again.
     */
    public DpConstraintSet constraints = new DpConstraintSet();
    /**
     * Mirrors the text last passed to setTitle and stays null until then.
     */
    public String title;
    /**
     * Stored by setItem and returned by getItem; the cell itself never reads it.
     */
    public TableIndexPath item;
    public TKImageView iconView;
    public TKLabel titleLabel;
    public TKLabel detailLabel;
    public TKImageView accessoryImage;
    /**
     * Mirrors the accessory image's visibility as last set by setImageVisible; false at
     * construction, matching the image starting GONE.
     */
    public boolean imageVisible;
    public TKSwitch toggle;

    public TableViewCell(Context context) {
        // The root must exist before super runs, hence a static factory; it builds a TKControl,
        // which makes the cast below succeed.
        super(createRootView(context));
        this.context = context;
        this.control = (TKControl) this.itemView;
        this.iconView = new TKImageView(context);
        this.titleLabel = new TKLabel(context);
        this.detailLabel = new TKLabel(context);
        this.accessoryImage = new TKImageView(context);
        this.toggle = new TKSwitch(context);
        // Children are added before clone so the cloned set holds an entry for each of them.
        this.control.addView(this.iconView);
        this.control.addView(this.titleLabel);
        this.control.addView(this.detailLabel);
        this.control.addView(this.accessoryImage);
        this.control.addView(this.toggle);
        // Icon, switch and accessory start GONE; only the title and detail show until a caller
        // changes visibility.
        this.iconView.setVisibility(View.GONE);
        this.toggle.setVisibility(View.GONE);
        this.accessoryImage.setVisibility(View.GONE);
        this.constraints.clone(this.control);
        // Icon: 20 by 20, vertically centered, left margin 16.
        this.constraints.constrainWidthDp(this.iconView.getId(), 20, false);
        this.constraints.constrainHeightDp(this.iconView.getId(), 20, false);
        this.constraints.centerVertically(this.iconView.getId(), 0);
        this.constraints.connectLeft(this.iconView.getId(), 0, 16);
        this.titleLabel.setFont(DimensionValue.regular(16.0F));
        this.titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        ThemeManager.ThemeContainer.super.applyThemeStyleToView(this.titleLabel, "components.core.tableView.tableViewCell.titleLabel");
        this.constraints.connectLeft(this.titleLabel.getId(), 0, 16);
        this.constraints.centerVertically(this.titleLabel.getId(), 0);
        // 48 is the left gone margin, which ConstraintLayout uses in place of the margin 16 only
        // while the title's left target is GONE.
        this.constraints.setGoneMargin(this.titleLabel.getId(), ConstraintSet.LEFT, 48);
        // The cell is the switch's delegate, so each toggle reaches onToggled.
        this.toggle.setDelegate(this);
        // White thumb in both states; only the track color differs, cloud when off and sky when
        // on.
        this.toggle.setOffThumbColor(Color.WHITE);
        this.toggle.setOffBackgroundColor(LocaleHelper.getColor(R.color.cloud));
        this.toggle.setOnThumbColor(Color.WHITE);
        this.toggle.setOnBackgroundColor(LocaleHelper.getColor(R.color.sky));
        // Switch: 55 by 30, vertically centered, right margin 16, the same right inset as the
        // accessory image.
        this.constraints.constrainWidthDp(this.toggle.getId(), 55, false);
        this.constraints.constrainHeightDp(this.toggle.getId(), 30, false);
        this.constraints.connectRight(this.toggle.getId(), 0, 16);
        this.constraints.centerVertically(this.toggle.getId(), 0);
        this.accessoryImage.setImage(R.drawable.accessory_icon);
        // Accessory image: 7 by 12, vertically centered, right margin 16.
        this.constraints.constrainWidthDp(this.accessoryImage.getId(), 7, false);
        this.constraints.constrainHeightDp(this.accessoryImage.getId(), 12, false);
        this.constraints.connectRight(this.accessoryImage.getId(), 0, 16);
        this.constraints.centerVertically(this.accessoryImage.getId(), 0);
        this.detailLabel.setFont(DimensionValue.regular(14.0F));
        this.detailLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        // Single line by default; setRowHeight turns this off.
        this.detailLabel.setSingleLine(true);
        ThemeManager.ThemeContainer.super.applyThemeStyleToView(this.detailLabel, "components.core.tableView.tableViewCell.detailLabel");
        // The detail's right edge sits 12 left of the accessory; while the accessory is GONE, as
        // it starts, ConstraintLayout uses the 10 gone margin instead.
        this.constraints.connectRightToLeft(this.detailLabel.getId(), this.accessoryImage.getId(), 12);
        this.constraints.centerVertically(this.detailLabel.getId(), 0);
        this.constraints.setGoneMargin(this.detailLabel.getId(), ConstraintSet.RIGHT, 10);
        // Applies the accumulated constraints once; later setters do not reapply them.
        this.constraints.applyTo(this.control);
    }

    private static ViewGroup createRootView(Context context) {
        TKControl view = new TKControl(context);
        // Keeps the row root from taking focus in touch mode.
        view.setFocusableInTouchMode(false);
        // Full parent width and content height; setRowHeight can raise the height through a
        // minimum.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onToggled(TKSwitch sender) {
        // With no listener set, the toggle is not reported anywhere.
        if (this.listener != null) {
            this.listener.onCellToggled(this);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleLabel.setText(title);
    }

    public TKLabel getDetailLabel() {
        return this.detailLabel;
    }

    public TableIndexPath getItem() {
        return this.item;
    }

    public String getTitle() {
        return this.title;
    }

    public TKLabel getTitleLabel() {
        return this.titleLabel;
    }

    /**
     * Reads the live switch state rather than a cached field.
     */
    public boolean isOn() {
        return this.toggle.isOn();
    }

    public void onSelected() {
    }

    public void onDeselected() {
    }

    /**
     * Sets the background for the Highlighted control state only; the Normal color comes from
     * setNormalState.
     */
    public void setHighlighted(int highlightColor) {
        this.control.setBackgroundColorFor(highlightColor, ControlState.Highlighted);
    }

    public TKControl getControl() {
        return control;
    }

    public Context getContext() {
        return context;
    }

    public void setDetail(String detail) {
        this.detailLabel.setText(detail);
    }

    public void setNormalState(int color) {
        this.control.setBackgroundColorFor(color, ControlState.Normal);
    }

    public void setImageVisible(boolean visible) {
        this.imageVisible = visible;
        // GONE rather than INVISIBLE, so hiding the accessory makes the detail label's gone margin
        // of 10 take over from 12.
        this.accessoryImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItem(TableIndexPath item) {
        this.item = item;
    }

    public void setRowHeight(int rowHeight) {
        // rowHeight is in dp, converted to pixels and used as a minimum, so content can still make
        // the row taller; the detail label also stops being single line, letting its text wrap.
        this.control.setMinHeight(DensityUtils.dpToPx(rowHeight));
        this.detailLabel.setSingleLine(false);
    }

    // Other names callers use for the methods above.
    public void setShowsDisclosure(boolean visible) { setImageVisible(visible); }
    /**
     * Each alias only delegates, so behavior changes belong in the target method.
     */
    public void setTitleText(String title) { setTitle(title); }
    public void setDetailText(String detail) { setDetail(detail); }
    public void setMinHeight(int rowHeight) { setRowHeight(rowHeight); }
    public TKControl getContentView() { return getControl(); }

    @Override
    public void applyThemeStyleToView(Object view, String styleKey) {
        // Only calls the ThemeContainer default, which the constructor also calls directly for the
        // two labels.
        ThemeManager.ThemeContainer.super.applyThemeStyleToView(view, styleKey);
    }

    /**
     * Implemented by the owner to hear about switch toggles; the cell passes itself, so the owner
     * reads isOn and getItem from it.
     */
    public interface CellSelectionListener {
        void onCellToggled(TableViewCell cell);
    }
}
