/*
 * Scroll view whose background is drawn through a BackgroundDrawer layer and which drops input
 * focus whenever a touch starts on it. The constructor creates the layer, makes sure the view has
 * an id, and registers the view as its own touch listener.
 */
package com.gardevex.oampt.components.core.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.background.BackgroundDrawer;

public class TKScrollView extends ScrollView implements View.OnTouchListener {

    public BackgroundDrawer layer;

    public TKScrollView(Context context) {
        this(context, null);
    }

    public TKScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layer = new BackgroundDrawer(this);
        // Views built in code have no id, so one is generated and the view always carries an id.
        if(getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        setOnTouchListener(this);
    }

    public BackgroundDrawer getLayer() {
        return layer;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layer.suppressNextUpdate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            clearFocus();
        }
        // Returning false leaves the event unconsumed, so scrolling still proceeds after focus is
        // cleared.
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        layer.backgroundColor = color;
        // Clearing gradientColors before applyBackground leaves only the solid colour set on the
        // layer.
        layer.gradientColors = null;
        layer.applyBackground(0);
    }
}
