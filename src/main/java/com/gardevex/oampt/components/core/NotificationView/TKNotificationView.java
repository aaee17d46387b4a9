/*
 * A view holding a public title label; the three setters pass text, text colour and font straight
 * to that label, so titleLabel has to be assigned before any of them is called.
 */
package com.gardevex.oampt.components.core.NotificationView;

import android.annotation.SuppressLint;

import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

@SuppressLint("ViewConstructor")
public class TKNotificationView extends TKView {
    public TKLabel titleLabel;

    protected TKNotificationView() {
        super(null);
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    public void setTitleColor(int color) {
        this.titleLabel.setTextColor(color);
    }

    public void setTitleFont(DimensionValue font) {
        this.titleLabel.setFont(font);
    }
}
