/*
 * Bar button that can wrap a custom content view, adopting it as a child only while that view has
 * no parent.
 */
package com.gardevex.oampt.components.core.Navigation;

import android.content.Context;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.View.TKView;

public class TKBarButtonItem extends TKButton {
    public TKView contentView;

    public TKBarButtonItem(Context context) {
        super(context);
    }

    public TKBarButtonItem(Context context, TKView contentView) {
        this(context);
        this.contentView = contentView;
        // A view already attached elsewhere is still stored in contentView but not added, because
        // an Android view can have only one parent.
        if (contentView != null && contentView.getParent() == null) {
            addView(contentView);
            constraintSet.clone(this);
            constraintSet.resetConstraints(contentView.getId(), 0);
            constraintSet.applyTo(this);
        }
    }
}
