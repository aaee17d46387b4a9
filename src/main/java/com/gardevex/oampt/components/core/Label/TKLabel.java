/*
 * Text label on AppCompatTextView that keeps its own flags for enabled, selected, hidden, font and
 * line count, and sets its background colour through a BackgroundDrawer. A long press shows the
 * full text in a tooltip when expandable, or else a one-item popup menu that copies the text when
 * copyable. The long-click listener is attached only while one of those flags is on. Null text is
 * replaced by a placeholder, and the size setters pass their argument through DensityUtils.dpToPx
 * first.
 */
package com.gardevex.oampt.components.core.Label;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;

import app.common.util.display.DensityUtils;
import app.background.BackgroundDrawer;
import app.ui.layout.DimensionValue;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.ToolTip.TKToolTip;

public class TKLabel extends AppCompatTextView implements View.OnLongClickListener {
    /**
     * isEnabled and setEnabled below read and write this field in place of the View's own enabled
     * flag.
     */
    public boolean enabled;
    public DimensionValue font;
    public boolean hidden = false;
    public BackgroundDrawer layer;
    /**
     * Zero or less turns single-line off, 1 turns it on, and larger values fix the line count; see
     * setNumberOfLines.
     */
    public int numberOfLines;
    public boolean selected;
    /**
     * Starts at zero on every side; setContentInsets copies these values into the view padding.
     */
    public Margins contentInsets = new Margins(0,0,0,0);
    public boolean copyable, expandable;
    /**
     * setText shows this whenever it is handed null text.
     */
    public String placeholder = "––";

    public TKLabel(Context context) {
        this(context, null);
    }

    public TKLabel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layer = new BackgroundDrawer(this);
        // An id is generated only when none was set. TKNavigationBar depends on this, because it
        // constrains its title label by getId() without ever assigning an id.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
    }

    public int getBackgroundColor() {
        return layer.backgroundColor;
    }

    public Margins getContentInsets() {
        return contentInsets;
    }

    public DimensionValue getFont() {
        return font;
    }

    public BackgroundDrawer getLayer() {
        return layer;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    public String getTxt() {
        return getText().toString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Expandable wins when both flags are set. Returning true in every case consumes the long
     * press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (expandable) {
            TKToolTip tkToolTip = new TKToolTip(getContext());
            tkToolTip.show(getText().toString(), DimensionValue.regular(13), this);
        } else if (copyable) {
            PopupMenu popupMenu = new PopupMenu(getContext(), this);
            popupMenu.getMenu().add("复制");
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                // The item is matched by title because it was added with a title only and no item
                // id.
                if (item.getTitle().equals("复制")) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // The label text serves as both the clip label and the clip content.
                        ClipData clip = ClipData.newPlainText(getText(), getText());
                        clipboard.setPrimaryClip(clip);
                    }
                }
                return true;
            });
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layer.suppressNextUpdate();
    }

    public void setBackgroundColor(int color) {
        layer.backgroundColor = color;
        // Any gradient on the layer is cleared before the background is redrawn with the solid
        // colour.
        layer.gradientColors = null;
        layer.applyBackground(0);
    }

    public void setContentInsets(Margins contentInsets) {
        this.contentInsets = contentInsets;
        // Padding is what insets the text, so changing the stored Margins object later has no
        // effect until this is called again.
        setPadding(contentInsets.getLeft(), contentInsets.getTop(), contentInsets.getRight(), contentInsets.getBottom());
    }

    public void setCopyable(boolean copyable) {
        // An unchanged value returns early. Otherwise the listener stays set while either flag is
        // on, so turning copyable off keeps the long press working on an expandable label.
        if (this.copyable == copyable) return;
        this.copyable = copyable;
        setOnLongClickListener(this.copyable || expandable ? this : null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpandable(boolean expandable) {
        if (this.expandable == expandable) return;
        this.expandable = expandable;
        setOnLongClickListener(copyable || this.expandable ? this : null);
    }

    public void setFont(DimensionValue font) {
        // Null is ignored and the previous font stays in effect.
        if (font == null) return;
        this.font = font;
        // For example, a size of 18 gives 18dp text.
        setTypeface(null, font.style);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.size);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // GONE also frees the label's layout space, not just its drawing.
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setHighlighted(boolean highlighted) {
    }

    public void setLineSpacing(int spacing) {
        // The spacing is added between lines after dpToPx conversion, with the multiplier held at
        // 1.
        super.setLineSpacing(DensityUtils.dpToPx(spacing), 1.0f);
    }

    @Override
    public void setMaxHeight(int pixels) {
        // All four size bounds, like line spacing, convert the argument with DensityUtils.dpToPx
        // before the base setter sees it.
        super.setMaxHeight(DensityUtils.dpToPx(pixels));
    }

    @Override
    public void setMaxWidth(int pixels) {
        super.setMaxWidth(DensityUtils.dpToPx(pixels));
    }

    @Override
    public void setMinHeight(int pixels) {
        super.setMinHeight(DensityUtils.dpToPx(pixels));
    }

    @Override
    public void setMinWidth(int pixels) {
        super.setMinWidth(DensityUtils.dpToPx(pixels));
    }

    public void setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
        // Example: 0 only turns single-line off, with no line cap. 1 turns single-line on. 3 turns
        // it off and calls setLines(3), which fixes the height at exactly three lines.
        if (numberOfLines <= 0) {
            setSingleLine(false);
        } else if (numberOfLines == 1) {
            setSingleLine(true);
        } else {
            setSingleLine(false);
            setLines(numberOfLines);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(CharSequence text, BufferType type) {
        // TextView's other setText overloads funnel into this one, so setText(null) also shows the
        // placeholder, as in TKNavigationBar.setTitle(null).
        text = text == null ? placeholder : text;
        super.setText(text, type);
    }
}
