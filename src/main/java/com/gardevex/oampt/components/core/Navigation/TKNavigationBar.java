/*
 * Top navigation bar. A container 48 high is pinned to the top and spans the full width; it holds
 * a centred single-line title and a separator along its top edge, and bar button items go on the
 * left or right. Each side chains items outward from its edge, the first tied to the container
 * edge and each later one to the previous item, so call order sets position. leftItems and
 * rightItems record that order and are created on the first add. The many right-side aliases all
 * forward to addRightItemWithMargin, differing only in margin and size.
 */
package com.gardevex.oampt.components.core.Navigation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

public class TKNavigationBar extends TKView {
    /**
     * Null until the first left item is added; its last entry is the anchor for the next item.
     */
    public List<TKBarButtonItem> leftItems;
    public List<TKBarButtonItem> rightItems;
    public int separatorColor;
    /**
     * Kept only for getTitle; the text on screen lives in titleLabel.
     */
    public String title;

    public TKView container = new TKView(getContext());
    /**
     * TKLabel generates its own id in its constructor, which the title constraints below rely on.
     */
    public TKLabel titleLabel = new TKLabel(getContext());
    public TKView separator = new TKView(getContext());

    public TKNavigationBar(Context context) {
        this(context, null);
    }

    public TKNavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addView(container);
        container.addView(titleLabel);
        container.addView(separator);

        // Title label
        titleLabel.setFont(DimensionValue.bold(18));

        container.setBackgroundColor(Color.TRANSPARENT);

        constraintSet.clone(this);
        // Width 0 with start and end tied to the parent makes the container span the full bar.
        constraintSet.setWidth(container.getId(), 0, false);
        constraintSet.setHeight(container.getId(), 48, false);
        constraintSet.connectStartToParent(container.getId(), 0, 0);
        constraintSet.connectEndToParent(container.getId(), 0, 0);
        constraintSet.connectTopToParent(container.getId(), 0, 0, false);
        constraintSet.applyTo(this);

        // The same constraintSet is re-cloned from container so the title and separator rules
        // apply to the container, not to this view.
        constraintSet.clone(container);
        titleLabel.setSingleLine();
        // Expandable lets a long press on a cut-off title show the full text in a tooltip.
        titleLabel.setExpandable(true);
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        // The fixed width of 180, together with single line and END ellipsize, cuts long titles
        // with an ellipsis.
        constraintSet.setWidth(titleLabel.getId(), 180, false);
        constraintSet.centerVertically(titleLabel.getId(), 0);
        constraintSet.centerHorizontally(titleLabel.getId(), 0);

        // Separator
        constraintSet.setWidth(separator.getId(), 0, false);
        constraintSet.setHeight(separator.getId(), 1, true);
        constraintSet.connectStartToParent(separator.getId(), 0, 0);
        constraintSet.connectEndToParent(separator.getId(), 0, 0);
        constraintSet.connectTopToParent(separator.getId(), 0, 0, false);

        constraintSet.applyTo(container);
    }

    public void addLeftItem(TKBarButtonItem item, DualUnitSizeFloat margin) {
        // The default margin is 15. The second argument, though named margin, is passed on as the
        // button size.
        addLeftItemWithMargin(item, 15, margin);
    }

    public void addLeftItemWithMargin(TKBarButtonItem item, int margin, DualUnitSizeFloat buttonSize) {
        // Null items are ignored, and the list is not created.
        if (item == null) return;
        if (leftItems == null) {
            leftItems = new ArrayList<>(1);
        }
        // The item is added before clone so the cloned set includes it as a child when the
        // constraints are applied.
        container.addView(item);
        constraintSet.clone(container);
        // With no size given, no width or height constraint is set for the item.
        if (buttonSize != null) {
            constraintSet.setWidth(item.getId(), buttonSize.width, false);
            constraintSet.setHeight(item.getId(), buttonSize.height, false);
        }
        constraintSet.centerVertically(item.getId(), 0);
        if (leftItems.size() > 0) {
            // Example with the default 15: adding A and then B puts A 15 from the start edge and B
            // 15 past A's end.
            constraintSet.connectStartToEnd(item.getId(), leftItems.get(leftItems.size() - 1).getId(), margin);
        } else {
            constraintSet.connectStartToParent(item.getId(), 0, margin);
        }
        constraintSet.applyTo(container);
        // The item is recorded only after it is constrained, so the size check above sees earlier
        // items only.
        leftItems.add(item);
    }

    public void addRightItem(TKBarButtonItem item, DualUnitSizeFloat margin) {
        addRightItemWithMargin(item, 15, margin);
    }

    public void addRightItemWithMargin(TKBarButtonItem item, int margin, DualUnitSizeFloat buttonSize) {
        if (item == null) return;
        if (rightItems == null) {
            rightItems = new ArrayList<>(1);
        }
        container.addView(item);
        constraintSet.clone(container);
        if (buttonSize != null) {
            constraintSet.setWidth(item.getId(), buttonSize.width, false);
            constraintSet.setHeight(item.getId(), buttonSize.height, false);
        }
        constraintSet.centerVertically(item.getId(), 0);
        if (rightItems.size() > 0) {
            // Right items grow leftward. Adding A and then B gives B to the left of A, with A
            // margin-away from the end edge and B margin-away from A's start.
            constraintSet.connectEndToStart(item.getId(), rightItems.get(rightItems.size() - 1).getId(), margin);
        } else {
            constraintSet.connectEndToParent(item.getId(), 0, margin);
        }
        constraintSet.applyTo(container);
        rightItems.add(item);
    }

    public void appendRightItem(TKBarButtonItem item) {
        // Uses a margin of 10 and no size, unlike addRightItem(item, size), which uses 15.
        addRightItemWithMargin(item, 10, null);
    }

    // Other names callers use for the right-side methods above.
    public void addRightItem(TKBarButtonItem item) { appendRightItem(item); }
    public void addItem(TKBarButtonItem item) { appendRightItem(item); }
    public void addBarButtonItem(TKBarButtonItem item) { appendRightItem(item); }
    public void addRightItem(TKBarButtonItem item, int margin, DualUnitSizeFloat buttonSize) { addRightItemWithMargin(item, margin, buttonSize); }
    public void addItem(TKBarButtonItem item, int margin, DualUnitSizeFloat buttonSize) { addRightItemWithMargin(item, margin, buttonSize); }
    public void addBarButtonItem(TKBarButtonItem item, int margin, DualUnitSizeFloat buttonSize) { addRightItemWithMargin(item, margin, buttonSize); }
    public void setBarItem(TKBarButtonItem item, int margin, DualUnitSizeFloat buttonSize) { addRightItemWithMargin(item, margin, buttonSize); }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public String getTitle() {
        return title;
    }

    public TKLabel getTitleLabel() {
        return titleLabel;
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        // The field is only a record; the separator's background is what shows.
        separator.setBackgroundColor(separatorColor);
    }

    public void setTitle(String title) {
        this.title = title;
        // A null title shows TKLabel's placeholder, while getTitle still returns null.
        titleLabel.setText(title);
    }
}
