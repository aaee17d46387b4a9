/*
 * Shows one title line centred on a transparent background, styled through the theme key for its
 * label. setTitle keeps the text and puts it on the label; the delegate accessors hold nothing.
 */
package com.gardevex.oampt.components.core.EmptyDataView;

import android.content.Context;
import android.graphics.Color;

import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TKEmptyDataView extends TKView {

    public interface EmptyDataViewDelegate {}

    public TKLabel titleLabel;
    /**
     * Last value passed to setTitle; null until the first call.
     */
    public String title;

    public EmptyDataViewDelegate getDelegate() {
        return null;
    }

    public void setDelegate(EmptyDataViewDelegate delegate) { }

    public TKEmptyDataView(Context context) {
        super(context);

        setBackgroundColor(Color.TRANSPARENT);

        titleLabel = new TKLabel(getContext());
        addView(titleLabel);

        // The label is added before the clone, so the centring constraints can reference it.
        constraintSet.clone(this);

        titleLabel.setFont(DimensionValue.regular(13.0f));
        applyThemeStyleToView(titleLabel, "components.core.emptyDataView.titleLabel");

        constraintSet.centerHorizontally(titleLabel.getId(), 0);
        constraintSet.centerVertically(titleLabel.getId(), 0);

        constraintSet.applyTo(this);

        // A tap is taken here and goes no further; the delegate has nothing to be told.
        super.setOnClickListener((view) -> {
        });
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

}
